package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for a Login with Amazon scope. */
public interface Scope {
    String getName();
}
