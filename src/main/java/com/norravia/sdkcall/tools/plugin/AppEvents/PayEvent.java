package com.norravia.sdkcall.tools.plugin.AppEvents;

/**
 * 一笔已确认的购买 (上报统计用)
 */
public class PayEvent {
    private final String orderId;
    private final String extraData;
    private final int currencyCode;
    private final String price;
    private final int purchCnt;

    public PayEvent(String orderId, String extraData, int currencyCode, String price, int purchCnt) {
        this.orderId = orderId;
        this.extraData = extraData;
        this.currencyCode = currencyCode;
        this.price = price;
        this.purchCnt = purchCnt;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtraData() {
        return extraData;
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public String getPrice() {
        return price;
    }

    public int getPurchCnt() {
        return purchCnt;
    }
}
