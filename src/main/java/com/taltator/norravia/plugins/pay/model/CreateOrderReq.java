/*
 * Request for creating an order, carrying the product ID, the URL to notify and extra data as
 * unchecked strings.
 */
package com.taltator.norravia.plugins.pay.model;

public class CreateOrderReq {


    //商品id
    private String ProductId;

    //通知游戏服务器url
    private String NotifyURL;

    /**
     * Stored as given; this class neither reads nor parses it.
     */
    private String ExtraData;

    public String getExtraData() {
        return ExtraData;
    }

    public String getNotifyURL() {
        return NotifyURL;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }

    public void setNotifyURL(String notifyURL) {
        NotifyURL = notifyURL;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }
}
