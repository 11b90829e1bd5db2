package com.taltator.norravia.core.utils;

import android.util.Log;

/**
 * SDK 日志: e 总是输出, 其余在 OPEN_LOG / DEBUG 打开时输出 (服务端 APP_DEBUG 决定)
 */
public class LogUtil {
    private static final String TAG = "TaltatorSDK";
    public static boolean DEBUG = false;
    public static boolean OPEN_LOG = false;

    private static boolean isOpen() {
        return OPEN_LOG || DEBUG;
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    public static void v(Object msg) {
        if (isOpen()) Log.v(TAG, text(msg));
    }

    public static void d(Object msg) {
        if (isOpen()) Log.d(TAG, text(msg));
    }

    public static void i(Object msg) {
        if (isOpen()) Log.i(TAG, text(msg));
    }

    public static void w(Object msg) {
        if (isOpen()) Log.w(TAG, text(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    /**
     * 打印一次成功的请求: url, 参数, [请求头], 结果
     */
    public static void printSuccess(String... parts) {
        if (!isOpen()) return;
        StringBuilder builder = new StringBuilder("request success");
        String[] names = parts.length > 3 ? new String[]{"url", "params", "headers", "result"} : new String[]{"url", "params", "result"};
        for (int i = 0; i < parts.length; i++) {
            builder.append("\n").append(i < names.length ? names[i] : "extra").append(": ").append(parts[i]);
        }
        Log.i(TAG, builder.toString());
    }
}
