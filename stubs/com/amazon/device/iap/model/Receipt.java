package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for an Amazon purchase receipt (plain fields, so the project can store it with Gson). */
public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final long purchaseDate;
    private final boolean canceled;

    public Receipt(String receiptId, String sku, ProductType productType, long purchaseDate, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptId", receiptId);
            json.put("sku", sku);
            json.put("itemType", String.valueOf(productType));
            json.put("purchaseDate", purchaseDate);
            json.put("canceled", canceled);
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
