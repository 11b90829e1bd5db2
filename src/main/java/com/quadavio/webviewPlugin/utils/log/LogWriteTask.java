/*
 * Moves log lines off the caller's thread and appends them to one file on a background thread. add
 * puts each LogRecord on a queue shared with the inner dispatcher thread, which takes records in
 * order and appends their text to a file in the directory given to the constructor. Nothing is
 * written until start runs; records added before that wait in the queue.
 */
package com.quadavio.webviewPlugin.utils.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class LogWriteTask {

    private final static String TAG = "LogWriteTask";
    private LinkedBlockingQueue<LogRecord> mLogQueue = new LinkedBlockingQueue<LogRecord>();
    private LogDispatcher mLogDispatcher;
    private boolean hasStarted;

    public LogWriteTask(String mLogDir) {
        mLogDispatcher = new LogDispatcher(mLogQueue,mLogDir);
    }

    public void add(final LogRecord logRecord) {
        try {
            // offer never blocks; only if it fails, which this unbounded queue allows just at
            // Integer.MAX_VALUE entries, does a throwaway thread block in put, so that record may
            // land after later ones.
            if (!mLogQueue.offer(logRecord)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLogQueue.put(logRecord);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "run: ", e);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            Log.e(TAG, "add: ", e);
        }
    }

    public boolean isStarted() {
        return hasStarted;
    }

    /**
     * A second call makes Thread.start throw, which ULog.init avoids by checking hasInited first.
     */
    public void start() {
        hasStarted = true;
        mLogDispatcher.start();
    }

    public class LogDispatcher extends Thread {
        private final static String TAG = "LogDispatcher";
        private LinkedBlockingQueue<LogRecord> mLogQueue;
        private String mLogDir;

        private LogDispatcher(LinkedBlockingQueue<LogRecord> mLogQueue, String mLogDir){
            this.mLogQueue = mLogQueue;
            this.mLogDir = mLogDir;
        }

        /**
         * Every level, through the shared branch or default, maps to pushlog.txt in the log
         * directory; a null level makes the switch throw, leaving the empty path as the result.
         */
        private String getLogFilePath(ULog.LogLevel mLogType) {
            String fileNamePath = "";
            try {
                switch (mLogType) {
                    case DEBUG:
                    case ERROR:
                    case INFO:
                    case VERBOSE:
                    case WARN:
                    case WTF:
                    default:
                        fileNamePath = String.format("%s/%s.txt", this.mLogDir, "pushlog");
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, "getLogFile: ", e);
            }
            return fileNamePath;
        }

        /**
         * Opens, appends to and closes the file for each record. Missing folders are made one
         * level at a time with mkdir, two levels up at most; an empty path fails in the File
         * constructor and is only logged.
         */
        private void saveTextToFile(String fileNamePath, String text) {
            FileWriter writer = null;
            try {
                File logFile = new File(fileNamePath);
                if (!new File(logFile.getParent()).exists()){
                    File folder = new File(logFile.getParent());
                    if (!folder.exists()) {
                        File parentFolder = new File(folder.getParent());
                        if (!parentFolder.exists()){
                            parentFolder.mkdir();
                        }
                        folder.mkdir();
                    }
                    new File(logFile.getParent()).mkdir();
                }
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                writer = new FileWriter(logFile, true);
                writer.write(text);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }

        @Override
        public void run() {
            try {
                // Positive Android thread priorities rank below the default of 0, so file writes
                // yield to foreground work.
                android.os.Process.setThreadPriority(10);
                while (true) {
                    try {
                        LogRecord logText = mLogQueue.take();
                        saveTextToFile(getLogFilePath(logText.getLogType()),logText.getLogText());
                    } catch (InterruptedException e) {
                        Log.e(TAG, "run: ", e);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "run: ", e);
            }
        }
    }
}
