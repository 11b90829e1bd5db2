package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's sign-in error (Serializable, so it travels in an Intent). */
public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String message) {
        super(message);
    }
}
