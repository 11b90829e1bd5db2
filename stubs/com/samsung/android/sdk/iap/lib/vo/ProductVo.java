package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for a Samsung IAP item as the stand-in store lists it. */
public class ProductVo {
    private final String itemId;
    private final String itemName;
    private final double itemPrice;
    private final String currencyCode;

    public ProductVo(String itemId, String itemName, double itemPrice, String currencyCode) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.currencyCode = currencyCode;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return "ProductVo{" + itemId + ", " + itemName + ", " + itemPrice + " " + currencyCode + "}";
    }
}
