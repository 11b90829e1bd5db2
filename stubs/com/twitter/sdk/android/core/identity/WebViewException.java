package com.twitter.sdk.android.core.identity;

/** Stand-in for Twitter Kit's error of the sign-in web view. */
public class WebViewException extends Exception {
    private final int errorCode;
    private final String failingUrl;

    public WebViewException(int errorCode, String description, String failingUrl) {
        super(description);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}
