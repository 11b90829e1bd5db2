package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/** Stand-in for a signed-in Google account (id, e-mail, id token); it travels in an Intent. */
public final class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
