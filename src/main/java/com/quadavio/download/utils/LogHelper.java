package com.quadavio.download.utils;

import android.util.Log;

/**
 * Log Info 封装输出类
 */
public class LogHelper {
    /**
     * A static flag, so it applies to the whole process. It is on by default.
     */
    private static boolean isPrint = true; // 是否打印

    /**
     * Log 封装
     *
     * @param level   等级：0 调试，1 警告，2 错误
     * @param message 消息
     */
    public static void Log(int level, String message) {
        if (isPrint) {
            // Every level logs under the tag DOWNLOAD_LIB. Levels other than 0, 1 and 2 are
            // silently dropped.
            switch (level) {
                case 0:
                    Log.d("DOWNLOAD_LIB", message);
                    break;
                case 1:
                    Log.w("DOWNLOAD_LIB", message);
                    break;
                case 2:
                    Log.e("DOWNLOAD_LIB", message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否输出调试信息
     *
     * @param isPrint 是否输出
     */
    public static void setIsPrint(boolean isPrint) {
        LogHelper.isPrint = isPrint;
    }

}
