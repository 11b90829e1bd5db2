package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for Facebook sign-in. There is no Facebook app or page here: a sign-in answers, on the main
 * thread, with a stand-in account for this app (a user id derived from the app id and package name, a
 * fresh token), so that the project's code goes on to its own server. A cancelled result for the
 * sign-in request code (64206) that comes back while the sign-in is still open cancels it.
 */
public class LoginManager {
    private static final String TAG = "FacebookLogin";
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;
    private boolean pending;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> cb) {
        callbackManager = manager;
        callback = cb;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        if (cb == null) {
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            cb.onError(new FacebookException("The Facebook SDK has not been initialized"));
            return;
        }
        pending = true;
        String appId = FacebookSdk.getApplicationId();
        String userId = String.valueOf(100000000000L + ((appId + ":" + activity.getPackageName()).hashCode() & 0x7fffffffL));
        final AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""), appId, userId);
        Log.i(TAG, "stand-in sign-in of user " + userId + " with " + permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (LoginManager.this) {
                    if (!pending) {
                        return;
                    }
                    pending = false;
                }
                AccessToken.setCurrentAccessToken(token);
                cb.onSuccess(new LoginResult(token));
            }
        });
    }

    /** Called by the stand-in {@link CallbackManager} with each Activity result it is handed. */
    public boolean onActivityResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> cb;
        synchronized (this) {
            if (requestCode != LOGIN_REQUEST_CODE || manager != callbackManager || !pending) {
                return false;
            }
            pending = false;
            cb = callback;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            cb.onCancel();
        } else {
            cb.onError(new FacebookException("Facebook sign-in ended with result " + resultCode));
        }
        return true;
    }
}
