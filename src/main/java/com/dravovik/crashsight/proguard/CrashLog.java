/*
 * Writes messages to the Android log with no on/off switch: each public method passes a level to
 * printLog, which routes it to Log.e, Log.w, Log.d or Log.i under a fixed tag.
 */
package com.dravovik.crashsight.proguard;

import android.util.Log;

import java.util.Locale;

public final class CrashLog {
    private static String tag = "[CrashSightReport]";
    private static String infoTag = "[CrashSightReportInfo]";

    /**
     * A null message is logged as the text "null", and formatting with the US locale happens only
     * when arguments are given, so a message containing % with no arguments is logged verbatim.
     * Level 5 uses infoTag, and an unknown level logs nothing and returns false.
     */
    private static boolean printLog(int level, String logmsg, Object... args) {
        if (logmsg == null) {
            logmsg = "null";
        } else if (args != null && args.length != 0) {
            logmsg = String.format(Locale.US, logmsg, args);
        }

        switch (level) {
            case 3:
                Log.e(tag, logmsg);
                break;
            case 2:
                Log.w(tag, logmsg);
                break;
            case 1:
                Log.d(tag, logmsg);
                break;
            case 0:
                Log.i(tag, logmsg);
                break;
            case 5:
                Log.i(infoTag, logmsg);
                break;
            default:
                return false;
        }
        return true;
    }

    public static boolean logError(String logmsg, Object... args) {
        return printLog(3, logmsg, args);
    }

    public static boolean warn(String logmsg, Object... args) {
        return printLog(2, logmsg, args);
    }

    public static boolean debug(String logmsg, Object... args) {
        return printLog(1, logmsg, args);
    }

    public static boolean info(String logmsg, Object... args) {
        return printLog(0, logmsg, args);
    }

    public static boolean printException(Throwable e) {
        // Passes an empty argument array so the throwable text, which may contain %, is never used
        // as a format string.
        return printLog(3, FileChunkReader.throwableToString(e), new Object[0]);
    }
}
