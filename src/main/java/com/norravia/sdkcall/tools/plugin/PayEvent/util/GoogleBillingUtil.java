package com.norravia.sdkcall.tools.plugin.PayEvent.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Google Play Billing 封装: 连接, 查询商品, 购买 (订单信息 PurchaseInfo 作为 obfuscatedProfileId 随购买带出), 消耗, 查询未消耗的购买
 * 结果交给 OnGoogleBillingListener
 */
public class GoogleBillingUtil {
    public enum GoogleBillingListenerTag {
        QUERY, PURCHASE, SETUP, COMSUME, AcKnowledgePurchase
    }

    public interface QueryPurchasesCallback {
        void onQueryPurchasesCallback(List<Purchase> purchases);
    }

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static String[] inAppSkus = new String[0];
    private static boolean isAutoConsumeAsync = true;
    private BillingClient billingClient;
    private OnGoogleBillingListener listener = new OnGoogleBillingListener();
    private PurchaseInfo payingInfo;

    public static void setSkus(String[] inApp, String[] subs) {
        inAppSkus = inApp == null ? new String[0] : inApp;
    }

    public static void setIsAutoConsumeAsync(boolean auto) {
        isAutoConsumeAsync = auto;
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        this.listener = listener;
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                for (Purchase purchase : purchases) {
                                    listener.onPurchaseSuccess(purchase, isAutoConsumeAsync);
                                    if (isAutoConsumeAsync) consumeAsync(null, purchase);
                                }
                            } else {
                                listener.onFail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), false, payingInfo);
                            }
                        }
                    })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onSetupSuccess(true);
                    } else {
                        listener.onFail(GoogleBillingListenerTag.SETUP, result.getResponseCode(), false, payingInfo);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    listener.onBillingServiceDisconnected();
                }
            });
        }
        return this;
    }

    private void queryDetails(List<String> skus, ProductDetailsResponseListener responseListener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), responseListener);
    }

    public void queryInventoryInApp(Activity activity) {
        if (billingClient == null) {
            listener.onBillingNull(GoogleBillingListenerTag.QUERY, false, null);
            return;
        }
        queryDetails(Arrays.asList(inAppSkus), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onQuerySuccess(BillingClient.ProductType.INAPP, list, true);
                } else {
                    listener.onFail(GoogleBillingListenerTag.QUERY, result.getResponseCode(), true, null);
                }
            }
        });
    }

    public void queryProduct(List<String> skuList, final BillingUtils.QueryBillingCallback callback) {
        queryDetails(skuList, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onSuccess(list);
                } else {
                    callback.onFailure(result.getResponseCode());
                }
            }
        });
    }

    public void purchaseInApp(final Activity activity, String skuId, final PurchaseInfo purchaseInfo) {
        payingInfo = purchaseInfo;
        if (billingClient == null) {
            listener.onBillingNull(GoogleBillingListenerTag.PURCHASE, true, purchaseInfo);
            return;
        }
        queryDetails(Arrays.asList(skuId), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), true, purchaseInfo);
                    return;
                }
                if (list == null || list.isEmpty()) {
                    listener.onNoProduct(GoogleBillingListenerTag.PURCHASE, true, purchaseInfo);
                    return;
                }
                List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                params.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build());
                BillingResult flow = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(params)
                        .setObfuscatedAccountId(purchaseInfo.getDevelopOrderId())
                        .setObfuscatedProfileId(purchaseInfo.getPurchaseInfo(purchaseInfo))
                        .build());
                if (flow.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFail(GoogleBillingListenerTag.PURCHASE, flow.getResponseCode(), true, purchaseInfo);
                }
            }
        });
    }

    public void consumeAsync(Activity activity, final Purchase purchase) {
        if (billingClient == null) {
            listener.onBillingNull(GoogleBillingListenerTag.COMSUME, true, null);
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onConsumeSuccess(purchase, true);
                } else {
                    listener.onFail(GoogleBillingListenerTag.COMSUME, result.getResponseCode(), true, null);
                }
            }
        });
    }

    /** 查询未消耗的购买; 未连接时回调 null */
    public void queryPurchasesInApp(Activity activity, final QueryPurchasesCallback callback) {
        if (billingClient == null || !billingClient.isReady()) {
            callback.onQueryPurchasesCallback(null);
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onQueryPurchasesCallback(purchases);
                } else {
                    LogUtil.e("queryPurchasesInApp: " + result);
                    callback.onQueryPurchasesCallback(null);
                }
            }
        });
    }

    public void onDestroy(Activity activity) {
        billingClient = null;
    }
}
