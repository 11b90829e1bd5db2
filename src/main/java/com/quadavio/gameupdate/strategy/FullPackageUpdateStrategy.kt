/*
 * Runs one full-package download for a task and checks the finished file before reporting it
 * ready. update either starts a new download and saves its id, or resumes a download whose id was
 * set beforehand. The strategy is its own DownloadManager listener, so every event passes through
 * onError and onProgress before reaching the outer listener. On status 105 the task record's file
 * is checked by length, and its path is copied into downloadFileInfo.finalApkPath.
 */
package com.quadavio.gameupdate.strategy

import android.content.Context

import com.quadavio.gameupdate.GameUpdateConst
import com.quadavio.gameupdate.core.DownloadManager
import com.quadavio.gameupdate.core.EventLogManager
import com.quadavio.gameupdate.core.UpdateTaskProgressListener
import com.quadavio.gameupdate.model.DownloadFileInfo
import com.quadavio.gameupdate.model.DownloadProgressInfo
import com.quadavio.gameupdate.repo.DatabaseManager
import com.quadavio.gameupdate.repo.GameUpdateTaskDao
import com.quadavio.gameupdate.utils.LogHelper
import com.quadavio.gameupdate.utils.stackTraceToString

import java.io.File

open class FullPackageUpdateStrategy(
    private val taskId: String,
    override val downloadFileInfo: DownloadFileInfo
) : IUpdateStrategy, UpdateTaskProgressListener {
    protected var listener: UpdateTaskProgressListener? = null
    private var resumeDownloadId = 0L

    /**
     * Built on first access with the resumeDownloadId current at that moment, so
     * setResumeDownloadId only takes effect if it is called before update or any other member
     * touches downloadManager.
     */
    protected val downloadManager: DownloadManager by lazy {
        DownloadManager(resumeDownloadId, this)
    }
    /**
     * Fetched at construction, so DatabaseManager.db must be usable by the time the strategy is
     * created.
     */
    protected val taskDao: GameUpdateTaskDao = DatabaseManager.db.updateTaskDao()

    override fun setResumeDownloadId(downloadId: Long) {
        resumeDownloadId = downloadId
    }

    override fun update(context: Context) {
        if (resumeDownloadId == 0L) {
            LogHelper.d("new task, download it")
            val id = downloadManager.download(context, downloadFileInfo)
            // Only a positive id is stored. A failed database write is logged and the download
            // keeps running without its id saved.
            if (id > 0) {
                try {
                    taskDao.updateDownloadIdByTaskId(taskId, id)
                } catch (e: Exception) {
                    LogHelper.e("update database exception: ${e.stackTraceToString()}")
                }
            }
        } else {
            LogHelper.d("resume task, resume it: $resumeDownloadId")
            downloadManager.resume()
        }
        // Tracked on both the new and the resume path.
        EventLogManager.track(
            "update_begin_download",
            hashMapOf("update_type" to updateTypeName)
        )
    }

    override fun pause(): Int {
        return downloadManager.pause()
    }

    override fun resume(): Int {
        return downloadManager.resume()
    }

    override fun cancel(clear: Boolean) {
        downloadManager.cancel(clear)
    }

    override fun enableMobileData(): Int {
        return downloadManager.enableMobileData()
    }

    override fun setProgressListener(listener: UpdateTaskProgressListener) {
        this.listener = listener
    }

    override fun onError(code: Int) {
        // onProgress is open, so a -100 code runs the subclass's 105 handling when there is one;
        // for the patch strategy that also starts the merge.
        if (code == -100) {
            // 错误码 -100 时按下载完成处理
            onProgress(105, 100)
        } else if (code == 204) {
            LogHelper.i("task $taskId space not enough")
            // 空间不足时主动取消任务并清除
            downloadManager.cancel(true)
            listener?.onError(code)
        } else {
            listener?.onError(code)
        }
    }

    override fun onProgress(
        status: Int,
        progress: Long,
        progressInfo: DownloadProgressInfo?
    ) {
        // Every status is forwarded first, including 105, so after a verified file the listener
        // gets 105 and then DOWNLOAD_COMPLETE.
        listener?.onProgress(status, progress, progressInfo)
        when (status) {
            105 -> {
                // Without a record the method stops here, and the listener has seen only the raw
                // status.
                val record = taskDao.queryRecordByTaskId(taskId) ?: return
                if (File(record.apkPath).exists()) {
                    val length = File(record.apkPath).length()
                    // 校验长度
                    if (length == downloadFileInfo.downloadLength) {
                        // 校验通过，更新安装包文件路径
                        LogHelper.d("length verify success")
                        downloadFileInfo.finalApkPath = record.apkPath
                        listener?.onProgress(GameUpdateConst.TaskStatus.DOWNLOAD_COMPLETE, 100)
                        EventLogManager.track(
                            "update_leave_download",
                            hashMapOf("update_type" to updateTypeName, "state" to GameUpdateConst.TaskStatus.DOWNLOAD_COMPLETE)
                        )
                    } else {
                        LogHelper.d("length verify fail, downloaded $length but expect ${downloadFileInfo.downloadLength}")
                        listener?.onError(208)
                    }
                } else {
                    LogHelper.d("download file [${record.apkPath}] not exist")
                    listener?.onError(208)
                }
            }
        }
    }

    override val taskInfo: String
        get() = downloadManager.taskInfo

    override val updateTypeName: String
        get() = "package"
}
