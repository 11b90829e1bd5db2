/*
 * Serves as a base listener for billing events. Every method except the four-argument
 * onPurchaseSuccess does nothing, so a subclass overrides only the events it needs. The
 * null-billing, no-product, error and fail events each carry a listener tag, a billing flag and a
 * PurchaseInfo extra.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.util;

import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class OnGoogleBillingListener {

    /**
     * Public and null until a caller assigns it.
     */
    public String tag = null;

    public void onSetupSuccess(boolean isReady){
    }

    public void onBillingNull(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isBilling, PurchaseInfo extra){

    }

    public void onBillingServiceDisconnected(){

    }

    public void onQuerySuccess(String productId, List<ProductDetails> productDetailsList, boolean isBilling){

    }

    public void onNoProduct(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isBilling, PurchaseInfo extra){
    }

    public void onPurchaseSuccess(Purchase purchases, boolean isConsume) {

    }

    public void onPurchaseSuccess(Purchase purchases, boolean isConsume,int time,int timeSum) {
        // Forwards to the two-argument version and drops time and timeSum. A subclass that
        // overrides only the two-argument version therefore still receives purchases reported
        // through this one.
        onPurchaseSuccess(purchases,isConsume);
    }

    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isBilling, PurchaseInfo extra){

    }

    public void onConsumeSuccess(Purchase purchases, boolean isBilling){

    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int code,boolean isBilling, PurchaseInfo extra){

    }

}
