package com.aliyun.sls.android.producer;

/** Stand-in for the Aliyun SLS log producer's send-result callback. */
public interface LogProducerCallback {
    void onCall(int resultCode, String requestId, String errorMessage, int logBytes, int compressedBytes);
}
