/*
 * Wraps the Samsung in-app purchase helper in a lazily created singleton that starts payments,
 * lists owned items, and queries or consumes products. The singleton itself is the listener for
 * every asynchronous result. Each request stores a caller callback, and the matching listener
 * method forwards the result to it. The orderId field is state shared across calls: the
 * two-argument owned-item query sets it, owned-list results are routed by whether it is empty, and
 * payment completion clears it. The debug flag must be set before the first getInstance call,
 * because the constructor reads it only once to pick the operation mode.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.taltator.norravia.core.utils.LogUtil;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;

public class SamsungUtils implements OnPaymentListener, OnGetProductsDetailsListener,
        OnConsumePurchasedItemsListener, OnGetOwnedListListener {

    /**
     * Read only in the constructor, so changing it after the singleton exists leaves the helper's
     * operation mode as it was.
     */
    public static boolean SAMSUNG_IAP_MODE_DEBUG = false;

    /**
     * Set by the two-argument owned-item query and cleared only after a payment result. While it
     * is non-empty, owned-list results go to the pay-flow callback, and payment failures echo its
     * value.
     */
    private String orderId;

    /**
     * Marked volatile so the double-checked locking in getInstance cannot publish a partly
     * constructed instance to another thread.
     */
    private static volatile SamsungUtils instance;

    private static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
    private IapHelper mIapHelper;

    private PayResultCallback payResultCallback;

    /**
     * unConsumeCallback serves the one-argument owned-item query and unConsumeCallbackPay serves
     * the order-bound one. Each is replaced by the next call of its query.
     */
    private UnConsumeCallback unConsumeCallback, unConsumeCallbackPay;

    private SamsungUtils() {
        // The application context comes from the shared NorraVia instance, which must already
        // exist when getInstance first runs.
        mIapHelper = IapHelper.getInstance(NorraVia.instance.getApplicationContext());
        //Set operation mode for In-App Billing according to the debug flag
        if (SAMSUNG_IAP_MODE_DEBUG) {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
        } else {
            IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
        }

        mIapHelper.setOperationMode(IAP_MODE);
    }

    /**
     * Get SamsungUtils Instance
     */
    public static SamsungUtils getInstance() {

        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (SamsungUtils.class) {
                if (instance == null) {
                    instance = new SamsungUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Consume purchase
     *
     * @param purchaseId   Purchase ID
     */
    public void consumePurchase( String purchaseId) {
        // The result arrives in onConsumePurchasedItems on this object, which only writes a log
        // line, so no callback learns of the outcome.
        mIapHelper.consumePurchasedItems(purchaseId, this);
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
        LogUtil.e("Samsung consume purchase items:");
    }


    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
        List<OwnedProductVo> consumableList = new ArrayList<>();
        // A null errorVo counts as failure and reaches the fail callback as null. The fail
        // callback is chosen the same way as on success, by whether orderId is empty.
        if ((null == errorVo) ||
                (errorVo.getErrorCode() != IapHelper.IAP_ERROR_NONE)) {
            UnConsumeCallback failCallback = TextUtils.isEmpty(orderId) ? unConsumeCallback : unConsumeCallbackPay;
            if (null != failCallback) {
                failCallback.onFail(errorVo);
            }
            return;
        }
        if (null != ownedList) {
            for (OwnedProductVo ownedProductVo : ownedList) {
                // Only consumable items are kept. For example, an owned list with one consumable
                // and one non-consumable item yields a one-element list. A null list yields an
                // empty list, which is still reported as success.
                if (ownedProductVo.getIsConsumable()) {
                    consumableList.add(ownedProductVo);
                }
            }
        }
        if (!TextUtils.isEmpty(orderId)) {
            if (null != unConsumeCallbackPay) {
                unConsumeCallbackPay.onSuccess(consumableList);
            }
        } else {
            if (null != unConsumeCallback) {
                unConsumeCallback.onSuccess(consumableList);
            }
        }

    }

    @Override
    public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productList) {
        LogUtil.e("==============================" + errorVo.getErrorCode() + "," + errorVo.getErrorString());
        if ((null != errorVo) &&
                (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE)) {
            // A null or empty product list is ignored. Otherwise each product is only logged, so
            // no product data reaches any caller.
            if (null == productList || productList.size() <= 0) {
            } else {

                for (ProductVo productVo : productList) {
                    LogUtil.e(productVo);
                }
            }
        }
    }

    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
        if (null != errorVo) {
            // Success needs both a no-error code and a purchase record. A no-error code with a
            // null record is reported as a failure with code 200231, the same code used when
            // errorVo is null.
            if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE
                    && purchaseVo != null) {
                payResultCallback.onSuccess(purchaseVo);
            } else {
                String msg = "Samsung pay failed,ErrorCode["
                        + errorVo.getErrorCode() + "],ErrorString["
                        + errorVo.getErrorString() + "]";
                payResultCallback.onFailed(200231, msg, orderId);
            }
        } else {
            payResultCallback.onFailed(200231, "Samsung pay failed,_errorVO-null", orderId);
        }
        // Cleared after every payment result, success or failure. A later owned-list result
        // therefore reaches the pay-flow callback only if orderId is set again.
        orderId = null;
    }

    public void purchaseProduct(String productName, String passThroughParam, PayResultCallback callback) {
        // Stored before starting because the result arrives later in onPayment, which calls this
        // callback. A later purchase replaces it.
        payResultCallback = callback;
        // startPayment returns false when the request could not be sent
        if (!mIapHelper.startPayment(productName, passThroughParam, true, this)) {
            // A request that could not be sent is reported at once with code 200220, and orderId
            // is cleared just as onPayment would clear it.
            payResultCallback.onFailed(200220, "The request was not sent to server and was not processed.", orderId);
            orderId = null;
        }
    }

    public void queryAllProduct() {
        // Consumable, non-consumable and subscription (ARS) products
        mIapHelper.getProductsDetails("consumable,non-consumable,ARS", this);
    }

    /**
     * Query owned consumable items that have not been consumed yet
     */
    public void queryNoConsumableProduct(UnConsumeCallback callback) {
        unConsumeCallback = callback;
        mIapHelper.getOwnedList(false, "all", this);
    }

    public void queryNoConsumableProduct(String orderId, UnConsumeCallback callback) {
        // Setting orderId here makes onGetOwnedProducts route this query's result to
        // unConsumeCallbackPay instead of unConsumeCallback.
        this.orderId = orderId;
        unConsumeCallbackPay = callback;
        // Both overloads receive results in onGetOwnedProducts. They differ in the boolean passed
        // to getOwnedList and in which callback and orderId state they set.
        mIapHelper.getOwnedList(true, "all", this);
    }
}
