package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's set-up class (Facebook's SDK is not part of this build): keeps the
 * app id and switches the project sets, and counts as initialised once sdkInitialize has run with an app id.
 */
public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static volatile String applicationId;
    private static volatile String clientToken;
    private static volatile Context applicationContext;
    private static volatile boolean initialized;
    private static volatile boolean fullyInitialized;
    private static final Set<LoggingBehavior> LOGGING = new HashSet<>();

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    /** Initialises with the app id set before; auto-init is on, so this also fully initialises. */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationId == null || applicationId.isEmpty()) {
            throw new FacebookException("A valid Facebook app id must be set before the SDK is initialized");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
        fullyInitialized = true;
        Log.i(TAG, "initialized, app id " + applicationId);
    }

    public static void fullyInitialize() {
        fullyInitialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isFullyInitialized() {
        return fullyInitialized;
    }

    static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i(TAG, "auto log app events " + enabled);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.i(TAG, "advertiser id collection " + enabled);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "debug " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (LOGGING) {
            LOGGING.add(behavior);
        }
    }
}
