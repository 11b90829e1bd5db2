package com.quadavio.gameupdate.core

import android.content.Context
import com.quadavio.download.HGDownloadSDK
import com.quadavio.download.contacts.HGDownloadFile
import com.quadavio.gameupdate.model.DownloadFileInfo
import com.quadavio.gameupdate.model.DownloadProgressInfo
import com.quadavio.gameupdate.utils.LogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 下载 SDK 的封装：发起下载并轮询任务状态，把状态和进度回调给 listener
 */
class DownloadManager(
    private var downloadId: Long,
    private val listener: UpdateTaskProgressListener
) {
    private val workScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var pollJob: Job? = null
    @Volatile
    private var finished = false

    fun download(context: Context, info: DownloadFileInfo): Long {
        // 不解压，下载完成的文件移动到 downloadPath/fileName
        val id = HGDownloadSDK.getInstance().download(
            context,
            info.versionId,
            listOf(HGDownloadFile(info.downloadUrl, info.downloadLength, info.fileId, info.fileName)),
            info.downloadPath,
            info.useMobileData,
            false
        )
        LogHelper.d("download ${info.downloadUrl} result: $id")
        if (id > 0) {
            downloadId = id
            startPolling()
        } else {
            listener.onError(id.toInt())
        }
        return id
    }

    fun resume(): Int {
        val ret = HGDownloadSDK.getInstance().resume(downloadId)
        startPolling()
        return ret
    }

    fun pause(): Int {
        return HGDownloadSDK.getInstance().pause(downloadId)
    }

    fun cancel(clear: Boolean) {
        pollJob?.cancel()
        if (finished) {
            return
        }
        if (clear) {
            HGDownloadSDK.getInstance().cancelAndClear(downloadId)
        } else {
            HGDownloadSDK.getInstance().cancel(downloadId)
        }
    }

    fun enableMobileData(): Int {
        return HGDownloadSDK.getInstance().enableMobileData(downloadId)
    }

    val taskInfo: String
        get() = HGDownloadSDK.getInstance().getTaskInfo(downloadId)

    private fun startPolling() {
        if (pollJob?.isActive == true) {
            return
        }
        pollJob = workScope.launch {
            val sdk = HGDownloadSDK.getInstance()
            while (isActive) {
                val state = sdk.getTaskState(downloadId)
                val downloaded = sdk.getDownloadedSize(downloadId)
                val total = sdk.getTotalDownloadSize(downloadId)
                val progress = if (total > 0) downloaded * 100 / total else 0L
                val progressInfo = DownloadProgressInfo(sdk.getDownloadSpeed(downloadId), downloaded, total)
                when {
                    state == 105 || state == 106 -> {
                        // 下载并移动完成，先结束下载 SDK 的任务再通知：游戏随即开始的下一次下载或取消不会遇到仍在进行的旧任务
                        finished = true
                        sdk.finish(downloadId)
                        listener.onProgress(105, 100, progressInfo)
                        break
                    }
                    state >= 200 || state < 0 -> {
                        LogHelper.e("download task $downloadId state: $state")
                        listener.onError(state)
                        break
                    }
                    else -> listener.onProgress(state, progress, progressInfo)
                }
                delay(POLL_INTERVAL)
            }
        }
    }

    companion object {
        private const val POLL_INTERVAL = 500L
    }
}
