package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.UUID;

/**
 * Stand-in for Login with Amazon. There is no Amazon sign-in page here: a sign-in answers the request
 * context's listener, on the main thread, with a fresh stand-in access token of this app's stand-in
 * user (see {@link User}); getToken then gives that token (null before any sign-in).
 */
public final class AuthorizationManager {
    private static volatile String accessToken;
    private static volatile String userId;

    private AuthorizationManager() {
    }

    public static void authorize(final AuthorizeRequest request) {
        final AuthorizeListener listener = request.requestContext.getListener();
        String token = "Atza|STANDIN-" + UUID.randomUUID();
        accessToken = token;
        userId = "amzn1.account.STANDIN" + (request.requestContext.getContext().getPackageName().hashCode() & 0x7fffffff);
        Log.i("LoginWithAmazon", "stand-in sign-in of " + userId);
        if (listener != null) {
            final AuthorizeResult result = new AuthorizeResult(token);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
    }

    public static void getToken(Context context, Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        final AuthorizeResult result = new AuthorizeResult(accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    static String signedInUserId() {
        return accessToken == null ? null : userId;
    }
}
