/*
 * Pairs one already formatted log line with its level; ULog creates these and LogWriteTask queues
 * them for its writer thread.
 */
package com.quadavio.webviewPlugin.utils.log;

public class LogRecord {

    private String logText;
    private ULog.LogLevel logType;

    public LogRecord(String logText, ULog.LogLevel logType) {
        this.logText = logText;
        this.logType = logType;
    }

    public String getLogText(){
        return logText;
    }

    public ULog.LogLevel getLogType(){
        return logType;
    }
}
