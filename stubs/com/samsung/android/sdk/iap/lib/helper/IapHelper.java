package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Samsung In-App Purchase (there is no Galaxy Store here). Each asked item id is listed
 * (title = id, 0.99 USD); a payment ends unpaid with error 1 (payment cancelled). Only a test's own
 * {@link #setPayForTest(boolean)} makes it pay; a paid consumable stays owned until it is consumed.
 * Each request returns true (sent) and answers its listener on the main thread.
 */
public class IapHelper {
    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;
    public static final int IAP_ERROR_ITEM_NOT_OWNED = -1013;

    private static final String TAG = "SamsungIap";
    private static final List<String> OWNED = new ArrayList<>();
    private static volatile boolean payForTest;
    private static IapHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    /** Test switch: true makes payments pay. Off by default: every payment ends unpaid. */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    public void getProductsDetails(String itemIds, final OnGetProductsDetailsListener listener) {
        final ArrayList<ProductVo> list = new ArrayList<>();
        for (String id : itemIds.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(new ProductVo(id.trim(), id.trim(), 0.99, "USD"));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), list);
            }
        });
    }

    public boolean startPayment(String itemId, String passThroughParam, boolean showSuccessDialog,
                                final OnPaymentListener listener) {
        if (!payForTest) {
            Log.i(TAG, "payment for " + itemId + " not paid (stand-in store, " + mode + ")");
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "Payment is cancelled."), null);
                }
            });
            return true;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("mItemId", itemId);
            json.put("mPurchaseId", UUID.randomUUID().toString().replace("-", ""));
            json.put("mOrderId", "S" + System.currentTimeMillis());
            json.put("mPurchaseDate", String.valueOf(System.currentTimeMillis()));
            json.put("mPassThroughParam", passThroughParam == null ? "" : passThroughParam);
            json.put("mType", "consumable");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String text = json.toString();
        synchronized (OWNED) {
            OWNED.add(text);
        }
        Log.i(TAG, "payment for " + itemId + " paid for the test");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), new PurchaseVo(text));
            }
        });
        return true;
    }

    public boolean getOwnedList(boolean showErrorDialog, String productType, final OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> list = new ArrayList<>();
        synchronized (OWNED) {
            for (String json : OWNED) {
                list.add(new OwnedProductVo(json));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), list);
            }
        });
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        synchronized (OWNED) {
            for (String id : purchaseIds.split(",")) {
                for (Iterator<String> it = OWNED.iterator(); it.hasNext(); ) {
                    String json = it.next();
                    if (new OwnedProductVo(json).getPurchaseId().equals(id.trim())) {
                        it.remove();
                        consumed.add(new ConsumeVo(id.trim(), "{\"mPurchaseId\":\"" + id.trim() + "\",\"mStatusCode\":0}"));
                    }
                }
            }
        }
        final ErrorVo error = consumed.isEmpty() ? new ErrorVo(IAP_ERROR_ITEM_NOT_OWNED, "Item is not owned.")
                : new ErrorVo(IAP_ERROR_NONE, "");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumePurchasedItems(error, consumed);
            }
        });
        return true;
    }
}
