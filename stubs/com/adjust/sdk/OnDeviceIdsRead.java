package com.adjust.sdk;

/** Stand-in for Adjust's Google advertising-id listener. */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
