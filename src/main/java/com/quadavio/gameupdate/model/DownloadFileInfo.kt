/*
 * Describes one download: source URL, length, target path, MD5 and mobile-data flag; only
 * finalApkPath is mutable.
 */
package com.quadavio.gameupdate.model

data class DownloadFileInfo(
    val fileId: Int,
    val versionId: String,
    val downloadUrl: String,
    val downloadLength: Long,
    val downloadPath: String,
    val fileName: String,
    val md5: String,
    val useMobileData: Boolean,
    var finalApkPath: String
)
