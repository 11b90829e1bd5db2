/*
 * Starts in-app purchases for Samsung, OneStore, Google Play, Amazon and au and reports outcomes
 * to Unity as ToUnityResult maps. Each pay method first stores the server tag and extra data here
 * and the product id in PayUtils. All but OneStore then fetch products through
 * service_get_product; on success they either create a server order before handing off to the
 * store or, for Google Play, hand off directly. The Samsung path also finishes earlier unconsumed
 * purchases: each is confirmed with the server and consumed only after confirmation succeeds.
 * Amazon keeps an in-progress flag that onResume turns into a callback.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.AuMarketHelper;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.PayResultCallback;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.UnConsumeCallback;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.List;
import java.util.Map;

/**
 * 付费插件
 */
public class PayPlugin {
    /**
     * Created lazily by getInstance; the private constructor keeps other code from making its own
     * instance.
     */
    private static PayPlugin instance;
    /**
     * extraData and serverTag hold the values passed to the latest pay call; their getters return
     * "" when a value is null or empty.
     */
    private String extraData;
    private String serverTag;
    /**
     * Set by amazonPay and read and cleared by onResume.
     */
    private boolean isAmazonPurchasing;
    /**
     * Assigned only in initAuBuy, and the au order callback calls Bind on it, so initAuBuy must
     * run before auBuyStar's order is created.
     */
    public AuMarketHelper auMarketHelper;

    private PayPlugin() {

    }

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    /**
     * The chain runs in this order: fetch products, create a "samsung" server order, look up
     * unconsumed purchases for that order, then either finish those purchases or start a new one
     * whose outcome reaches payResultCallback.
     */
    public void samgsungPay(String mproductId, String mserverTag, String mextraData) {
        getInstance().setExtraData(mextraData);
        getInstance().setServerTag(mserverTag);
        PayUtils.getInstance().setProductId(mproductId);
        // 支付完成之后的回调
        final PayResultCallback payResultCallback = new PayResultCallback() {
            // Reports the store's status code and message with the order id and this call's extra
            // data.
            @Override
            public void onFailed(int statusCode, String errorString, final String orderID) {
                LogUtil.e("samsung pay failed:"+statusCode);

                Map<String, Object> map = ToUnityResult.getInstance().payResult();
                map.put("R_CODE", statusCode);
                map.put("R_MSG", errorString);
                map.put("ORDERID", orderID);
                map.put("EXTRADATA", mextraData);
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(final PurchaseVo purchaseVo) {

                // Recovers the app order id and extra data by parsing the purchase's pass-through
                // param as PurchaseInfo. The purchase is consumed only after the server confirms
                // it, so one whose confirmation fails stays unconsumed for samsungCheckOrder or
                // the next Samsung pay call.
                final PurchaseInfo purchaseInfo = NorraViaUtils.getInstance().getGs().fromJson(purchaseVo.getPassThroughParam(), PurchaseInfo.class);
                //确认订单
                PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), purchaseVo.getJsonString(), purchaseVo.getPurchaseDate(), new PayHttpClient.CCallback() {
                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onSuccess() {
                        SamsungUtils.getInstance().consumePurchase(purchaseVo.getPurchaseId());
                    }
                });

            }
        };
        // 创建订单之后的调用
        final PayHttpClient.CreateCallback createCallback = new PayHttpClient.CreateCallback() {
            @Override
            public void onFailure(Throwable t) {
            }

            @Override
            public void onSuccess(final String appOrderId, final String accessToken) {
                //获取未被消耗的商品
                SamsungUtils.getInstance().queryNoConsumableProduct(appOrderId, new UnConsumeCallback() {
                    @Override
                    public void onFail(ErrorVo vo) {
                        // A failed lookup is reported as 200400 with the store's error text, the
                        // app order id and the extra data.
                        Map<String, Object> map = ToUnityResult.getInstance().payResult();
                        map.put("R_CODE", 200400);
                        map.put("R_MSG", vo.getErrorString());
                        map.put("ORDERID", appOrderId);
                        map.put("EXTRADATA", mextraData);
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }

                    @Override
                    public void onSuccess(List<OwnedProductVo> list) {
                        //补全订单
                        for (OwnedProductVo vo : list) {
                            LogUtil.d("确认订单:" + vo.dump());
                            final PurchaseInfo purchaseInfo = NorraViaUtils.getInstance().getGs().fromJson(vo.getPassThroughParam(), PurchaseInfo.class);
                            //确认订单
                            PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), vo.getJsonString(), vo.getPurchaseDate(), new PayHttpClient.CCallback() {
                                @Override
                                public void onFailed() {

                                }

                                @Override
                                public void onSuccess() {
                                    SamsungUtils.getInstance().consumePurchase(vo.getPurchaseId());
                                }
                            });
                        }

                        //拉起支付
                        if (list.size() == 0) {
                            PurchaseInfo purchaseInfo = new PurchaseInfo(appOrderId, mextraData);
                            SDKSkudetails product = (SDKSkudetails) NorraViaUtils.getInstance().getStoreSkudetails().get(mproductId);
                            // The pass-through param is built from a PurchaseInfo holding the app
                            // order id and extra data; payResultCallback's onSuccess parses the
                            // same fields back out.
                            SamsungUtils.getInstance().purchaseProduct(product.getProductStoreId(), purchaseInfo.getPurchaseInfo(purchaseInfo), payResultCallback);
                        }
                    }
                });
            }
        };

        PayHttpClient.PurchaseCallback purchaseCallback = new PayHttpClient.PurchaseCallback() {
            @Override
            public void onFailure(int statuscode) {

            }

            @Override
            public void onSuccess(Purchase p) {
                //获取订单号的
                PayHttpClient.getInstance().service_create_order(mproductId, mextraData,"samsung", mserverTag, createCallback);

            }
        };
        //获取商品id并创建订单
        PayHttpClient.getInstance().service_get_product(purchaseCallback, 100051);


    }

    /**
     * 三星查询订单列表
     */
    public void samsungCheckOrder() {
        // Recovery without a new purchase: every unconsumed purchase is confirmed and then
        // consumed, and a failed lookup is ignored.
        LogUtil.d("samsungCheckOrder");
        SamsungUtils.getInstance().queryNoConsumableProduct(new UnConsumeCallback() {
            @Override
            public void onFail(ErrorVo vo) {
            }

            @Override
            public void onSuccess(List<OwnedProductVo> list) {
                LogUtil.d("samsungCheckOrder onSuccess");
                //补全订单
                for (OwnedProductVo vo : list) {
                    LogUtil.d("确认订单:" + vo.dump());
                    final PurchaseInfo purchaseInfo = NorraViaUtils.getInstance().getGs().fromJson(vo.getPassThroughParam(), PurchaseInfo.class);
                    //确认订单
                    PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), vo.getJsonString(), vo.getPurchaseDate(), new PayHttpClient.CCallback() {
                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess() {
                            SamsungUtils.getInstance().consumePurchase(vo.getPurchaseId());
                        }
                    });
                }
            }
        });
    }

    /**
     * OneStore 支付
     */

    public void oneStorePay(String productId, String serverTag, String extraData) {
        // Makes no server calls here; it packs product, tag and extra data into a bundle and opens
        // the SDK activity that runs the purchase.
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        Bundle bundle = NorraVia.getInstance().getPayBundle(productId, serverTag, extraData);
        NorraVia.getInstance().startAiriActivity(bundle);


    }


    /**
     * 设置amazon支付状态
     */
    public void setAmazonPurchasing(boolean amazonPurchasing) {
        isAmazonPurchasing = amazonPurchasing;
    }

    /**
     * 获取亚马逊支付状态
     */
    public boolean isAmazonPurchasing() {
        return isAmazonPurchasing;
    }

    /**
     * 在 onResume 中被调用
     */
    public void onResume() {
        LogUtil.d("onResume " + isAmazonPurchasing);
        // Runs only when the pay store id contains "amazon". getPurchaseUpdates(false) asks for
        // updates since the last request rather than the full history.
        if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
            PurchasingService.getPurchaseUpdates(false);
            // If the flag is still set when the app resumes, a 200230 result is sent once. The
            // flag is then cleared, so a later resume does not repeat it unless another purchase
            // sets it again.
            if (isAmazonPurchasing) {
                Map<String, Object> map = ToUnityResult.getInstance().payResult();
                map.put("R_CODE", 200230);
                ToUnityResult.getInstance().setCallbackInfo(map);
                isAmazonPurchasing = false;
            }
        }

    }

    /**
     * 谷歌支付
     */
    public void googlePay(final String mproductId, String mserverTag, String mextraData) {
        LogUtil.d(mproductId + ",,," + mserverTag + ",,," + mextraData);
        getInstance().setExtraData(mextraData);
        getInstance().setServerTag(mserverTag);
        PayUtils.getInstance().setProductId(mproductId);
        PayHttpClient.PurchaseCallback purchaseCallback = new PayHttpClient.PurchaseCallback() {
            @Override
            public void onFailure(int statuscode) {

            }

            @Override
            public void onSuccess(Purchase p) {
                // Hands the purchase to GooglePayUtils with store name "googleplay"; no server
                // order is created in this method.
                GooglePayUtils.INSTANCE.pay(mproductId, mextraData, "googleplay", mserverTag);
            }
        };
        PayHttpClient.getInstance().service_get_product(purchaseCallback, 100051);

    }

    /**
     * amazon支付
     */

    public void amazonPay(final String mproductId, String mserverTag, final String mextraData) {
        // The flag is set before anything else; onResume reads it.
        setAmazonPurchasing(true);
        getInstance().setExtraData(mextraData);
        getInstance().setServerTag(mserverTag);
        PayUtils.getInstance().setProductId(mproductId);

        // Checks that the Amazon app store package is installed. If it is not, it reports 200240
        // and deletes any local order for the product's store id, skipping the delete when the
        // product id is not in the SKU map.
        boolean b = NorraViaUtils.getInstance().checkAppInstalled(NorraVia.instance, "com.amazon.venezia");
        if (!b) {
            SDKSkudetails product = (SDKSkudetails) NorraViaUtils.getInstance().getStoreSkudetails().get(mproductId);

            Map<String, Object> map = ToUnityResult.getInstance().payResult(200240);
            ToUnityResult.getInstance().setCallbackInfo(map);

            if (product != null) {
                NorraVia.iapManager.deleteOrder(product.getProductStoreId());
            }
            return;

        }
        // Asks for pending purchase updates before a new purchase starts.
        PurchasingService.getPurchaseUpdates(false);
        PayHttpClient.PurchaseCallback o = new PayHttpClient.PurchaseCallback() {
            @Override
            public void onFailure(int statuscode) {

            }

            @Override
            public void onSuccess(Purchase p) {
                PayHttpClient.getInstance().service_create_order(mproductId, mextraData,"amazon", mserverTag, new PayHttpClient.CreateCallback() {
                    @Override
                    public void onFailure(Throwable t) {
                        LogUtil.e("t:" + t.getMessage());
                    }

                    @Override
                    public void onSuccess(String orderId, String timestamp) {
                        // Once the server order exists, the purchase starts with the product's
                        // store id. The local order then records that store id with the extra data
                        // and server order id; the second callback value goes unused.
                        SDKSkudetails product = (SDKSkudetails) NorraViaUtils.getInstance().getStoreSkudetails().get(mproductId);
                        PurchasingService.purchase(product.getProductStoreId());
                        NorraVia.iapManager.createOrder(product.getProductStoreId(), mextraData, orderId);

                    }
                });

            }
        };
        PayHttpClient.getInstance().service_get_product(o, 100051);
        LogUtil.d("IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    /**
     * au支付
     */
    public void auBuyStar(final String mproductId, final String mserverTag, final String mextraData) {
        // Prepares the pay plugin before any order work.
        PayUtils.getInstance().setInitPayPlugin();
        LogUtil.d("call auBuyStar.");
        getInstance().setExtraData(mextraData);
        getInstance().setServerTag(mserverTag);
        PayUtils.getInstance().setProductId(mproductId);
        PayHttpClient.PurchaseCallback o = new PayHttpClient.PurchaseCallback() {
            @Override
            public void onFailure(int statuscode) {

            }

            @Override
            public void onSuccess(Purchase p) {
                PayHttpClient.getInstance().service_create_order(mproductId, mextraData,"au", mserverTag, new PayHttpClient.CreateCallback() {
                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onSuccess(String orderId, String timestamp) {
                        LogUtil.d("call au pay market helper.");
                        // Binds the au helper only after the server order exists; the helper comes
                        // from initAuBuy.
                        auMarketHelper.Bind();
                    }
                });
            }
        };
        PayHttpClient.getInstance().service_get_product(o, 100051);
    }

    public void initAuBuy() {
        auMarketHelper = new AuMarketHelper();
        // The au key and package name come from the init params under APP_AUKEY and
        // APP_AUPACKAGENAME.
        String m_app_ak = NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY").toString();
        String m_app_pkg = NorraViaUtils.getInstance().getInitParams().get("APP_AUPACKAGENAME").toString();
        auMarketHelper.Init(m_app_ak, m_app_pkg);
    }

    public AuMarketHelper getAuMarketHelper() {
        return auMarketHelper;
    }

    public String getExtraData() {
        // Null and empty both come back as "", so callers never get null.
        if (TextUtils.isEmpty(extraData)) {
            return "";
        }
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerTag() {
        if (TextUtils.isEmpty(serverTag)) {
            return "";
        }
        return serverTag;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }
}
