/*
 * Holds the details of one game update: local and target versions, channel fields, and the URL,
 * id, length and MD5 of both a full-file download and a patch download.
 */
package com.quadavio.gameupdate.model

/**
 * Every property is a var that defaults to an empty string or zero, so an instance can be built
 * with no arguments and filled in later; data-class equality compares every property.
 */
data class GameUpdateInfo(
    var appCode: String = "",
    var localVersion: String = "",
    var targetVersion: String = "",
    var localApkPath: String = "",
    var channel: String = "",
    var subChanel: String = "",
    var action: Int = 0,
    var updateType: Int = 0,//更新方式
    var targetChannel: String = "",
    var downloadUrl: String = "",
    var downloadFileId: Int = 0,
    var downloadFileLength: Long = 0,
    var downloadFileMd5: String = "",
    var estimatedDownloadFileLength: Long = 0,
    var downloadPatchUrl: String = "",
    var downloadPatchFileId: Int = 0,
    var downloadPatchLength: Long = 0,
    var downloadPatchMd5: String = "",
    var estimatedDownloadPatchLength: Long = 0,
    var customInfo: String = ""
)
