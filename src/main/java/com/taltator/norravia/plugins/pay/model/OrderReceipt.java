/*
 * Purchase receipt holding SKU, merchant order ID, reserved extra data, request ID and receipt ID.
 * All five are set once by the constructor, and there are no setters.
 */
package com.taltator.norravia.plugins.pay.model;

public class OrderReceipt {
    private String skuId;
    private String orderId;//商户订单号
    private String extra;//预留信息
    private String requestId;
    private String receiptId;

    /**
     * The five strings go in the order skuId, orderId, extra, requestId, receiptId; since every
     * type matches, swapping two of them still compiles.
     */
    public OrderReceipt(String skuId, String orderId, String extra, String requestId, String receiptId) {
        this.skuId = skuId;
        this.orderId = orderId;
        this.extra = extra;
        this.requestId = requestId;
        this.receiptId = receiptId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExtra() {
        return extra;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    @Override
    public String toString() {
        return "OrderReceiptID{" +
                "skuId='" + skuId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", extra='" + '\'' +
                ", requestId='" + requestId +
                ", receiptId='" + receiptId + '\'' +
                '}';
    }
}
