/*
 * Connects the Amazon in-app purchasing service to the plug-in's IPayHelp contract. Each request
 * method (pay, querySkuDetailsAsync, checkHistoryOrderNeedConfirm) stores its callback in a field
 * and starts an asynchronous PurchasingService call. The answer arrives later in the matching
 * PurchasingListener method, which reads that field and turns the result into SdkSduDetail or
 * SdkPurchase lists, or into an error map holding R_CODE and R_MSG. pay chains two round trips: a
 * product-data query, then a purchase for each returned product, with each purchase's request id
 * saved in DbService so the purchase callback can attach the receipt id. Each kind of request has
 * one callback field, so a new request replaces the listener of one still pending.
 */
package com.taltator.norravia.plugins.pay.amazonpay;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.IPayHelp;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.SdkSduDetail;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AmazonPayHelp implements IPayHelp, PurchasingListener {

    private static final String TAG = "AmazonPay ";
    /**
     * Makes sure this object registers as the listener only once. initListener is still told
     * success on every call.
     */
    private boolean isInit;
    /**
     * Set by pay and read only by onPurchaseResponse.
     */
    private LoginCallBack<List<SdkPurchase>> payListener;
    /**
     * Set by querySkuDetailsAsync, including the query that pay starts internally, and read by
     * onProductDataResponse.
     */
    private LoginCallBack<List<SdkSduDetail>> queryProductListener;
    /**
     * True for a direct product query and false inside pay. When it is false, product details are
     * also copied into commonPay and error maps start from the pay-result template.
     */
    private boolean isQueryAPI;
    /**
     * Analytics record from the latest pay call. onProductDataResponse fills in its original
     * product name, amount and currency when not in query mode.
     */
    private TaltatorLogEventCommonPay commonPay;
    /**
     * Set by checkHistoryOrderNeedConfirm. Every page of purchase updates is reported to it, so it
     * can be called several times per check.
     */
    private CallBack<List> checkHistoryOrderListener;

    @Override
    public void init(final Activity activity, CallBack<ResponseMod> initListener) {
        if (!isInit) {
            LogUtil.d(TAG + "is_sandbox_mode:" + PurchasingService.IS_SANDBOX_MODE);
            // Registers with the object from GameApplication.getApplication(), not with the
            // activity argument. Without this registration none of the listener methods below are
            // called.
            PurchasingService.registerListener(GameApplication.getApplication(), this);
            isInit = true;
        }
        // Success is reported synchronously, whether or not registration happened on this call.
        initListener.onSuccess(new ResponseMod(0, "success", null));
    }

    @Override
    public void pay(final Activity activity, String skuId, String orderId, String extraData, TaltatorLogEventCommonPay commonPay, final LoginCallBack<List<SdkPurchase>> callBack) {
        // Both fields are overwritten on each call, so only the latest pay's callback and
        // analytics record receive results.
        this.commonPay = commonPay;
        payListener = callBack;
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        // Passing false makes onProductDataResponse fill commonPay. The purchase starts only after
        // the product data comes back, so an unknown sku never reaches PurchasingService.purchase.
        querySkuDetailsAsync(false, extraData, skuList, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> response) {
                final List<SdkSduDetail> skus = response.data;
                //原则上只有一个，循环而已
                if (skus != null && skus.size() > 0) {
                    for (SdkSduDetail sku : skus) {
                        // The returned request id, as a string, is the key stored in the
                        // OrderReceipt. onPurchaseResponse later passes the same request id to
                        // DbService.updateOrderReceiptId together with the receipt id.
                        String requestId = PurchasingService.purchase(sku.getSku()).toString();
                        DbService.addOrderReceipt(activity, new OrderReceipt(skuId, orderId, extraData, requestId, ""));
                    }
                } else {
                    // The query succeeded but returned no products. The failure code 200351 goes
                    // both into the response code and into the map.
                    HashMap<String, Object> map = ToUnityResult.buildPayResult();
                    LogUtil.d(TAG + "code:200351 msg:querySkuDetailsAsync onSuccess, but no data");
                    map.put("R_CODE", 200351);
                    map.put("R_MSG", "querySkuDetailsAsync onSuccess, but no data");
                    callBack.onFail(new NetResponseMod(200351, "querySkuDetailsAsync onSuccess, but no data", map, null));
                }
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> response) {
                // Passes the query's code and message through unchanged, wrapped in a pay-result
                // map.
                HashMap<String, Object> map = ToUnityResult.buildPayResult();
                int code = response.code;
                String msg = response.msg;
                map.put("R_CODE", code);
                map.put("R_MSG", msg);
                callBack.onFail(new NetResponseMod(code, msg, map, null));
            }
        });

    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        LogUtil.d(TAG + "onProductDataResponse isQueryAPI:" + isQueryAPI);
        LogUtil.d(TAG + "onProductDataResponse ProductDataResponse:" + productDataResponse.toString());
        // The template depends on isQueryAPI. Only the FAILED and NOT_SUPPORTED branches put
        // anything into it.
        HashMap<String, Object> map = ToUnityResult.buildPayResult();
        if (isQueryAPI) {
            map = ToUnityResult.buildQuerySkuDetailsResult();
        }
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                final Map<String, Product> productData = productDataResponse.getProductData();
                List<SdkSduDetail> skuDetailsList = new ArrayList<>();
                for (Product product : productData.values()) {
                    // price string is currency symbol followed by the amount, split at the first digit
                    String[] split = product.getPrice().split("(?=\\d)", 2);

                    // Stays empty when no available currency has a symbol equal to the prefix.
                    String priceCurrencyCode = "";
                    // The split has limit 2 and breaks before the first digit. For "$0.99" it
                    // gives ["$", "0.99"], so price is "0.99" and symbol is "$".
                    String price = split[1];
                    String symbol = split[0];
                    // Currency.getSymbol uses the default locale. The first currency in the set's
                    // iteration order whose symbol equals the prefix gives the code.
                    Iterator<Currency> currencies = Currency.getAvailableCurrencies().iterator();
                    while (currencies.hasNext()) {
                        Currency currency = currencies.next();
                        if (currency.getSymbol().equals(symbol)) {
                            priceCurrencyCode = currency.getCurrencyCode();
                            break;
                        }
                    }
                    SdkSduDetail skuDetails = new SdkSduDetail(product, product.getSku(), price, priceCurrencyCode);
                    skuDetailsList.add(skuDetails);
                    // Only in the pay flow. With several products the last one written stays in
                    // commonPay, and pay asks for a single sku.
                    if (!isQueryAPI) {
                        if (commonPay != null) {
                            commonPay.setOriginal_product_name(product.getTitle());
                            commonPay.setOriginal_amount(price);
                            commonPay.setOriginal_currency(priceCurrencyCode);
                        }
                    }
                }
                LogUtil.d(TAG + "code:0 msg:success");

                // Goes to the callback from the latest querySkuDetailsAsync. The list follows the
                // iteration order of the productData map.
                if (queryProductListener != null) {
                    queryProductListener.onSuccess(new NetResponseMod(0, "success", null, skuDetailsList));
                }

                break;
            case FAILED:
                LogUtil.d(TAG + "code:200261 msg:onProductDataResponse FAILED");
                map.put("R_CODE", 200261);
                map.put("R_MSG", "onProductDataResponse FAILED");
                if (queryProductListener != null) {
                    queryProductListener.onFail(new NetResponseMod(200261, "onProductDataResponse FAILED", map, null));
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d(TAG + "code:200271 msg:onProductDataResponse NOT_SUPPORTED");
                map.put("R_CODE", 200271);
                map.put("R_MSG", "onProductDataResponse NOT_SUPPORTED");
                if (queryProductListener != null) {
                    queryProductListener.onFail(new NetResponseMod(200271, "onProductDataResponse NOT_SUPPORTED", map, null));
                }
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        LogUtil.d(TAG + "onPurchaseResponse PurchaseResponse:" + purchaseResponse.toString());
        HashMap<String, Object> map = ToUnityResult.buildPayResult();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                final Receipt purchase = purchaseResponse.getReceipt();

                List<SdkPurchase> purchaseList = new ArrayList<>();
                // Context is read from SdkConfig and UserConfig when this response arrives, not
                // when pay started.
                final String area = SdkConfig.getAppConfig().APP_GL;
                final String pid = SdkConfig.getSdkPid();
                final String channel = SdkConfig.getPayStoreId();
                final String uid = UserConfig.getCurrentUser().loginUid;
                final String token = UserConfig.getCurrentUser().loginToken;
                final String url = SdkConfig.getSdkUrl();
                // The payload is the fixed text amazon_payload. getSignature returns the receipt
                // id and getOriginalJson returns the Amazon user id.
                SdkPurchase sdkPurchase = new SdkPurchase(area, pid, channel, uid, token, url, purchase, purchase.getSku(), "amazon_payload", purchase.getReceiptId(), purchaseResponse.getUserData().getUserId(), SdkPurchase.PurchaseState.PURCHASED);
                purchaseList.add(sdkPurchase);
                // The request id matches the OrderReceipt saved in pay, so the receipt id is
                // recorded against that order. The purchase itself is then saved, and only after
                // that is the listener told.
                final String requestId = purchaseResponse.getRequestId().toString();
                DbService.updateOrderReceiptId(MyActivityManager.getInstance().getCurrentActivity(), requestId, purchase.getReceiptId());
                DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), sdkPurchase);

                LogUtil.d(TAG + "code:0 msg:success");
                // On success the listener always gets a one-element list.
                if (payListener != null) {
                    payListener.onSuccess(new NetResponseMod(0, "success", null, purchaseList));
                }

                break;
            // Each status other than success has its own code and message, sent both as the
            // response code and inside the pay-result map. These branches write nothing to
            // DbService.
            case ALREADY_PURCHASED:
                LogUtil.d(TAG + "code:200281 msg:onPurchaseResponse ALREADY_PURCHASED.");
                map.put("R_CODE", 200281);
                map.put("R_MSG", "onPurchaseResponse ALREADY_PURCHASED.");
                if (payListener != null) {
                    payListener.onFail(new NetResponseMod(200281, "onPurchaseResponse ALREADY_PURCHASED.", map, null));
                }
                break;
            case INVALID_SKU:
                LogUtil.d(TAG + "code:200301 msg:onPurchaseResponse INVALID_SKU");
                map.put("R_CODE", 200301);
                map.put("R_MSG", "onPurchaseResponse INVALID_SKU");
                if (payListener != null) {
                    payListener.onFail(new NetResponseMod(200301, "onPurchaseResponse INVALID_SKU", map, null));
                }
                break;
            case FAILED:
                LogUtil.d(TAG + "code:200261 msg:onPurchaseResponse FAILED");
                map.put("R_CODE", 200261);
                map.put("R_MSG", "onPurchaseResponse FAILED");
                if (payListener != null) {
                    payListener.onFail(new NetResponseMod(200261, "onPurchaseResponse FAILED", map, null));
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d(TAG + "code:200271 msg:onPurchaseResponse NOT_SUPPORTED");
                map.put("R_CODE", 200271);
                map.put("R_MSG", "onPurchaseResponse NOT_SUPPORTED");
                if (payListener != null) {
                    payListener.onFail(new NetResponseMod(200271, "onPurchaseResponse NOT_SUPPORTED", map, null));
                }

                break;


        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        LogUtil.d(TAG + "onPurchaseUpdatesResponse PurchaseUpdatesResponse:" + purchaseUpdatesResponse.toString());
        List<SdkPurchase> list = new ArrayList<>();
        HashMap<String, Object> map = ToUnityResult.buildPayResult();
        switch (purchaseUpdatesResponse.getRequestStatus()) {
            case SUCCESSFUL:
                // Only CONSUMABLE receipts are collected. Receipts of other product types are
                // skipped.
                for (Receipt purchasedReceipt : purchaseUpdatesResponse.getReceipts()) {
                    if (purchasedReceipt.getProductType() == ProductType.CONSUMABLE) {
                        LogUtil.d(TAG + "onPurchaseUpdatesResponse receipt:" + purchasedReceipt.toJSON());

                        String area = SdkConfig.getAppConfig().APP_GL;
                        String pid = SdkConfig.getSdkPid();
                        String channel = SdkConfig.getPayStoreId();
                        String uid = UserConfig.getCurrentUser().loginUid;
                        String token = UserConfig.getCurrentUser().loginToken;
                        String url = SdkConfig.getSdkUrl();
                        // Built the same way as in onPurchaseResponse: receipt id in the signature
                        // slot, user id in the original-JSON slot, state PURCHASED.
                        SdkPurchase sdkPurchase = new SdkPurchase(area, pid, channel, uid, token, url, purchasedReceipt, purchasedReceipt.getSku(), "amazon_payload", purchasedReceipt.getReceiptId(), purchaseUpdatesResponse.getUserData().getUserId(), SdkPurchase.PurchaseState.PURCHASED);
                        list.add(sdkPurchase);
                    }
                }

                LogUtil.d(TAG + "code:0 msg:success");
                if (checkHistoryOrderListener != null) {
                    // Uses ResponseMod to match the CallBack<List> type. An empty list still
                    // counts as success.
                    checkHistoryOrderListener.onSuccess(new ResponseMod(0, "success", list));
                }

                // Results come in pages. Asking again with reset=false sends the next page to this
                // method, and from there to the same listener in another onSuccess call.
                if (purchaseUpdatesResponse.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
                LogUtil.d(TAG + "code:200261 msg:onPurchaseUpdatesRespons FAILED");
                map.put("R_CODE", 200261);
                map.put("R_MSG", "onPurchaseUpdatesRespons FAILED");
                if (checkHistoryOrderListener != null) {
                    checkHistoryOrderListener.onFail(new NetResponseMod(200261, "onPurchaseUpdatesRespons FAILED", map, null));
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d(TAG + "code:200271 msg:onPurchaseUpdatesRespon NOT_SUPPORTED");
                map.put("R_CODE", 200271);
                map.put("R_MSG", "onPurchaseUpdatesRespon NOT_SUPPORTED");
                if (checkHistoryOrderListener != null) {
                    checkHistoryOrderListener.onFail(new NetResponseMod(200271, "onPurchaseUpdatesRespon NOT_SUPPORTED", map, null));
                }
                break;
        }


    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        // Only logs the response. Nothing in this class requests user data.
        LogUtil.d(TAG + userDataResponse.toString());
    }


    @Override
    public void checkHistoryOrderNeedConfirm(boolean isGlobalGp, CallBack<List> callBack) {
        // isGlobalGp is not used. reset=false asks for updates since the last sync rather than the
        // full receipt history.
        checkHistoryOrderListener = callBack;
        PurchasingService.getPurchaseUpdates(false);
    }


    @Override
    public void consumeAsync(SdkPurchase purchase, CallBack<Object> callBack) {
        // Works only for purchases whose platform object is a Amazon Receipt, as built in this
        // class. Any other type throws ClassCastException here.
        final Receipt sdkPlatformPurchase = (Receipt) purchase.getPlatformPurchase();
        // notifyFulfillment returns nothing. Success is reported at once, and the callback
        // receives the purchase that was passed in.
        PurchasingService.notifyFulfillment(sdkPlatformPurchase.getReceiptId(), FulfillmentResult.FULFILLED);
        ResponseMod<Object> responseMod = new ResponseMod<>(0, "success", purchase);
        callBack.onSuccess(responseMod);
    }

    @Override
    public void querySkuDetailsAsync(boolean isQueryAPI, String extraData, ArrayList<String> skus, LoginCallBack<List<SdkSduDetail>> callBack) {
        // Overwrites the shared query state, so a response may be delivered to a newer caller's
        // listener. extraData is not used. The HashSet removes duplicate skus before the request.
        queryProductListener = callBack;
        this.isQueryAPI = isQueryAPI;
        PurchasingService.getProductData(new HashSet<>(skus));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

}
