package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Google sign-in client. There is no Google account picker here: the sign-in Intent
 * already carries the account that the picker would return, a stand-in account of this app (id from
 * the client id and package name, e-mail if asked for, an id token naming the client id). The one who
 * plays the picker (an example or test) hands that Intent back as the Activity result.
 */
public class GoogleSignInClient {
    static final String ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        String id = String.valueOf(100000000000000000L
                + ((options.serverClientId + ":" + context.getPackageName()).hashCode() & 0x7fffffffL));
        String email = options.requestEmail ? "g" + id + "@example.com" : null;
        JSONObject claims = new JSONObject();
        try {
            claims.put("aud", options.serverClientId);
            claims.put("sub", id);
            claims.put("email", email);
            claims.put("nonce", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String idToken = "standin." + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_ACCOUNT, new GoogleSignInAccount(id, email, idToken));
        return intent;
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
