/*
 * Connects the SDK's pay flow to a GoogleBillingUtil wrapper held by one shared instance.
 * initBilling sets up the local database, passes the stored sku array, turns auto-consume off,
 * builds the billing client with the inner listener and starts an inventory query. purchase and
 * handlePurchase start and consume purchases, and both run initBilling first when no client
 * exists. The listener turns failures into R_CODE/R_MSG result maps for ToUnityResult, caches
 * ProductDetails in the sku dictionary, and after a purchase or product query re-reads owned
 * in-app purchases and hands each to GooglePayUtils.confirm. setSkus must run before initBilling,
 * because the skus are only read there.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.GoogleBillingUtil;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.OnGoogleBillingListener;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingUtils {
    /**
     * Created on the first getInstance call and shared by every caller after that, including the
     * listener's own BillingUtils.getInstance() lookups.
     */
    private static BillingUtils instance;
    /**
     * Product id to ProductDetails, filled by onQuerySuccess; the first details object stored for
     * an id is kept.
     */
    private Map<String, Object> skuDictionary;
    /**
     * Null until initBilling builds it; purchase, handlePurchase and the listener test it and call
     * initBilling when it is null.
     */
    public GoogleBillingUtil googleBillingUtil;
    /**
     * Passed to GoogleBillingUtil.setSkus only inside initBilling, so later calls to setSkus do
     * not reach an already built client.
     */
    private String[] skus;

    public BillingUtils() {
    }

    public static BillingUtils getInstance() {
        if (instance == null) {
            instance = new BillingUtils();
        }
        return instance;
    }

    /**
     * Maps a billing response code to the SDK's R_CODE/R_MSG pair. Each test is independent, and a
     * single code can match at most one of them. For example, 7 gives 200280 with the
     * already-owned message, 0 gives 0 with "Success.", and 8001/8002 are extra codes mapped the
     * same way. A code not listed keeps 100223 and an empty message.
     */
    public static Map<String, Object> getResponseMessage(int code) {
        int r_code = 100223;
        String r_msg = "";
        if (code == 3) {
            r_code = 200240;
            r_msg = ("Billing API version is not supported for the type requested.");
        }
        if (code == 5) {
            r_code = 200250;
            r_msg = ("Invalid arguments provided to the API.");
        }
        if (code == 6) {
            r_code = 200260;
            r_msg = ("Fatal error during the API action.");
        }
        if (code == -2) {
            r_code = 200270;
            r_msg = ("Requested feature is not supported by Play Store on the current device.");
        }
        if (code == 7) {
            r_code = 200280;
            r_msg = ("Failure to purchase since item is already owned.");
        }
        if (code == 8) {
            r_code = 200290;
            r_msg = ("Failure to consume since item is not owned.");
        }
        if (code == 4) {
            r_code = 200300;
            r_msg = ("Requested product is not available for purchase.");
        }
        if (code == 0) {
            r_code = 0;
            r_msg = ("Success.");
        }
        if (code == -1) {
            r_code = 200310;
            r_msg = ("Play Store service is not connected now - potentially transient state.");
        }
        if (code == 2) {
            r_code = 200330;
            r_msg = ("Network connection is down.");
        }
        if (code == 1) {
            r_code = 200340;
            r_msg = ("User pressed back or canceled a dialog.");
        }
        if (code == 8001) {
            r_code = 200350;
            r_msg = ("Connect playservices success,but sdk get skuid failed.");
        }
        if (code == 8002) {
            r_code = 200360;
            r_msg = ("Connect play Services failed.");
        }
        // The keys match those that onFail copies over the payResult map.
        Map<String, Object> map = new HashMap();
        map.put("R_CODE", r_code);
        map.put("R_MSG", r_msg);
        return map;
    }

    /**
     * Never returns null; an empty map is created on first access when setSkuDictionary has not
     * supplied one.
     */
    public Map<String, Object> getSkuDictionary() {
        if (skuDictionary == null) {
            skuDictionary = new HashMap<>();
        }
        return skuDictionary;
    }

    /**
     * Consumes the purchase through the wrapper. Callers in GooglePayUtils.confirm reach here
     * after server confirmation, or when no confirmation is possible.
     */
    public void handlePurchase(Purchase purchase) {
        if (googleBillingUtil == null) {
            initBilling();
        }
        googleBillingUtil.consumeAsync(NorraVia.instance, purchase);
    }

    /**
     * With no NorraVia.instance, nothing is set up and googleBillingUtil keeps its previous value.
     */
    public void initBilling() {
        if (NorraVia.instance == null) {
            return;
        }
        DBUtils.getInstance().creads(NorraVia.instance);
        GoogleBillingUtil.setSkus(skus, null);
        // Auto-consume is off so that a purchase is consumed only through handlePurchase, which
        // GooglePayUtils.confirm calls once the order is settled.
        GoogleBillingUtil.setIsAutoConsumeAsync(false);
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(NorraVia.instance, new OnMyGoogleBillingListener())
                .build(NorraVia.instance);
        if (googleBillingUtil != null) {
            // Inventory is queried right after the build.
            googleBillingUtil.queryInventoryInApp(NorraVia.instance);
        }
    }

    /**
     * Does nothing if billing was never built.
     */
    public void onDestory() {
        if (googleBillingUtil != null) {
            googleBillingUtil.onDestroy(NorraVia.instance);
        }
    }

    /**
     * Logs the sku and order info, builds billing on demand, then launches the in-app purchase
     * with purchaseInfo attached.
     */
    public void purchase(String skuId, PurchaseInfo purchaseInfo) {
        LogUtil.e("google pay skuId:" + skuId + "\n" + purchaseInfo.toString());
        if (googleBillingUtil == null) {
            initBilling();
        }
        googleBillingUtil.purchaseInApp(NorraVia.instance, skuId, purchaseInfo);
    }

    /**
     * Unlike purchase, this does not initialize on demand, so initBilling must already have built
     * the client.
     */
    public void queryProduct(List<String> skuList, final QueryBillingCallback callback) {
        googleBillingUtil.queryProduct(skuList, callback);
    }

    /**
     * Replaces the whole cache, including the map that getSkuDictionary would otherwise create.
     */
    public void setSkuDictionary(Map<String, Object> map) {
        skuDictionary = map;
    }

    public void setSkus(String[] strArr) {
        skus = strArr;
    }

    /**
     * Each failure callback follows the same pattern. It takes a fresh payResult map, sets R_CODE
     * and R_MSG, adds ORDERID and EXTRADATA when purchaseInfo is present, and passes the map to
     * setCallbackInfo.
     */
    public class OnMyGoogleBillingListener extends OnGoogleBillingListener {
        @Override
        public void onBillingNull(GoogleBillingUtil.GoogleBillingListenerTag googleBillingListenerTag, boolean z, PurchaseInfo purchaseInfo) {
            super.onBillingNull(googleBillingListenerTag, z, purchaseInfo);
            LogUtil.d("onBillingNull onBillingNull onBillingNull onBillingNull");
            Map<String, Object> map = ToUnityResult.getInstance().payResult();
            // 200360 is the same code that getResponseMessage gives for 8002.
            map.put("R_CODE", 200360);
            map.put("R_MSG", googleBillingListenerTag + ", failed:onBillingNull");
            if (purchaseInfo != null) {
                map.put("ORDERID", purchaseInfo.getDevelopOrderId());
                map.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
            }
            ToUnityResult.getInstance().setCallbackInfo(map);
        }

        @Override
        public void onConsumeSuccess(Purchase purchase, boolean z) {
            super.onConsumeSuccess(purchase, z);
        }

        @Override
        public void onError(GoogleBillingUtil.GoogleBillingListenerTag googleBillingListenerTag, boolean z, PurchaseInfo purchaseInfo) {
            super.onError(googleBillingListenerTag, z, purchaseInfo);
            LogUtil.d("onError onError onError onError");
            Map<String, Object> map = ToUnityResult.getInstance().payResult();
            // A generic error is reported as 200220, with the listener tag in the message.
            map.put("R_CODE", 200220);
            map.put("R_MSG", googleBillingListenerTag + ", failed:onError");
            if (purchaseInfo != null) {
                map.put("ORDERID", purchaseInfo.getDevelopOrderId());
                map.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
            }
            ToUnityResult.getInstance().setCallbackInfo(map);
        }

        /**
         * The raw billing code is translated through getResponseMessage. For example, code 1 (user
         * cancelled) sends R_CODE 200340.
         */
        @Override
        public void onFail(GoogleBillingUtil.GoogleBillingListenerTag googleBillingListenerTag, int code, boolean z, PurchaseInfo purchaseInfo) {
            super.onFail(googleBillingListenerTag, code, z, purchaseInfo);
            LogUtil.d("onFail onFail onFail onFail onFail");
            Map<String, Object> map = ToUnityResult.getInstance().payResult();
            Map<String, Object> responseMessage = getResponseMessage(code);
            // Failures are reported only while the SDK status is PAY; at any other time they are
            // dropped after logging.
            if (NorraVia.status != SDKStatus.PAY) {
                return;
            }
            // Consume failures are never reported back to the game.
            if (googleBillingListenerTag == GoogleBillingUtil.GoogleBillingListenerTag.COMSUME) {
                return;
            }
            if (googleBillingListenerTag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                for (String key : responseMessage.keySet()) {
                    map.put(key, responseMessage.get(key));
                }
            }
            // R_CODE and R_MSG from the translation overwrite whatever payResult put in the map.
            for (String key : responseMessage.keySet()) {
                map.put(key, responseMessage.get(key));
            }
            if (purchaseInfo != null) {
                map.put("ORDERID", purchaseInfo.getDevelopOrderId());
                map.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
            }
            ToUnityResult.getInstance().setCallbackInfo(map);
        }

        @Override
        public void onNoProduct(GoogleBillingUtil.GoogleBillingListenerTag googleBillingListenerTag, boolean z, PurchaseInfo purchaseInfo) {
            super.onNoProduct(googleBillingListenerTag, z, purchaseInfo);
            LogUtil.d("onNoProduct onNoProduct onNoProduct onNoProduct");
            Map<String, Object> map = ToUnityResult.getInstance().payResult();
            // 200350 is the same code that getResponseMessage gives for 8001.
            map.put("R_CODE", 200350);
            map.put("R_MSG", googleBillingListenerTag + ", failed:onNoProduct");
            if (purchaseInfo != null) {
                map.put("ORDERID", purchaseInfo.getDevelopOrderId());
                map.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
            }
            ToUnityResult.getInstance().setCallbackInfo(map);
        }

        @Override
        public void onPurchaseSuccess(final Purchase purchase, boolean z) {
            super.onPurchaseSuccess(purchase, z);
            if (googleBillingUtil == null) {
                initBilling();
            } else {
                LogUtil.e("purchase developToken:" + purchase.getDeveloperPayload());
                googleBillingUtil.queryPurchasesInApp(NorraVia.instance, new GoogleBillingUtil.QueryPurchasesCallback() {
                    @Override
                    public void onQueryPurchasesCallback(List<Purchase> purchases) {
                        for (int i = 0; i < purchases.size(); i++) {
                            GooglePayUtils.INSTANCE.confirm(purchases.get(i));
                        }
                    }
                });
            }
        }

        @Override
        public void onQuerySuccess(String str, List<ProductDetails> list, boolean z) {
            super.onQuerySuccess(str, list, z);
            if (list == null || list.size() <= 0) {
                LogUtil.e("SkuDetails: list == null");
                return;
            }
            if (list != null && list.size() > 0) {
                for (ProductDetails skuDetails : list) {
                    String sku = skuDetails.getProductId();
                    // The formatted price is logged twice, once as it is and once with the
                    // currency symbol removed. For example, "$0.99" with symbol "$" gives "0.99";
                    // the symbol comes from Currency for the current locale.
                    String price = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    LogUtil.e("SkuDetails: put sku == " + sku + "," + price + ","
                            + price.replace(
                            Currency.getInstance(skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode()).getSymbol()
                            , ""));
                    // Keeps the first details stored for a sku; later queries do not overwrite it.
                    if (!BillingUtils.getInstance().getSkuDictionary().containsKey(sku)) {
                        BillingUtils.getInstance().getSkuDictionary().put(sku, skuDetails);
                    }
                }
            }
            // After caching, owned purchases are re-queried so that any left unconsumed go through
            // confirm.
            if (googleBillingUtil == null) {
                initBilling();
                return;
            }
            googleBillingUtil.queryPurchasesInApp(NorraVia.instance, new GoogleBillingUtil.QueryPurchasesCallback() {
                @Override
                public void onQueryPurchasesCallback(List<Purchase> list) {
                    if (list != null && list.size() > 0) {
                        for (int i2 = 0; i2 < list.size(); i2++) {
                            GooglePayUtils.INSTANCE.confirm(list.get(i2));
                        }
                    }
                }
            });
        }

        @Override
        public void onSetupSuccess(boolean z) {
            super.onSetupSuccess(z);
            LogUtil.e("初始化成功");
        }
    }

    /**
     * Passed unchanged through queryProduct to GoogleBillingUtil.queryProduct.
     */
    public interface QueryBillingCallback {
        void onFailure(int i);

        void onSuccess(List<ProductDetails> list);
    }
}
