package com.adjust.sdk;

/** Stand-in for Adjust's device-id (adid) listener. */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
