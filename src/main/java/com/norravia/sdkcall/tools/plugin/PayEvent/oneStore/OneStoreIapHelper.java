/*
 * Wraps the ONE store in-app purchase client behind listener interfaces that report SDK error
 * codes instead of IapResult values. init must run first: it builds the PurchaseClient, connects,
 * and once connected checks billing support, reporting through OnInitListener. Every other method
 * uses that client and fails if init never ran. pay, queryProductsAsync and queryPurchasesAsync
 * turn the client's callbacks into onSuccess, onError(code, message) or
 * onErrorNeedUpdateException, using getErrorCode with a default code for each call. consumeAsync
 * finishes a purchase, and onActivityResult must receive the host activity's results so the
 * purchase screen can report back.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.oneStore;

import android.app.Activity;
import android.content.Intent;

import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OneStoreIapHelper {

    /**
     * Created anew by each init call; it is null until the first init and is replaced, not reused,
     * on later calls.
     */
    private PurchaseClient purchaseClient;

    /**
     * Version passed to the billing-support, consume and purchase-query calls; pay and
     * queryProductsAsync pass the literal 5, the same value, so change all of these together.
     */
    private static final int IAP_API_VERSION = 5;

    private static final int LOGIN_REQUEST_CODE = 1001;
    /**
     * Matched in onActivityResult; pay hands this code to the purchase flow, so the two uses must
     * stay the same value.
     */
    private static final int PURCHASE_REQUEST_CODE = 2001;

    /**
     * Only asks the client whether billing is supported at IAP_API_VERSION and queries no
     * purchases itself, so callers follow onSuccess with queryPurchasesAsync when they need
     * purchases.
     */
    private void checkBillingSupportedAndLoadPurchases(final OnInitListener onInitListener) {
        purchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                onInitListener.onSuccess();
            }

            @Override
            public void onError(IapResult result) {
                // 200260 is the fallback used when the result is not one of the cases that
                // getErrorCode maps.
                int code = getErrorCode(result, 200260);
                String msg = "isBillingSupportedAsync  onError " + result.getCode() + ": " + result.getDescription();
                onInitListener.onError(code, msg);
            }

            @Override
            public void onErrorRemoteException() {
                // Remote and security exceptions carry no IapResult, so both get this same fixed
                // code.
                int code = 200260;
                String msg = "isBillingSupportedAsync  onErrorRemoteException";
                onInitListener.onError(code, msg);
            }

            @Override
            public void onErrorSecurityException() {
                int code = 200260;
                String msg = "isBillingSupportedAsync  onErrorSecurityException";
                onInitListener.onError(code, msg);
            }

            @Override
            public void onErrorNeedUpdateException() {
                // The update case is reported apart from onError so callers can handle it on its
                // own path.
                onInitListener.onErrorNeedUpdateException();
            }
        });
    }

    /**
     * Maps a ONE store result to the SDK's numeric code; any result not listed returns defaChe
     * unchanged. For example, pay passes 200231, so RESULT_USER_CANCELED yields 200340, an
     * unlisted result yields 200231, and RESULT_OK yields 0.
     */
    private int getErrorCode(IapResult result, int defaChe) {
        int code = defaChe;
        IapResult science = result;
        switch (science) {
            case RESULT_OK:
                code = 0;
                break;
            //用户取消支付
            case RESULT_USER_CANCELED:
                code = 200340;
                break;
            //服务不可用
            case RESULT_SERVICE_UNAVAILABLE:
                code = 200330;
                break;
            //不支持OneStore支付
            case RESULT_BILLING_UNAVAILABLE:
                code = 200240;
                break;
            //无效商品
            case RESULT_ITEM_UNAVAILABLE:
                code = 200300;
                break;
            //开发者错误
            case RESULT_DEVELOPER_ERROR:
            // Falls through, so developer errors and generic errors share one code.
            case RESULT_ERROR:
                code = 200250;
                break;
            //已拥有商品
            case RESULT_ITEM_ALREADY_OWNED:
                code = 200280;
                break;
            //未拥有此商品
            case RESULT_ITEM_NOT_OWNED:
                code = 200290;
                break;
            //平台登录异常
            case RESULT_NEED_LOGIN:
                code = 100307;
                break;
            //需要更新服务
            case RESULT_NEED_UPDATE:
                code = 200270;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Consumes the purchase so it is no longer reported as owned; every listener callback is
     * empty, so neither success nor failure reaches the caller.
     */
    public void consumeAsync(final PurchaseData purchaseData) {
        purchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
//                订单消耗成功
            }

            @Override
            public void onError(IapResult result) {
            }

            @Override
            public void onErrorRemoteException() {

            }

            @Override
            public void onErrorSecurityException() {

            }

            @Override
            public void onErrorNeedUpdateException() {

            }
        });
    }

    /**
     * Reads the public key from the app metadata under "oneStore_publicKey", builds a new
     * PurchaseClient and connects. onInitListener hears nothing until the connection succeeds, and
     * then receives the billing-support result.
     */
    public void init(final Activity activity, final OnInitListener onInitListener) {
        String publicKey = NorraViaUtils.getInstance().getApplicationMateData(activity, "oneStore_publicKey");
        purchaseClient = new PurchaseClient(activity, publicKey);
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                LogUtil.d("oneStore onConnected");
                checkBillingSupportedAndLoadPurchases(onInitListener);
            }

            @Override
            public void onDisconnected() {
                // Disconnection is only logged; no listener is called.
                LogUtil.d("oneStore connect onDisconnected");
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.d("oneStore connect onErrorNeedUpdateException");
                onInitListener.onErrorNeedUpdateException();
            }
        });
    }


    /**
     * Must be fed the host activity's results; other request codes are ignored. On RESULT_OK the
     * intent is handed to the client so it can finish the pending flow; any other result code is
     * only logged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (purchaseClient.handleLoginData(data)) {

                    } else {
                        LogUtil.d("onActivityResult handleLoginData false ");

                    }
                } else {
                    LogUtil.d("onActivityResult user canceled");
                }
                break;
            case PURCHASE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (purchaseClient.handlePurchaseData(data)) {

                    } else {
                        LogUtil.d("onActivityResult handlePurchaseData false ");

                    }
                } else {
                    LogUtil.d("onActivityResult user canceled");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Packs developOrderId and developExtraData into a PurchaseInfo and sends it as the purchase's
     * developer payload. OneStorePayPlugin.confirmOrder later parses that payload back into
     * PurchaseInfo as JSON, so both sides must keep the same format.
     */
    public void pay(Activity activity, String sku, String developOrderId, String developExtraData, final OnPayListener onPayListener) {
        PurchaseInfo purchaseInfo = new PurchaseInfo(developOrderId, developExtraData);

        // PURCHASE_REQUEST_CODE ties the purchase screen's result to onActivityResult, and IN_APP
        // limits the flow to in-app products.
        purchaseClient.launchPurchaseFlowAsync(5, activity, PURCHASE_REQUEST_CODE, sku, "", IapEnum.ProductType.IN_APP.getType(), purchaseInfo.getPurchaseInfo(purchaseInfo), "", false, new PurchaseClient.PurchaseFlowListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                onPayListener.onSuccess(purchaseData);
            }

            @Override
            public void onError(IapResult result) {
                int code = getErrorCode(result, 200231);
                String msg = "launchPurchaseFlowAsync onError " + result.getCode() + ":  " + result.getDescription();
                onPayListener.onError(code, msg);
            }

            @Override
            public void onErrorRemoteException() {
                onPayListener.onError(200260, "launchPurchaseFlowAsync  onErrorRemoteException");
            }

            @Override
            public void onErrorSecurityException() {
                onPayListener.onError(200260, "launchPurchaseFlowAsync  onErrorSecurityException");
            }

            @Override
            public void onErrorNeedUpdateException() {
                onPayListener.onErrorNeedUpdateException();
            }
        });
    }

    /**
     * Requests details for the given ids as in-app products and hands back a map keyed by product
     * id.
     */
    public void queryProductsAsync(ArrayList<String> productList, final OnQueryProductsListener onQueryProductsListener) {

        purchaseClient.queryProductsAsync(5, productList, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryProductsListener() {
            @Override
            public void onSuccess(List<ProductDetail> productDetails) {
                // Sized to the result count; if the store returns the same id twice, the later
                // detail replaces the earlier one.
                final HashMap<String, ProductDetail> hashMap = new HashMap<>(productDetails.size());
                for (ProductDetail productDetail : productDetails) {
                    hashMap.put(productDetail.getProductId(), productDetail);
                }
                onQueryProductsListener.onSuccess(hashMap);
            }

            @Override
            public void onError(IapResult result) {
                int code = getErrorCode(result, 200350);
                String msg = "queryProductsAsync  onError " + result.getCode() + ": " + result.getDescription();
                onQueryProductsListener.onError(code, msg);
            }

            @Override
            public void onErrorRemoteException() {
                onQueryProductsListener.onError(200260, "queryProductsAsync  onErrorSecurityException");
            }

            @Override
            public void onErrorSecurityException() {
                onQueryProductsListener.onError(200260, "queryProductsAsync  onErrorSecurityException");
            }

            @Override
            public void onErrorNeedUpdateException() {
                onQueryProductsListener.onErrorNeedUpdateException();
            }
        });
    }

    /**
     * Lists the in-app purchases the client still reports as owned (not yet consumed); the list is
     * passed on unchanged and productType is ignored.
     */
    public void queryPurchasesAsync(final OnQueryPurchasesListener onQueryPurchasesListener) {
        purchaseClient.queryPurchasesAsync(IAP_API_VERSION, IapEnum.ProductType.IN_APP.getType(), new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchases, String productType) {
                onQueryPurchasesListener.onSuccess(purchases);
            }

            @Override
            public void onError(IapResult result) {
                int code = getErrorCode(result, 200260);
                String msg = "queryPurchasesAsync  onError  " + result.getCode() + ": " + result.getDescription();
                onQueryPurchasesListener.onError(code, msg);
            }

            @Override
            public void onErrorRemoteException() {
                onQueryPurchasesListener.onError(200260, "queryPurchasesAsync  onErrorRemoteException");
            }

            @Override
            public void onErrorSecurityException() {
                onQueryPurchasesListener.onError(200260, "queryPurchasesAsync  onErrorSecurityException");
            }

            @Override
            public void onErrorNeedUpdateException() {
                onQueryPurchasesListener.onErrorNeedUpdateException();
            }
        });
    }

    /**
     * Each listener splits outcomes into success, an SDK error code with a message, or a need to
     * update ONE store.
     */
    interface OnInitListener {
        void onSuccess();

        void onError(int errorCode, String errorMsg);

        void onErrorNeedUpdateException(); //需要更新OneStore
    }

    interface OnPayListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(int errorCode, String errorMsg);

        void onErrorNeedUpdateException(); //需要更新OneStore
    }

    interface OnQueryProductsListener {
        void onSuccess(HashMap<String, ProductDetail> hashMap);

        void onError(int errorCode, String errorMsg);

        void onErrorNeedUpdateException(); //需要更新OneStore
    }

    interface OnQueryPurchasesListener {
        void onSuccess(List<PurchaseData> purchaseData);

        void onError(int errorCode, String errorMsg);

        void onErrorNeedUpdateException(); //需要更新OneStore
    }
}
