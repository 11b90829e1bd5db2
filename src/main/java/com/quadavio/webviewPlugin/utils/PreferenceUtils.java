package com.quadavio.webviewPlugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（公告弹窗版本号等）
 */
public class PreferenceUtils {
    private static final String SP_NAME = "HG_WEBVIEW_PREFERENCE";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
