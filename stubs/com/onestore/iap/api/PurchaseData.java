package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a ONE store purchase: its JSON and signature, with the fields the project reads
 * (purchase state 0 = purchased). Plain fields, so the project can store it with Gson.
 */
public class PurchaseData {
    private final String purchaseData;
    private final String signature;
    private final String productId;
    private final String developerPayload;
    private final String purchaseToken;
    private final int purchaseState;

    public PurchaseData(String purchaseData, String signature) {
        JSONObject json;
        try {
            json = new JSONObject(purchaseData);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        this.purchaseData = purchaseData;
        this.signature = signature;
        productId = json.optString("productId");
        developerPayload = json.optString("developerPayload");
        purchaseToken = json.optString("purchaseToken");
        purchaseState = json.optInt("purchaseState", 1);
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return purchaseData;
    }
}
