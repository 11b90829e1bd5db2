/*
 * Connects the game's payment interface to Samsung's in-app purchase helper: it queries products,
 * starts payments, lists owned items and consumes them. Each helper reply arrives in a listener
 * and is turned into a ResponseMod or NetResponseMod passed to the caller's callback. init must
 * run first, because it creates mIapHelper and every other method calls it. pay first runs
 * querySkuDetailsAsync, which also fills the shared commonPay record with product data, and then
 * starts one payment per returned product. Store error codes are mapped by getErrorCode, and a
 * request the helper refuses to start fails with a fixed code from 200516 to 200519.
 */
package com.taltator.norravia.plugins.pay.samsung;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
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
import java.util.HashMap;
import java.util.List;

public class SamsungPayHelp implements IPayHelp {
    /**
     * Log prefix; it already ends with a space, so message text is appended directly.
     */
    private static final String TAG = "SamsungPay ";

    /**
     * Set once by init and never cleared, so later init calls skip helper setup but still report
     * success.
     */
    private boolean isInit = false;

    /**
     * Stays null until init runs; every call here dereferences it without a check.
     */
    private IapHelper mIapHelper;


    /**
     * Written by pay and read through SamsungPayHelp.this in the product-details listener, so a
     * product reply fills whichever record the latest pay stored.
     */
    private TaltatorLogEventCommonPay commonPay;



    /**
     * 错误码转化
     */
    private int getErrorCode(int errorCode) {
        int errCode;
        switch (errorCode) {
            // Store code 1 becomes 200500, which pay treats as a user cancellation and reports to
            // analytics.
            case 1:
                errCode = 200500;
                break;
            case -1000:
                errCode = 200515;
                break;
            // Codes -1001 to -1014 map to 200500 plus the code's distance below -1000, so -1007
            // gives 200507 and -1014 gives 200514.
            case -1001:
                errCode = 200501;
                break;
            case -1002:
                errCode = 200502;
                break;
            case -1003:
                errCode = 200503;
                break;
            case -1004:
                errCode = 200504;
                break;
            case -1005:
                errCode = 200505;
                break;
            case -1006:
                errCode = 200506;
                break;
            case -1007:
                errCode = 200507;
                break;
            case -1008:
                errCode = 200508;
                break;
            case -1009:
                errCode = 200509;
                break;
            case -1010:
                errCode = 200510;
                break;
            case -1011:
                errCode = 200511;
                break;
            case -1012:
                errCode = 200512;
                break;
            case -1013:
                errCode = 200513;
                break;
            case -1014:
                errCode = 200514;
                break;
            // Any code not listed is returned unchanged, so an unknown store code such as -2000
            // reaches the caller as -2000.
            default:
                errCode = errorCode;
        }
        return errCode;
    }

    @Override
    public void checkHistoryOrderNeedConfirm(boolean needConfirm,
                                             CallBack<List> okcallBack) {
        // The inverse of needConfirm is passed as the helper's first flag: needConfirm true sends
        // false.
        boolean needTest = !needConfirm;
        // The boolean result only says whether the request was started; owned items arrive later
        // in the listener, and a false result is reported below with 200516.
        boolean result = mIapHelper.getOwnedList(needTest, "all", new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo _errorVO, ArrayList<OwnedProductVo> ownedProductInfo) {
                List<SdkPurchase> callback = new ArrayList<>();
                // If the helper passes no error object, neither onSuccess nor onFail is called for
                // this request.
                if (_errorVO != null) {
                    if (_errorVO.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                        if (ownedProductInfo != null) {
                            for (OwnedProductVo _purchaseVO : ownedProductInfo) {
                                // Only consumable items are collected; owned non-consumables are
                                // left out of the returned list.
                                if (_purchaseVO.getIsConsumable()) {
                                    LogUtil.d("SamsungPay onGetOwnedProducts ownprodctVo:" + _purchaseVO.getJsonString());

                                    // Config and login values are read when the listener runs, so
                                    // they reflect the user logged in at that moment rather than
                                    // when the check began.
                                    String appId = SdkConfig.getAppConfig().APP_GL;
                                    String pid = SdkConfig.getSdkPid();
                                    String sig = SdkConfig.getPayStoreId();
                                    String uid = UserConfig.getCurrentUser().loginUid;
                                    String token = UserConfig.getCurrentUser().loginToken;
                                    String sdkUrl = SdkConfig.getSdkUrl();
                                    // The OwnedProductVo itself is stored as the platform
                                    // purchase, which consumeAsync later recognises by type to get
                                    // the purchase id.
                                    SdkPurchase sdkPurchase = new SdkPurchase(appId, pid, sig, uid, token, sdkUrl, _purchaseVO, _purchaseVO.getItemId(), _purchaseVO.getPassThroughParam(), _purchaseVO.getJsonString(), _purchaseVO.getPurchaseDate(), 1);
                                    callback.add(sdkPurchase);
                                }
                            }
                        }
                        String errorMsg = "success";
                        LogUtil.d(TAG + "onGetOwnedProducts code:" + 0 + " msg:" + errorMsg);
                        // Success is reported even when nothing is owned or the list is null; the
                        // caller then gets an empty list.
                        ResponseMod<List> responseMod = new ResponseMod<>(0, errorMsg, callback);
                        okcallBack.onSuccess(responseMod);
                    } else {
                        // Failure example: store code -1008 becomes 200508, and the message
                        // carries the error object's dump.
                        int errorCode = getErrorCode(_errorVO.getErrorCode());
                        String errorMsg = "onGetOwnedProducts:_errorVO:" + _errorVO.dump();
                        LogUtil.d(TAG + "onGetOwnedProducts code:" + errorCode + " msg:" + errorMsg);
                        ResponseMod<List> responseMod = new ResponseMod<List>(errorCode, errorMsg, null);
                        okcallBack.onFail(responseMod);
                    }
                }
            }
        });
        if (!result) {
            int errorCode = 200516;
            String errorMsg = "checkHistoryOrderNeedConfirm error";
            // Unlike the listener paths, this failure is raised synchronously, before the helper
            // has replied.
            ResponseMod<List> responseMod = new NetResponseMod<List>(errorCode, errorMsg, null, null);
            okcallBack.onFail(responseMod);
        }
    }

    @Override
    public void consumeAsync(SdkPurchase sdkPurchase, CallBack<Object> okcallBack) {
        LogUtil.v(TAG + "consumeAsync sdkPurchase:" + sdkPurchase.getPlatformPurchase().getClass().getSimpleName());

        // The purchase id comes from a PurchaseVo (a purchase made through pay) or an
        // OwnedProductVo (from checkHistoryOrderNeedConfirm).
        String purchaseId = "";
        if (sdkPurchase.getPlatformPurchase() instanceof PurchaseVo) {
            PurchaseVo purchaseVo = (PurchaseVo) sdkPurchase.getPlatformPurchase();
            purchaseId = purchaseVo.getPurchaseId();
        } else if (sdkPurchase.getPlatformPurchase() instanceof OwnedProductVo) {
            OwnedProductVo ownedProductVo = (OwnedProductVo) sdkPurchase.getPlatformPurchase();
            purchaseId = ownedProductVo.getPurchaseId();
        } else {
            // Any other platform purchase type fails at once with 200519, and the helper is never
            // called.
            LogUtil.d(TAG + "consumeAsync sdkPurchase is not PurchaseVo or OwnedProductVo");
            HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
            int errorCode = 200519;
            String errorMsg = "consumeAsync:_errorVO:" + errorCode;
            LogUtil.d(TAG + "consumeAsync code:" + errorCode + " msg:" + errorMsg);
            regMap.put("R_CODE", errorCode);
            regMap.put("R_MSG", errorMsg);
            ResponseMod<Object> responseMod = new NetResponseMod<Object>(errorCode, errorMsg, regMap, null);
            okcallBack.onFail(responseMod);
            return;
        }

        // A false return means the consume request was not started; this produces the same 200519
        // as the wrong-type case above.
        boolean isException = mIapHelper.consumePurchasedItems(purchaseId, new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo errorVO, ArrayList<ConsumeVo> consumeList) {
                // As in the other listeners, a null error object means the caller's callback is
                // never invoked.
                if (errorVO != null) {
                    if (errorVO.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                        if (consumeList != null) {
                            for (ConsumeVo item : consumeList) {
                                LogUtil.d(TAG + "onConsumePurchasedItems item:" + item.getJsonString());
                            }
                        }

                        String errorMsg = "success";
                        // The consumed item list is returned as the response data, and no result
                        // map is attached on success.
                        ResponseMod<Object> responseMod = new NetResponseMod<Object>(0, errorMsg, null, consumeList);
                        okcallBack.onSuccess(responseMod);

                    } else {

                        HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
                        // On failure, the mapped code and the dump are placed both in the result
                        // map (R_CODE, R_MSG) and in the response itself.
                        int errorCode = getErrorCode(errorVO.getErrorCode());
                        String errorMsg = "onConsumePurchasedItems:_errorVO:" + errorVO.dump();
                        LogUtil.d(TAG + "onConsumePurchasedItems code:" + errorCode + " msg:" + errorMsg);

                        regMap.put("R_CODE", errorCode);
                        regMap.put("R_MSG", errorMsg);
                        ResponseMod<Object> responseMod = new NetResponseMod<Object>(errorCode, errorMsg, regMap, null);
                        okcallBack.onFail(responseMod);
                    }
                }
            }
        });

        // Runs right after the call returns, while success or failure of an accepted request comes
        // later through the listener.
        if (!isException) {
            LogUtil.d(TAG + "consumeAsync sdkPurchase isException false");

            HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
            int errorCode = 200519;
            String errorMsg = "consumeAsync:_errorVO:" + errorCode;

            LogUtil.d(TAG + "consumeAsync code:" + errorCode + " msg:" + errorMsg);

            regMap.put("R_CODE", errorCode);
            regMap.put("R_MSG", errorMsg);
            ResponseMod<Object> responseMod = new NetResponseMod<Object>(errorCode, errorMsg, regMap, null);
            okcallBack.onFail(responseMod);
        }
    }

    @Override
    public void init(Activity activity, CallBack<ResponseMod> okcallBack) {
        if (!isInit) {

            HelperDefine.OperationMode is_sandbox_mode;
            // The store config flag chooses test mode when true and production mode otherwise.
            if (SdkConfig.getStoreConfig().SAMSUNG_SANDBOX_MODE) {
                is_sandbox_mode = HelperDefine.OperationMode.OPERATION_MODE_TEST;
            } else {
                is_sandbox_mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
            }

            LogUtil.d(TAG + "is_sandbox_mode:" + is_sandbox_mode);

            // The helper is built from the application object, not the activity argument, which
            // init never uses.
            mIapHelper = IapHelper.getInstance(GameApplication.getApplication());
            mIapHelper.setOperationMode(is_sandbox_mode);

            isInit = true;
        }

        // Success is reported on every call, including repeat calls after the first setup.
        String errorMsg = "success";
        ResponseMod<ResponseMod> responseMod = new ResponseMod<>(0, errorMsg, null);
        okcallBack.onSuccess(responseMod);
    }

    /**
     * Payment results arrive only through the helper's listeners, so activity results are ignored
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(final Activity activity, String sku, String order, String type,
                    TaltatorLogEventCommonPay commonPay, final LoginCallBack<List<SdkPurchase>> okcallBack) {
        // The record is stored before the product query so that the details listener can fill in
        // product name, amount and currency.
        SamsungPayHelp.this.commonPay = commonPay;

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(sku);
        // isQueryAPI false selects the pay result map and allows the commonPay fill-in inside
        // querySkuDetailsAsync.
        querySkuDetailsAsync(false, type, skuList, new LoginCallBack<List<SdkSduDetail>>() {
            @Override
            public void onSuccess(NetResponseMod<List<SdkSduDetail>> callback) {
                List<SdkSduDetail> skuDetails = callback.data;
                if (skuDetails != null && skuDetails.size() > 0) {
                    for (SdkSduDetail skdu : skuDetails) {
                        // Only the MD5 of the order id is sent to the store as the pass-through
                        // value. Each returned product starts its own payment, so several details
                        // would start several payments and could call okcallBack several times.
                        boolean isException = mIapHelper.startPayment(skdu.getSku(), DesTool.md5(order), true, new OnPaymentListener() {
                            @Override
                            public void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO) {
                                if (_errorVO != null) {
                                    if (_errorVO.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                                        // A successful reply with no purchase or a non-consumable
                                        // purchase produces no callback at all.
                                        if (_purchaseVO != null && _purchaseVO.getIsConsumable()) {
                                            LogUtil.d(TAG + "onPayment:_purchaseVO" + _purchaseVO.getJsonString());

                                            // In these listeners, commonPay is the pay parameter,
                                            // not the field, so a later pay call cannot change it
                                            // here.
                                            if (commonPay != null) {
                                                commonPay.setOriginal_order_no(_purchaseVO.getOrderId());
                                            }

                                            String appId = SdkConfig.getAppConfig().APP_GL;
                                            String pid = SdkConfig.getSdkPid();
                                            String sig = SdkConfig.getPayStoreId();
                                            String uid = UserConfig.getCurrentUser().loginUid;
                                            String token = UserConfig.getCurrentUser().loginToken;
                                            String sdkUrl = SdkConfig.getSdkUrl();
                                            SdkPurchase sdkPurchase = new SdkPurchase(appId, pid, sig, uid, token, sdkUrl, _purchaseVO, _purchaseVO.getItemId(), _purchaseVO.getPassThroughParam(), _purchaseVO.getJsonString(), _purchaseVO.getPurchaseDate(), 1);
                                            List<SdkPurchase> result = new ArrayList<>();
                                            result.add(sdkPurchase);
                                            // The purchase is saved through DbService, using the
                                            // current activity, before the caller is told of
                                            // success.
                                            DbService.addPurchase(MyActivityManager.getInstance().getCurrentActivity(), sdkPurchase);

                                            String errorMsg = "success";
                                            NetResponseMod<List<SdkPurchase>> responseMod = new NetResponseMod<>(0, errorMsg, null, result);
                                            okcallBack.onSuccess(responseMod);
                                        }

                                    } else {
                                        HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
                                        int errorCode = getErrorCode(_errorVO.getErrorCode());
                                        String errorMsg = "onPayment _errorVO:" + _errorVO.dump();

                                        LogUtil.d(TAG + "onPayment code:" + errorCode + " msg:" + errorMsg);

                                        regMap.put("R_CODE", errorCode);
                                        regMap.put("R_MSG", errorMsg);
                                        NetResponseMod<List<SdkPurchase>> responseMod = new NetResponseMod<>(errorCode, errorMsg, regMap, null);
                                        okcallBack.onFail(responseMod);

                                        //用户主动取消上报
                                        if (errorCode == 200500) {
                                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                                            if (analyticsComponent != null && commonPay != null) {
                                                analyticsComponent.ysdk_user_pay_canceled(commonPay);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        // A false return means the payment screen was not started; this fails with
                        // 200518 without waiting for a listener.
                        if (!isException) {
                            HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
                            int errorCode = 200518;
                            String errorMsg = "consumeAsync:_errorVO:" + errorCode;

                            LogUtil.d(TAG + "consumeAsync code:" + errorCode + " msg:" + errorMsg);

                            regMap.put("R_CODE", errorCode);
                            regMap.put("R_MSG", errorMsg);
                            NetResponseMod<List<SdkPurchase>> responseMod = new NetResponseMod<>(errorCode, errorMsg, regMap, null);
                            okcallBack.onFail(responseMod);
                        }
                    }
                } else {
                    HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
                    int errorCode = 200517;
                    String errorMsg = "querySkuDetailsAsync onSuccess, but no data";
                    LogUtil.d(TAG + "querySkuDetailsAsync code:" + errorCode + " msg:" + errorMsg);
                    regMap.put("R_CODE", errorCode);
                    regMap.put("R_MSG", errorMsg);
                    NetResponseMod<List<SdkPurchase>> responseMod = new NetResponseMod<>(errorCode, errorMsg, regMap, null);
                    okcallBack.onFail(responseMod);
                }
            }

            @Override
            public void onFail(NetResponseMod<List<SdkSduDetail>> callback) {
                HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
                regMap.put("R_CODE", callback.code);
                regMap.put("R_MSG", callback.msg);
                NetResponseMod<List<SdkPurchase>> responseMod = new NetResponseMod<>(callback.code, callback.msg, regMap, null);
                okcallBack.onFail(responseMod);
            }
        });
    }

    @Override
    public void querySkuDetailsAsync(final boolean isQueryAPI, String type, ArrayList<String> skuList,
                                     final LoginCallBack<List<SdkSduDetail>> okcallBack) {
        // The product ids are joined with commas, so ["gem_10","gem_50"] is sent as
        // "gem_10,gem_50" in one request.
        String productIds = String.join(",", skuList);
        mIapHelper.getProductsDetails(productIds, new OnGetProductsDetailsListener() {
            @Override
            public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productVoList) {
                LogUtil.d(TAG + "onGetProducts isQueryAPI:" + isQueryAPI);
                LogUtil.d(TAG + "onGetProducts ProductVo:" + (productVoList == null ? "null" : productVoList.toString()));

                HashMap<String, Object> regMap = ToUnityResult.buildPayResult();
                // Direct queries use the sku-details result map instead; whichever map is chosen
                // is attached to both success and failure responses.
                if (isQueryAPI) {
                    regMap = ToUnityResult.buildQuerySkuDetailsResult();
                }

                List<SdkSduDetail> callback = new ArrayList<>();
                if (errorVo != null) {
                    if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE) {
                        if (productVoList != null && productVoList.size() > 0) {
                            for (ProductVo productVo : productVoList) {
                                // The price is turned into text with String.valueOf, and the
                                // ProductVo is kept as the platform detail.
                                SdkSduDetail sduDetail = new SdkSduDetail(productVo, productVo.getItemId(), String.valueOf(productVo.getItemPrice()), productVo.getCurrencyCode());
                                callback.add(sduDetail);
                            }

                            // The pay record is filled only during a pay flow with exactly one
                            // product returned, so the single detail clearly belongs to that
                            // payment.
                            if (!isQueryAPI && productVoList.size() == 1 && SamsungPayHelp.this.commonPay != null) {
                                ProductVo skuDetail = productVoList.get(0);
                                if (skuDetail != null) {
                                    SamsungPayHelp.this.commonPay.setOriginal_product_name(skuDetail.getItemName());
                                    SamsungPayHelp.this.commonPay.setOriginal_amount(String.valueOf(skuDetail.getItemPrice()));
                                    SamsungPayHelp.this.commonPay.setOriginal_currency(skuDetail.getCurrencyCode());
                                }
                            }
                        }
                        // Success is reported even with an empty list; pay turns that case into
                        // 200517.
                        String errorMsg = "success";
                        LogUtil.d(TAG + "onGetProducts code:" + 0 + " msg:" + errorMsg);
                        NetResponseMod<List<SdkSduDetail>> responseMod = new NetResponseMod<>(0, errorMsg, regMap, callback);
                        okcallBack.onSuccess(responseMod);
                    } else {
                        // The store code is mapped the same way as in the other listeners, for
                        // example -1003 becomes 200503.
                        int errorCode = getErrorCode(errorVo.getErrorCode());
                        String errorMsg = "onGetProducts:_errorVO:" + errorVo.dump();
                        LogUtil.d(TAG + "onGetProducts code:" + errorCode + " msg:" + errorMsg);
                        NetResponseMod<List<SdkSduDetail>> responseMod = new NetResponseMod<>(errorCode, errorMsg, regMap, null);
                        okcallBack.onFail(responseMod);
                    }
                }
            }
        });
    }
}
