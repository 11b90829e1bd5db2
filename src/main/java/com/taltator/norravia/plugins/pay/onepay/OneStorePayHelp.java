/*
 * Adapts the OneStore in-app billing client to the SDK's IPayHelp interface, turning each client
 * callback into a ResponseMod or NetResponseMod with an SDK error code. init creates and connects
 * the PurchaseClient, then checks billing support, and only that check's success sets isInit. pay
 * stores its listener and analytics record in fields, queries the single product, then launches
 * the purchase flow from a helper activity; the purchase result arrives through the client's
 * PurchaseFlowListener and is saved to the local database before being reported.
 * checkHistoryOrderNeedConfirm and consumeAsync list and consume in-app purchases, and
 * onActivityResult hands purchase-screen results back to the client.
 */
package com.taltator.norravia.plugins.pay.onepay;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.utils.DesTool;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.IPayHelp;
import com.taltator.norravia.plugins.pay.PayContentAct;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.SdkSduDetail;
import com.taltator.norravia.plugins.pay.db.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OneStorePayHelp implements IPayHelp {

    private static final String TAG = "OneStorePay ";

    /**
     * Passed as the API version argument to every PurchaseClient call in this class.
     */
    private static final int IAP_API_VERSION = 5;
    /**
     * The request code used to launch the purchase flow; onActivityResult only acts on results
     * that carry this code.
     */
    private static final int PURCHASE_REQUEST_CODE = 2001;
    /**
     * Null until init runs, so every other method here needs init to have been called first or it
     * throws a NullPointerException.
     */
    private PurchaseClient purchaseClient;
    /**
     * Set by each pay call and read later from the asynchronous purchase and product-query
     * callbacks, so a later pay call replaces it for every flow still pending.
     */
    private LoginCallBack<List<SdkPurchase>> payListener;
    /**
     * Analytics record for the current payment, set by pay; querySkuDetailsAsync fills in the
     * product name, price and currency, and a user cancel reports it as a canceled payment.
     */
    private TaltatorLogEventCommonPay mCommonPay;

    /**
     * Becomes true only after billing support is confirmed, and is cleared again on disconnect;
     * init uses it to skip reconnecting.
     */
    private boolean isInit;

    /**
     * Completes init after the service connects. Success reports code 0 and then marks the helper
     * initialised. Each error path reports failure: a result-based error goes through
     * getErrorCode, and the exception callbacks use the fixed codes 200619 to 200621. No error
     * path changes isInit.
     */
    private void checkBillingSupportedAndLoadPurchases(final CallBack<ResponseMod> initListener) {
        purchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG + "isBillingSupportedAsync onSuccess");
                initListener.onSuccess(new ResponseMod(0, "success", null));
                isInit = true;
            }

            @Override
            public void onError(IapResult result) {
                // For example, RESULT_NEED_UPDATE becomes 200610, and the message still carries
                // the description from OneStore.
                int errorCode = getErrorCode(result);
                String errorMsg = "isBillingSupportedAsync onError " + errorCode + ": " + result.getDescription();
                LogUtil.d(TAG + errorMsg);
                initListener.onFail(new ResponseMod(errorCode, errorMsg, null));
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + "200619:isBillingSupportedAsync onErrorRemoteException");
                initListener.onFail(new ResponseMod(200619, "isBillingSupportedAsync onErrorRemoteException", null));
            }

            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + "200620:isBillingSupportedAsync onErrorSecurityException");
                initListener.onFail(new ResponseMod(200620, "isBillingSupportedAsync onErrorSecurityException", null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + "200621:isBillingSupportedAsync onErrorNeedUpdateException");
                initListener.onFail(new ResponseMod(200621, "isBillingSupportedAsync onErrorNeedUpdateException", null));
            }
        });
    }

    // Maps OneStore results to SDK error codes; unknown results keep the raw code.
    private int getErrorCode(IapResult result) {
        int errorCode = result.getCode();
        // The switch is over the IapResult enum itself, so a constant not listed falls through and
        // the raw result.getCode() value from the line above is returned. For example,
        // RESULT_USER_CANCELED gives 200600, the value pay's error path tests for a user cancel.
        switch (result) {
            case RESULT_OK:
                errorCode = 0;
                break;
            case RESULT_USER_CANCELED:
                errorCode = 200600;
                break;
            case RESULT_SERVICE_UNAVAILABLE:
                errorCode = 200601;
                break;
            case RESULT_BILLING_UNAVAILABLE:
                errorCode = 200602;
                break;
            case RESULT_ITEM_UNAVAILABLE:
                errorCode = 200603;
                break;
            case RESULT_DEVELOPER_ERROR:
                errorCode = 200604;
                break;
            case RESULT_ERROR:
                errorCode = 200605;
                break;
            case RESULT_ITEM_ALREADY_OWNED:
                errorCode = 200606;
                break;
            case RESULT_ITEM_NOT_OWNED:
                errorCode = 200607;
                break;
            case RESULT_FAIL:
                errorCode = 200608;
                break;
            case RESULT_NEED_LOGIN:
                errorCode = 200609;
                break;
            case RESULT_NEED_UPDATE:
                errorCode = 200610;
                break;
            case RESULT_SECURITY_ERROR:
                errorCode = 200611;
                break;
            case IAP_ERROR_DATA_PARSING:
                errorCode = 200612;
                break;
            case IAP_ERROR_SIGNATURE_VERIFICATION:
                errorCode = 200613;
                break;
            case IAP_ERROR_ILLEGAL_ARGUMENT:
                errorCode = 200614;
                break;
            case IAP_ERROR_UNDEFINED_CODE:
                errorCode = 200615;
                break;
            case IAP_ERROR_SIGNATURE_NOT_VALIDATION:
                errorCode = 200616;
                break;
        }
        return errorCode;
    }

    /**
     * Runs only after pay's product query succeeds, and reports its outcome through the
     * payListener field, not through a parameter.
     */
    private void toPay(final Activity activity, final String skuId, final String orderId) {
        // The purchase flow is launched from the activity passed to onCreated, which shadows the
        // outer activity parameter, and not from the caller's activity.
        PayContentAct.startContentAct(activity, new PayContentAct.onCreatedListener() {
            @Override
            public void onCreated(Activity activity) {
                // The MD5 of the order id is passed to the purchase flow in place of the raw order
                // id.
                String md5OrderId = DesTool.md5(orderId);
                purchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, activity, PURCHASE_REQUEST_CODE, skuId, "",
                        IapEnum.ProductType.IN_APP.getType(), md5OrderId, "", false, new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {
                        LogUtil.d(TAG + "launchPurchaseFlowAsync onSuccess " + purchaseData.toString());
                        List<SdkPurchase> list = new ArrayList<>();
                        // A purchase state of 0 maps to isOwned 1, and any other state maps to 0;
                        // the same rule is used when listing past purchases.
                        int isOwned = purchaseData.getPurchaseState() == 0 ? 1 : 0;
                        // Bundles SDK, store and current-user settings with the platform
                        // PurchaseData. consumeAsync later casts that PurchaseData back from
                        // getPlatformPurchase.
                        SdkPurchase sdkPurchase = new SdkPurchase(SdkConfig.getAppConfig().APP_GL, SdkConfig.getSdkPid(),
                                SdkConfig.getPayStoreId(), UserConfig.getCurrentUser().loginUid,
                                UserConfig.getCurrentUser().loginToken, SdkConfig.getSdkUrl(),
                                purchaseData, purchaseData.getProductId(), purchaseData.getDeveloperPayload(),
                                purchaseData.getSignature(), purchaseData.getPurchaseData(), isOwned);
                        list.add(sdkPurchase);
                        // The purchase is written to the local database before success is
                        // reported, so the record already exists when the listener runs.
                        DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), sdkPurchase);
                        payListener.onSuccess(new NetResponseMod(0, "success", null, list));
                    }

                    @Override
                    public void onError(IapResult result) {
                        // Failures in the purchase flow return a pay-result map with R_CODE and
                        // R_MSG added, alongside the code and message in the response.
                        HashMap hashMap = ToUnityResult.buildPayResult();
                        int errorCode = getErrorCode(result);
                        // Only a user cancel (mapped to 200600) sends the canceled-payment
                        // analytics event. It also needs an analytics component to be loaded and
                        // pay to have supplied a commonPay record.
                        if (errorCode == 200600) {
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (null != analyticsComponent && null != mCommonPay) {
                                analyticsComponent.ysdk_user_pay_canceled(mCommonPay);
                            }
                        }
                        // The message embeds OneStore's raw code, while R_CODE and the response
                        // code carry the mapped SDK code. For a cancel, the message shows
                        // OneStore's number and R_CODE is 200600.
                        String errorMsg = "launchPurchaseFlowAsync onError " + result.getCode() + ":" + result.getDescription();
                        hashMap.put("R_CODE", errorCode);
                        hashMap.put("R_MSG", errorMsg);

                        LogUtil.d(TAG + errorCode + ":" + errorMsg);
                        payListener.onFail(new NetResponseMod(errorCode, errorMsg, hashMap, null));
                    }

                    @Override
                    public void onErrorRemoteException() {
                        HashMap hashMap = ToUnityResult.buildPayResult();
                        int errorCode = 200619;
                        String errorMsg = "launchPurchaseFlowAsync onErrorRemoteException";
                        hashMap.put("R_CODE", errorCode);
                        hashMap.put("R_MSG", errorMsg);
                        LogUtil.d(TAG + errorCode + ":" + errorMsg);
                        payListener.onFail(new NetResponseMod(errorCode, errorMsg, hashMap, null));
                    }

                    @Override
                    public void onErrorSecurityException() {
                        HashMap hashMap = ToUnityResult.buildPayResult();
                        int errorCode = 200620;
                        String errorMsg = "launchPurchaseFlowAsync onErrorSecurityException";
                        hashMap.put("R_CODE", errorCode);
                        hashMap.put("R_MSG", errorMsg);
                        LogUtil.d(TAG + errorCode + ":" + errorMsg);
                        payListener.onFail(new NetResponseMod(errorCode, errorMsg, hashMap, null));
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        HashMap hashMap = ToUnityResult.buildPayResult();
                        int errorCode = 200621;
                        String errorMsg = "launchPurchaseFlowAsync onErrorNeedUpdateException";
                        hashMap.put("R_CODE", errorCode);
                        hashMap.put("R_MSG", errorMsg);
                        LogUtil.d(TAG + errorCode + ":" + errorMsg);
                        payListener.onFail(new NetResponseMod(errorCode, errorMsg, hashMap, null));
                    }
                });
            }
        });
    }

    @Override
    public void checkHistoryOrderNeedConfirm(final boolean isAllowLastestPurchase, final CallBack<List> listener) {
        // Queries only in-app product purchases; the isAllowLastestPurchase flag does not change
        // the query.
        purchaseClient.queryPurchasesAsync(IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchaseDataList, String s1) {
                List<SdkPurchase> list = new ArrayList<>();
                // A null or empty list from OneStore still counts as success and returns an empty
                // list.
                if (purchaseDataList != null && purchaseDataList.size() > 0) {
                    Iterator purchaseDataIterator = purchaseDataList.iterator();
                    while (true) {
                        if (!purchaseDataIterator.hasNext()) {
                            break;
                        }
                        PurchaseData purchaseData = (PurchaseData) purchaseDataIterator.next();
                        LogUtil.d(TAG + "queryPurchasesAsync purchaseData:" + purchaseData.toString());
                        // Owned flag uses the same state-0 rule as a new purchase.
                        int isOwned = purchaseData.getPurchaseState() == 0 ? 1 : 0;
                        list.add(new SdkPurchase(SdkConfig.getAppConfig().APP_GL, SdkConfig.getSdkPid(),
                                SdkConfig.getPayStoreId(), UserConfig.getCurrentUser().loginUid,
                                UserConfig.getCurrentUser().loginToken, SdkConfig.getSdkUrl(),
                                purchaseData, purchaseData.getProductId(), purchaseData.getDeveloperPayload(),
                                purchaseData.getSignature(), purchaseData.getPurchaseData(), isOwned));
                    }
                }
                // The list travels as the data field of the ResponseMod handed to CallBack<List>.
                listener.onSuccess(new ResponseMod(0, "success", list));
            }

            @Override
            public void onError(IapResult result) {
                // Unlike most other error paths here, this one reports the failure without logging
                // it.
                int errorCode = getErrorCode(result);
                String errorMsg = "queryPurchasesAsync onError " + result.getCode() + ":" + result.getDescription();
                listener.onFail(new ResponseMod(errorCode, errorMsg, null));
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + "200619:queryPurchasesAsync onErrorRemoteException");
                listener.onFail(new ResponseMod(200619, "queryPurchasesAsync onErrorRemoteException", null));
            }

            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + "200620:queryPurchasesAsync onErrorSecurityException");
                listener.onFail(new ResponseMod(200620, "queryPurchasesAsync onErrorSecurityException", null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + "200621:queryPurchasesAsync onErrorNeedUpdateException");
                listener.onFail(new ResponseMod(200621, "queryPurchasesAsync onErrorNeedUpdateException", null));
            }
        });
    }

    @Override
    public void consumeAsync(SdkPurchase sdkPurchase, final CallBack<Object> listener) {
        // The cast needs the SdkPurchase to have been built by this class around a OneStore
        // PurchaseData, as toPay and checkHistoryOrderNeedConfirm do; any other platform object
        // throws ClassCastException.
        PurchaseData purchaseData = (PurchaseData) sdkPurchase.getPlatformPurchase();
        purchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                LogUtil.d(TAG + "0:consumeAsync onSuccess");
                // On success, the PurchaseData returned by OneStore, not the one passed in,
                // becomes the response data.
                listener.onSuccess(new ResponseMod(0, "consumeAsync onSuccess", purchaseData));
            }

            @Override
            public void onError(IapResult result) {
                int errorCode = getErrorCode(result);
                String errorMsg = "consumeAsync onError " + result.getCode() + ":" + result.getDescription();
                listener.onFail(new ResponseMod(errorCode, errorMsg, null));
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + "200619:consumeAsync onErrorRemoteException");
                listener.onFail(new ResponseMod(200619, "consumeAsync onErrorRemoteException", null));
            }

            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + "200620:consumeAsync onErrorSecurityException");
                listener.onFail(new ResponseMod(200620, "consumeAsync onErrorSecurityException", null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + "200621:consumeAsync onErrorNeedUpdateException");
                listener.onFail(new ResponseMod(200621, "consumeAsync onErrorNeedUpdateException", null));
            }
        });
    }

    @Override
    public void init(Activity activity, final CallBack initListener) {
        // Once billing support was confirmed, later calls report success at once without creating
        // a new client or checking the activity.
        if (isInit) {
            initListener.onSuccess(new ResponseMod(0, "success", null));
            return;
        }
        String licenseKey = SdkConfig.getStoreConfig().ONE_STORE_LICENSE_KEY;
        // Replaces any earlier client, including one left over from a failed or disconnected
        // attempt; the license key comes from the store configuration.
        purchaseClient = new PurchaseClient(activity, licenseKey);
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                LogUtil.d(TAG + "onConnected");
                // Connecting alone does not finish init; the billing-support check decides whether
                // initListener gets success or failure.
                checkBillingSupportedAndLoadPurchases(initListener);
            }

            @Override
            public void onDisconnected() {
                LogUtil.d(TAG + "onDisconnected");
                // Clearing the flag makes the next init call build and connect a new client
                // instead of returning early.
                isInit = false;
                initListener.onFail(new ResponseMod(200618, "onDisconnected", null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + "onErrorNeedUpdateException");
                initListener.onFail(new ResponseMod(200621, "onErrorNeedUpdateException", null));
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here.
        if (requestCode == PURCHASE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Passes the result intent to the purchase client; a false return is only logged,
                // and no listener is notified from this method.
                boolean isHandle = purchaseClient.handlePurchaseData(data);
                if (!isHandle) {
                    LogUtil.d("onActivityResult handlePurchaseData false ");
                }
            } else {
                // Any result other than RESULT_OK is only logged here.
                LogUtil.d("onActivityResult user canceled");
            }
        }
    }

    @Override
    public void pay(final Activity activity, final String skuId, final String orderId, String developerPayload, TaltatorLogEventCommonPay commonPay, LoginCallBack<List<SdkPurchase>> listener) {
        // Stored in fields because the asynchronous callbacks of querySkuDetailsAsync and toPay
        // read them after this method returns.
        mCommonPay = commonPay;
        payListener = listener;

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(skuId);

        // Passing false as isQueryAPI lets the query fill the analytics record from the single
        // product.
        querySkuDetailsAsync(false, developerPayload, skuList, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> responseMod) {
                HashMap hashMap = ToUnityResult.buildPayResult();
                // Every query failure collapses to 200617 with a fixed message; the code and text
                // from the query itself are not passed on.
                int errorCode = 200617;
                String errorMsg = "querySkuDetailsAsync  onfail";
                hashMap.put("R_CODE", errorCode);
                hashMap.put("R_MSG", errorMsg);
                payListener.onFail(new NetResponseMod(errorCode, errorMsg, hashMap, null));
            }

            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> responseMod) {
                // The purchase flow starts only after the product query succeeds.
                toPay(activity, skuId, orderId);
            }
        });
    }

    @Override
    public void querySkuDetailsAsync(final boolean isQueryAPI, String goodId, ArrayList<String> skuList, final LoginCallBack<List<SdkSduDetail>> listener) {
        // Queries in-app products only, for every SKU in skuList.
        purchaseClient.queryProductsAsync(IAP_API_VERSION, skuList, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryProductsListener() {
            @Override
            public void onSuccess(List<ProductDetail> list) {
                LogUtil.d(TAG + "queryProductsAsync isQueryAPI:" + isQueryAPI);
                LogUtil.d(TAG + "queryProductsAsync ProductDetail:" + (list == null ? "null" : list.toString()));
                // A null product list gives an empty result list with code 0, not a failure.
                List<SdkSduDetail> sduDetailList = new ArrayList<>(list == null ? 0 : list.size());
                if (list != null) {
                    for (ProductDetail productDetail : list) {
                        // The price keeps only digits, dots and commas, so a display price such as
                        // "1,200원" becomes "1,200"; the currency is always set to KRW.
                        sduDetailList.add(new SdkSduDetail(productDetail, productDetail.getProductId(), productDetail.getPrice().replaceAll("[^\\d.,]", ""), "KRW"));
                    }
                    // The analytics record is filled only for a pay-triggered query that returns
                    // exactly one product, and only when a commonPay record exists. It gets the
                    // price string as OneStore returned it, not the stripped one.
                    if (!isQueryAPI && list.size() == 1 && mCommonPay != null) {
                        ProductDetail productDetail = list.get(0);
                        if (productDetail != null) {
                            mCommonPay.setOriginal_product_name(productDetail.getTitle());
                            mCommonPay.setOriginal_amount(productDetail.getPrice());
                            mCommonPay.setOriginal_currency("KRW");
                        }
                    }
                }
                // The success response carries an empty message and the converted list as its
                // data.
                listener.onSuccess(new NetResponseMod(0, "", null, sduDetailList));
            }

            @Override
            public void onError(IapResult result) {
                int errorCode = getErrorCode(result);
                String errorMsg = "queryProductsAsync onError " + result.getCode() + ":" + result.getDescription();
                // Product-query failures carry the mapped code but no pay-result map; pay replaces
                // them with its own 200617 response.
                listener.onFail(new NetResponseMod(errorCode, errorMsg, null, null));
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.d(TAG + "200619:queryProductsAsync onErrorRemoteException");
                listener.onFail(new NetResponseMod(200619, "queryProductsAsync onErrorRemoteException", null, null));
            }

            @Override
            public void onErrorSecurityException() {
                LogUtil.d(TAG + "200620:queryProductsAsync onErrorSecurityException");
                listener.onFail(new NetResponseMod(200620, "queryProductsAsync onErrorSecurityException", null, null));
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d(TAG + "200621:queryProductsAsync onErrorNeedUpdateException");
                listener.onFail(new NetResponseMod(200621, "queryProductsAsync onErrorNeedUpdateException", null, null));
            }
        });

    }
}
