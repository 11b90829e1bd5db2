/*
 * Describes one store product in a form that does not depend on the store. It keeps the raw
 * platform product, its sku, a price string and a currency code, all set at construction and only
 * read back. The Amazon helper leaves the currency code empty when it cannot match the price
 * symbol.
 */
package com.taltator.norravia.plugins.pay;

/**
 * 收口Google SkuDetail
 * <p>
 */
public class SdkSduDetail<T> {
    private T mPlatformSkuDetail;
    private String sku;
    private String price;
    //例如 CNY USD
    private String priceCurrencyCode;

    /**
     * Private, so every instance comes from the four-argument constructor.
     */
    private SdkSduDetail() {

    }

    public SdkSduDetail(T mPlatformSkuDetail, String sku, String price, String priceCurrencyCode) {
        this.mPlatformSkuDetail = mPlatformSkuDetail;
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public T getPlatformSkuDetail() {
        return mPlatformSkuDetail;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }
}
