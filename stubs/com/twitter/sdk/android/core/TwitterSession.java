package com.twitter.sdk.android.core;

/** Stand-in for a signed-in Twitter user: token, numeric id and user name. */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long id;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long id, String userName) {
        this.authToken = authToken;
        this.id = id;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /** The user as the OAuth2 kit's users/me answer gives it. */
    public TwitterMe2 getData() {
        return new TwitterMe2(String.valueOf(id), userName);
    }
}
