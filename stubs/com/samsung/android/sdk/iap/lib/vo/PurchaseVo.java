package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for a Samsung IAP payment result: an owned item plus its order id. */
public class PurchaseVo extends OwnedProductVo {
    private final String orderId;

    public PurchaseVo(String jsonString) {
        super(jsonString);
        String id;
        try {
            id = new JSONObject(jsonString).optString("mOrderId");
        } catch (JSONException e) {
            id = "";
        }
        orderId = id;
    }

    public String getOrderId() {
        return orderId;
    }
}
