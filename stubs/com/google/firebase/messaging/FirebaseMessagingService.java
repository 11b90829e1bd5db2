package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase's push-receiving Service. A received message arrives as an Intent with action
 * com.google.android.c2dm.intent.RECEIVE and the data as string extras; a new token as action
 * com.google.firebase.messaging.NEW_TOKEN with extra "token". Subclasses get them in
 * onMessageReceived / onNewToken (whose own versions only log).
 */
public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "message " + message.getData());
    }

    public void onNewToken(String token) {
        Log.i(TAG, "new token " + token);
    }
}
