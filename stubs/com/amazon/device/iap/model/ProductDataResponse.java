package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

/** Stand-in for Amazon IAP's product-data answer. */
public final class ProductDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus status, Map<String, Product> productData,
                               Set<String> unavailableSkus) {
        this.requestId = requestId;
        this.requestStatus = status;
        this.productData = productData;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestId", String.valueOf(requestId));
            json.put("requestStatus", String.valueOf(requestStatus));
            json.put("productData", String.valueOf(productData.values()));
            json.put("unavailableSkus", String.valueOf(unavailableSkus));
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
