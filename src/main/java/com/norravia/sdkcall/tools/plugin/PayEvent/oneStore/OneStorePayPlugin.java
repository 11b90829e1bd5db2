/*
 * Drives ONE store purchases for a Unity host and reports the results as ToUnityResult maps. pay
 * first asks the PayHttpClient server for a product and an order id, then initializes the helper.
 * Once billing is supported, any purchases still unconsumed are confirmed first, and a new
 * purchase flow starts only when there are none. Every purchase, new or left over, goes through
 * confirmOrder: the server confirms it using the order data stored in its developer payload, and
 * only then is it consumed. checkOrder runs the same recovery without paying, and querySkuDetails
 * returns store prices, falling back to locally stored details.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.oneStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public enum OneStorePayPlugin {
    INSTANCE;
    /**
     * One helper shared by every flow; each init through it replaces its PurchaseClient.
     */
    private OneStoreIapHelper iapHelper = new OneStoreIapHelper();

    /**
     * 验证订单并发货
     */
    private void confirmOrder(final List<PurchaseData> list) {
        // Each purchase is confirmed on its own. Consumption happens only in the server's success
        // callback, so on failure the purchase stays unconsumed and comes back in the next
        // purchase query, where fixOrderAndPay or checkOrder try it again.
        for (final PurchaseData p : list) {
            String DeveloperPayload = p.getDeveloperPayload();
            Gson gson = NorraViaUtils.getInstance().getGs();
            // The payload is the PurchaseInfo JSON attached by OneStoreIapHelper.pay, which
            // restores the server order id and the extra data.
            PurchaseInfo purchaseInfo = gson.fromJson(DeveloperPayload, PurchaseInfo.class);
            PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), p.getSignature(), p.getPurchaseData(), new PayHttpClient.CCallback() {
                @Override
                public void onSuccess() {
                    iapHelper.consumeAsync(p);
                }

                @Override
                public void onFailed() {


                }
            });
        }
    }

    /**
     * 漏单补单
     */
    private void fixOrderAndPay(final Activity activity, final String sku, final String extraData, final String orderId) {
        //查询未消耗的订单
        //如果订单大于0，进行验证，如果订单为0，进行支付

        iapHelper.queryPurchasesAsync(new OneStoreIapHelper.OnQueryPurchasesListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchaseData) {
                // Leftover purchases take priority: they are confirmed and this call starts no new
                // purchase. Only an empty or null list leads to startPay.
                if (purchaseData != null && purchaseData.size() > 0) {

                    //验证订单
                    //验证成功后自动消耗订单

                    confirmOrder(purchaseData);
                } else {
                    // Mind the argument order: startPay takes orderId before extraData, while this
                    // method takes extraData first.
                    startPay(activity, sku, orderId, extraData);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onErrorResponse(errorCode, errorMsg, orderId, extraData);
            }

            @Override
            public void onErrorNeedUpdateException() {
                onErrorNeedUpdateExceptionResponse(activity, orderId, extraData);
            }
        });
    }

    /**
     * 初始化SDK
     */
    private void init(final Activity activity, final String sku, final String extraData, final String orderId) {
        // Billing success leads straight to fixOrderAndPay, so pending purchases are checked
        // before any new purchase.
        iapHelper.init(activity, new OneStoreIapHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                fixOrderAndPay(activity, sku, extraData, orderId);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onErrorResponse(errorCode, errorMsg, orderId, extraData);
            }

            @Override
            public void onErrorNeedUpdateException() {
                onErrorNeedUpdateExceptionResponse(activity, orderId, extraData);
            }
        });
    }

    /**
     * True only when a connectivity manager exists and its active network reports connected.
     */
    private boolean isOnline(Activity act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected())
            return true;

        return false;
    }

    /**
     * Uses the fixed code 200270, the same code getErrorCode gives RESULT_NEED_UPDATE, so Unity
     * sees one code for the update case either way.
     */
    private void onErrorNeedUpdateExceptionResponse(Activity activity, String orderId, String extraData) {
        Map<String, Object> info = ToUnityResult.getInstance().payResult();
        info.put("R_CODE", 200270);
        info.put("R_MSG", "Requested feature is not supported by One Store on the current device.");
        info.put("ORDERID", orderId);
        info.put("EXTRADATA", extraData);
        ToUnityResult.getInstance().setCallbackInfo(info);
    }

    /**
     * Fills the pay-result map from ToUnityResult with the code, message, order id and extra data
     * so Unity can tie the error to its order.
     */
    private void onErrorResponse(int code, String msg, String orderId, String extraData) {
        Map<String, Object> info = ToUnityResult.getInstance().payResult();
        info.put("R_CODE", code);
        info.put("R_MSG", msg);
        info.put("ORDERID", orderId);
        info.put("EXTRADATA", extraData);
        ToUnityResult.getInstance().setCallbackInfo(info);
    }

    /**
     * For each requested id, uses the store's detail and otherwise the locally stored
     * SDKSkudetails; ids found in neither are left out. For example, with ids [a, b] and a store
     * map holding only a, a comes from the store and b comes from local data if it is there.
     */
    private void querySkuDetailsFromLoc(ArrayList<String> productList, HashMap<String, ProductDetail> hashMap) {
        List<Map<String, Object>> locSkuNotifyInfos = new ArrayList();
        Map<String, Object> allSkuDetails = NorraViaUtils.getInstance().getStoreSkudetails();
        for (String iInfo : productList) {
            Map<String, Object> locSkuNotifyInfo = new HashMap();
            // Without store results, fall back to the locally stored sku details
            if (hashMap != null && hashMap.containsKey(iInfo)) {
                ProductDetail sDetail = hashMap.get(iInfo);
                if (sDetail != null) {
                    locSkuNotifyInfo.put("ID", sDetail.getProductId());
                    // Keeps only digits, dots and commas, so a store price such as "1,100 KRW"
                    // becomes "1,100"; store results always get the fixed ₩ symbol.
                    String price = sDetail.getPrice().replaceAll("[^\\d.,]", "");
                    locSkuNotifyInfo.put("PRICE", price);
                    locSkuNotifyInfo.put("CURRENCY", "₩");
                    locSkuNotifyInfos.add(locSkuNotifyInfo);
                }
            } else {
                SDKSkudetails nowSkuDetail = (SDKSkudetails) allSkuDetails.get(iInfo);
                if (nowSkuDetail != null) {
                    locSkuNotifyInfo.put("ID", nowSkuDetail.getProductStoreId());
                    locSkuNotifyInfo.put("PRICE", nowSkuDetail.getPrice() + "");
                    // The symbol comes from the stored ISO currency code and follows the device's
                    // default locale; a code that Currency does not recognize makes getInstance
                    // throw.
                    locSkuNotifyInfo.put("CURRENCY", Currency.getInstance(nowSkuDetail.getCurrency()).getSymbol());
                    locSkuNotifyInfos.add(locSkuNotifyInfo);
                }
            }
        }
        Map<String, Object> params = new HashMap();
        // An empty result is reported as failure code 200350 with an empty R_SKUS string rather
        // than an empty array.
        if (locSkuNotifyInfos.size() == 0) {
            params.put("R_CODE", 200350);
            params.put("R_SKUS", "");
            params.put("R_MSG", "failed.");
        } else {
            params.put("R_CODE", 0);
            params.put("R_SKUS", new JSONArray(locSkuNotifyInfos));
            params.put("R_MSG", "success.");
        }
        // METHOD names the Unity callback that receives this map.
        params.put("METHOD", "OnQuerySkuDetailsNotify");
        ToUnityResult.getInstance().setCallbackInfo(params);
    }

    /**
     * A successful purchase is wrapped in a one-item list so it goes through the same confirmOrder
     * path as leftover purchases.
     */
    private void startPay(final Activity activity, final String sku, final String orderId, final String extraData) {
        iapHelper.pay(activity, sku, orderId, extraData, new OneStoreIapHelper.OnPayListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                ArrayList<PurchaseData> list = new ArrayList<>(1);
                list.add(purchaseData);
                //验证订单
                confirmOrder(list);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onErrorResponse(errorCode, errorMsg, orderId, extraData);
            }

            @Override
            public void onErrorNeedUpdateException() {
                onErrorNeedUpdateExceptionResponse(activity, orderId, extraData);
            }
        });
    }

    /**
     * 检查本地订单
     */
    public void checkOrder(final Activity activity) {
        // When offline nothing runs at all. Errors at later steps are ignored too, since this
        // method only recovers pending purchases and reports nothing to Unity.
        if (!isOnline(activity)) {
            return;
        }
        this.iapHelper.init(activity, new OneStoreIapHelper.OnInitListener() {
            @Override
            public void onSuccess() {

                //查询订单
                //验证订单
                iapHelper.queryPurchasesAsync(new OneStoreIapHelper.OnQueryPurchasesListener() {
                    @Override
                    public void onSuccess(List<PurchaseData> purchaseData) {
                        confirmOrder(purchaseData);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onErrorNeedUpdateException() {

                    }
                });

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onErrorNeedUpdateException() {

            }
        });

    }

    /**
     * The host activity must forward its results here, or the purchase screen's result never
     * reaches the client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        this.iapHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The server steps run first: service_get_product, then service_create_order, whose returned
     * OrderId becomes the developer order id stored in the purchase payload. A failure in either
     * server step is only logged or dropped, so Unity gets no pay result for it.
     */
    public void pay(final Activity activity, final String skuId, final String extraData, final String storeId, String serverTag) {

        PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {

                PayHttpClient.getInstance().service_create_order(skuId, extraData, storeId, serverTag, new PayHttpClient.CreateCallback() {
                    @Override
                    public void onSuccess(String OrderId, String Token) {
                        // Token is not used; init starts the ONE store side with the new server
                        // order id.
                        init(activity, skuId, extraData, OrderId);

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtil.e(t.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(int Code) {

            }
        }, 100051);

    }

    /**
     * skuArray must be a JSON array of id strings. If parsing fails partway, the ids read before
     * the failure are still queried, and a string that is not an array yields an empty list.
     */
    public void querySkuDetails(String skuArray) {


        final ArrayList productList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(skuArray);
            for (int i = 0; i < jsonArray.length(); i++) {

                productList.add(jsonArray.getString(i));
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        this.iapHelper.queryProductsAsync(productList, new OneStoreIapHelper.OnQueryProductsListener() {

            @Override
            public void onSuccess(HashMap<String, ProductDetail> hashMap) {

                querySkuDetailsFromLoc(productList, hashMap);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

                // On any store failure only local details are used, so Unity still receives
                // OnQuerySkuDetailsNotify.
                querySkuDetailsFromLoc(productList, null);
            }

            @Override
            public void onErrorNeedUpdateException() {

                querySkuDetailsFromLoc(productList, null);
            }
        });
    }
}
