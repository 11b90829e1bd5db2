package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.ResponseMod;

import java.util.ArrayList;
import java.util.List;

/**
 * Store billing contract. Purchases handed back by pay and by the history check are the ones later
 * passed to consumeAsync.
 */
public interface IPayHelp {
    public void init(Activity mActivity,CallBack<ResponseMod> callback);
    
    public void querySkuDetailsAsync(boolean needProductType, String itemType, ArrayList<String> skuSet, LoginCallBack<List<SdkSduDetail>> callback);

    /**
     * The callback receives the purchases the store reports for this payment. The tracker travels
     * with the payment for event logging.
     */
    public void pay(Activity mActivity, String productType, String sku, String extraData, TaltatorLogEventCommonPay tracker, LoginCallBack<List<SdkPurchase>> callBack);

    /**
     * 用于消耗已购买的商品
     * @param purchase 通过{@link #pay(Activity, String, String, String, TaltatorLogEventCommonPay, LoginCallBack)}和{@link #checkHistoryOrderNeedConfirm(boolean, CallBack)}获取的商品
     * @param callBack
     */
    public void consumeAsync(SdkPurchase purchase, CallBack<Object> callBack);

    /**
     * 该方法是用于获取 google 的未消耗的历史订单
     * @param api true: 从服务器API获取商品信息
     * @param callBack 
     */
    public void checkHistoryOrderNeedConfirm(boolean api, CallBack<List> callBack);

    /**
     * 作用同 {@link Activity#onActivityResult(int, int, Intent)}
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
