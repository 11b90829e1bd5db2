/*
 * Receives Amazon IAP callbacks and turns them into local bookkeeping and Unity results through
 * the shared AmazonIapManager. A successful purchase response records the receipt as PAID and
 * hands it to handleReceipt. Other purchase statuses delete the pending order for the product
 * being bought and post an R_CODE through ToUnityResult. Purchase updates replay each returned
 * receipt through the same path and request further pages, while product data responses only log
 * or run availability checks.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonPurchasingListener implements PurchasingListener {

    private final AmazonIapManager amazonIapManager;

    /**
     * Map taken from ToUnityResult again on each purchase response.
     */
    private Map<String,Object> payResult;
    public AmazonPurchasingListener(final AmazonIapManager amazonIapManager)
    {
        LogUtil.e("amazon manager init.");
        this.amazonIapManager = amazonIapManager;
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse productDataResponse)
    {
        LogUtil.e("amazon:"+productDataResponse.toString());
        // The enable and disable checks return booleans that are discarded here, so a successful
        // response changes no state.
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                productDataResponse.getUnavailableSkus();
                amazonIapManager.enablePurcahseForSkus(productDataResponse.getProductData());
                amazonIapManager.disablePurchaseForSkus(productDataResponse.getUnavailableSkus ());
                break;
            case FAILED:
                try {
                    LogUtil.e( "商品信息获取失败:" + productDataResponse.toJSON().toString());
                }catch (Exception e){
                    LogUtil.e("e:::"+e.getMessage());
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d("onProductDataResponse: failed, should retry request");
                break;
        }

    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
    {

        // The PayPlugin purchasing flag is cleared before the switch, for every status. Failure
        // branches delete the order by paying_skuId, the game id from createOrder, while success
        // uses the receipt's SKU.
        LogUtil.e("amazon:"+purchaseResponse.toString());
        LogUtil.e("onPurchaseResponse onResume "+ PayPlugin.getInstance().isAmazonPurchasing());
        PayPlugin.getInstance().setAmazonPurchasing(false);
        String payIngProductId = amazonIapManager.paying_skuId;
        final String userId  = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        payResult = ToUnityResult.getInstance().payResult();
        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();
                final String productId = receipt.getSku();
                // The PAID row is inserted before handleReceipt, so handleConsumablePurchase finds
                // a record and takes the server-confirmation path.
                amazonIapManager.createPurchase(purchaseResponse.getReceipt().getReceiptId(), userId,productId);
                amazonIapManager.setAmazonUserID(purchaseResponse.getUserData().getUserId(), purchaseResponse.getUserData().getMarketplace());
                amazonIapManager.handleReceipt(productId,receipt, purchaseResponse.getUserData());
                // No result is posted to Unity on this path.
                return;
            case ALREADY_PURCHASED:
                //Items already purchased are not processed again; clear the order.
                amazonIapManager.deleteOrder(payIngProductId);
                payResult.put("R_CODE",200280);
                ToUnityResult.getInstance().setCallbackInfo(payResult);
                break;
            case INVALID_SKU:
                //The sku is not valid: disable it and clear the order.
                Set<String> set = new HashSet<>();
                set.add(payIngProductId);
                amazonIapManager.disablePurchaseForSkus(set);
                payResult.put("R_CODE",200350);
                amazonIapManager.deleteOrder(payIngProductId);
                ToUnityResult.getInstance().setCallbackInfo(payResult);
                break;
            case FAILED:
                //清除订单
                amazonIapManager.deleteOrder(payIngProductId);
                payResult.put("R_CODE",200220);
                ToUnityResult.getInstance().setCallbackInfo(payResult);
                break;
            case NOT_SUPPORTED:
                //清除订单
                amazonIapManager.deleteOrder(payIngProductId);
                payResult.put("R_CODE",200130);
                ToUnityResult.getInstance().setCallbackInfo(payResult);
                break;
            // Any status not listed above is reported as R_CODE -1.
            default:
                //清除订单
                amazonIapManager.deleteOrder(payIngProductId);
                payResult.put("R_CODE",-1);
                ToUnityResult.getInstance().setCallbackInfo(payResult);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse)
    {
        LogUtil.e("amazon:"+purchaseUpdatesResponse.toString());
        final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                // We do receipt handling here.
                this.amazonIapManager.setAmazonUserID(purchaseUpdatesResponse.getUserData().getUserId(), purchaseUpdatesResponse.getUserData().getMarketplace());
                // isFromStart marks the first update after start. With no receipts and an Amazon
                // pay store, it may init the manager, resumes PayPlugin and deletes the order for
                // paying_skuId. If receipts are present, the flag is simply cleared.
                if (NorraVia.isFromStart){
                    if(purchaseUpdatesResponse.getReceipts().size() == 0){
                        if(NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                            if (NorraVia.iapManager == null) {
                                AmazonIapManager.initAmazon();
                            }
                            PayPlugin.getInstance().onResume();
                            NorraVia.isFromStart = false;
                            amazonIapManager.deleteOrder(amazonIapManager.paying_skuId);
                        }
                    }else{
                        NorraVia.isFromStart = false;
                    }
                }
                // Each receipt is inserted as PAID and then handled. A receipt whose order row is
                // already gone is fulfilled with Amazon and reported as R_CODE 200220.
                for(final Receipt receipt : purchaseUpdatesResponse.getReceipts()){
                    amazonIapManager.createPurchase(receipt.getReceiptId(),purchaseUpdatesResponse.getUserData().getUserId(),receipt.getSku());
                    amazonIapManager.handleReceipt(receipt.getSku(),receipt, purchaseUpdatesResponse.getUserData());
                }
                // Request the next page of updates
                if(purchaseUpdatesResponse.hasMore()) {
                    // The argument false asks only for updates since the last sync. The next page
                    // arrives through this same callback.
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
                try {
                    LogUtil.e("支付结果更新获取失败:" + purchaseUpdatesResponse.toJSON().toString());
                }catch (Exception e){
                    LogUtil.e("e::::::"+e.getMessage());
                }
                break;
            case NOT_SUPPORTED:
                LogUtil.d("PurchaseUpdatesResponse: failed, should retry request");
                break;
        }

    }

    /**
     * Empty: user data is taken from purchase and update responses through setAmazonUserID
     * instead.
     */
    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse)
    {



    }
}
