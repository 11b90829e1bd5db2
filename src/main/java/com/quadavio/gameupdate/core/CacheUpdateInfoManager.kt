/*
 * Fetches the latest update decision for a game from the remote endpoint, turns the JSON into a
 * GameUpdateInfo, estimates how many bytes are still left to download, and keeps the result per
 * appCode. updateUpdateInfo reads package identity on the caller's thread, then on an IO coroutine
 * requests the server, parses with transGameUpdateInfoFromJson, estimates with
 * calEstimatedDownloadLength, caches the info, sends a tracking event and invokes the callback.
 * getUpdateInfo only sees entries that a successful fetch has stored.
 */
package com.quadavio.gameupdate.core

import com.quadavio.download.HGDownloadSDK
import com.quadavio.download.contacts.HGDownloadFile
import com.quadavio.gameupdate.GameUpdateConst
import com.quadavio.gameupdate.model.GameUpdateInfo
import com.quadavio.gameupdate.model.LatestGameUpdateResult
import com.quadavio.gameupdate.repo.DatabaseManager
import com.quadavio.gameupdate.utils.LogHelper
import com.quadavio.gameupdate.utils.OkHttpUtils
import com.quadavio.gameupdate.utils.PackageUtils
import com.quadavio.gameupdate.utils.getValidString
import com.quadavio.gameupdate.utils.stackTraceToString
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

object CacheUpdateInfoManager {

    /**
     * IO dispatcher because the HTTP call and DAO queries block; SupervisorJob keeps one failed
     * launch from cancelling the scope for later requests.
     */
    private val workScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val appContext = GameUpdateGlobalContext.application

    /**
     * Keyed by appCode; an entry is replaced on each successful fetch and never removed here.
     */
    private val updateInfoMap = HashMap<String, GameUpdateInfo>()
    /**
     * Mutates info in place and blocks on DAO and file access, so it runs inside workScope.
     * Full-package records are queried with type 0 by appCode, target version and md5. Example:
     * package 100 MB, one paused task whose SDK estimate is 40 MB gives an estimate of 40 MB. An
     * estimate of 100 MB means nothing is resumable, so the record is deleted and the estimate
     * stays 100 MB. With several records, the last one processed decides the value.
     */
    internal fun calEstimatedDownloadLength(info: GameUpdateInfo) {
        val dao = DatabaseManager.db.updateTaskDao()
        // 1. 计算全量包的预计下载长度
        // 1.1 默认为包根长度
        info.estimatedDownloadFileLength = info.downloadFileLength
        // 1.2 如有历史任务，取任务信息
        for (it in dao.queryResumeTaskRecord(info.appCode, 0, info.targetVersion, info.downloadFileMd5)) {
            // 2105：已完成的任务
            if (it.status == GameUpdateConst.TaskStatus.DOWNLOAD_COMPLETE) {
                // A finished download counts only if its file still exists with exactly the
                // expected length; otherwise the record is dropped so it is not reused.
                if ((File(it.apkPath)).exists() && File(it.apkPath).length() == info.downloadFileLength) {
                    info.estimatedDownloadFileLength = 0
                } else {
                    LogHelper.i("has complete history task but file is not expect")
                    dao.deleteTaskRecord(it.taskId)
                }
            } else {
                // The estimate is asked for a key built from local version, target version and
                // suffix 0, with the file named after this task's id.
                val estimatedDownloadFileLength = HGDownloadSDK.getInstance()
                    .getEstimatedDownloadSize("update_${info.localVersion}_${info.targetVersion}_0",
                        listOf(HGDownloadFile(info.downloadUrl, info.downloadFileLength,
                            info.downloadFileId, "${it.taskId}_download.apk")))
                // Equal to the full length means no partial data is left to resume.
                if (estimatedDownloadFileLength == info.downloadFileLength) {
                    LogHelper.i("has history task but need download full apk")
                    dao.deleteTaskRecord(it.taskId)
                } else {
                    LogHelper.d("full update total ${info.downloadFileLength} " +
                            "estimated rest $estimatedDownloadFileLength")
                    info.estimatedDownloadFileLength = estimatedDownloadFileLength
                }
            }
        }

        // 2. 计算增包预计下载长度
        // 2.1 非增量包则跳过
        if (info.updateType != 1) {
            // Only updateType 1 carries a patch; for other types estimatedDownloadPatchLength is
            // not touched.
            return
        }
        // 2.2 确认基础增包信息
        info.estimatedDownloadPatchLength = info.downloadPatchLength
        // 2.3 如有历史任务，取任务信息
        for (it in dao.queryResumeTaskRecord(info.appCode, 1, info.targetVersion, info.downloadPatchMd5)) {
            if (it.status == GameUpdateConst.TaskStatus.DOWNLOAD_COMPLETE) {
                if ((File(it.apkPath)).exists() && File(it.apkPath).length() == info.downloadFileLength) {
                    info.estimatedDownloadPatchLength = 0
                } else {
                    LogHelper.i("has complete history task but file is not expect")
                    dao.deleteTaskRecord(it.taskId)
                }
            } else if (it.status == GameUpdateConst.TaskStatus.MERGING || it.status == GameUpdateConst.TaskStatus.MERGE_STORAGE_LESS) {
                // 这两种状态，需要判断文件大小对不对
                if ((File(it.apkPath)).exists() && File(it.apkPath).length() == info.downloadPatchLength) {
                    // A merging task already holds the whole patch, so nothing remains to download
                    // once its file size matches the patch length.
                    info.estimatedDownloadPatchLength = 0
                } else {
                    LogHelper.i("has merging history task but file is not expect")
                    dao.deleteTaskRecord(it.taskId)
                }
            } else {
                // Same estimate as for the full package, but with suffix 1 and a "<taskId>_patch"
                // file name.
                val estimatedDownloadFileLength = HGDownloadSDK.getInstance()
                    .getEstimatedDownloadSize("update_${info.localVersion}_${info.targetVersion}_1",
                        listOf(HGDownloadFile(info.downloadPatchUrl, info.downloadPatchLength,
                            info.downloadPatchFileId, "${it.taskId}_patch")))
                if (estimatedDownloadFileLength == info.downloadPatchLength) {
                    LogHelper.i("has history task but need download full patch")
                    dao.deleteTaskRecord(it.taskId)
                } else {
                    LogHelper.d("patch update total ${info.downloadPatchLength} " +
                            "estimated rest $estimatedDownloadFileLength")
                    info.estimatedDownloadPatchLength = estimatedDownloadFileLength
                }
            }
        }
    }

    /**
     * Action -1 becomes 3. Action 1 reads version and update_info: type 2 only reads custom_info,
     * any other type reads the package block, and type 1 also reads the patch block. Other action
     * values are returned with default fields. Any parsing exception yields GameUpdateInfo(action
     * = 3).
     */
    internal fun transGameUpdateInfoFromJson(appCode: String, localVersion: String,
        localApkPath: String, channel: String, subChannel: String, jsonString: String): GameUpdateInfo {
        try {
            val data = JSONObject(jsonString)
            var info = GameUpdateInfo()
            info.appCode = appCode
            info.localVersion = localVersion
            info.localApkPath = localApkPath
            info.channel = channel
            info.subChanel = subChannel
            info.action = data.getInt("action")
            if (info.action == -1) {
                // -1 按 3 处理
                info.action = 3
            } else if (info.action == 1) {
                info.updateType = data.getInt("update_type")
                info.targetVersion = data.getValidString("version")
                // 更新信息
                val updateInfo = data.getJSONObject("update_info")
                if (info.updateType == 2) {
                    info.customInfo = updateInfo.getValidString("custom_info")
                } else {
                    // 全量包信息
                    val packageInfo = updateInfo.getJSONObject("package")
                    info.downloadFileId = packageInfo.getInt("file_id")
                    info.downloadUrl = packageInfo.getValidString("url")
                    // package_size arrives as a string; a non-numeric value throws here and ends
                    // in the catch branch.
                    info.downloadFileLength = packageInfo.getValidString("package_size").toLong()
                    info.downloadFileMd5 = packageInfo.getValidString("md5")
                    info.targetChannel = packageInfo.getValidString("sub_channel")
                    if (info.updateType == 1) {
                        // 增量包信息
                        val patchInfo = updateInfo.getJSONObject("patch")
                        info.downloadPatchFileId = patchInfo.getInt("file_id")
                        info.downloadPatchUrl = patchInfo.getValidString("url")
                        info.downloadPatchLength = patchInfo.getValidString("package_size").toLong()
                        info.downloadPatchMd5 = patchInfo.getValidString("md5")
                    }
                }
            }
            return info
        } catch (exception: Exception) {
            LogHelper.e("transGameUpdateInfoFromJson exception: ${exception.stackTraceToString()}")
            // The fallback carries only action 3, so appCode, versions and channels keep their
            // defaults.
            return GameUpdateInfo(action = 3)
        }
    }

    /**
     * Null until a fetch for this appCode has succeeded.
     */
    fun getUpdateInfo(appCode: String): GameUpdateInfo? {
        return updateInfoMap[appCode]
    }

    /**
     * Package name, signature, APK path, version and channel metadata are read synchronously
     * before the coroutine starts.
     */
    fun updateUpdateInfo(appCode: String, callback: (result: LatestGameUpdateResult) -> Unit) {
        val application = GameUpdateGlobalContext.application
        val packageName = application.packageName
        val sign = PackageUtils.getSignatureString(application)
        val localApkPath = PackageUtils.getLocalApkPath(application, packageName)
        val localVersion = PackageUtils.getPackageVersion(application, packageName)
        val channel = PackageUtils.getPackageMetadata(appContext, packageName, "hgUpdateChannel")
        val subChannel = PackageUtils.getPackageMetadata(appContext, packageName, "hgUpdateSubChannel")

        workScope.launch {
            // Stays as the result only if no branch below assigns one.
            var result = LatestGameUpdateResult(GameUpdateConst.ApiCode.NET_REQUEST_INTERNAL_ERROR)
            var responseMsg = ""
            var updateInfo = GameUpdateInfo()
            try {
                val response = OkHttpUtils.syncHttpGet(
                    "${EnvConfigManager.getRemoteUrl()}/api/game/get_latest_game_info",
                    mapOf(
                        "appcode" to appCode,
                        "channel" to channel,
                        "sub_channel" to subChannel,
                        "version" to localVersion,
                        "platform" to "Android",
                        "source" to PackageUtils.getSdkRequestSource(),
                        "sign" to sign
                    )
                )
                LogHelper.d("request last game info: $response")
                // A null response and a non-successful or bodiless response both map to
                // SERVER_ERROR; only the latter keeps body text as the message.
                if (response == null) {
                    result = LatestGameUpdateResult(GameUpdateConst.CallbackResult.SERVER_ERROR)
                    responseMsg = "response is null"
                } else if (!response.isSuccessful || response.body == null) {
                    result = LatestGameUpdateResult(GameUpdateConst.CallbackResult.SERVER_ERROR)
                    responseMsg = response.body?.string().orEmpty()
                } else {
                    // Bad JSON does not reach the catch below, because the parser handles it
                    // itself, so the callback still gets code 0 with action 3. An exception from
                    // the DAO or SDK during estimation does reach it, giving NETWORK_ERROR and no
                    // cache update.
                    updateInfo = transGameUpdateInfoFromJson(appCode, localVersion, localApkPath, channel,
                        subChannel, response.body!!.string())
                    calEstimatedDownloadLength(updateInfo)
                    // Stored only after estimation, so readers of getUpdateInfo see the estimated
                    // lengths.
                    updateInfoMap[appCode] = updateInfo
                    LogHelper.d("update success\n$updateInfo")
                    result = LatestGameUpdateResult(0, updateInfo.targetVersion,
                        updateInfo.action, updateInfo.updateType, updateInfo.customInfo)
                }
            } catch (exception: Exception) {
                LogHelper.e("request latest game info exception: ${exception.stackTraceToString()}")
                result = LatestGameUpdateResult(GameUpdateConst.CallbackResult.NETWORK_ERROR)
                responseMsg = exception.stackTraceToString()
            }

            // Sent on each outcome that gets this far; when no parse happened, target_sub_channel
            // is the default GameUpdateInfo's targetChannel.
            EventLogManager.track("get_latest_game", hashMapOf<String, Any>(
                "appcode" to appCode,
                "local_version" to localVersion,
                "channel" to channel,
                "sub_channel" to subChannel,
                "target_sub_channel" to updateInfo.targetChannel,
                "source" to PackageUtils.getSdkRequestSource(),
                "sign" to sign,
                "code" to result.code,
                "msg" to responseMsg
            ), false)

            // Runs on the IO dispatcher thread, not the caller's thread.
            callback.invoke(result)
        }
    }

}
