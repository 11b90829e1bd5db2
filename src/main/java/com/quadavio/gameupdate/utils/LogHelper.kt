/*
 * Sends SDK messages to logcat under one shared tag; d reads the application held by
 * GameUpdateGlobalContext on each call, while e and i always log.
 */
package com.quadavio.gameupdate.utils

import android.content.pm.ApplicationInfo
import android.util.Log
import com.quadavio.gameupdate.core.GameUpdateGlobalContext

object LogHelper {

    // Debug output only for debuggable builds
    fun d(message: String) {
        if (GameUpdateGlobalContext.application.applicationInfo.flags and
            ApplicationInfo.FLAG_DEBUGGABLE != 0)
            Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun i(message: String) {
        Log.i(TAG, message)
    }

    private const val TAG = "GameUpdateSdk"
}
