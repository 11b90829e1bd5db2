/*
 * Connects the SDK's payment layer to Google Play Billing for one-time in-app products. init
 * builds a single BillingClient with this object as its purchase listener, connects it, and
 * reports the outcome to the connect callback. pay first loads product details through
 * querySkuDetailsAsync and then launches the purchase screen; the result arrives later in
 * onPurchasesUpdated and goes to the pay listener that pay stored. Each store purchase is wrapped
 * with the current config and user values into an SdkPurchase; consumeAsync consumes one by its
 * token, and checkHistoryOrderNeedConfirm lists owned purchases for reissue. init must run first,
 * because every other call uses the client it builds.
 */
package com.taltator.norravia.plugins.pay.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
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
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.SdkSduDetail;
import com.taltator.norravia.plugins.pay.db.DbService;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 谷歌支付
 */
public class GooglePayHelp implements PurchasesUpdatedListener, IPayHelp, BillingClientStateListener {

    /**
     * Created once by init and then reused; every query, consume and purchase call goes through
     * it.
     */
    private BillingClient billingClient;
    /**
     * Set by each pay call and read by onPurchasesUpdated, so only the listener of the most recent
     * pay gets the result. While it is null, purchase updates are only logged.
     */
    private LoginCallBack payListener;
    /**
     * Receives the connection result. It is cleared when the service disconnects, so later setup
     * results go unreported until init sets a new listener.
     */
    private CallBack<ResponseMod> billingClientConnectListener;
    /**
     * Analytics record of the current payment. The detail query fills in the product name, amount
     * and currency, and the purchase update fills in the order id.
     */
    private TaltatorLogEventCommonPay mCommonPay;

    @Override
    public void init(Activity activity, CallBack listener) {
        // Each call replaces the listener, so only the latest caller hears the connect result.
        billingClientConnectListener = listener;
        // The client is built only on the first init, with pending purchases allowed for one-time
        // products. A later init keeps that client and only connects it if it is not ready.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(GameApplication.getApplication())
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        connectToPlayBillingService();
    }

    /**
     * 查询需要补单的历史订单
     *
     * @param listener 返回需要补单的订单列表
     */
    @Override
    public void checkHistoryOrderNeedConfirm(boolean no_consume_need_notify, final CallBack<List> listener) {
        // Queries owned in-app purchases and wraps each one the same way onPurchasesUpdated does.
        // The billing result code is not checked, so an empty or null list still reaches onSuccess
        // as an empty list.
        final List<SdkPurchase> sdkPurchases = new ArrayList<>();
        QueryPurchasesParams queryPurchasesParams =
                QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    for (Purchase item : list) {
                        // Reads back the profile id that pay set from the order number at launch;
                        // it is empty when the purchase has no account identifiers.
                        AccountIdentifiers accountIdentifiers = item.getAccountIdentifiers();
                        String obfuscatedProfileId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedProfileId() : "";
                        // Only the first product id is kept. An empty id, or a purchase with
                        // several products, is logged as an error but still added.
                        String skus = "";
                        if (item.getProducts() != null && item.getProducts().size() > 0
                                && item.getProducts().get(0) != null) {
                            skus = item.getProducts().get(0);
                        }
                        if (TextUtils.isEmpty(skus) || item.getProducts() != null && item.getProducts().size() > 1) {
                            LogUtil.e("checkHistoryOrderNeedConfirm-skus:" + item.getProducts().toString());
                        }
                        // Config and user values are read when this callback runs, for each
                        // purchase.
                        String app_gl = SdkConfig.getAppConfig().APP_GL;
                        String app_id = SdkConfig.getSdkPid();
                        String storeId = SdkConfig.getPayStoreId();
                        String loginUid = UserConfig.getCurrentUser().loginUid;
                        String loginToken = UserConfig.getCurrentUser().loginToken;
                        String url = SdkConfig.getSdkUrl();
                        SdkPurchase sdkPurchase = new SdkPurchase(app_gl, app_id, storeId, loginUid, loginToken, url,
                                item, skus, obfuscatedProfileId, item.getSignature(),
                                item.getOriginalJson(), item.getPurchaseState());
                        sdkPurchases.add(sdkPurchase);
                    }
                }
                LogUtil.d("checkHistoryOrderNeedConfirm: 发现  " + sdkPurchases.size() + "笔订单需要补单");
                listener.onSuccess(new ResponseMod<>(0, "success", sdkPurchases));
            }
        };
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    @Override
    public void consumeAsync(final SdkPurchase sdkPurchase, final CallBack callBack) {
        // The SdkPurchase must wrap a Play Purchase, as built by onPurchasesUpdated or
        // checkHistoryOrderNeedConfirm, or this cast throws ClassCastException. Its purchase token
        // identifies what to consume.
        Purchase purchase = (Purchase) sdkPurchase.getPlatformPurchase();
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // On failure the Play code is mapped with 200390 as the fallback. For example,
                // code 8 becomes 200290, while an unlisted code gives 200390.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callBack.onSuccess(new ResponseMod<>(0, "success", null));
                } else {
                    int errorCode = getErrorCode(billingResult.getResponseCode(), 200390);
                    String s = "consumeAsync fail:" + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage();
                    callBack.onFail(new ResponseMod<>(errorCode, s, null));
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Maps a Play Billing response code to the SDK's error code. Codes not listed return the
     * caller's default unchanged, and 0 maps to 0, so callers can test for success with a zero
     * check. For example, getErrorCode(1, 200220) returns 200340, and getErrorCode(99, 200220)
     * returns 200220.
     */
    private int getErrorCode(int responseCode, int code) {
        switch (responseCode) {
            case -2: //手机设备不支持此功能
                code = 200270;
                break;
            case -1: //服务断开
                code = 200310;
                break;
            case 0: //成功
                code = 0;
                break;
            case 1: //用户取消
                code = 200340;
                break;
            case 2: //服务不可用
                code = 200330;
                break;
            case 3: //支付不可用
                code = 200240;
                break;
            case 4: //商品不可用
                code = 200300;
                break;
            case 5: //开发者错误
                code = 200250;
                break;
            case 6://错误
                code = 200260;
                break;
            case 7://已经购买
                code = 200280;
                break;
            case 8://不持有商品
                code = 200290;
                break;
            case 12://网络问题
                code = 200321;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Play Billing reports purchase results through onPurchasesUpdated, so nothing is handled
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * google支付监听
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Logging happens before the listener check, so updates are still logged when no pay
        // listener is set.
        String responseMsg = "code:" + billingResult.getResponseCode() + ":  " + billingResult.getDebugMessage();
        LogUtil.d("onPurchasesUpdated: " + responseMsg);
        if (purchases != null) {
            LogUtil.d("onPurchasesUpdated: " + purchases.size() + " 笔订单");
        }
        if (payListener == null) {
            return;
        }
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        // A user cancel (Play code 1, mapped to 200340) also sends the cancel analytics event, but
        // only when an analytics component is loaded and a payment record exists.
        int responseCode = getErrorCode(billingResult.getResponseCode(), 200220);
        if (responseCode == 200340) {
            IAnalyticsComponent loadAnalyticsComponent = PluginManage.loadAnalyticsComponent();
            if (loadAnalyticsComponent != null && mCommonPay != null) {
                loadAnalyticsComponent.ysdk_user_pay_canceled(mCommonPay);
            }
        }
        // Any non-zero mapped code, a cancel included, ends here. The listener gets that code and
        // the message queryErrorMsg gives for it.
        if (responseCode != 0) {
            resultMap.put("R_CODE", responseCode);
            resultMap.put("R_MSG", "onPurchasesUpdated fail, " + responseMsg);
            payListener.onFail(new NetResponseMod<List<SdkPurchase>>(responseCode,
                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), responseCode), resultMap, null));
            return;
        }

        // Each purchase in the update is wrapped and saved to the local database before the
        // listener is told.
        List<SdkPurchase> lastData = new ArrayList<>();
        for (Purchase item : purchases) {
            // With several purchases in one update, the analytics record ends up holding the order
            // id of the last one.
            mCommonPay.setOriginal_order_no(item.getOrderId());
            AccountIdentifiers accountIdentifiers = item.getAccountIdentifiers();
            String obfuscatedProfileId = accountIdentifiers != null ? accountIdentifiers.getObfuscatedProfileId() : "";
            String skus = "";
            if (item.getProducts() != null && item.getProducts().size() > 0
                    && item.getProducts().get(0) != null) {
                skus = item.getProducts().get(0);
            }
            if (TextUtils.isEmpty(skus) || item.getProducts() != null && item.getProducts().size() > 1) {
                LogUtil.e("onPurchasesUpdated-skus:" + item.getProducts().toString());
            }
            String app_gl = SdkConfig.getAppConfig().APP_GL;
            String app_id = SdkConfig.getSdkPid();
            String storeId = SdkConfig.getPayStoreId();
            String loginUid = UserConfig.getCurrentUser().loginUid;
            String loginToken = UserConfig.getCurrentUser().loginToken;
            String url = SdkConfig.getSdkUrl();
            SdkPurchase sdkPurchase = new SdkPurchase<Purchase>(app_gl, app_id, storeId, loginUid, loginToken, url,
                    item, skus, obfuscatedProfileId, item.getSignature(), item.getOriginalJson(), item.getPurchaseState());
            lastData.add(sdkPurchase);
            //缓存到本地
            DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), sdkPurchase);
        }

        // An OK code with no purchases still fails, with 200220. Otherwise resultMap goes back
        // together with the wrapped purchases.
        if (lastData.size() == 0) {
            resultMap.put("R_CODE", 200220);
            resultMap.put("R_MSG", "onPurchasesUpdated  list is empty");
            payListener.onFail(new NetResponseMod<List<SdkPurchase>>(200220,
                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200220), resultMap, null));
        } else {
            payListener.onSuccess(new NetResponseMod<List<SdkPurchase>>(0, " success ", resultMap, lastData));
        }
    }

    /**
     * 去谷歌支付
     *
     * @param activity
     * @param sku       商品id
     * @param for_issue 订单号
     */
    @Override
    public void pay(final Activity activity, String sku, final String for_issue, final String extra_data, TaltatorLogEventCommonPay mCommonPay, LoginCallBack payListener) {
        // Kept in fields because the purchase result arrives later, in onPurchasesUpdated, not in
        // this call.
        this.mCommonPay = mCommonPay;
        this.payListener = payListener;
        List<String> queryList = new ArrayList<>(1);
        queryList.add(sku);
        // Passing false marks this as a pay query: the result map becomes the pay map carrying
        // extra_data, and the detail query fills in the analytics record.
        querySkuDetailsAsync(false, extra_data, (ArrayList<String>) queryList, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> responseData) {
                GooglePayHelp.this.payListener.onFail(new NetResponseMod<>(responseData.code, responseData.msg, responseData.resultMap, null));
            }

            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> responseData) {
                // Only the first returned detail is used; an empty list fails with 200350 through
                // the pay listener.
                if (responseData.data != null && responseData.data.size() > 0) {
                    final String obfuscateId = UserConfig.getCurrentUser().getLoginUid();//用户唯一id
                    // The account id sent with the purchase is DesTool.md5 of the login uid, and
                    // the profile id is DesTool.md5 of the order number.
                    // checkHistoryOrderNeedConfirm and onPurchasesUpdated read that profile id
                    // back from the purchase.
                    String obfuscatedAccountId = DesTool.md5(obfuscateId);
                    String obfuscatedProfileId = DesTool.md5(for_issue); //使用订单号作为id
                    LogUtil.d(obfuscateId + "  " + obfuscatedAccountId + "  " + for_issue + "  " + obfuscatedProfileId);
                    ProductDetails skuDetails = (ProductDetails) responseData.data.get(0).getPlatformSkuDetail();
                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailParamsList = new ArrayList<>();
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build();
                    productDetailParamsList.add(productDetailsParams);
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailParamsList)
                            .setObfuscatedAccountId(obfuscatedAccountId)
                            .setObfuscatedProfileId(obfuscatedProfileId)
                            .build();
                    // The launch result is only logged; the purchase outcome is reported through
                    // onPurchasesUpdated.
                    BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                    LogUtil.d("launchBillingFlow: result  " + billingResult.toString());
                } else {
                    responseData.resultMap.put("R_CODE", 200350);
                    responseData.resultMap.put("R_MSG", "querySkuDetailsAsync response list is empty");
                    GooglePayHelp.this.payListener.onFail(new NetResponseMod<List<SdkSduDetail>>(200350,
                            "querySkuDetailsAsync response list is empty", responseData.resultMap, null));
                }
            }
        });

    }

    /**
     * 加载商品信息
     *
     * @param isQueryAPI 是否为查询接口调用
     * @param productIds skuid
     */
    @Override
    public void querySkuDetailsAsync(boolean isQueryAPI, final String extra_data, ArrayList<String> productIds, final LoginCallBack<List<SdkSduDetail>> listener) {
        // Query calls get the query result map, and pay calls get the pay map with EXTRA_DATA
        // added. The chosen map goes back to the listener in every outcome.
        final HashMap<String, Object> resultMap;
        if (isQueryAPI) {
            resultMap = ToUnityResult.buildQuerySkuDetailsResult();
        } else {
            resultMap = ToUnityResult.buildPayResult();
            resultMap.put("EXTRA_DATA", extra_data);
        }

        // A null or empty id list fails at once with 200350, without calling Play.
        if (productIds == null || productIds.size() == 0) {
            resultMap.put("R_CODE", 200350);
            resultMap.put("R_MSG", "querySkuDetailsAsync sku 入参问题");
            listener.onFail(new NetResponseMod<List<SdkSduDetail>>(200350,
                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200350), resultMap, null));
            return;
        }

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Every id is requested with the in-app product type.
        for (String skuId : productIds) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        params.setProductList(productList);
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    resultMap.put("R_CODE", 0);
                    resultMap.put("R_MSG", " success ");
                    List<SdkSduDetail> sdkDetails = new ArrayList<>(productDetails.size());
                    // For each detail, the symbol of its currency code is removed from the
                    // formatted price. Currency.getSymbol follows the default locale, so when its
                    // symbol differs from the one in the formatted text, the price is kept as
                    // formatted.
                    for (ProductDetails item : productDetails) {
                        //格式化后的价格
                        String price = item.getOneTimePurchaseOfferDetails().getFormattedPrice();
                        //ISO 4217货币代码
                        String currencyCode = item.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                        //货币符号
                        String currencySymbol = Currency.getInstance(currencyCode).getSymbol();
                        //将获取的商品价格由类似HK$1.17, JP￥60转为1.17, 60
                        String replace = price.replace(currencySymbol, "");

                        // The store detail object is kept inside SdkSduDetail, so pay can pass it
                        // back when launching the billing flow.
                        sdkDetails.add(new SdkSduDetail(item, item.getProductId(), replace, currencyCode));
                    }
                    //商品详情埋点
                    if (!isQueryAPI
                            && productDetails != null
                            && productDetails.size() == 1
                            && productDetails.get(0) != null && mCommonPay != null) {
                        // Analytics fields are filled only for a pay query that returned exactly
                        // one product.
                        ProductDetails productDetail = productDetails.get(0);
                        mCommonPay.setOriginal_product_name(productDetail.getTitle());
                        mCommonPay.setOriginal_amount(productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice());
                        mCommonPay.setOriginal_currency(productDetail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    }

                    listener.onSuccess(new NetResponseMod<List<SdkSduDetail>>(0, "success", resultMap, sdkDetails));
                } else {
                    // Failure codes fall back to 200350 when getErrorCode does not list Play's
                    // code.
                    int errorCode = getErrorCode(billingResult.getResponseCode(), 200350);
                    String s = "querySkuDetailsAsync失败， code:" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
                    resultMap.put("R_CODE", errorCode);
                    resultMap.put("R_MSG", s);
                    listener.onFail(new NetResponseMod<List<SdkSduDetail>>(errorCode,
                            TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode), resultMap, null));
                }
            }
        };

        billingClient.queryProductDetailsAsync(params.build(), productDetailsResponseListener);
    }

    /**
     * 建立和谷歌play的连接
     */
    private void connectToPlayBillingService() {
        // When the client is not yet connected, the result comes later through
        // onBillingSetupFinished. When it is already connected, the connect callback succeeds
        // right away.
        if (!billingClient.isReady()) {
            //连接上会回调onBillingSetupFinished
            billingClient.startConnection(this);
        } else {
            fetchBillingConfig();
            if (null != billingClientConnectListener) {
                billingClientConnectListener.onSuccess(new ResponseMod(0, "success", null));
            }
        }
    }

    private void fetchBillingConfig() {
        if (billingClient == null) {
            LogUtil.d("fetchBillingConfig billingClient is nll");
            return;
        }
        // The config is fetched only to log its country code; nothing is stored.
        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        billingClient.getBillingConfigAsync(params, new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(BillingResult result, BillingConfig billingConfig) {
                LogUtil.d("fetchBillingConfig:" + result.getResponseCode());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                    LogUtil.d("fetchBillingConfig:onBillingConfigResponse:" + billingConfig.getCountryCode());
                }
            }
        });
    }

    /**
     * Google连接服务, 和play建立连接的结果回调
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        String msg = "googlePay初始化结果: code: " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage();
        LogUtil.d(msg);
        // The billing config is requested after every setup result, even a failed one, and before
        // the listener check.
        fetchBillingConfig();
        if (billingClientConnectListener == null) {
            return;
        }
        // Setup failures map the Play code with 200360 as the fallback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClientConnectListener.onSuccess(new ResponseMod<>(0, "success", null));
        } else {
            int errorCode = getErrorCode(billingResult.getResponseCode(), 200360);
            billingClientConnectListener.onFail(new ResponseMod<>(errorCode, msg, null));
        }
    }

    /**
     * Google连接服务意外断开
     */
    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect is started here. A later init reconnects, because
        // connectToPlayBillingService checks isReady.
        billingClientConnectListener = null;
        LogUtil.e("googlePay服务断开, onBillingServiceDisconnected");
    }
}
