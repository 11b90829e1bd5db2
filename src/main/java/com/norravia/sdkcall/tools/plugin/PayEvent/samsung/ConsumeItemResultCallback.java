/*
 * Reports a consume outcome: the purchase ID on success, or an integer code on failure.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

/**
 * Description:消耗回调
 */
public interface ConsumeItemResultCallback {
    void onSuccess(String purchaseID);
    void onFailed(int code);
}
