package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's token base class, which the project's TwitterAuthToken2 extends. */
public abstract class AuthToken {
    protected final long createdAt;

    public AuthToken() {
        this(System.currentTimeMillis());
    }

    protected AuthToken(long createdAt) {
        this.createdAt = createdAt;
    }

    public abstract boolean isExpired();
}
