/*
 * Holds one purchase record: user id, SKU, order id and an extra string. The constructor sets them
 * all, and the class only exposes them through getters.
 */
package com.taltator.norravia.core.plugins.analytics;

public class PurchaseEvent {
    private String skuId;
    private String orderId;
    private String uid;
    private String extra;

    /**
     * Arguments come in the order uid, skuId, orderId, extra, which differs from the field order.
     */
    public PurchaseEvent(String uid, String skuId, String orderId, String extra) {
        this.uid = uid;
        this.skuId = skuId;
        this.orderId = orderId;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getUid() {
        return uid;
    }
}
