package com.google.android.gms.common.api;

import java.io.Serializable;

/** Stand-in for a Play services status (code and message); it travels in an Intent. */
public final class Status implements Serializable {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
