package com.google.android.gms.games;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Play Games' sign-in client. The player counts as signed in; a server-side access
 * request answers with a one-time stand-in auth code that names the server client id and this app,
 * for the project's own server to exchange.
 */
public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        String who = serverClientId + ":" + activity.getPackageName();
        String code = "4/standin-" + Base64.encodeToString(who.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING) + "-" + UUID.randomUUID();
        return Task.forResult(code);
    }
}
