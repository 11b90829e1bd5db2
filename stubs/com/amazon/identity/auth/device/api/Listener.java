package com.amazon.identity.auth.device.api;

/** Stand-in for Login with Amazon's result listener. */
public interface Listener<T, U> {
    void onSuccess(T result);

    void onError(U error);
}
