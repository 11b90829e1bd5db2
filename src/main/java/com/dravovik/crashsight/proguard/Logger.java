/*
 * Logs through Android only when switched on: nothing is written and every method returns false
 * until the public enabled flag is set to true. All methods funnel into printLog, which checks the
 * flag, formats the message with the US locale, and maps levels 3, 2, 1 and 0 to error, warn,
 * debug and info under tag, and 5 to info under infoTag. The tag field is public and can be
 * changed at runtime.
 */
package com.dravovik.crashsight.proguard;

import android.util.Log;

import java.util.Locale;

public final class Logger {
    /**
     * Off by default; printLog checks it again, so the methods without their own check are still
     * silenced.
     */
    public static boolean enabled = false;
    public static String tag = "[CrashSightReport]";
    private static String infoTag = "[CrashSightReportInfo]";

    private static boolean printLog(int level, String logmsg, Object... args) {
        if (!enabled) {
            return false;
        }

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

    public static boolean logThrowableError(Throwable e) {
        if (!enabled) {
            return false;
        } else {
            // Calls printLog without arguments, so the throwable text is logged as is and never
            // parsed as a format string.
            return printLog(3, FileChunkReader.throwableToString(e));
        }
    }

    public static boolean logThrowableInfo(Throwable e) {
        if (!enabled) {
            return false;
        } else {
            // Logs the throwable text at level 2, so it appears as a warning.
            return printLog(2, FileChunkReader.throwableToString(e));
        }
    }

    public static boolean error(String logmsg, Object... args) {
        if (!enabled) {
            return false;
        } else {
            return printLog(3, logmsg, args);
        }
    }

    public static boolean warn(String logmsg, Object... args) {
        if (!enabled) {
            return false;
        } else {
            return printLog(2, logmsg, args);
        }
    }

    public static boolean debug(String logmsg, Object... args) {
        if (!enabled) {
            return false;
        } else {
            return printLog(1, logmsg, args);
        }
    }

    public static boolean debugWithClass(Class<?> clazz, String logmsg, Object... args) {
        // Prefixes the simple class name before the arguments are applied: class Foo with "x=%d"
        // and 5 becomes "[Foo] x=%d" and then "[Foo] x=5".
        return printLog(1, String.format(Locale.US, "[%s] %s", new Object[]{clazz.getSimpleName(), logmsg}), args);
    }

    public static boolean info(String logmsg, Object... args) {
        if (!enabled) {
            return false;
        } else {
            return printLog(0, logmsg, args);
        }
    }

    public static boolean infoWithClass(Class<?> clazz, String logmsg, Object... args) {
        return printLog(0, String.format(Locale.US, "[%s] %s", new Object[]{clazz.getSimpleName(), logmsg}), args);
    }

    public static boolean logInfoTag(String logmsg, Object... args) {
        if (!enabled) {
            return false;
        } else {
            return printLog(5, logmsg, args);
        }
    }
}
