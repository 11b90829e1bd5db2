package com.amazon.identity.auth.device.api.authorization;

/** Stand-in for a cancelled Login with Amazon sign-in. */
public class AuthCancellation {
    private final String description;

    public AuthCancellation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
