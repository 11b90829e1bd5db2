package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

/** Stand-in for the signed-in Amazon user's profile (an error before any sign-in). */
public class User {
    private final String userId;

    private User(String userId) {
        this.userId = userId;
    }

    public static void fetch(Context context, final Listener<User, AuthError> listener) {
        final String id = AuthorizationManager.signedInUserId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null) {
                    listener.onError(new AuthError("not signed in"));
                } else {
                    listener.onSuccess(new User(id));
                }
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return "Standin User";
    }

    public String getUserEmail() {
        return userId.substring(userId.lastIndexOf('.') + 1).toLowerCase() + "@example.com";
    }
}
