package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for a Login with Amazon result: the access token (null when not signed in). */
public class AuthorizeResult {
    private final String accessToken;

    public AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
