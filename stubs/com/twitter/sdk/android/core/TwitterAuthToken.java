package com.twitter.sdk.android.core;

/**
 * Stand-in for a signed-in user's Twitter token. The new edition reads it as token/secret, the old
 * edition (the modified OAuth2 kit) as access_token/refresh_token of the project's TwitterAuthToken2:
 * this one is both, token being the access token and secret the refresh token.
 */
public class TwitterAuthToken extends TwitterAuthToken2 {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        super(token, secret);
        this.token = token;
        this.secret = secret;
    }
}
