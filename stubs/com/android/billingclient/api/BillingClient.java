package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing (there is no Play Store here). It connects at once, lists each
 * product the app asks for (title = product id, 0.99 USD), and a purchase flow ends unpaid: the
 * listener gets USER_CANCELED and no purchase. Only a test's own {@link #setPayForTest(boolean)} makes
 * the flow pay; a paid purchase stays owned (queryPurchasesAsync) until it is consumed. A test's own
 * {@link #setUnavailableForTest(boolean)} makes product queries fail as on a device without the store. Every answer
 * reaches its listener on the main thread.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private static final String TAG = "BillingClient";
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static volatile boolean payForTest;
    private static volatile boolean unavailableForTest;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Test switch: true makes purchase flows pay. Off by default: every flow ends unpaid. */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    /** Test switch: true makes product queries answer BILLING_UNAVAILABLE with no products. Off by default. */
    public static void setUnavailableForTest(boolean unavailable) {
        unavailableForTest = unavailable;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener cb) {
        final BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onBillingConfigResponse(result(BillingResponseCode.OK, ""), config);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener cb) {
        final List<ProductDetails> list = new ArrayList<>();
        String symbol = Currency.getInstance("USD").getSymbol();
        final boolean unavailable = unavailableForTest;
        for (QueryProductDetailsParams.Product p : params.products) {
            if (!unavailable && p.productId != null && !p.productId.isEmpty()) {
                list.add(new ProductDetails(p.productId, p.productId, symbol + "0.99", "USD"));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onProductDetailsResponse(unavailable ? result(BillingResponseCode.BILLING_UNAVAILABLE, "store unavailable")
                        : result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        final String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!payForTest) {
            Log.i(TAG, "purchase of " + productId + " not paid (stand-in store)");
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null);
                }
            });
            return result(BillingResponseCode.OK, "");
        }
        final Purchase purchase = newPurchase(productId, params.obfuscatedAccountId, params.obfuscatedProfileId);
        synchronized (OWNED) {
            OWNED.add(purchase);
        }
        Log.i(TAG, "purchase of " + productId + " paid for the test: " + purchase.getOrderId());
        main.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener cb) {
        final List<Purchase> list;
        synchronized (OWNED) {
            list = new ArrayList<>(OWNED);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener cb) {
        boolean found = false;
        synchronized (OWNED) {
            for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    found = true;
                }
            }
        }
        final BillingResult r = found ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "no owned purchase with this token");
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onConsumeResponse(r, params.purchaseToken);
            }
        });
    }

    private Purchase newPurchase(String productId, String accountId, String profileId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA.STANDIN-" + UUID.randomUUID().toString().substring(0, 18));
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("productIds", new JSONArray().put(productId));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String text = json.toString();
        return new Purchase(text, digest(text));
    }

    /** Not Google's RSA signature: a SHA-256 digest of the purchase JSON, so the field is filled. */
    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(d, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
