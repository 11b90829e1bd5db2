/*
 * Acts as the single static entry point that a Unity game calls to set up, query and control
 * game-update downloads, and it sends results back to the game through Unity messages. init stores
 * the context and paths, sets up the env, download and event-log managers, and starts a background
 * job that decides whether the SDK is usable. A shared state field records that outcome. Most task
 * methods refuse to act with SDK_NO_INIT unless state is success, and otherwise delegate to
 * GameUpdateTaskManager. queryLatestGameUpdateInfo can wait for the pending init job before it
 * answers asynchronously.
 */
package com.quadavio.gameupdate

import android.content.Context
import android.content.pm.PackageManager
import com.quadavio.download.HGDownloadSDK
import com.quadavio.download.contacts.HGDownloadConfig
import com.quadavio.gameupdate.core.EnvConfigManager
import com.quadavio.gameupdate.core.EventLogManager
import com.quadavio.gameupdate.core.GameUpdateGlobalContext
import com.quadavio.gameupdate.core.GameUpdateTaskManager
import com.quadavio.gameupdate.model.LatestGameUpdateResult
import com.quadavio.gameupdate.utils.LogHelper
import com.quadavio.gameupdate.utils.PackageUtils
import com.quadavio.gameupdate.utils.stackTraceToString
import com.unity3d.player.UnityPlayer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject

object GameUpdateSdk {

    /**
     * Target GameObject for UnitySendMessage in callbackGame; the game must have an object with
     * exactly this name to receive the callbacks.
     */
    private const val CALLBACK_GAMEOBJECT_NAME = "(hggameupdate_callback)"

    /**
     * Assigned by checkSdkInitValid during init; queryLatestGameUpdateInfo tests isInitialized
     * before joining because a query can run before init has assigned it.
     */
    private lateinit var initLoopJob: Job

    /**
     * Holds an SDKState value, or after a failed init a CallbackResult code (INVALID_DOWNLOAD_PATH
     * or SDK_INIT_ERROR), which queryLatestGameUpdateInfo passes on as the result.
     */
    private var state: Int = GameUpdateConst.SDKState.SDK_NEED_INIT

    @JvmStatic
    fun init(context: Context, initConfig: String): Int {
        // 只初始化一次
        if (state == GameUpdateConst.SDKState.SDK_INITING || state == GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return 0
        }
        // Set before any setup so that a second init during the background check returns at the
        // guard.
        state = GameUpdateConst.SDKState.SDK_INITING
        var downloadPath = ""
        // Malformed JSON is only logged; downloadPath keeps its initial value and init continues.
        try {
            downloadPath = JSONObject(initConfig).optString("downloadPath")
        } catch (e: JSONException) {
            LogHelper.e("initConfig: $initConfig invalid: ${e.stackTraceToString()}")
        }
        GameUpdateGlobalContext.application = context.applicationContext
        GameUpdateGlobalContext.downloadPath = "$downloadPath/gameupdate"

        EnvConfigManager.init()

        HGDownloadSDK.getInstance().init(context, HGDownloadConfig(downloadPath))
        EventLogManager.init(context.applicationContext)
        GameUpdateTaskManager.clearOutdatedTaskAndFile()

        // init returns 0 before the outcome is known; the background job later sets state to
        // success or to a failure code.
        checkSdkInitValid()
        return 0
    }

    @JvmStatic
    fun queryDownloadSpeed(taskId: Long): Long {
        // Every task method shares this guard, so calls made while init is still polling get
        // SDK_NO_INIT just like calls made before init.
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT.toLong()
        }
        return GameUpdateTaskManager.queryDownloadSpeed(taskId)
    }

    @JvmStatic
    fun queryDownloadedLength(taskId: Long): Long {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT.toLong()
        }
        return GameUpdateTaskManager.queryDownloadedLength(taskId)
    }

    @JvmStatic
    fun queryTotalDownloadLength(taskId: Long): Long {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT.toLong()
        }
        return GameUpdateTaskManager.queryTotalDownloadLength(
            taskId
        )
    }

    @JvmStatic
    fun queryTaskState(taskId: Long): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.queryTaskState(taskId)
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun queryUpdateConfig(): String {
        // No state check; this reads the application stored by init or getEnv.
        val application = GameUpdateGlobalContext.application
        val packageName = application.packageName
        val appInfo = application.packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        val jsonObject = JSONObject()
        // When the manifest has no meta-data bundle, the result is an empty JSON object.
        if (appInfo.metaData != null) {
            jsonObject.put(
                "hgUpdateAppCode",
                PackageUtils.getPackageMetadata(application, packageName, "hgUpdateAppCode")
            )
            jsonObject.put(
                "hgUpdateChannel",
                PackageUtils.getPackageMetadata(application, packageName, "hgUpdateChannel")
            )
            jsonObject.put(
                "hgUpdateSubChannel",
                PackageUtils.getPackageMetadata(application, packageName, "hgUpdateSubChannel")
            )
            jsonObject.put(
                "hgUpdateVersion",
                PackageUtils.getPackageMetadata(application, packageName, "hgUpdateVersion")
            )
        }
        return jsonObject.toString()
    }

    @JvmStatic
    fun queryEstimatedDownloadLength(updateType: Int): Long {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT.toLong()
        }
        return GameUpdateTaskManager.queryEstimatedDownloadLength(updateType)
    }

    @JvmOverloads
    @JvmStatic
    fun queryLatestGameUpdateInfo(callback: (LatestGameUpdateResult.() -> Unit)? = null) {
        // Each call launches its own coroutine on the IO dispatcher, so the callback runs on a
        // background thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Wraps the caller's lambda so that every result reaches both the Kotlin callback and
            // Unity's onLatestGame as JSON.
            val localCallback: (result: LatestGameUpdateResult) -> Unit = {
                callback?.invoke(it)
                callbackGame("onLatestGame", it.toJson())
            }
            if (state == GameUpdateConst.SDKState.SDK_NEED_INIT) {
                localCallback(
                    LatestGameUpdateResult(
                        GameUpdateConst.CallbackResult.SDK_NOT_INIT
                    )
                )
                return@launch
            }
            // While init is running, this suspends until the polling job ends, which takes at most
            // about 10 seconds. If the job is not assigned yet, it does not wait and reports the
            // current state.
            if (state == GameUpdateConst.SDKState.SDK_INITING && ::initLoopJob.isInitialized) {
                LogHelper.d("wait init loop job")
                initLoopJob.join()
            }
            if (state == GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
                GameUpdateTaskManager.queryLatestGameUpdateInfo(localCallback)
            } else {
                // Reports the state itself, which after a failed init is the failure code and not
                // a separate error.
                localCallback(
                    LatestGameUpdateResult(
                        state
                    )
                )
            }
        }
    }

    @JvmStatic
    fun update(context: Context, updateType: Int, useMobileData: Boolean): Long {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT.toLong()
        }
        return GameUpdateTaskManager.update(
            context,
            updateType,
            useMobileData
        )
    }

    @JvmStatic
    fun enableMobileData(taskId: Long): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.enableMobileData(taskId)
    }

    @JvmStatic
    fun pause(taskId: Long): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.pause(taskId)
    }

    @JvmStatic
    fun resume(taskId: Long): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.resume(taskId)
    }

    @JvmStatic
    fun cancel(taskId: Long): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.cancel(taskId)
    }

    @JvmStatic
    fun cancelAndClear(taskId: Long): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.cancelAndClear(taskId)
    }

    @JvmStatic
    fun install(taskId: Long): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.install(taskId)
    }

    @JvmStatic
    fun clearAllTask(): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.clearAllTask()
    }

    @JvmStatic
    fun getEnv(context: Context): String {
        // Stores the application so that EnvConfigManager can read the env before init has run.
        GameUpdateGlobalContext.application = context.applicationContext
        return EnvConfigManager.getEnv()
    }

    @JvmStatic
    fun setEnv(env: String): Int {
        EnvConfigManager.setEnv(env)
        return 0
    }

    @JvmStatic
    fun setNotificationTitle(titleConfig: String): Int {
        if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
            return GameUpdateConst.ApiCode.SDK_NO_INIT
        }
        return GameUpdateTaskManager.setNotificationTitle(titleConfig)
    }

    private fun checkSdkInitValid() {
        // Runs on the IO dispatcher. It first makes sure the download directory exists, then polls
        // the download SDK until it reports success, reports a failure, or times out.
        initLoopJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val dir = File(GameUpdateGlobalContext.downloadPath)
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        LogHelper.e("${GameUpdateGlobalContext.downloadPath} mkdirs fail")
                        // Returning here skips polling, so state keeps the path error and a later
                        // init call can retry.
                        state = GameUpdateConst.CallbackResult.INVALID_DOWNLOAD_PATH
                        return@launch
                    }
                }
            } catch (e: Exception) {
                LogHelper.e("init download path exception: ${e.stackTraceToString()}")
                state = GameUpdateConst.CallbackResult.INVALID_DOWNLOAD_PATH
                return@launch
            }
            // Declared outside the timeout block so that the log after the loop can show the last
            // value read.
            var downloadSDKState = 0
            // 轮询下载 SDK 状态，最多等待 10 秒
            withTimeoutOrNull(10000L) {
                while (true) {
                    downloadSDKState =
                        HGDownloadSDK.getInstance().sdkState
                    when (downloadSDKState) {
                        100 -> {
                            LogHelper.i("init success")
                            state = GameUpdateConst.SDKState.SDK_INIT_SUCCESS
                            break
                        }
                        in Int.MIN_VALUE .. -1 -> {
                            LogHelper.e("init failed: $downloadSDKState")
                            break
                        }
                    }
                    delay(100L)
                }
            }
            // Covers both the timeout and a negative download SDK state, although the log text
            // mentions only the timeout.
            if (state != GameUpdateConst.SDKState.SDK_INIT_SUCCESS) {
                LogHelper.e("loop timeout but download sdk state = $downloadSDKState")
                state = GameUpdateConst.CallbackResult.SDK_INIT_ERROR
            }
        }
    }

    fun callbackGame(methodName: String, jsonParams: String) {
        if (methodName.isNotEmpty()) {
            try {
                UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, methodName, jsonParams)
            } catch (e: Throwable) {
                LogHelper.e("callbackGame exception: ${e.stackTraceToString()}")
            }
        }
    }
}
