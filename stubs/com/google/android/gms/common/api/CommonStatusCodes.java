package com.google.android.gms.common.api;

/** Stand-in for Play services' common status codes. */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int ERROR = 13;

    protected CommonStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case ERROR:
                return "ERROR";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
