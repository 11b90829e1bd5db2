package com.amazon.device.iap.model;

/** Stand-in for Amazon IAP's user-data answer. */
public final class UserDataResponse {
    private final RequestId requestId;
    private final UserData userData;

    public UserDataResponse(RequestId requestId, UserData userData) {
        this.requestId = requestId;
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "UserDataResponse{requestId=" + requestId + ", " + userData + "}";
    }
}
