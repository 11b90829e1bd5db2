package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's client. There is no FCM here: the registration token is a
 * stand-in token made once per process, so the project can hand it to its server and partners.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = "standin-fcm:" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.forResult(token);
    }

    public void setDeliveryMetricsExportToBigQuery(boolean enable) {
        Log.i("FirebaseMessaging", "delivery metrics export " + enable);
    }
}
