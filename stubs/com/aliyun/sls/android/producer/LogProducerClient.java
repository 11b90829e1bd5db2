package com.aliyun.sls.android.producer;

import java.util.UUID;

/**
 * Stand-in for the Aliyun SLS log producer. Nothing is uploaded: each log, with the config's tags and
 * destination, is written to the Android log, and the callback hears the result (LOG_PRODUCER_OK).
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config must be set");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log, int flush) {
        String line = config.project + "/" + config.logstore + " @" + config.endpoint + " " + config.tags + " "
                + log.time + " " + log.contents;
        android.util.Log.i("SLSLogProducer", line);
        if (callback != null) {
            int size = line.length();
            callback.onCall(0, UUID.randomUUID().toString(), "", size, size);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
