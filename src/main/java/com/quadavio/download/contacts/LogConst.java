/*
 * Numeric log levels that rise with severity, from debug at 0 to error at 2, plus a shared message
 * text for calls made before initialization.
 */
package com.quadavio.download.contacts;

public class LogConst {
    // 文本日志级别
    public static final int DLOG = 0;  // 调试信息
    public static final int WLOG = 1;  // 警告信息
    public static final int ELOG = 2;  // 错误信息

    public static String NEED_BE_INITIALIAZTION = "need be Initialization";
}
