/*
 * Sets out the control surface of an update: set an optional resume id and a listener, call
 * update, then steer the download with pause, resume, cancel and enableMobileData.
 */
package com.quadavio.gameupdate.strategy

import android.content.Context

import com.quadavio.gameupdate.core.UpdateTaskProgressListener
import com.quadavio.gameupdate.model.DownloadFileInfo

interface IUpdateStrategy {
    val downloadFileInfo: DownloadFileInfo
    val taskInfo: String
    val updateTypeName: String
    fun update(context: Context)
    fun pause(): Int
    fun resume(): Int
    fun cancel(clear: Boolean)
    fun enableMobileData(): Int
    fun setProgressListener(listener: UpdateTaskProgressListener)
    fun setResumeDownloadId(downloadId: Long)
}
