/*
 * Reports a payment outcome: the purchase record on success, or a code, message and order ID on
 * failure.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

public interface PayResultCallback {
    void onSuccess(PurchaseVo purchaseVo);
    void onFailed(int code, String msg, String orderID);
}
