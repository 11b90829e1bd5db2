/*
 * Creates server orders for store products and confirms completed purchases with the server before
 * consuming them. pay creates an order, stores an SkuDatas record keyed by the store product id,
 * and on a good insert starts BillingUtils.purchase. confirm receives each owned purchase from
 * BillingUtils' listener and looks up the local record by the purchase's first sku. It then
 * confirms the order with the server, using the developer payload or the local record as the
 * source of the order id, and consumes through BillingUtils.handlePurchase on success. On a failed
 * confirmation it writes order metadata, sends an analytics event and bumps a per-channel-order
 * counter in shared preferences.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.android.billingclient.api.Purchase;

import java.util.Map;

public enum GooglePayUtils {
    INSTANCE;

    /**
     * Once set true in confirm, later confirm calls that reach the confirmation branch return at
     * once.
     */
    public static boolean isConfirm = false;
    private boolean isPaying;
    private String orderID;

    GooglePayUtils() {
    }

    /**
     * The sku is the purchase's first product id, or "" when the list is absent, empty or starts
     * with null. The local record is looked up only for a non-empty sku.
     */
    public void confirm(final Purchase purchase) {
        String str;
        if (purchase.getSkus() != null && purchase.getSkus().size() > 0 && purchase.getSkus().get(0) != null) {
            str = purchase.getSkus().get(0);
        } else {
            str = "";
        }
        if (TextUtils.isEmpty(str) || (purchase.getSkus() != null && purchase.getSkus().size() > 1)) {
            LogUtil.e("confirm-skus:" + purchase.getSkus().toString());
        }
        final SkuDatas data = TextUtils.isEmpty(str) ? null : DBUtils.getInstance().selectisData(str);
        int purchaseState = purchase.getPurchaseState();
        // Confirmation runs when no local record exists or the purchase state is 1 (PURCHASED in
        // the Play Billing library). A known record in any other state falls through to the report
        // at the end.
        if (data == null || purchaseState == 1) {
            if (isConfirm) {
                return;
            }
            isConfirm = true;
            LogUtil.e(data == null ? "没有充值记录" : "充值记录:" + data.toString());
            String developerPayload = purchase.getDeveloperPayload();
            // A non-empty payload is parsed as PurchaseInfo JSON to get the SDK order id and extra
            // data (path A). If parsing throws, the raw payload itself is sent as the order id
            // with empty extra data (path B).
            if (!TextUtils.isEmpty(developerPayload)) {
                try {
                    PurchaseInfo purchaseInfo = (PurchaseInfo) NorraViaUtils.getInstance().getGs().fromJson(developerPayload, PurchaseInfo.class);
                    PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                        @Override
                        public void onFailed() {
                            // Per-order failure counter keyed by the channel order id. It is read
                            // with a default of 1, reported, and then stored as count + 1. For
                            // example, the first failure reports 1 and stores 2, and the next
                            // reports 2.
                            int count = (Integer) NorraViaUtils.getInstance().getSp().getSharedPreference(purchase.getOrderId(), 1);
                            PayHttpClient.getInstance().service_set_order_meta(purchaseInfo.getDevelopOrderId(), "订单确认失败A.");
                            String errorTag = "confirm_order_A:confirm_count:" + count + ",channel_order_id:" + purchase.getOrderId() + ",sdk_order_id:" + purchaseInfo.getDevelopOrderId() + ",purchase_signature:" + purchase.getSignature() + ",purchase_original_json:" + purchase.getOriginalJson();
                            NorraViaAnalyticsPlugin.getInstance().check_order_failed(purchaseInfo.getDevelopOrderId(), purchase.getOrderId(), errorTag);
                            LogUtil.w(errorTag);
                            NorraViaUtils.getInstance().getSp().put(purchase.getOrderId(), (Integer) (count + 1));
                        }

                        @Override
                        public void onSuccess() {
                            // The purchase is consumed only after the server accepts the
                            // confirmation.
                            BillingUtils.getInstance().handlePurchase(purchase);
                        }
                    });
                    // Returning here keeps a payload-based confirmation from also running the
                    // record-based path below.
                    return;
                } catch (Exception e) {
                    PayHttpClient.getInstance().service_confirm_order(developerPayload, "", purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                        @Override
                        public void onFailed() {
                            int count = (Integer) NorraViaUtils.getInstance().getSp().getSharedPreference(purchase.getOrderId(), 1);
                            PayHttpClient.getInstance().service_set_order_meta(developerPayload, "订单确认失败B.");
                            String errorTag = "confirm_order_B:confirm_count:" + count + ",channel_order_id:" + purchase.getOrderId() + ",sdk_order_id:" + developerPayload + ",purchase_signature:" + purchase.getSignature() + ",purchase_original_json:" + purchase.getOriginalJson();
                            NorraViaAnalyticsPlugin.getInstance().check_order_failed(developerPayload, purchase.getOrderId(), errorTag);
                            LogUtil.w(errorTag);
                            NorraViaUtils.getInstance().getSp().put(purchase.getOrderId(), (Integer) (count + 1));
                        }

                        @Override
                        public void onSuccess() {
                            BillingUtils.getInstance().handlePurchase(purchase);
                        }
                    });
                    return;
                }
            }
            // With no usable payload, the locally stored order id and extra data are used instead
            // (path C).
            if (data != null) {
                PayHttpClient.getInstance().service_confirm_order(data.getOrderId(), data.getExtraData(), purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                    @Override
                    public void onFailed() {
                        int count = (Integer) NorraViaUtils.getInstance().getSp().getSharedPreference(purchase.getOrderId(), 1);
                        PayHttpClient.getInstance().service_set_order_meta(data.getOrderId(), "订单确认失败C.");
                        String errorTag = "confirm_order_C:confirm_count:" + count + ",channel_order_id:" + purchase.getOrderId() + ",sdk_order_id:" + data.getOrderId() + ",purchase_signature:" + purchase.getSignature() + ",purchase_original_json:" + purchase.getOriginalJson();
                        NorraViaAnalyticsPlugin.getInstance().check_order_failed(data.getOrderId(), purchase.getOrderId(), errorTag);
                        LogUtil.w(errorTag);
                        NorraViaUtils.getInstance().getSp().put(purchase.getOrderId(), (Integer) (count + 1));
                    }

                    @Override
                    public void onSuccess() {
                        BillingUtils.getInstance().handlePurchase(purchase);
                    }
                });
                return;
            }
            // With no payload and no record there is no order id to confirm, so the purchase is
            // consumed at once and reported with an empty SDK order id (path D).
            BillingUtils.getInstance().handlePurchase(purchase);
            NorraViaAnalyticsPlugin.getInstance().check_order_failed("", purchase.getOrderId(), "confirm_order_D:confirmCount:" + ",Purchase:" + purchase);
            LogUtil.w("confirm_order_D:confirm_count:" + ",channel_order_id:" + purchase.getOrderId() + ",sdk_order_id:" + ",purchase_signature:" + purchase.getSignature() + ",purchase_original_json:" + purchase.getOriginalJson());
            return;
        }
        // Reached only with a local record and a state other than 1. The purchase is consumed, the
        // order is annotated with its state, and R_CODE 200220 is sent back with the stored order
        // id and extra data.
        BillingUtils.getInstance().handlePurchase(purchase);
        PayHttpClient.getInstance().service_set_order_meta(data.getOrderId(), "Purchase state is " + purchase.getPurchaseState());
        NorraViaAnalyticsPlugin.getInstance().check_order_failed(data.getOrderId(), purchase.getOrderId(), "confirm_order:,Purchase:" + purchase);
        Map<String, Object> map = ToUnityResult.getInstance().payResult();
        map.put("R_CODE", 200220);
        map.put("R_MSG", "Purchase state is " + purchase.getPurchaseState());
        map.put("ORDERID", data.getOrderId());
        map.put("EXTRADATA", data.getExtraData());
        ToUnityResult.getInstance().setCallbackInfo(map);
    }

    /**
     * Returns "" rather than null when no order has been created.
     */
    public String getOrderID() {
        return TextUtils.isEmpty(orderID) ? "" : orderID;
    }

    public void initGooglePay() {
        BillingUtils.getInstance().initBilling();
    }

    public boolean isPaying() {
        return isPaying;
    }

    public void onDestory() {
        BillingUtils.getInstance().onDestory();
    }

    /**
     * Create-order failures are only logged; no result map reaches the game on that path.
     */
    public void pay(final String goods_id, final String extra_data, String auPaySmsBean, String auPayEasyOrderBean) {
        PayHttpClient.getInstance().service_create_order(goods_id, extra_data, auPaySmsBean, auPayEasyOrderBean, new PayHttpClient.CreateCallback() {
            @Override
            public void onFailure(Throwable th) {
                LogUtil.e(th.getMessage());
            }

            @Override
            public void onSuccess(final String orderId, String str) {
                GooglePayUtils.INSTANCE.setOrderID(orderId);
                final PurchaseInfo purchaseInfo = new PurchaseInfo(orderId, extra_data);
                purchaseInfo.getPurchaseInfo(purchaseInfo);
                SkuDatas data = new SkuDatas();
                // The goods id is mapped to the store product id. The same id is passed to
                // purchase, so confirm's lookup by purchase sku finds this record.
                data.setSkuId(NorraViaUtils.getInstance().getGoogleStoreProductID(goods_id));
                data.setExtraData(extra_data);
                data.setOrderId(orderId);
                data.setAccessToken(NorraViaUtils.getInstance().getAccessToken());
                DBUtils.getInstance().insertData(data, new DBUtils.InsertReaultCallback() {
                    @Override
                    public void onInsertReault(int result) {
                        // An insert result of -2 sends 200280 (the already-owned code in
                        // getResponseMessage) and starts no purchase. A result of 1 starts the
                        // store purchase, and any other result does nothing.
                        if (result == -2) {
                            Map<String, Object> map = ToUnityResult.getInstance().payResult();
                            map.put("R_CODE", 200280);
                            map.put("ORDERID", orderId);
                            map.put("EXTRADATA", extra_data);
                            ToUnityResult.getInstance().setCallbackInfo(map);
                        } else if (result == 1) {
                            BillingUtils.getInstance().purchase(NorraViaUtils.getInstance().getGoogleStoreProductID(goods_id), purchaseInfo);
                        }
                    }
                });
            }
        });
    }

    public void setOrderID(String str) {
        orderID = str;
    }

    public void setPaying(boolean z) {
        isPaying = z;
    }
}
