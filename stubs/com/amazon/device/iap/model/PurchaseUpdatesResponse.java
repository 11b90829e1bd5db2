package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Stand-in for Amazon IAP's answer listing the user's unfulfilled receipts. */
public final class PurchaseUpdatesResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final UserData userData;
    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;
    private final boolean hasMore;

    public PurchaseUpdatesResponse(RequestId requestId, UserData userData, RequestStatus status,
                                   List<Receipt> receipts, boolean hasMore) {
        this.requestId = requestId;
        this.userData = userData;
        this.requestStatus = status;
        this.receipts = receipts;
        this.hasMore = hasMore;
    }

    public UserData getUserData() {
        return userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestId", String.valueOf(requestId));
            json.put("requestStatus", String.valueOf(requestStatus));
            json.put("userData", String.valueOf(userData));
            json.put("receipts", String.valueOf(receipts));
            json.put("hasMore", hasMore);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
