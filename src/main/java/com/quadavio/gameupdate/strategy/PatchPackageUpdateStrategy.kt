/*
 * Extends the full-package flow so that the downloaded file is a diff, which HPatch merges with a
 * local base APK. After the length check on status 105, patchApk marks the task MERGING, writes
 * the merged output in the download directory and, on success, saves that path as the task's APK.
 * update reads the MERGING status to restart an interrupted merge without downloading again. A
 * cancel with clearing sets a flag that discards the output of a merge that succeeds.
 */
package com.quadavio.gameupdate.strategy

import android.content.Context
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException

import com.github.sisong.HPatch
import com.quadavio.gameupdate.GameUpdateConst
import com.quadavio.gameupdate.core.EventLogManager
import com.quadavio.gameupdate.model.DownloadFileInfo
import com.quadavio.gameupdate.model.DownloadProgressInfo
import com.quadavio.gameupdate.repo.GameUpdateTaskEntity
import com.quadavio.gameupdate.utils.DecodeUtils
import com.quadavio.gameupdate.utils.LogHelper
import com.quadavio.gameupdate.utils.stackTraceToString

import java.io.File

class PatchPackageUpdateStrategy(
    val taskId: String,
    val downloadPatchInfo: DownloadFileInfo
) : FullPackageUpdateStrategy(taskId, downloadPatchInfo) {
    /**
     * Set only by cancel(true) and never reset. It is read only after a successful merge.
     */
    private var cancelClearFlag = false

    override fun cancel(clear: Boolean) {
        super.cancel(clear)
        if (clear) {
            cancelClearFlag = true
        }
    }

    override val updateTypeName: String
        get() = "patch"

    override fun onProgress(
        status: Int,
        progress: Long,
        progressInfo: DownloadProgressInfo?
    ) {
        // Unlike the parent, this path does not report DOWNLOAD_COMPLETE after verification; that
        // waits for patchApk to succeed.
        listener?.onProgress(status, progress, progressInfo)
        when (status) {
            105 -> {
                val record = taskDao.queryRecordByTaskId(taskId) ?: return
                if (File(record.apkPath).exists()) {
                    val length = File(record.apkPath).length()
                    // 校验长度
                    if (length == downloadPatchInfo.downloadLength) {
                        EventLogManager.track(
                            "update_leave_download",
                            hashMapOf("update_type" to updateTypeName, "state" to GameUpdateConst.TaskStatus.MERGING)
                        )
                        LogHelper.d("md5 verify success, start merge")
                        patchApk(record)
                    } else {
                        LogHelper.d("length verify fail, downloaded $length but expect ${downloadPatchInfo.downloadLength}")
                        listener?.onError(GameUpdateConst.TaskStatus.INTEGRITY_VERIFICATION_FAILED)
                    }
                } else {
                    LogHelper.d("download file [${record.apkPath}] not exist")
                    listener?.onError(GameUpdateConst.TaskStatus.INTEGRITY_VERIFICATION_FAILED)
                }
            }
        }
    }

    override fun update(context: Context) {
        // If there is no record for the task, nothing starts, not even a download.
        val record = taskDao.queryRecordByTaskId(taskId)
        record?.let {
            if (it.status == GameUpdateConst.TaskStatus.MERGING) {
                LogHelper.d("merging task, skip download start merge")
                patchApk(it)// 合并已经开始了，不用下载APK
            } else {
                super.update(context)
            }
        }
    }

    private fun patchApk(record: GameUpdateTaskEntity) {
        try {
            // Saved before merging so that after an interruption the next update goes straight to
            // patchApk. Only a full disk or a disk I/O error becomes MERGE_STORAGE_LESS, and it
            // returns before any merge event is tracked. Other exceptions propagate to the caller.
            taskDao.updateStatusByTaskId(taskId, GameUpdateConst.TaskStatus.MERGING)
        } catch (e: Exception) {
            when (e) {
                is SQLiteFullException, is SQLiteDiskIOException -> {
                    LogHelper.e("update database exception: ${e.stackTraceToString()}")
                    listener?.onError(GameUpdateConst.TaskStatus.MERGE_STORAGE_LESS)
                    return
                }
                else -> throw e
            }
        }
        EventLogManager.track("update_begin_merge", hashMapOf())
        val param = hashMapOf<String, Any>()
        val patchFileName = "${taskId}_patch.apk"
        val patchFilePath = "${downloadPatchInfo.downloadPath}/$patchFileName"
        // Removes output left by an earlier attempt before HPatch writes to this path.
        File(patchFilePath).delete()
        try {
            // The base file record.localApkPath and the downloaded diff record.apkPath produce the
            // merged file at patchFilePath.
            val result = HPatch.patch(
                record.localApkPath,
                record.apkPath,
                patchFilePath,
                -1
            )
            LogHelper.i("patch result: $result")
            if (result == 0) {
                // 合并成功，删除差分包
                File(record.apkPath).delete()
                // 合并成功的时候，用户取消了任务，且选择了取消并删除记录，应删除成功合并的文件
                if (cancelClearFlag) {
                    // No listener callback is made here, and the tracked event carries no state.
                    LogHelper.i("patch success but task cancel and clear")
                    File(patchFilePath).delete()
                } else {
                    // 合并成功，更新apk路径
                    taskDao.updateApkPathByTaskId(taskId, patchFilePath)
                    downloadPatchInfo.finalApkPath = patchFilePath
                    listener?.onProgress(GameUpdateConst.TaskStatus.DOWNLOAD_COMPLETE, 100)
                    param["state"] = GameUpdateConst.TaskStatus.DOWNLOAD_COMPLETE
                }
            } else if (result == 24) {
                // 合并失败，保留差分包
                File(patchFilePath).delete()
                // The diff stays on disk and the status stays MERGING, so a later update can retry
                // the merge without downloading again.
                listener?.onError(GameUpdateConst.TaskStatus.MERGE_STORAGE_LESS)
                param["state"] = GameUpdateConst.TaskStatus.MERGE_STORAGE_LESS
                param["code"] = result
            } else {
                // 合并失败，删除差分包和合并文件
                File(record.apkPath).delete()
                File(patchFilePath).delete()
                listener?.onError(GameUpdateConst.TaskStatus.MERGE_ERROR)
                param["state"] = GameUpdateConst.TaskStatus.MERGE_ERROR
                param["code"] = result
                // For diagnostics, records whether the base file exists and its MD5 from
                // DecodeUtils.getFileMd5.
                param["msg"] =
                    "install verify file error, " +
                            "file: ${record.localApkPath}, " +
                            "exits: ${File(record.localApkPath).exists()}, " +
                            "md5: ${DecodeUtils.getFileMd5(record.localApkPath)}"
            }
        } catch (throwable: Throwable) {
            LogHelper.e("patch $patchFilePath exception: ${throwable.stackTraceToString()}")
            // A database storage error, for example from updateApkPathByTaskId after a successful
            // merge, keeps the merged file and reports DOWNLOAD_STORAGE_LESS. Any other Throwable
            // deletes the merged file and reports MERGE_ERROR.
            val errorState = when (throwable) {
                is SQLiteFullException, is SQLiteDiskIOException -> {
                    GameUpdateConst.TaskStatus.DOWNLOAD_STORAGE_LESS
                }
                else -> {
                    // 合并失败，删除合并文件
                    File(patchFilePath).delete()
                    GameUpdateConst.TaskStatus.MERGE_ERROR
                }
            }
            listener?.onError(errorState)
            param["state"] = errorState
            param["msg"] = throwable.stackTraceToString()
        } finally {
            // Runs for every outcome, so each merge that tracked update_begin_merge also tracks
            // update_leave_merge, even with an empty param map.
            EventLogManager.track("update_leave_merge", param)
        }
    }
}
