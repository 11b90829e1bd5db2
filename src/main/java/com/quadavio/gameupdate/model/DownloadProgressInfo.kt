/*
 * Mutable record of a download's speed, downloaded bytes and total length.
 */
package com.quadavio.gameupdate.model

data class DownloadProgressInfo(
    var downloadSpeed: Long,
    var downloadedLength: Long,
    var totalLength: Long
)
