package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Amazon In-App Purchasing (there is no Amazon Appstore here), in sandbox mode. Each asked
 * SKU is listed (title = SKU, $0.99); a purchase ends unpaid (FAILED, as when the user backs out).
 * Only a test's own {@link #setPayForTest(boolean)} makes it pay; a paid receipt is listed by
 * getPurchaseUpdates until notifyFulfillment. Answers reach the registered listener on the main thread.
 */
public final class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;

    private static final String TAG = "PurchasingService";
    private static final List<Receipt> UNFULFILLED = new ArrayList<>();
    private static volatile PurchasingListener listener;
    private static volatile UserData userData;
    private static volatile boolean payForTest;

    private PurchasingService() {
    }

    /** Test switch: true makes purchases pay. Off by default: every purchase ends unpaid. */
    public static void setPayForTest(boolean pay) {
        payForTest = pay;
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
        userData = new UserData("amzn1.account.STANDIN" + (context.getPackageName().hashCode() & 0x7fffffff), "US");
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId id = new RequestId();
        Map<String, Product> products = new LinkedHashMap<>();
        String symbol = Currency.getInstance("USD").getSymbol();
        for (String sku : skus) {
            products.put(sku, new Product(sku, sku, symbol + "0.99"));
        }
        deliver(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, products, new HashSet<String>()));
        return id;
    }

    public static RequestId purchase(String sku) {
        final RequestId id = new RequestId();
        if (!payForTest) {
            Log.i(TAG, "purchase of " + sku + " not paid (stand-in store)");
            deliver(new PurchaseResponse(id, userData, PurchaseResponse.RequestStatus.FAILED, null));
            return id;
        }
        Receipt receipt = new Receipt("STANDIN-" + UUID.randomUUID(), sku, ProductType.CONSUMABLE,
                System.currentTimeMillis(), false);
        synchronized (UNFULFILLED) {
            UNFULFILLED.add(receipt);
        }
        Log.i(TAG, "purchase of " + sku + " paid for the test: " + receipt.getReceiptId());
        deliver(new PurchaseResponse(id, userData, PurchaseResponse.RequestStatus.SUCCESSFUL, receipt));
        return id;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        List<Receipt> receipts;
        synchronized (UNFULFILLED) {
            receipts = new ArrayList<>(UNFULFILLED);
        }
        deliver(new PurchaseUpdatesResponse(id, userData, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts, false));
        return id;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        synchronized (UNFULFILLED) {
            for (Iterator<Receipt> it = UNFULFILLED.iterator(); it.hasNext(); ) {
                if (it.next().getReceiptId().equals(receiptId)) {
                    it.remove();
                }
            }
        }
        Log.i(TAG, "fulfillment of " + receiptId + ": " + result);
    }

    private static void deliver(final Object response) {
        final PurchasingListener l = listener;
        if (l == null) {
            Log.w(TAG, "no listener registered");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response instanceof ProductDataResponse) {
                    l.onProductDataResponse((ProductDataResponse) response);
                } else if (response instanceof PurchaseResponse) {
                    l.onPurchaseResponse((PurchaseResponse) response);
                } else {
                    l.onPurchaseUpdatesResponse((PurchaseUpdatesResponse) response);
                }
            }
        });
    }
}
