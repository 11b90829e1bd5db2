package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a Samsung IAP item the user owns. It is made from the purchase JSON and keeps only plain
 * fields, so the project can store it with Gson.
 */
public class OwnedProductVo {
    private final String itemId;
    private final String purchaseId;
    private final String purchaseDate;
    private final String passThroughParam;
    private final boolean isConsumable;
    private final String jsonString;

    public OwnedProductVo(String jsonString) {
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        this.jsonString = jsonString;
        itemId = json.optString("mItemId");
        purchaseId = json.optString("mPurchaseId");
        purchaseDate = json.optString("mPurchaseDate");
        passThroughParam = json.optString("mPassThroughParam");
        isConsumable = "consumable".equals(json.optString("mType"));
    }

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public Boolean getIsConsumable() {
        return isConsumable;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String dump() {
        return jsonString;
    }
}
