package com.aliyun.sls.android.producer;

/** Stand-in for the Aliyun SLS log producer's result codes (the ones this stand-in gives). */
public enum LogProducerResult {
    LOG_PRODUCER_OK, LOG_PRODUCER_INVALID;

    public static LogProducerResult fromInt(int code) {
        return code == 0 ? LOG_PRODUCER_OK : LOG_PRODUCER_INVALID;
    }
}
