/*
 * Runs in-app purchases for the game SDK. One store helper (IPayHelp) is picked from the
 * configured pay store id. Each purchase then goes through a chain of callbacks: a
 * duplicate-request check, a regional pre-pay step, store init, recovery of unconfirmed purchases,
 * product lookup, server order creation, store payment, server confirmation, consumption and
 * purchase-event reporting. Results reach the game through SdkCallBackManager as maps holding
 * R_CODE and R_MSG. The singleton keeps channelPayHelp, baseThirdChannel and commonPay across
 * these callbacks, and onResume repeats the recovery path without reporting most outcomes to the
 * game.
 */
package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementListViewUnorderedFragment;
import com.taltator.norravia.core.fragment.AgreementSpinnerFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.amazonpay.AmazonPayHelp;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.db.OrderDbExpand;
import com.taltator.norravia.plugins.pay.googlepay.GooglePayHelp;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderEntity;
import com.taltator.norravia.plugins.pay.model.CreateOrderEntity;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;
import com.taltator.norravia.plugins.pay.model.OrderPayLoad;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;
import com.taltator.norravia.plugins.pay.onepay.OneStorePayHelp;
import com.taltator.norravia.plugins.pay.samsung.SamsungPayHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class PayComponent extends IPayComponent {

    /**
     * The store helper is chosen once, when the singleton is first built, so a later change to
     * SdkConfig.getPayStoreId() does not replace channelPayHelp.
     */
    private PayComponent() {
        init(PayChannel.getIndex(SdkConfig.getPayStoreId()));
    }

    private static PayComponent payComponent;
    /**
     * Static and replaced on every getInstance call; callbacks read the field when they run, so
     * they use the most recently built PayService.
     */
    public static PayService payService;
    /**
     * Rebuilt together with payService on every getInstance call and wired to that new PayService;
     * consumeOrder and onResume send purchase events through it.
     */
    public static PurchaseEventRecord eventRecord;
    /**
     * Set only by init. Every store operation in this class goes through it: init, history check,
     * pay, sku query, consume and activity results.
     */
    public IPayHelp channelPayHelp;
    /**
     * Analytics record for the purchase in progress. It is shared by all flows, replaced when the
     * pre-pay step succeeds and again when an order is created or fails. It is handed to the store
     * helper and to eventRecord, so a newer purchase overwrites the data of an older one.
     */
    private TaltatorLogEventCommonPay commonPay;
    /**
     * Chosen anew on each pay call; createOrderBeforePay checks its type to decide whether the
     * pre-pay step must run again.
     */
    private BaseThirdChannel baseThirdChannel;

    /**
     * Creates the singleton lazily on first use. Unlike the singleton, payService and eventRecord
     * are constructed again on every call.
     */
    public static PayComponent getInstance() {
        if (payComponent == null) {
            payComponent = new PayComponent();
        }

        payService = new PayService(GameApplication.getApplication());
        eventRecord = new PurchaseEventRecord(payService);

        return payComponent;
    }

    /**
     * Compares the store index with each PayChannel in turn. For example, an index equal to
     * PayChannel.SAMSUNG.getIndex() yields SamsungPayHelp. An index that matches none of the four
     * channels reaches the GooglePayHelp default at the end.
     */
    private void init(int index) {
        if (index == PayChannel.GOOGLEPLAY.getIndex()) {
            channelPayHelp = new GooglePayHelp();
            return;
        }
        if (index == PayChannel.SAMSUNG.getIndex()) {
            channelPayHelp = new SamsungPayHelp();
            return;
        }
        if (index == PayChannel.ONESTORE.getIndex()) {
            channelPayHelp = new OneStorePayHelp();
            return;
        }
        if (index == PayChannel.AMAZON.getIndex()) {
            channelPayHelp = new AmazonPayHelp();
            return;
        }
        // a store id this edition does not know: Google Play, the default store
        channelPayHelp = new GooglePayHelp();

    }


    /**
     * Blocks a pay call whose extra equals the last extra stored in SdkConfig: it hides the
     * progress view, shows error 200370, reports it with the extra and returns true. Otherwise it
     * stores the extra and returns false. Example: extras "A" then "A" reject the second call,
     * while "A", "B", "A" lets all three through. Two null extras also count as equal under
     * TextUtils.equals.
     */
    private boolean checkExtra(Activity activity, String extra) {
        if (TextUtils.equals(extra, SdkConfig.getExtraData())) {
            TipUtil.getInstance().dismissProgressView();
            String errorMsg = TaltaTorSDK.queryErrorMsg(activity, 200370);
            TipUtil.getInstance().showError(200370, errorMsg);
            HashMap<String, Object> result = ToUnityResult.buildPayResult();
            result.put("EXTRA_DATA", extra);
            result.put("R_CODE", 200370);
            result.put("R_MSG", "appstorepay Repeat");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
            return true;
        } else {
            // The extra is stored before any later step runs, so retrying with the same extra is
            // blocked even when this attempt fails downstream.
            SdkConfig.setExtraData(extra);
            return false;
        }
    }

    /**
     * Starts a purchase. After the duplicate check, SdkConfig flags pick the regional channel; the
     * first matching flag wins, with ThirdChannelEn as the fallback. That channel runs beforePay,
     * and the store flow in toPayInit starts only when beforePay succeeds.
     */
    @Override
    public void pay(final Activity activity, final String productId, final String payNotifyUrl, final String extraData) {
        if (checkExtra(activity, extraData)) {
            return;
        }
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity);
        } else if (SdkConfig.isMnChannel()) {
            baseThirdChannel = new ThirdChannelMn(activity);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity);
        }

        baseThirdChannel.beforePay(extraData, new CallBack<HashMap<String, Object>>() {

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, mod.code);
                TipUtil.getInstance().showError(mod.code, errorMsg);
                // On a pre-pay failure the channel's own map, mod.data, goes to the game rather
                // than a map built here.
                SdkCallBackManager.getCallBack(mod.data).onCallBack(mod.data);
            }

            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                // Starts a fresh analytics record so fields from an earlier purchase are not
                // carried into this one.
                commonPay = new TaltatorLogEventCommonPay();
                toPayInit(activity, productId, payNotifyUrl, extraData);
            }
        });


    }

    /**
     * Looks up the single requested product on the server, creates a server order for it, stores
     * the order locally and hands off to startPay. A failure in product lookup or order creation
     * dismisses the progress view and reports to the game, except for the ThirdChannelJp retry
     * below.
     */
    private void createOrderBeforePay(final Activity activity, final String productStoreId, final String payNotifyUrl, final String extraData) {
        final ArrayList<String> skuIdArray = new ArrayList<>();
        skuIdArray.add(productStoreId);

        payService.querySdkProduct(false, activity, skuIdArray, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {


            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {
                // Only the first entry is read, which matches the single id sent in skuIdArray.
                GetProductsEntity.ProductsBean productsBean = mod.data.get(0);


                payService.createOrder(activity, productsBean.getProductId(), extraData, payNotifyUrl, new LoginCallBack<CreateOrderEntity>() {

                    @Override
                    public void onSuccess(NetResponseMod<CreateOrderEntity> mod) {
                        // order.getStoreProductID() serves both as the analytics original order
                        // number and as the store product id passed to startPay.
                        CreateOrderEntity.OrderEntity order = mod.data.getOrder();
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            commonPay = new TaltatorLogEventCommonPay();
                            commonPay.setOrder_no(order.getID());
                            commonPay.setOriginal_order_no(order.getStoreProductID());
                            commonPay.setProduct_id(productsBean.getGameProductID());
                            commonPay.setOriginal_product_id(productsBean.getStoreProductId());
                            commonPay.setProduct_name(productsBean.getName());
                            commonPay.setOriginal_product_name("");
                            // The count is always "1" here, since skuIdArray holds exactly one id.
                            commonPay.setProduct_count(String.valueOf(skuIdArray.size()));
                            commonPay.setAmount(String.valueOf(productsBean.getPrice()));
                            commonPay.setOriginal_amount("");
                            commonPay.setCurrency(productsBean.getCurrencyCode());
                            commonPay.setOriginal_currency("");
                            commonPay.setStatus("");
                            commonPay.setSend_status("");
                            commonPay.setPay_time("");
                            commonPay.setSend_status("");
                            // The partner is the pay store id; confirmOrder later reads it back
                            // through getPartner for the paid-level event.
                            commonPay.setPartner(SdkConfig.getPayStoreId());
                            analyticsComponent.ysdk_user_pay_intention(commonPay);
                        }
                        // 下单
                        DbService.addOrder(activity, new OrderPayLoad(order.getStoreProductID(), order.getID(), order.getGameExtraData()));
                        // The order payload is stored, and the order id tied to the current login
                        // uid, before the store opens. That lets confirmOrder map a purchase back
                        // to its order id and extra, even when the purchase is only found later by
                        // the history check.
                        String loginUid = UserConfig.getCurrentUser().loginUid;
                        OrderDbExpand.addOrderExpand(activity, loginUid, order.getID());
                        // Passes the order id and the extra returned by the server, not the
                        // caller's extraData.
                        startPay(activity, order.getStoreProductID(), order.getID(), order.getGameExtraData());
                    }

                    @Override
                    public void onFail(NetResponseMod<CreateOrderEntity> mod) {
                        // The progress view closes first, before analytics and any retry, so the
                        // retry path below opens it again through toPayInit.
                        TipUtil.getInstance().dismissProgressView();
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {
                            commonPay = new TaltatorLogEventCommonPay();
                            commonPay.setOrder_no("");
                            commonPay.setOriginal_order_no("");
                            commonPay.setProduct_id(productsBean.getGameProductID());
                            commonPay.setOriginal_product_id(productsBean.getStoreProductId());
                            commonPay.setProduct_name(productsBean.getName());
                            commonPay.setOriginal_product_name("");
                            commonPay.setProduct_count(String.valueOf(skuIdArray.size()));
                            commonPay.setAmount(String.valueOf(productsBean.getPrice()));
                            commonPay.setOriginal_amount("");
                            commonPay.setCurrency(productsBean.getCurrencyCode());
                            commonPay.setOriginal_currency("");
                            commonPay.setStatus("");
                            commonPay.setSend_status("");
                            commonPay.setPay_time("");
                            commonPay.setSend_status("");
                            commonPay.setPartner(SdkConfig.getPayStoreId());
                            analyticsComponent.ysdk_user_pay_intention(commonPay);
                        }
                        // Japanese age check failed: clear the stored birth date and ask again
                        if (mod.code == 200100 && baseThirdChannel != null && baseThirdChannel instanceof ThirdChannelJp) {
                            // The cleared birth field is saved before beforePay runs again. On
                            // success the flow restarts at toPayInit with the same product id,
                            // repeating the history check and order creation without the
                            // duplicate-extra check from pay.
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            userConfig.birth = "";
                            userConfig.save();
                            baseThirdChannel.beforePay(extraData, new CallBack<HashMap<String, Object>>() {
                                @Override
                                public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                                    String errorMsg = TaltaTorSDK.queryErrorMsg(activity, mod.code);
                                    TipUtil.getInstance().showError(mod.code, errorMsg);
                                    SdkCallBackManager.getCallBack(mod.data).onCallBack(mod.data);
                                }

                                @Override
                                public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                                    toPayInit(activity, productStoreId, payNotifyUrl, extraData);
                                }
                            });
                        } else {
                            // Other order failures show the server's message directly, not the
                            // localized text from queryErrorMsg.
                            TipUtil.getInstance().showError(mod.code, mod.msg);
                            SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
                        }

                    }
                });

            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {
                TipUtil.getInstance().dismissProgressView();
                TaltaTorSDK.queryErrorMsg(activity, mod.code);
                TipUtil.getInstance().showError(mod.code, mod.msg);
                SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);

            }
        });
    }

    /**
     * Opens the store payment with the server order id and the current commonPay. On success the
     * returned purchases go straight to confirmOrder in foreground mode. On failure the store
     * message is attached to the order through setOrderMate before the error is shown and
     * reported.
     */
    private void startPay(final Activity activity, final String productStoreId, final String orderId, final String extraData) {
        channelPayHelp.pay(activity, productStoreId, orderId, extraData, commonPay, new LoginCallBack<List<SdkPurchase>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkPurchase>> mod) {
                // pay success
                confirmOrder(activity, mod.data, false);
            }

            @Override
            public void onFail(NetResponseMod<List<SdkPurchase>> mod) {
                TipUtil.getInstance().dismissProgressView();

                // The server order stays open; only a note with the store's failure message is
                // added to it.
                payService.setOrderMate(orderId, mod.msg);
                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, mod.code);
                TipUtil.getInstance().showError(mod.code, errorMsg);
                SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);

            }
        });
    }

    /**
     * Returns product prices to the game for a JSON array of ids, for example "[\"a\",\"b\"]"
     * becomes [a, b]. An empty input, a parse error or an empty server reply all give R_CODE 0
     * with SKUS as an empty string, so the game sees success with no products. Only a failed
     * server query reports an error code.
     */
    @Override
    public void querySkuDetails(final Activity activity, String skuListJson) {
        if (TextUtils.isEmpty(skuListJson)) {
            HashMap<String, Object> result = ToUnityResult.buildQuerySkuDetailsResult();
            result.put("R_CODE", 0);
            result.put("R_MSG", "success");
            result.put("SKUS", "");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
            return;
        }

        ArrayList<String> skuIdArray = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(skuListJson);
            for (int i = 0, count = jArray.length(); i < count; i++) {
                String skuStr = jArray.getString(i);
                skuIdArray.add(skuStr);
            }
            // 清除现有key
            DbService.clearSdkProduct(activity);
            // Runs after the cached product table is cleared; the extra is empty because no order
            // is involved.
            payService.querySdkProduct(true, activity, skuIdArray, true, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
                @Override
                public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {
                    TipUtil.getInstance().showError(mod.code, TaltaTorSDK.queryErrorMsg(activity, mod.code));
                    SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
                }

                @Override
                public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {

                    ArrayList<GetProductsEntity.ProductsBean> productsBeanArrayList = mod.data;
                    // A null list and an empty list are treated alike: success with no products.
                    if (productsBeanArrayList == null || productsBeanArrayList.size() == 0) {
                        mod.resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                        mod.resultMap.put("R_CODE", 0);
                        mod.resultMap.put("R_MSG", "success");
                        mod.resultMap.put("SKUS", "");
                        SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
                        return;
                    }
                    querySkuDetailsFromDd(activity, productsBeanArrayList);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> result = ToUnityResult.buildQuerySkuDetailsResult();
            result.put("R_CODE", 0);
            result.put("R_MSG", "success");
            result.put("SKUS", "");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
        }
    }

    /**
     * Asks the store about the store ids of the server products and builds one map per server
     * product with GAMEA_PRODUCT_ID, PRICE and CURRENCY, in server order. Server price and
     * currency are the defaults, and a store entry whose sku equals the product's store id
     * replaces both. Example: product p1 at 4.99 USD, with the store returning p1 at price string
     * S in currency C, gives S and C; a product the store omits keeps 4.99 USD.
     */
    private void querySkuDetailsFromDd(final Activity activity, final ArrayList<GetProductsEntity.ProductsBean> productsBeanArrayList) {
        ArrayList<String> skulist = new ArrayList<>();
        for (GetProductsEntity.ProductsBean item : productsBeanArrayList) {
            skulist.add(item.getStoreProductId());
        }
        // fallback list with the server prices, used when the store query fails
        final ArrayList<HashMap<String, String>> skusMapList2 = new ArrayList<>();
        for (GetProductsEntity.ProductsBean item : productsBeanArrayList) {

            String gameId = item.getGameProductID();
            HashMap<String, String> hashMap = new HashMap<>(3);
            hashMap.put("GAMEA_PRODUCT_ID", gameId);
            hashMap.put("PRICE", String.valueOf(item.getPrice()));
            hashMap.put("CURRENCY", item.getCurrencyCode());
            skusMapList2.add(hashMap);

        }

        channelPayHelp.querySkuDetailsAsync(true, "", skulist, new LoginCallBack<List<SdkSduDetail>>() {

            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> mod) {

                List<SdkSduDetail> skuDetails = mod.data;
                ArrayList<HashMap<String, String>> skusMapList = new ArrayList<>();
                for (GetProductsEntity.ProductsBean item : productsBeanArrayList) {

                    String gameId = item.getGameProductID();
                    HashMap<String, String> hashMap = new HashMap<>(3);
                    hashMap.put("GAMEA_PRODUCT_ID", gameId);
                    hashMap.put("PRICE", String.valueOf(item.getPrice()));
                    hashMap.put("CURRENCY", item.getCurrencyCode());
                    // A null store list leaves every product with its server price and currency.
                    if (skuDetails != null) {
                        for (SdkSduDetail skuDetail : skuDetails) {
                            if (TextUtils.equals(item.getStoreProductId(), skuDetail.getSku())) {
                                hashMap.put("PRICE", skuDetail.getPrice());
                                hashMap.put("CURRENCY", skuDetail.getPriceCurrencyCode());
                                // Stops at the first matching sku, so only the first entry for a
                                // duplicated sku in the store reply is used.
                                break;
                            }
                        }
                    }
                    skusMapList.add(hashMap);

                }

                mod.resultMap = ToUnityResult.buildQuerySkuDetailsResult();
                mod.resultMap.put("R_CODE", 0);
                mod.resultMap.put("R_MSG", "success");
                mod.resultMap.put("SKUS", skusMapList);
                SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> mod) {

                // A store failure still reports R_CODE 0, with the server-priced list, so the game
                // always gets a product list here.
                HashMap<String, Object> result = ToUnityResult.buildQuerySkuDetailsResult();
                result.put("R_CODE", 0);
                result.put("R_MSG", "success");
                result.put("SKUS", skusMapList2);
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        });
    }




    /**
     * Shows the progress view, initializes the store helper and asks it for earlier purchases that
     * still need confirming. If there are any, they are confirmed instead, and the requested
     * product is not bought in this call. If there are none, or the check fails, a new order is
     * created. An init failure ends the flow with the helper's own code and message.
     */
    private void toPayInit(final Activity activity, final String productId, final String payNotifyUrl, final String gameExtraData) {
        TipUtil.getInstance().showProgressView();
        channelPayHelp.init(activity, new CallBack<ResponseMod>() {
            @Override
            public void onSuccess(ResponseMod mod) {
                // false marks a foreground check; onResume passes true for the same call.
                channelPayHelp.checkHistoryOrderNeedConfirm(false, new CallBack<List>() {
                    @Override
                    public void onSuccess(ResponseMod<List> listResponseMod) {
                        List purchases = listResponseMod.data;
                        if (purchases != null && purchases.size() > 0) {
                            confirmOrder(activity, purchases, false);
                        } else {
                            createOrderBeforePay(activity, productId, payNotifyUrl, gameExtraData);
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<List> listResponseMod) {
                        createOrderBeforePay(activity, productId, payNotifyUrl, gameExtraData);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod mod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                result.put("R_CODE", mod.code);
                result.put("R_MSG", mod.msg);
                SdkCallBackManager.getCallBack(result).onCallBack(result);
            }
        });
    }


    /**
     * For each purchase, resolves the server order id and extra, then sends a state-1 purchase to
     * server confirmation, consumption and an order detail query whose result goes to the game.
     * Other states are consumed and reported as error 200220. A purchase with no stored order is
     * consumed without confirmation. A Google Play purchase with an empty payload goes to
     * createCodeOrder instead. isOnResume true suppresses most game callbacks.
     */
    private void confirmOrder(final Activity activity, List<SdkPurchase> purchases, final boolean isOnResume) {

        for (final SdkPurchase purchase : purchases) {
            String orderId = "";
            String originExtra = "";
            if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
                // For the PayChannel.AMAZON store the order comes from a stored receipt keyed by
                // the purchase signature. Both order id and extra must be non-empty, or the
                // purchase is consumed and logged as unmatched.
                OrderReceipt orderReceipt = DbService.queryLastOrderReceipt(activity, purchase.getSignature());
                if (orderReceipt != null) {
                    orderId = orderReceipt.getOrderId();
                    originExtra = orderReceipt.getExtra();
                }
                if (orderId == null || orderId.length() == 0 || originExtra == null || originExtra.length() == 0) {
                    LogUtil.d("amazon confirmOrder OrderPayLoad is null " + purchase.getSignature());
                    consumeOrder(activity, purchase, "", "");
                    analyticConfirmPreConsume("", purchase.getOriginalJson(), "confirmOrder OrderPayLoad is null" );
                    continue;
                }
            } else {
                // Other stores carry the key for the stored order in the purchase payload.
                String orderIdHash = purchase.getPayload();
                if (TextUtils.isEmpty(orderIdHash)) {
                    // Only the GOOGLEPLAY store diverts an empty payload; on other stores an empty
                    // payload falls through to the lookup below.
                    if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
                        LogUtil.i("CodeOrder orderIdHash " + purchase);
                        createCodeOrder(activity, purchase);
                        continue;
                    }
                }
                OrderPayLoad orderPayLoad = DbService.queryLastOrder(activity, orderIdHash);
                // With no stored order, the purchase is consumed without server confirmation and
                // reported to analytics with an empty order id.
                if (orderPayLoad == null) {
                    LogUtil.d(SdkConfig.getPayStoreId() + " confirmOrder OrderPayLoad is null " + purchase.getOriginalJson());
                    consumeOrder(activity, purchase, "", "");
                    analyticConfirmPreConsume("", purchase.getOriginalJson(), "confirmOrder OrderPayLoad is null" );
                    continue;
                }
                orderId = orderPayLoad.getOrderId();
                originExtra = orderPayLoad.getExtra();
            }

            // orderId and originExtra are reassigned above and so are not effectively final; these
            // copies let the anonymous callbacks capture them.
            String finalOriginExtraDataF = originExtra;
            String finalOrderIdF = orderId;

            int state = purchase.getPurchaseState();

            // 1: purchased
            if (state == 1) {
                // 用户已付款，调用服务器校验流程 confirmOrder
                String productId = purchase.getmPid();
                String uid = purchase.getmUid();
                String token = purchase.getmToken();
                String signature = purchase.getSignature();
                String originJson = purchase.getOriginalJson();
                // Sends the store's proof of purchase (token, signature, original JSON) with the
                // order id for server verification.
                payService.confirmOrder(productId, uid, token, signature, originJson, finalOrderIdF, originExtra, new LoginCallBack<ConfirmOrderEntity>() {

                    @Override
                    public void onFail(NetResponseMod<ConfirmOrderEntity> mod) {
                        // 确认付款失败
                        TipUtil.getInstance().dismissProgressView();

                        payService.setOrderMate(finalOrderIdF, mod.msg);
                        // On any failure code except 100404 the purchase is consumed anyway and
                        // logged to analytics. With 100404 it stays unconsumed in the store.
                        if (mod.code != 100404) {
                            consumeOrder(activity, purchase, finalOrderIdF, finalOriginExtraDataF);
                            analyticConfirmPreConsume(finalOrderIdF, purchase.getOriginalJson(), "confirmOrder onFail." + GsonUtils.gsonToString(mod));
                        }
                        // In recovery mode the failure is recorded on the order, but nothing is
                        // shown or reported to the game.
                        if (isOnResume) {
                            return;
                        }
                        String errorMsg = TaltaTorSDK.queryErrorMsg(activity, mod.code);
                        TipUtil.getInstance().showError(mod.code, errorMsg);
                        SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
                    }


                    @Override
                    public void onSuccess(NetResponseMod<ConfirmOrderEntity> mod) {
                        // 确认付款成功
                        TipUtil.getInstance().dismissProgressView();

                        // Consumption and removal of the stored purchase happen before the order
                        // detail query, so they do not depend on its result.
                        consumeOrder(activity, purchase, finalOrderIdF, finalOriginExtraDataF);
                        DbService.removePurchase(activity, purchase.getOriginalJson());
                        payService.getOrderDetail(productId, uid, token, activity, finalOrderIdF, finalOriginExtraDataF, new LoginCallBack<OrderDetailEntity>() {

                            @Override
                            public void onSuccess(NetResponseMod<OrderDetailEntity> mod) {
                                if (isOnResume) {
                                    return;
                                }
                                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                String level = mod.data.getLevel();
                                // The paid level is sent only when it is non-empty and both the
                                // analytics component and commonPay exist.
                                if (!TextUtils.isEmpty(level) && analyticsComponent != null && commonPay != null) {
                                    analyticsComponent.yostarsdk_user_paid_level(level, commonPay.getPartner());
                                }
                                boolean isDelivered = mod.data.isDelivered();
                                HashMap<String, Object> resultMap = mod.resultMap;
                                // An undelivered order turns the result into code 200180, which
                                // tells the game to poll; a delivered order passes mod.resultMap
                                // through unchanged.
                                if (!isDelivered) {
                                    resultMap.put("R_CODE", 200180);
                                    resultMap.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
                                }

                                SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
                            }

                            @Override
                            public void onFail(NetResponseMod<OrderDetailEntity> mod) {
                                // There is no isOnResume check here, so detail failures reach the
                                // game in recovery mode too.
                                SdkCallBackManager.getCallBack(mod.resultMap).onCallBack(mod.resultMap);
                            }
                        });
                    }
                });
            } else {
                // The order data is passed on, but consumeOrder reports a purchase event only for
                // state 1, so none is sent for this purchase.
                consumeOrder(activity, purchase, orderId, originExtra);
                analyticConfirmPreConsume(orderId, purchase.getOriginalJson(), "confirmOrder state != SdkPurchase.PurchaseState.PURCHASED.state:" + state);
                LogUtil.d("confirmOrder PurchaseState is not pay " + purchase.getOriginalJson());
                payService.setOrderMate(finalOrderIdF, "confirmOrder PurchaseState is not pay " + purchase.getOriginalJson());
                // In the foreground flow error 200220 is reported once and the loop stops, so
                // later purchases in the list are not processed in this call. In recovery mode the
                // loop goes on.
                if (!isOnResume) {
                    String errorMsg = TaltaTorSDK.queryErrorMsg(activity, 200220);
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(200220, errorMsg);
                    HashMap<String, Object> result = ToUnityResult.buildPayResult();
                    result.put("R_CODE", 200220);
                    result.put("R_MSG", errorMsg);
                    result.put("EXTRA_DATA", originExtra);
                    SdkCallBackManager.getCallBack(result).onCallBack(result);
                    break;
                }
            }
        }
    }

    /**
     * Recovers a store purchase that has no SDK order. It looks up the product by the purchase's
     * sku, creates a server order with empty extra and notify url, confirms the purchase against
     * that order and consumes it on success. Each failure is only logged or noted on the order;
     * nothing goes to the game, and the progress view is not touched.
     */
    private void createCodeOrder(final Activity activity, final SdkPurchase purchase) {

        String skuId = purchase.getSku();
        ArrayList<String> listSkuId = new ArrayList<>();
        listSkuId.add(skuId);
        payService.querySdkProduct(false, activity, listSkuId, false, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {

            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {
                // 获取SDK中的商品成功
                GetProductsEntity.ProductsBean bean = mod.data.get(0);
                String storeProductId = bean.getStoreProductId();
                LogUtil.i("CodeOrder querySdkProduct onSuccess storeProductId " + storeProductId);
                // Uses the SDK product id from the server lookup, not the store sku, to create the
                // order.
                payService.createOrder(activity, bean.getProductId(), "", "", new LoginCallBack<CreateOrderEntity>() {


                    @Override
                    public void onSuccess(NetResponseMod<CreateOrderEntity> mod) {
                        // 下单成功
                        CreateOrderEntity.OrderEntity order = mod.data.getOrder();

                        // 调用服务器校验流程 confirmOrder
                        String productId = purchase.getmPid();
                        String uid = purchase.getmUid();
                        String token = purchase.getmToken();
                        String signature = purchase.getSignature();
                        String originJson = purchase.getOriginalJson();
                        String finalOrderIdF = order.getID();
                        LogUtil.i("CodeOrder createOrder onSuccess orderId" + finalOrderIdF);
                        // The extra is empty, matching the empty extra of the order just created.
                        payService.confirmOrder(productId, uid, token, signature, originJson, finalOrderIdF, "", new LoginCallBack<ConfirmOrderEntity>() {

                            @Override
                            public void onSuccess(NetResponseMod<ConfirmOrderEntity> mod) {
                                LogUtil.i("CodeOrder confirmOrder onSuccess");
                                // Consumption happens only after a successful confirmation; a
                                // failed confirmation leaves the purchase unconsumed in the store.
                                consumeOrder(activity, purchase, finalOrderIdF, "");
                            }

                            @Override
                            public void onFail(NetResponseMod<ConfirmOrderEntity> mod) {
                                LogUtil.i("CodeOrder confirmOrder onFail errorCode " + mod.msg);
                                payService.setOrderMate(finalOrderIdF, mod.msg);

                            }
                        });

                    }

                    @Override
                    public void onFail(NetResponseMod<CreateOrderEntity> mod) {
                        //下单失败
                        LogUtil.i("CodeOrder createOrder onFail errorCode " + mod.code);


                    }
                });

            }

            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {
                LogUtil.i("CodeOrder querySdkProduct onFail errorCode " + mod.code);

            }
        });
    }

    /**
     * Consumes the purchase through the store helper. The state is read before the async call, and
     * only state 1 leads to a PurchaseEvent, built from the purchase's uid and sku plus the order
     * id and extra. eventRecord records that event together with commonPay.
     */
    private void consumeOrder(Context context, final SdkPurchase purchase, final String orderId, final String extraData) {
        final int state = purchase.getPurchaseState();
        channelPayHelp.consumeAsync(purchase, new CallBack<Object>() {
            @Override
            public void onSuccess(ResponseMod<Object> mod) {

                // only purchased orders are reported
                if (state != 1) {
                    return;
                }

                // 服务器校验成功，消耗成功后上报日志给服务期


                PurchaseEvent purchaseEvent = new PurchaseEvent(purchase.getmUid(), purchase.getSku(), orderId, extraData);
                // Uses the pid, uid and token stored on the purchase rather than those of the
                // current login.
                eventRecord.recordPurchaseEvent(purchase.getmPid(), purchase.getmUid(), purchase.getmToken(), context, purchaseEvent, commonPay);

            }

            @Override
            public void onFail(ResponseMod<Object> mod) {
                // A failed consume is noted on the server order only when an order id is known;
                // failures for unmatched purchases, which have an empty order id, are dropped.
                if (!TextUtils.isEmpty(orderId)) {
                    payService.setOrderMate(orderId, SdkConfig.getPayStoreId() + " 接口超时,订单消耗失败");

                }
            }
        });
    }

    /**
     * Reports a purchase that was consumed without a successful server confirmation, with a reason
     * string; it does nothing when no analytics component is loaded.
     */
    public void analyticConfirmPreConsume(String orderId,String originJson, String reason) {

        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.ysdk_confirm_order_failed(orderId, originJson, reason);
        }
    }

    /**
     * One type opens the single agreement view with a string argument. Two or more open a list
     * under the same agreement_type key, as a spinner in portrait and as a plain list otherwise.
     * Null arguments or an empty array show nothing.
     */
    @Override
    public void showAgreement(Activity activity, String[] type) {
        if (activity == null || type == null) {
            return;
        }

        if (type.length == 0) {
            return;
        } else if (type.length == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("agreement_type", type[0]);
            AgreementViewFragment agreementViewFragment = new AgreementViewFragment();
            agreementViewFragment.setArguments(bundle);
            BackgroundAct.showFragment(activity, agreementViewFragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putStringArray("agreement_type", type);
            AbsFragment agreementViewListFragment;
            if (SdkConfig.getIsPortrait()) {
                agreementViewListFragment = new AgreementSpinnerFragment();
            } else {
                agreementViewListFragment = new AgreementListViewUnorderedFragment();
            }
            agreementViewListFragment.setArguments(bundle);
            BackgroundAct.showFragment(activity, agreementViewListFragment);

        }
    }

    /**
     * Recovery that runs on every resume. It reinitializes the store helper, then confirms
     * purchases the store still reports and then those saved in DbService, both with isOnResume
     * true. Separately, when pid, uid and token are all non-empty, stored purchase events are
     * sent. This send starts right after the async init call is issued, not after init finishes.
     */
    @Override
    public void onResume(final Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtil.d("GooglePayComponent onResume");
        channelPayHelp.init(activity, new CallBack<ResponseMod>() {
            @Override
            public void onSuccess(final ResponseMod mod) {
                channelPayHelp.checkHistoryOrderNeedConfirm(true, new CallBack<List>() {
                    @Override
                    public void onSuccess(ResponseMod<List> mod) {
                        List purchases = mod.data;
                        if (purchases != null && purchases.size() > 0) {
                            confirmOrder(activity, purchases, true);
                        }
                        // The purchases stored in DbService are confirmed in the same callback,
                        // after the store's list.
                        purchases = DbService.queryAllPurchase(activity);
                        if (purchases != null && purchases.size() > 0) {
                            confirmOrder(activity, purchases, true);
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<List> mod) {
                    }
                });
            }

            @Override
            public void onFail(ResponseMod mod) {
            }
        });

        String pid = SdkConfig.getSdkPid();
        String uid = UserConfig.getCurrentUser().loginUid;
        String token = UserConfig.getCurrentUser().loginToken;
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return;
        }

        eventRecord.sendAllPurchaseEvent(pid, uid, token, activity, null);
    }

    /**
     * Passes the activity result to channelPayHelp unchanged; nothing here reads the codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (channelPayHelp != null) {
            channelPayHelp.onActivityResult(requestCode, resultCode, data);
        }
    }
}
