/*
 * Keeps one static SDK callback, which each setCallBack call replaces, and logs a message map as
 * JSON every time the callback is fetched.
 */
package com.taltator.norravia.core.model;

import com.google.gson.Gson;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.HashMap;

public class SdkCallBackManager {
    /**
     * Static, so one callback is shared by all callers; it stays null until setCallBack runs, and
     * getCallBack returns null before that.
     */
    private static TaltaTorSDK.SdkCallBack sdkCallBack;

    // Logs the callback message before handing out the registered callback
    public static TaltaTorSDK.SdkCallBack getCallBack(HashMap<String, Object> msg) {
        // Gson serializes msg only for this log line; the map is not otherwise used or passed on.
        String str = new Gson().toJson(msg);
        LogUtil.i("SdkCallBackMsg:" + str);
        return sdkCallBack;
    }

    public static void setCallBack(TaltaTorSDK.SdkCallBack sdkCallBack) {
        SdkCallBackManager.sdkCallBack = sdkCallBack;
    }
}
