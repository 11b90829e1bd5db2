/*
 * Static logging facade that writes each message to logcat and, once init has run, also queues a
 * formatted copy for LogWriteTask to append to a file in the app's external cache. Every logging
 * method does nothing unless setDebug(true) was called, then funnels into doLog, which replaces
 * the tag with the caller's file and line, logs to logcat, and builds the file line through
 * buildMessage. File copies also need sWriteLogToFile, except at WTF level, and are skipped while
 * mLogWriteTask is null. All state is static and shared by every caller in the process.
 */
package com.quadavio.webviewPlugin.utils.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ULog {

    public static final String LOG_TAG = "#ULog";

    /**
     * Read by getProcessNameFromFile; the kernel exposes the current process's command line there,
     * with arguments separated by NUL bytes.
     */
    private static final String CMD_LINE_NAME = "/proc/self/cmdline";
    /**
     * At most this many bytes are read in one call, so a longer command line is cut off.
     */
    private static final int PROCESS_NAME_LENGTH = 500;
    /**
     * Appended directly to the cache path, so the leading slash supplies the separator and the
     * trailing one ends the directory path.
     */
    private static final String LOG_DIR = "/u8web/log/";

    private static boolean sDebug = false;
    private static boolean sWriteLogToFile = true;
    private static String sLogDir;
    /**
     * Null until init succeeds; doLog tests it before each enqueue, so messages logged before init
     * reach logcat only.
     */
    private static LogWriteTask mLogWriteTask;
    /**
     * Millisecond-precision timestamp prefix for each file line, e.g. a time part of 09:05:07.042.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    private ULog() {
        super();
    }

    /**
     * Builds the file line as timestamp, pid/process name, level/tag, then the message and a CRLF,
     * e.g. "<time> 1234/<process> INFO/#ULog:(Main.java:42): hello\r\n". A null process name is
     * concatenated as the text null; on any exception the line is empty, and doLog still queues
     * that empty record.
     */
    private static String buildMessage(String tag, String msg, ULog.LogLevel mLogType) {
        String writeText = "";
        try {
            String processName = getProcessNameFromFile();
            String logTime = simpleDateFormat.format(new Date());
            writeText = logTime + " " + android.os.Process.myPid() + "/" + processName + " " + mLogType.name() + "/" + tag + ": " + msg + "\r\n";
        } catch (Exception e) {
            Log.e(tag, "buildMessage: ", e);
        }
        return writeText;
    }

    /**
     * Uses mkdirs so every missing level of the path is created; a null or empty path is ignored
     * and a failed mkdirs is not reported.
     */
    private static void checkAndCreateDirectories(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Overloads without a tag pass LOG_TAG, but doLog replaces whatever tag arrives, so the tag
     * argument never shows in the output.
     */
    public static void d(String msg) {
        if (sDebug) {
            doLog(LogLevel.DEBUG, LOG_TAG, msg, null);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            doLog(LogLevel.DEBUG, tag, msg, null);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.DEBUG, tag, msg, tr);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.DEBUG, LOG_TAG, msg, tr);
        }
    }

    private static void doLog(LogLevel type, String tag, String msg, Throwable tr) {
        // A null message becomes empty so neither logcat nor the file line receives null.
        if (msg == null) {
            msg = "";
        }
        // Frame 4 is taken as the caller of the public wrapper; the offset counts the fixed frames
        // from getStackTrace up through doLog and exactly one wrapper such as d or wtf, so
        // reaching doLog through an extra helper would report that helper's file and line instead.
        StackTraceElement[] mStackTrace = Thread.currentThread().getStackTrace();
        String filerName = mStackTrace[4].getFileName();
        String clzName = mStackTrace[4].getMethodName();
        int lineNumber = mStackTrace[4].getLineNumber();
        String methodName = "";
        // Upper-cases the first letter of the caller's method name, e.g. onCreate becomes
        // OnCreate.
        clzName = clzName.substring(0, 1).toUpperCase() + clzName.substring(1);
        StringBuilder caller = new StringBuilder();
        caller.append("(").append(filerName).append(":").append(lineNumber).append(")");
        String callerFilerNameLine = caller.toString();
        methodName = caller.append(clzName).append("(): ").toString();
        // The tag sent to logcat and the file is LOG_TAG's text plus the caller's file and line,
        // e.g. "#ULog:(MainActivity.java:42)", whatever tag was passed in.
        tag = "#ULog" + ":" + callerFilerNameLine;
        switch (type) {
            case DEBUG:
                if (tr == null) {
                    Log.d(tag, msg);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, msg, LogLevel.DEBUG), LogLevel.DEBUG));
                    }
                } else {
                    Log.d(tag, msg, tr);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        // With a throwable, logcat gets the full stack trace while the file line
                        // only gets the message and tr.toString() joined by "--->", e.g. "load
                        // failed--->java.io.IOException: timeout".
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, String.format("%s--->%s", msg, tr.toString()), LogLevel.DEBUG), LogLevel.DEBUG));
                    }
                }
                break;
            case INFO:
                if (tr == null) {
                    Log.i(tag, msg);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, msg, LogLevel.INFO), LogLevel.INFO));
                    }
                }
                else {
                    Log.i(tag, msg, tr);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, String.format("%s--->%s", msg, tr.toString()), LogLevel.INFO), LogLevel.INFO));
                    }
                }
                break;
            case WARN:
                if (tr == null) {
                    Log.w(tag, msg);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, msg, LogLevel.WARN), LogLevel.WARN));
                    }
                }
                else {
                    Log.w(tag, msg, tr);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, String.format("%s--->%s", msg, tr.toString()), LogLevel.WARN), LogLevel.WARN));
                    }
                }
                break;
            // Unlike the other levels, WTF goes to logcat at error level with a WTF/ prefix on the
            // tag, and its file copy ignores sWriteLogToFile.
            case WTF:
                if (tr == null) {
                    Log.e("WTF/" + tag, msg);
                    if(mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, msg, LogLevel.WTF), LogLevel.WTF));
                    }
                }
                else {
                    Log.e("WTF/" + tag, msg, tr);
                    if(mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, String.format("%s--->%s", msg, tr.toString()), LogLevel.WTF), LogLevel.WTF));
                    }
                }
                break;
            case ERROR:
                if (tr == null) {
                    Log.e(tag, msg);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, msg, LogLevel.ERROR), LogLevel.ERROR));
                    }
                }
                else {
                    Log.e(tag, msg, tr);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, String.format("%s--->%s", msg, tr.toString()), LogLevel.ERROR), LogLevel.ERROR));
                    }
                }
                break;
            case VERBOSE:
                if (tr == null) {
                    Log.v(tag, msg);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, msg, LogLevel.VERBOSE), LogLevel.VERBOSE));
                    }
                }
                else {
                    Log.v(tag, msg, tr);
                    if(sWriteLogToFile && mLogWriteTask != null) {
                        mLogWriteTask.add(new LogRecord(buildMessage(tag, String.format("%s--->%s", msg, tr.toString()), LogLevel.VERBOSE), LogLevel.VERBOSE));
                    }
                }
                break;
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            doLog(LogLevel.ERROR, LOG_TAG, msg, null);
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            doLog(LogLevel.ERROR, tag, msg, null);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.ERROR, tag, msg, tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.ERROR, LOG_TAG, msg, tr);
        }
    }

    /**
     * Returns the process name or null; buildMessage calls it, so it is read fresh from /proc for
     * every file line.
     */
    public static String getProcessNameFromFile() {
        String processName = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(new File(CMD_LINE_NAME));
            byte[] buffer = new byte[PROCESS_NAME_LENGTH];
            int len = fin.read(buffer);
            // trim strips the trailing NUL bytes along with whitespace, since it removes every
            // char at or below the space; an empty file makes read return -1, the String
            // constructor throw, and the result stay null.
            processName = new String(buffer, 0, len).trim();
        } catch (Exception e1) {
            // the process name stays null when cmdline cannot be read
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return processName;
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * True only after init has created and started the task; this guards init against starting a
     * second one.
     */
    public static boolean hasInited() {
        return mLogWriteTask != null && mLogWriteTask.isStarted();
    }

    public static void i(String msg) {
        if (sDebug) {
            doLog(LogLevel.INFO, LOG_TAG, msg, null);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            doLog(LogLevel.INFO, tag, msg, null);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.INFO, tag, msg, tr);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.INFO, LOG_TAG, msg, tr);
        }
    }

    /**
     * synchronized so concurrent first calls create only one task; later calls do nothing. The
     * directory becomes the external cache path plus /u8web/log/ and is made with mkdirs before
     * the task that writes into it starts.
     */
    public synchronized static void init(Context context) {
        if (!hasInited()) {
            sLogDir = context.getExternalCacheDir().getPath() + LOG_DIR;
            checkAndCreateDirectories(sLogDir);
            Log.i(ULog.LOG_TAG, "init():sLogDir=" + sLogDir);
            mLogWriteTask = new LogWriteTask(sLogDir);
            mLogWriteTask.start();
        }
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Same as d at DEBUG level, with no throwable variants.
     */
    public static void p(String msg) {
        if (sDebug) {
            doLog(LogLevel.DEBUG, LOG_TAG, msg, null);
        }
    }

    public static void p(String tag, String msg) {
        if (sDebug) {
            doLog(LogLevel.DEBUG, tag, msg, null);
        }
    }

    /**
     * Bypasses doLog, so the trace never reaches the log file, and it prints only in debug mode.
     */
    public static void printStackTrace(Throwable tr) {
        if (sDebug) {
            tr.printStackTrace();
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Affects only records queued after the call; records already in the queue are still written.
     */
    public static void setWriteLogToFile(boolean writeLogToFile){
        sWriteLogToFile = writeLogToFile;
    }

    public static void v(String msg) {
        if (sDebug) {
            doLog(LogLevel.VERBOSE, LOG_TAG, msg, null);
        }
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            doLog(LogLevel.VERBOSE, tag, msg, null);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.VERBOSE, LOG_TAG, msg, tr);
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            doLog(LogLevel.WARN, LOG_TAG, msg, null);
        }
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            doLog(LogLevel.WARN, tag, msg, null);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.WARN, tag, msg, tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.WARN, LOG_TAG, msg, tr);
        }
    }

    public static void wtf(String tag, int returnCode, String msg, Throwable tr) {
        if (sDebug) {
            // The code is prefixed to the message, e.g. code 3 and "timeout" give
            // "[Error:3]timeout".
            msg = "[Error:" + returnCode + "]" + msg;
            doLog(LogLevel.WTF, tag, msg, tr);
        }
    }

    public static void wtf(String tag, String msg) {
        if (sDebug) {
            doLog(LogLevel.WTF, tag, msg, null);
        }
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (sDebug) {
            doLog(LogLevel.WTF, tag, msg, tr);
        }
    }

    /**
     * The level's name is written into each file line, while every level goes to the same file.
     */
    public enum LogLevel {
        DEBUG,
        ERROR,
        INFO,
        VERBOSE,
        WARN,
        WTF
    }
}
