/*
 * Receives a task's progress status and amount, with optional details, plus error codes.
 */
package com.quadavio.gameupdate.core

import com.quadavio.gameupdate.model.DownloadProgressInfo

interface UpdateTaskProgressListener {

  fun onProgress(status: Int, progress: Long, progressInfo: DownloadProgressInfo? = null)
  fun onError(code: Int)
}
