/*
 * Holds one SKU purchase record as a plain bean: an int id plus sku id, extra data, order id and
 * access token strings. No field is checked, so the id starts at 0 and the strings at null until
 * set.
 */
package com.norravia.sdkcall.tools.entity;

public class SkuDatas {
    /**
     * id : 0
     * skuId : xxxxx
     * extraData : dgsafdhgdas
     * orderId : xxxxxxx
     * accessToken : 123457890987653
     */

    private int id;
    private String skuId;
    private String extraData;
    private String orderId;
    private String accessToken;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // Includes every field, the access token among them, so anything that logs this object
        // writes the token in plain text. Strings are wrapped in single quotes, and a null one
        // prints as 'null'.
        return "SkuDatas{" +
                "id=" + id +
                ", skuId='" + skuId + '\'' +
                ", extraData='" + extraData + '\'' +
                ", orderId='" + orderId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
