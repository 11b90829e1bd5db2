package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Play Games' sign-in client. The player counts as signed in with the device's Google account (the
 * first one of type com.google, else a stand-in account), so the same app and account are the same player every
 * time. A server-side access request answers with a one-time stand-in auth code: the server client id, this app
 * and the account, then after the last '-' the part that makes each code fresh, for the project's own server to
 * exchange.
 */
public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        String who = serverClientId + ":" + activity.getPackageName() + ":"
                + (accounts.length > 0 ? accounts[0].name : "player@example.com");
        String code = "4/standin-" + Base64.encodeToString(who.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING) + "-" + UUID.randomUUID().toString().replace("-", "");
        return Task.forResult(code);
    }
}
