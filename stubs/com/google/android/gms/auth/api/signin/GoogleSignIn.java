package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/** Stand-in for Google sign-in's entry point (see {@link GoogleSignInClient} for the account it gives). */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** Reads the picker's result: the account, or the status it failed with (none = cancelled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Object account = data == null ? null : data.getSerializableExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (account instanceof GoogleSignInAccount) {
            return Task.forResult((GoogleSignInAccount) account);
        }
        Object status = data == null ? null : data.getSerializableExtra("googleSignInStatus");
        return Task.forException(new ApiException(status instanceof Status ? (Status) status
                : new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in action cancelled")));
    }
}
