package com.twitter.sdk.android.core.identity;

/** Stand-in for Twitter Kit's error of the sign-in web view (code, description and URL in its message). */
public class WebViewException extends Exception {
    public WebViewException(int errorCode, String description, String failingUrl) {
        super(errorCode + " " + description + " " + failingUrl);
    }
}
