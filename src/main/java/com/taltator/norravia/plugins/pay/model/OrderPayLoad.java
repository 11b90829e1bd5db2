/*
 * Purchase payload holding SKU, order ID and extra data fixed at construction, plus a hash of the
 * order ID computed on demand. Apart from the constructor, only getOrderIdHash writes a field.
 */
package com.taltator.norravia.plugins.pay.model;

import android.text.TextUtils;

import com.taltator.norravia.core.utils.DesTool;

public class OrderPayLoad {
    private String skuId;
    private String orderId;
    private String extra;
    private String orderIdHash;

    private OrderPayLoad() {
    }

    public OrderPayLoad(String skuId, String orderId, String extra) {
        this.skuId = skuId;
        this.orderId = orderId;
        this.extra = extra;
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

    //orderId的md5，首次调用时计算并缓存
    public String getOrderIdHash() {
        // A null or empty cached value triggers hashing, so an empty result would be recomputed on
        // every call.
        if (TextUtils.isEmpty(orderIdHash)) {
            this.orderIdHash = DesTool.md5(orderId);
        }
        return orderIdHash;
    }

    @Override
    public String toString() {
        // Leaves out orderIdHash, so printing never triggers the hash.
        return "OrderPayLoad{" +
                "skuId='" + skuId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
