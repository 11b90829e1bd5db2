/*
 * Describes a store product with ids, a raw price string and a raw currency string. Its getters
 * turn these raw values into usable ones. getCurrency parses the stored numeric code and maps it
 * through getCurrencyWithID, getPrice normalizes the price through BigDecimal, and getStore_id
 * swaps null for an empty string. getPrice and getStore_id also write their fallback back into the
 * field.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

import java.math.BigDecimal;

public class SDKSkudetails {

    /**
     * productId : key1
     * price : 8
     * currency : 840 (USD：840，JPY：392，CNY：156，KRW：410)
     */

    private String productId;
    private String productStoreId;
    private String price;
    private String currency;
    private String store_id;

    /**
     * Maps 840, 392, 156 and 410 to USD, JPY, CNY and KRW. Any other number, such as 978, also
     * yields CNY.
     */
    public String getCurrencyWithID(int currencyId) {
        if (currencyId == 840) {        //USD：840
            return "USD";
        } else if (currencyId == 392) { //JPY：392
            return "JPY";
        } else if (currencyId == 156) { //CNY：156
            return "CNY";
        } else if (currencyId == 410) { //KRW：410
            return "KRW";
        } else {
            return "CNY";
        }
    }

    /**
     * A stored code that is null or not an integer, such as "abc", throws during parsing and falls
     * back to 840, giving USD. A stored "392" gives JPY.
     */
    public String getCurrency() {
        String stringCurrency = "";
        try {
            int intCurrency = Integer.parseInt(currency);
            stringCurrency = getCurrencyWithID(intCurrency);
        } catch (Throwable t) {
            stringCurrency = getCurrencyWithID(840);
        }
        return stringCurrency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * A null or empty price becomes "0" and is kept in the field. A non-numeric string makes the
     * BigDecimal constructor throw NumberFormatException, which is not caught here. The scale is
     * kept, so "8.50" stays "8.50".
     */
    public String getPrice() {
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        BigDecimal decimal = new BigDecimal(price);
        return decimal.toString();
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductStoreId() {
        return productStoreId;
    }

    public void setProductStoreId(String productStoreId) {
        this.productStoreId = productStoreId;
    }

    public String getStore_id() {
        if (TextUtils.isEmpty(store_id)) {
            store_id = "";
        }
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

}
