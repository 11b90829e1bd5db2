package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for ONE store's in-app purchase client (there is no ONE store app here). It connects at
 * once, lists each asked product (title = id, 1200 won), and a purchase flow ends unpaid: its result
 * (responseCode 1, user cancelled) is handed to {@link #handlePurchaseData(Intent)} as the purchase
 * screen's result would be. Only a test's own {@link #setPayForTest(boolean)} makes it pay; a paid
 * item stays owned until consumed. Answers reach the listeners on the main thread.
 */
public class PurchaseClient {
    public interface IapListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends IapListener {
        void onSuccess();
    }

    public interface PurchaseFlowListener extends IapListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends IapListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface QueryPurchaseListener extends IapListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface QueryProductsListener extends IapListener {
        void onSuccess(List<ProductDetail> productDetailList);
    }

    private static final String TAG = "OneStoreIap";
    private static final List<PurchaseData> OWNED = new ArrayList<>();
    private static volatile boolean payForTest;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchaseFlowListener pendingPurchase;

    public PurchaseClient(Context context, String base64PublicKey) {
        this.context = context;
    }

    /** Test switch: true makes purchase flows pay. Off by default: every flow ends unpaid. */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    public void connect(final ServiceConnectionListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType,
                                   final QueryProductsListener listener) {
        final List<ProductDetail> list = new ArrayList<>();
        for (String id : productIds) {
            list.add(new ProductDetail(id, id, "1200"));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list);
            }
        });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> list;
        synchronized (OWNED) {
            list = new ArrayList<>(OWNED);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(list, productType);
            }
        });
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        synchronized (this) {
            pendingPurchase = listener;
        }
        final Intent result = new Intent();
        if (!payForTest) {
            Log.i(TAG, "purchase of " + productId + " not paid (stand-in store)");
            result.putExtra("responseCode", IapResult.RESULT_USER_CANCELED.getCode());
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", "ONESTORE-STANDIN-" + System.currentTimeMillis());
                json.put("packageName", context.getPackageName());
                json.put("productId", productId);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("purchaseToken", UUID.randomUUID().toString());
                json.put("developerPayload", developerPayload == null ? "" : developerPayload);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Log.i(TAG, "purchase of " + productId + " paid for the test");
            result.putExtra("responseCode", IapResult.RESULT_OK.getCode());
            result.putExtra("purchaseData", json.toString());
            result.putExtra("purchaseSignature", "stand-in-unsigned");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                handlePurchaseData(result);
            }
        });
    }

    /** Ends the open purchase flow with a purchase screen's result; false when no flow is open. */
    public boolean handlePurchaseData(Intent data) {
        PurchaseFlowListener listener;
        synchronized (this) {
            listener = pendingPurchase;
            pendingPurchase = null;
        }
        if (listener == null || data == null) {
            return false;
        }
        int code = data.getIntExtra("responseCode", IapResult.IAP_ERROR_UNDEFINED_CODE.getCode());
        String json = data.getStringExtra("purchaseData");
        if (code != IapResult.RESULT_OK.getCode()) {
            listener.onError(IapResult.getResult(code));
        } else if (json == null) {
            listener.onError(IapResult.IAP_ERROR_DATA_PARSING);
        } else {
            PurchaseData purchase = new PurchaseData(json, data.getStringExtra("purchaseSignature"));
            synchronized (OWNED) {
                OWNED.add(purchase);
            }
            listener.onSuccess(purchase);
        }
        return true;
    }

    /** No login flow is ever opened by this stand-in, so there is never a login result to take. */
    public boolean handleLoginData(Intent data) {
        return false;
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        boolean found = false;
        synchronized (OWNED) {
            for (Iterator<PurchaseData> it = OWNED.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(purchaseData.getPurchaseToken())) {
                    it.remove();
                    found = true;
                }
            }
        }
        final boolean consumed = found;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (consumed) {
                    listener.onSuccess(purchaseData);
                } else {
                    listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
                }
            }
        });
    }
}
