package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung IAP's answer for one consumed item. */
public class ConsumeVo {
    private final String purchaseId;
    private final String jsonString;

    public ConsumeVo(String purchaseId, String jsonString) {
        this.purchaseId = purchaseId;
        this.jsonString = jsonString;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getJsonString() {
        return jsonString;
    }
}
