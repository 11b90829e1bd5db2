package com.aliyun.sls.android.producer;

/** Stand-in for the Aliyun SLS log producer's set-up error. */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
