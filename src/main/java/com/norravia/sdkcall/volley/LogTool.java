package com.norravia.sdkcall.volley;

import android.util.Log;

/**
 * 网络层日志开关 (服务端 app_debug 打开)
 */
public class LogTool {
    public static boolean OPEN_LOG = false;

    public static void d(String tag, String msg) {
        if (OPEN_LOG) Log.d(tag, msg);
    }
}
