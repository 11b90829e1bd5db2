package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's entry point (the project's modified OAuth2 variant, which also carries the
 * OAuth2 client id in {@link #clientID}): keeps the configuration the project passes in.
 */
public class Twitter {
    /** The OAuth2 client id that the sign-in page is opened with. */
    public static String clientID;

    private static volatile TwitterConfig config;
    private static final DefaultLogger FALLBACK_LOGGER = new DefaultLogger(android.util.Log.INFO);

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    public static DefaultLogger getLogger() {
        TwitterConfig c = config;
        return c != null && c.logger != null ? c.logger : FALLBACK_LOGGER;
    }

    /** The configuration of the last initialize, or null before it. */
    public static TwitterConfig getConfig() {
        return config;
    }
}
