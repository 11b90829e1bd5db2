package com.twitter.sdk.android.core;

import android.util.Log;

/** Stand-in for Twitter Kit's logger: writes to the Android log from the given level up. */
public class DefaultLogger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    public void d(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
