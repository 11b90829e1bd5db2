package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Adjust SDK (attribution and event tracking). Nothing is sent: each event, push token
 * and sharing setting is written to the log, and the event listeners hear back as if Adjust took it
 * (an event without a token, or before start, fails). The install is organic; the adid is made once
 * per process at start; there is no Google advertising id (null), as on a device without one.
 */
public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static String adid;

    private Adjust() {
    }

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        if (config != null) {
            Log.w(TAG, "Adjust already started");
            return;
        }
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "started: app token " + adjustConfig.appToken + ", " + adjustConfig.environment);
        if (adjustConfig.attributionListener != null) {
            adjustConfig.attributionListener.onAttributionChanged(new AdjustAttribution("Organic", "Organic"));
        }
    }

    /** The older name of {@link #initSdk(AdjustConfig)}. */
    public static void onCreate(AdjustConfig adjustConfig) {
        initSdk(adjustConfig);
    }

    public static void trackEvent(AdjustEvent event) {
        AdjustConfig c;
        synchronized (Adjust.class) {
            c = config;
        }
        Log.i(TAG, "event " + event);
        if (c == null) {
            return;
        }
        if (event.eventToken == null || event.eventToken.isEmpty()) {
            AdjustEventFailure failure = new AdjustEventFailure(event.eventToken, "Missing event token");
            if (c.failedListener != null) {
                c.failedListener.onEventTrackingFailed(failure);
                c.failedListener.onFinishedEventTrackingFailed(failure);
            }
        } else if (c.succeededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess(event.eventToken, adid);
            c.succeededListener.onEventTrackingSucceeded(success);
            c.succeededListener.onFinishedEventTrackingSucceeded(success);
        }
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.i(TAG, "third party sharing " + sharing);
    }

    public static void setPushToken(String token, Context context) {
        Log.i(TAG, "push token " + token);
    }

    public static void onResume() {
        Log.d(TAG, "resume");
    }

    public static void onPause() {
        Log.d(TAG, "pause");
    }

    public static void getAdid(OnAdidReadListener listener) {
        String id;
        synchronized (Adjust.class) {
            id = adid;
        }
        listener.onAdidRead(id);
    }

    public static void getGoogleAdId(Context context, OnDeviceIdsRead listener) {
        listener.onGoogleAdIdRead(null);
    }
}
