/*
 * Sends the payment requests to the backend through SdkClient: confirm order, create order, fetch
 * the product list and set order meta. Each one is a POST to baseUrl plus a path and carries the
 * current access token. Each response handler turns the server's numeric result into an R_CODE and
 * message and writes them into a map from ToUnityResult, which it then hands to setCallbackInfo.
 * Some paths also notify the caller's callback. The product-list handlers store the products and
 * their store SKU ids in NorraViaUtils and BillingUtils. Unknown results are reported through
 * HttpClient.client_info_submit. All requests share the params field.
 */
package com.norravia.sdkcall.tools.net;

import android.os.Handler;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.plugin.AppEvents.PayEvent;
import com.norravia.sdkcall.tools.plugin.AppEvents.PayEventManage;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayHttpClient {
    private static PayHttpClient instance;

    private String baseUrl;
    /**
     * Holds the body of the most recently built request. Every service_ method replaces it, and
     * the success handlers read it back through the field for logging, so the log shows whichever
     * request was built last.
     */
    private Map<String, Object> params;


    /**
     * Creates the instance lazily on the first call, with no locking.
     */
    public static PayHttpClient getInstance() {
        if (instance == null) {
            instance = new PayHttpClient();
        }

        return instance;
    }
    private PayHttpClient() {
        // The base URL is copied from HttpClient once, when the singleton is built, and is not
        // refreshed afterwards.
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }


    public interface InitCallback {
        void onSuccess();
        void onFailure(int code);
    }

    public interface PayCallback {
        void onSuccess(List<ProductBeans.ProductsBean> productBeans);
    }

    public interface QueryCallback {
        void onSuccess(List<SDKSkudetails> skudetails);
        void onFailure(int code);
    }

    /**
     * 支付回调
     */
    public interface PurchaseCallback {
        /**
         * service_get_product calls this with null as a plain completion signal, not with a real
         * Purchase.
         */
        void onSuccess(Purchase purchase);

        void onFailure(int code);
    }

    public interface CreateCallback {
        /**
         * Receives the order id and creation time from the server, only when service_create_order
         * gets result 0.
         */
        void onSuccess(String orderId,String createTime);

        void onFailure(Throwable throwable);
    }

    public interface CCallback {
        /**
         * service_confirm_order calls this after every parsed response, including error results,
         * so the outcome must be read from R_CODE.
         */
        void onSuccess();

        /**
         * Called by service_confirm_order only when the request itself fails.
         */
        void onFailed();
    }

    /**
     * 方法名：void service_confirm_order
     * 作用：确认消耗商品 返回：成功或失败
     */
    public void service_confirm_order(final String orderId, final String extraData, String receiptData,String receiptInfo, final CCallback cCallback) {
        // This map collects R_CODE, R_MSG, ORDERID and EXTRADATA on every path before it is passed
        // to setCallbackInfo.
        final Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();
        this.params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("orderId", orderId);
        params.put("receiptData", receiptData);
        params.put("receiptInfo",receiptInfo);

        final String confirmUrl = baseUrl + "pay/confirmOrder";
        SdkClient.getInstance().post(confirmUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {

            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                // The flag is cleared on failure as well as on success, so it ends false however
                // the request completes.
                GooglePayUtils.isConfirm = false;

                // A network failure is reported with the same code, 100404, as an empty response
                // body.
                map_payResult.put("R_CODE", 100404);
                map_payResult.put("ORDERID",orderId);
                map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                map_payResult.put("EXTRADATA",extraData);
                ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                cCallback.onFailed();
            }

            @Override
            public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                GooglePayUtils.isConfirm = false;
                // The content activity is closed whenever any response arrives, before the result
                // is even checked.
                if(NorraViaContentActivity.instance!=null){
                    NorraViaContentActivity.instance.finish();
                }

                if (deviceCrateEntity == null) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("ORDERID",orderId);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    map_payResult.put("EXTRADATA",extraData);
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else {
                    LogUtil.printSuccess(confirmUrl, GsonUtils.gsonToString(params), deviceCrateEntity.toString());
                    // Server results map as follows: 0 to 0, 1 to 200150, 2 to 200160, 3 to
                    // 200170, 4 to 200180 and 1000 to 100140. Any other value gives -1 and is also
                    // reported to the server.
                    if (deviceCrateEntity.getResult() == 0) {
                        map_payResult.put("R_CODE", 0);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        map_payResult.put("ORDERID",orderId);
                        map_payResult.put("EXTRADATA", extraData);
                        // Records a pay event from PayUtils' current product: its currency, its
                        // price turned into text (4.99 becomes "4.99") and the purchase count
                        // parsed from purch_cnt ("3" becomes 3). If purch_cnt is not a decimal
                        // integer, the parse throws before setCallbackInfo runs.
                        PayEventManage.addPayEvent(new PayEvent(orderId, extraData, PayUtils.getInstance().getPayProductBean().getCurrencyCode(), PayUtils.getInstance().getPayProductBean().getPrice() + "", Integer.parseInt(deviceCrateEntity.getPurch_cnt())));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (deviceCrateEntity.getResult() == 1) {
                        map_payResult.put("R_CODE", 200150);
                        map_payResult.put("ORDERID",orderId);
                        map_payResult.put("EXTRADATA",extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200150));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (deviceCrateEntity.getResult() == 2) {
                        map_payResult.put("R_CODE", 200160);
                        map_payResult.put("ORDERID",orderId);
                        map_payResult.put("EXTRADATA",extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200160));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (deviceCrateEntity.getResult() == 3) {
                        map_payResult.put("R_CODE", 200170);
                        map_payResult.put("ORDERID",orderId);
                        map_payResult.put("EXTRADATA",extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200170));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else if (deviceCrateEntity.getResult() == 4) {
                        map_payResult.put("R_CODE", 200180);
                        map_payResult.put("ORDERID",orderId);
                        map_payResult.put("EXTRADATA",extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200180));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                        // For result 4 the event is added after the callback info is already
                        // delivered, so here a parse failure in purch_cnt no longer blocks the
                        // Unity result.
                        PayEventManage.addPayEvent(new PayEvent(orderId, extraData, PayUtils.getInstance().getPayProductBean().getCurrencyCode(), PayUtils.getInstance().getPayProductBean().getPrice() + "", Integer.parseInt(deviceCrateEntity.getPurch_cnt())));
                    } else if (deviceCrateEntity.getResult() == 1000) {
                        map_payResult.put("R_CODE", 100140);
                        map_payResult.put("ORDERID",orderId);
                        map_payResult.put("EXTRADATA",extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    } else {
                        map_payResult.put("R_CODE", -1);
                        map_payResult.put("ORDERID",orderId);
                        map_payResult.put("EXTRADATA",extraData);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1)); //未知错误
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);

                        // 默认提交到服务器
                        HttpClient.getInstance().client_info_submit(true, "user/confirmOrder error code:" + deviceCrateEntity.getResult());
                    }
                }

                // Runs for a null body and for every result code, not only for success.
                cCallback.onSuccess();
            }
        });
    }

    /**
     * 方法名：void service_create_order
     * 作用：为商品创建一个订单
     */
    public void service_create_order(final String productId, final String extraData, final String storeId, final String serverTag, final CreateCallback payCallback) {
        // Unlike the confirm path, this map only gets R_CODE and R_MSG; no order id or extra data
        // is added.
        final Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();

        this.params = new HashMap<>();
        params.put("accessToken",NorraViaUtils.getInstance().getAccessToken());
        params.put("productId", productId);
        params.put("extraData", extraData);
        params.put("storeId", storeId);
        params.put("serverTag", serverTag);

        final String createOrderUrl = baseUrl + "pay/createOrder";
        SdkClient.getInstance().post(createOrderUrl, params, new SdkHttpCallback<PayCreateOrderParams>() {

            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());

                // The CreateCallback gets nothing on failure; the error reaches Unity only through
                // setCallbackInfo.
                map_payResult.put("R_CODE", 100404);
                map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_payResult);
            }

            @Override
            public void onSuccess(PayCreateOrderParams payCreateOrderParams) {
                if (payCreateOrderParams == null) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    return;
                }
                LogUtil.printSuccess(createOrderUrl, GsonUtils.gsonToString(params), payCreateOrderParams.toString());
                // Result 0 stores the whole response in PayUtils before passing orderId and
                // createTime to the caller, so later steps can read it from there.
                if (payCreateOrderParams.getResult() == 0) {
                    PayUtils.getInstance().setPayCreateOrderParams(payCreateOrderParams);
                    // Other results map as follows: 1 to 200100, 2 and 9 both to 200110, 3 to
                    // 200120, 4 to 200130, 5 to 200140, 6 to 100228, 7 to 300210, 8 to 300220 and
                    // 1000 to 100140. Any other value gives -1 and is reported.
                    payCallback.onSuccess(payCreateOrderParams.getOrderId(),payCreateOrderParams.getCreateTime());
                } else if (payCreateOrderParams.getResult() == 1) {
                    map_payResult.put("R_CODE", 200100);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200100));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 2) {
                    map_payResult.put("R_CODE", 200110);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200110));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 3) {
                    map_payResult.put("R_CODE", 200120);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 4) {
                    map_payResult.put("R_CODE", 200130);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200130));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 5) {
                    map_payResult.put("R_CODE", 200140);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200140));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 6) {
                    map_payResult.put("R_CODE", 100228);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 7) {
                    map_payResult.put("R_CODE", 300210);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(300210));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 8) {
                    map_payResult.put("R_CODE", 300220);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(300220));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 9) {
                    map_payResult.put("R_CODE", 200110);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200110));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else if (payCreateOrderParams.getResult() == 1000) {
                    map_payResult.put("R_CODE", 100140);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                } else {
                    map_payResult.put("R_CODE", -1);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1)); //未知错误
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);

                    // 默认提交到服务器
                    HttpClient.getInstance().client_info_submit(true, "user/createOrder error code:" + payCreateOrderParams.getResult());
                }
            }
        });
    }

    /**
     *获取订单状态
     * @param orderId
     * @param mTime
     */
    public void service_get_order_status(String orderId, int mTime) {
        LogUtil.e("service_get_order_status");
    }

    /**
     *  获取sku
     *
     * @param getSkuCallback
     * @param code
     */
    public void service_get_product(final PurchaseCallback getSkuCallback, final int code) {
        // With code 100051 the request is skipped when NorraViaUtils already holds SKU details
        // with a non-empty productId for PayUtils' current product; onSuccess(null) then fires at
        // once. The same code also decides whether errors below reach Unity.
        if (code == 100051) {
            Map<String, Object> skudetailsMap = NorraViaUtils.getInstance().getStoreSkudetails();
            if (skudetailsMap != null) {
                SDKSkudetails skuDetail = (SDKSkudetails) skudetailsMap.get(PayUtils.getInstance().getProductId());
                if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getProductId())) {
                    getSkuCallback.onSuccess(null);
                    return;
                }
            }
        }

        // With any code other than 100051, the failure, empty-body and 1000 cases are silent.
        // Unknown results are still reported to the server.
        final Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();
        this.params = new HashMap<>();
        params.put("accessToken",NorraViaUtils.getInstance().getAccessToken());
        final String getSkuUrl = baseUrl + "pay/getProducts";
        SdkClient.getInstance().post(getSkuUrl, params, new SdkHttpCallback<ProductBeans>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                if (code == 100051) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                }
            }


            @Override
            public void onSuccess(ProductBeans productBeans) {
                if (productBeans == null) {
                    if (code == 100051) {
                        map_payResult.put("R_CODE", 100404);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                    return;
                }
                LogUtil.printSuccess(getSkuUrl, GsonUtils.gsonToString(params), productBeans.toString());

                // Result 0 does several steps in order: store the products, collect their store
                // ids, optionally ask Amazon for them, init the SKU details, pass the ids to
                // BillingUtils and signal the caller.
                if (productBeans.getResult() == 0) {
                    // 保存获取到的skus到集合
                    NorraViaUtils.getInstance().setProductsBeanList(productBeans.getProducts());
                    List<ProductBeans.ProductsBean> productsBeans = productBeans.getProducts();

                    // The array keeps every store id in list order, duplicates included, while the
                    // Amazon set drops repeats. For example, ids [a, b, a] give strs2 {a, b, a}
                    // and skusAmazon {a, b}.
                    String[] strs2 = new String[productsBeans.size()];
                    Set<String> skusAmazon = new HashSet<>();
                    for (int i = 0; i < productsBeans.size(); i++) {
                        // Any store id that contains "amazon" anywhere counts as the Amazon store;
                        // the check is repeated on each pass.
                        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                            skusAmazon.add(productsBeans.get(i).getStoreProductId());
                        }
                        strs2[i] = productsBeans.get(i).getStoreProductId();
                    }
                    if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                        // Any Throwable from the Amazon product query is logged and the method
                        // carries on to the SKU setup, so a non-Amazon build or failure still
                        // reaches onSuccess.
                        try {
                            // 亚马逊去与商店验证sku
                            PurchasingService.getProductData(skusAmazon);
                        } catch (Throwable e) {
                            LogUtil.e("amazon error:" + e.getMessage());
                        }
                    }

                    // Runs after the new product list has been stored in NorraViaUtils.
                    NorraViaUtils.getInstance().initProductSkuDetail();

                    BillingUtils.getInstance().setSkus(strs2);
                    // The callback gets null; callers read the fetched products from NorraViaUtils
                    // and BillingUtils instead.
                    getSkuCallback.onSuccess(null);
                } else if (productBeans.getResult() == 1000) {
                    if (code == 100051) {
                        map_payResult.put("R_CODE", 100140);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                } else {//未知错误
                    if (code == 100051) {
                        map_payResult.put("R_CODE", -1);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                    // 提交到服务器
                    HttpClient.getInstance().client_info_submit(true, "user/getProducts error code:" + productBeans.getResult());
                }
            }
        });
    }

    /**
     *方法名：void service_query_product()
     *作用：查找产品，返回成功或失败
     **/
    public void service_query_product(final List<String> skuList, final QueryCallback payCallback, final int code) {
        // Uses the SKU-details result map rather than the pay result map. A null skuList sends
        // that map to Unity unchanged, without any request.
        final Map<String, Object> map_payResult = ToUnityResult.getInstance().querySkuDetailsResult();
        if (skuList == null) {
            ToUnityResult.getInstance().setCallbackInfo(map_payResult);
            return;
        }

        this.params = new HashMap<>();
        params.put("accessToken",NorraViaUtils.getInstance().getAccessToken());
        final String getSkuUrl = baseUrl + "pay/getProducts";
        SdkClient.getInstance().post(getSkuUrl, params, new SdkHttpCallback<ProductBeans>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                // Here code 10000 is what allows errors to reach Unity; with any other code only
                // unknown results are reported, and only to the server.
                if (code == 10000) {
                    map_payResult.put("R_CODE", 100404);
                    map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                }
            }

            @Override
            public void onSuccess(ProductBeans productBeans) {
                if (productBeans == null) {
                    if (code == 10000) {
                        map_payResult.put("R_CODE", 100404);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }

                    return;
                }
                LogUtil.printSuccess(getSkuUrl, GsonUtils.gsonToString(params), productBeans.toString());

                // This branch repeats the product-list handling of service_get_product, then also
                // builds the list the caller asked for.
                if (productBeans.getResult() == 0) {
                    // 保存获取到的skus到集合
                    NorraViaUtils.getInstance().setProductsBeanList(productBeans.getProducts());
                    List<ProductBeans.ProductsBean> productsBeans = productBeans.getProducts();

                    String[] strs2 = new String[productsBeans.size()];
                    Set<String> skusAmazon = new HashSet<>();
                    for (int i = 0; i < productsBeans.size(); i++) {
                        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                            skusAmazon.add(productsBeans.get(i).getStoreProductId());
                        }
                        strs2[i] = productsBeans.get(i).getStoreProductId();
                    }
                    if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                        try {
                            // 亚马逊去与商店验证sku
                            PurchasingService.getProductData(skusAmazon);
                        } catch (Throwable e) {
                            LogUtil.e("amazon error:" + e.getMessage());
                        }
                    }

                    NorraViaUtils.getInstance().initProductSkuDetail();

                    BillingUtils.getInstance().setSkus(strs2);
                    // Each requested id, in skuList order, adds the stored details whose key
                    // equals it. Missing ids are skipped, and an id listed twice is added twice.
                    // For example, skuList [p1, p9] with keys {p1, p2} gives [details of p1]. A
                    // null map gives an empty list.
                    List<SDKSkudetails> skudetails = new ArrayList<>();
                    Map<String, Object> skudetailsMap = NorraViaUtils.getInstance().getStoreSkudetails();
                    if(skudetailsMap!=null){
                        for (String str1 : skuList) {
                            for (String str2 : skudetailsMap.keySet()) {
                                if (TextUtils.equals(str1, str2)) {
                                    skudetails.add((SDKSkudetails) skudetailsMap.get(str2));
                                }
                            }
                        }
                    }

                    // Called even when no requested id matched, so the list can be empty.
                    payCallback.onSuccess(skudetails);

                } else if (productBeans.getResult() == 1000) {
                    if (code == 10000) {
                        map_payResult.put("R_CODE", 100140);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                } else {//未知错误
                    if (code == 10000) {
                        map_payResult.put("R_CODE", -1);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }

                    // 提交到服务器
                    HttpClient.getInstance().client_info_submit(true, "user/getProducts error code:" + productBeans.getResult());
                }
            }
        });
    }

    /**
     * 方法名：set_order_meta
     * 作用：为订单设置meta信息
     */
    public void service_set_order_meta(final String orderId, final String meta) {
        LogUtil.e("set order meta:" + orderId + " = " + meta);

        // The meta is logged first, and a null or empty orderId then stops before any request is
        // sent.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        this.params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("orderId", orderId);
        params.put("meta", meta);

        final String url = baseUrl + "pay/setOrderMeta";
        // Any Throwable raised while starting the post is caught and dropped, so this method never
        // throws from the network call.
        try {
            SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {

                @Override
                public void onFailed(SdkException e) {
                    LogUtil.e(e.toString());
                }

                @Override
                public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                    if (deviceCrateEntity == null) {
                        return;
                    }

                    LogUtil.printSuccess(url, GsonUtils.gsonToString(params), deviceCrateEntity.toString());

                    // Results 0 and 1000 are accepted silently; any other result is reported to
                    // the server. Nothing is sent to Unity on any path.
                    if (deviceCrateEntity.getResult() != 0 && deviceCrateEntity.getResult() != 1000) {
                        // 提交到服务器
                        HttpClient.getInstance().client_info_submit(true, "user/setOrderMeta error code:" + deviceCrateEntity.getResult());
                    }
                }
            });
        } catch (Throwable e) {

        }

    }

    /**
     * 按次数延时后查询一次订单状态，超过15次不再查询
     *
     * @param orderId
     * @param mTime
     */
    public void startTimer(final String orderId, final int mTime) {
        // The delay depends on the attempt count: 10 or below (zero and negatives included) waits
        // 1000 ms, and 11 to 15 wait 20000 to 60000 ms in 10000 ms steps. For example, mTime 12
        // waits 30000 ms. Above 15 nothing is scheduled.
        int time = 1000;
        if (mTime <= 10) {
            time = 1000;
        } else if (mTime == 11) {
            time = 10000 * 2;
        } else if (mTime == 12) {
            time = 10000 * 3;
        } else if (mTime == 13) {
            time = 10000 * 4;
        } else if (mTime == 14) {
            time = 10000 * 5;
        } else if (mTime == 15) {
            time = 10000 * 6;
        } else {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Runs once after the delay. startTimer does not reschedule itself, and mTime is
                // passed on unchanged.
                service_get_order_status(orderId, mTime);
            }
        }, time);
    }
}
