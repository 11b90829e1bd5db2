/*
 * Coordinates Amazon in-app purchases of consumables between the Amazon purchasing service, a
 * local SQLite store and the game's payment server. initAmazon creates the shared manager on
 * NorraVia, opens the store and registers a listener. createOrder records a pending order per
 * product before a purchase, and the listener later feeds receipts into handleReceipt. For a
 * consumable receipt that has a stored order, the order is confirmed with the server; the purchase
 * row then moves from PAID to FULFILLED, Amazon is notified, and the order row is removed.
 * Outcomes for the Unity side are posted through ToUnityResult as R_CODE values.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.app.Activity;
import android.content.Context;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmazonIapManager {

    /**
     * Shared across instances. It is created once in initAmazon and bound to the manager that was
     * stored on NorraVia at that time.
     */
    private static AmazonPurchasingListener purchasingListener;

    private final Context context;
    private final AmazonPurchaseDataSource dataSource;
    private AmazonUserData userIapData;
    /**
     * Product id from the most recent createOrder call. The listener uses it to delete the pending
     * order when a purchase response carries no usable receipt.
     */
    public String paying_skuId;

    private static final String CONSUMED = "CONSUMED";
    private static final String REMAINING = "REMAINING";

    public AmazonIapManager(Activity mainActivity)
    {
        // The SQLite helper gets the application context. The database itself is not opened until
        // activate runs.
        this.context = mainActivity.getApplicationContext();
        dataSource = new AmazonPurchaseDataSource(context);
    }

    /**
     * Runs only after the server has confirmed the order. The PAID->FULFILLED update succeeds only
     * while the row is still PAID, so a second call for the same receipt changes no row and skips
     * the Amazon notice. Any exception is logged and swallowed, which leaves Amazon without a
     * fulfillment notice for that receipt.
     */
    private void grantConsumablePurchase(final Receipt receipt, final UserData userData,String productId)
    {
        try {
            //1. Save the purchase record.
            createPurchase(receipt.getReceiptId(), userData.getUserId(), productId);
            //2. Move the record from PAID to FULFILLED.
            Boolean isUpdatedToFulfillment = updatePurchaseStatus(receipt.getReceiptId(), AmazonPurchaseDataSource.PurchaseStatus.PAID, AmazonPurchaseDataSource.PurchaseStatus.FULFILLED);
            if (isUpdatedToFulfillment) {
                //3. Notify Amazon of fulfillment
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                //4. Now we need to clear the order when purchase is done.
                //Delete this order.
                dataSource.deleteAmazonPurchase(productId);
            } else {
                LogUtil.d("Failed to update purchase from PAID->FULFILLED for receipt id "
                        + receipt.getReceiptId() + ", Status already changed.");
            }
        }catch (Exception e){
            LogUtil.e("Failed to grant consumable purchase, with error " + e.getMessage());
        }
    }

    /**
     * Lazily creates the manager on the NorraVia activity, opens its database and creates the
     * listener once. Repeated calls reuse both but register the listener again. Registration sits
     * outside the try, so it runs even when setup threw.
     */
    public static void initAmazon() {
        try {
            if(NorraVia.iapManager == null) NorraVia.iapManager = new AmazonIapManager(NorraVia.instance);
            NorraVia.iapManager.activate();
            if (purchasingListener == null) {
                purchasingListener = new AmazonPurchasingListener(NorraVia.iapManager);
            }
        }catch (Exception e){
            LogUtil.e("amazon 错误:"+e.getMessage());
        }
        PurchasingService.registerListener(NorraVia.instance.getApplicationContext(), purchasingListener);
    }
    /**
     * Returns true only when a purchase row exists for the receipt and its status is neither
     * FULFILLED nor UNAVAILABLE. A missing row gives false.
     */
    private boolean receiptAlreadyFulfilled(final String receiptId, final UserData userData)
    {
        Boolean isFulfilled = false;
        PurchaseRecord purchaseRecord=  dataSource.getPurchaseRecord(receiptId, userData.getUserId());
        if(null == purchaseRecord) {
            LogUtil.e("=====================================================2");
            //should not happen.
            return false;
        }
        // Example: a status of PAID yields true, FULFILLED yields false, UNAVAILABLE yields false,
        // and UNKNOWN yields true.
        isFulfilled = !(AmazonPurchaseDataSource.PurchaseStatus.FULFILLED == purchaseRecord.getStatus());
        if (isFulfilled) {
            // Not fulfilled
            isFulfilled = !(AmazonPurchaseDataSource.PurchaseStatus.UNAVAILABLE == purchaseRecord.getStatus());
        }
        return isFulfilled;
    }
    /**
     * Builds a fresh holder from the two values; nothing stored is read.
     */
    private AmazonUserData reloadUserData(final String amazonUserId, final String marketplace) {
        return new AmazonUserData(amazonUserId, marketplace);
    }

    /**
     * Called for a canceled receipt; only logs the cancellation.
     * @param receipt receipt
     * @param userData userData
     */
    private void revokeConsumablePurchase(final Receipt receipt, final UserData userData) {
        LogUtil.d("user cancel pay");
    }
    /**
     * Conditional update: it succeeds only when the row's current status equals oldStatus.
     */
    private boolean updatePurchaseStatus(final String receiptId, final AmazonPurchaseDataSource.PurchaseStatus oldStatus, final AmazonPurchaseDataSource.PurchaseStatus newStatus)
    {
        return dataSource.updatePurchaseStatus(receiptId, oldStatus, newStatus);
    }

    /**
     * Must run before any other data-source call, because those calls use the database opened
     * here.
     */
    public void activate(){
        dataSource.open();
    }
    /**
     * Remembers the product being bought and stores its pending order. An existing order for the
     * same product is replaced.
     */
    public void createOrder(final String productId, final String extraData, String orderId){
        this.paying_skuId = productId;
        dataSource.createOrder(productId,extraData,orderId);
    }
    public void createPurchase(final String receiptId, final String userId,final String productId)
    {
        LogUtil.e("create purchase start.");
        dataSource.createPurchase(receiptId, userId, AmazonPurchaseDataSource.PurchaseStatus.PAID,productId);
    }
    public void deactivate(){
        dataSource.close();
    }
    public void deleteOrder(String productId){
        LogUtil.e("amazon delete order id :"+productId);
        dataSource.deleteAmazonPurchase(productId);
    }


    /**
     * Returns true when the Amazon store id of the product currently held by PayUtils is absent
     * from skus. Neither set nor state is changed.
     */
    public boolean disablePurchaseForSkus(final Set<String> skus)
    {
        return !skus.contains(getAmazonStoreID(PayUtils.getInstance().getProductId()));
    }
    /**
     * Returns whether the current PayUtils product's Amazon store id has product data in skus.
     */
    public boolean enablePurcahseForSkus(final Map<String,Product> skus)
    {
        if(skus.containsKey(getAmazonStoreID(PayUtils.getInstance().getProductId()))){
            return true;
        }
        return false;
    }

    /**
     * Keeps configured products whose store id contains "amazon". It returns null only when no
     * product list is loaded, and an empty list when nothing matches.
     */
    public List<ProductBeans.ProductsBean> getAmazonProducts(){

        if(NorraViaUtils.getInstance().getProductsBeanList() == null){
            return null;
        }else {
            List<ProductBeans.ProductsBean> beans = new ArrayList<>();
            for(ProductBeans.ProductsBean bean : NorraViaUtils.getInstance().getProductsBeanList()){
                if(bean.getStoreId().contains("amazon")){
                    beans.add(bean);
                }
            }
            return beans;
        }
    }

    /**
     * Maps a game product id to its Amazon store product id, falling back to the input, and the
     * last matching entry wins. Example: with one bean gem10->a.gem10, the input gem10 returns
     * a.gem10 and gem99 returns gem99. The product filter is rebuilt up to three times per call.
     */
    public String getAmazonStoreID(String productId){
        if(getAmazonProducts() == null || getAmazonProducts().isEmpty()){
            return productId;
        }
        String productId_amazon = productId;
        for(ProductBeans.ProductsBean bean : getAmazonProducts()){
            if(bean.getProductId().equals(productId)){
                productId_amazon = bean.getStoreProductId();
            }
        }
        return productId_amazon;
    }
    public AmazonUserData getUserIapData() {
        return userIapData;
    }
    /**
     * Three paths. With no purchase row, Amazon is told FULFILLED and the order is dropped. A row
     * with no stored order is also fulfilled and dropped, and Unity gets R_CODE 200220. Otherwise
     * a non-canceled receipt is confirmed with the server and granted in the success callback. The
     * order lookup uses the product id saved on the row, while deletion uses the productId
     * argument.
     */
    public void handleConsumablePurchase(String productId,final Receipt receipt, final UserData userData)
    {
        PurchaseRecord purchaseRecord = dataSource.getPurchaseRecord(receipt.getReceiptId(), userData.getUserId());
        Map<String,Object> payResult = ToUnityResult.getInstance().payResult();
        try {
            if (null != purchaseRecord) {
                //exist record
                final  PurchaseAmazon finalPurchaseAmazon = dataSource.getPurchaseAmazon(purchaseRecord.getProductId());
                if(finalPurchaseAmazon == null){
                    LogUtil.e("purchase amazon is null.");
                    // This clears the receipt with Amazon without any server confirmation.
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    dataSource.deleteAmazonPurchase(productId);
                    payResult.put("R_CODE", 200220);
                    ToUnityResult.getInstance().setCallbackInfo(payResult);
                    return;
                }
                if (receipt.isCanceled()) {
                    revokeConsumablePurchase(receipt, userData);
                } else {
                    //给用户实际发货，增加币值
                    LogUtil.e("amazon delete 2:"+finalPurchaseAmazon.getOrderId());
                    // Asynchronous call. onFailed is empty, so on failure the order row stays, no
                    // result reaches Unity, and the receipt gets no fulfillment notice.
                    PayHttpClient.getInstance().service_confirm_order(finalPurchaseAmazon.getOrderId(), finalPurchaseAmazon.getExtraData(), receipt.getReceiptId(), userData.getUserId(), new PayHttpClient.CCallback() {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.e("amazon delete 3:"+finalPurchaseAmazon.getOrderId());
                            // The order is removed before granting, so a later replay of this
                            // receipt finds no order and takes the null-order path.
                            dataSource.deleteAmazonPurchase(productId);
                            //If Product was already granted, skip
                            if (receiptAlreadyFulfilled(receipt.getReceiptId(), userData)) {
                                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                            } else {
                                grantConsumablePurchase(receipt, userData,productId);
                            }
                        }
                    });
                }
            } else {
                // No local purchase row exists for this receipt id.
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                dataSource.deleteAmazonPurchase(productId);
            }
        }catch (Throwable e){
            LogUtil.e("Purchase cannot be completed, please retry." + e.getMessage());
        }
    }
    public void handleReceipt(String productId,final Receipt receipt, final UserData userData)
    {
        LogUtil.e("=====================================================4");
        // Only CONSUMABLE receipts are processed; other product types fall through and are
        // ignored.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(productId,receipt, userData);
                break;
            default:
                break;
        }
    }
    /**
     * A null id clears the cached user, and a new or different id rebuilds it. The same id keeps
     * the existing object even if the marketplace changed.
     */
    public void setAmazonUserID(final String amazonUserId, final String marketplace)
    {
        if(amazonUserId == null)
        {
            if (userIapData != null)
            {
                userIapData = null;
            }
        }
        else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId()))
        {
            userIapData = reloadUserData(amazonUserId, marketplace);
        }
    }

    /**
     * One purchases-table row as read by the data source. Its status becomes UNKNOWN when the
     * stored text matches no enum constant.
     */
    public static class PurchaseRecord{
        private  String productId;
        private  String receiptID;
        private  String userID;
        private  AmazonPurchaseDataSource.PurchaseStatus status;


        public String getProductId() {
            return productId;
        }

        public String getReceiptID() {
            return receiptID;
        }

        public AmazonPurchaseDataSource.PurchaseStatus getStatus() {
            return status;
        }

        public String getUserID() {
            return userID;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setReceiptID(String receiptID) {
            this.receiptID = receiptID;
        }

        public void setStatus(AmazonPurchaseDataSource.PurchaseStatus status) {
            this.status = status;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

    }
    /**
     * One orders-table row: the server order id and extra data saved by createOrder for a product
     * id.
     */
    public static class PurchaseAmazon{
        private String productId;
        private String orderId;
        private String extraData;

        public String getExtraData() {
            return extraData;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getProductId() {
            return productId;
        }

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        @Override
        public String toString() {
            return "PurchaseAmazon{" +
                    "productId='" + productId + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", extraData='" + extraData + '\'' +
                    '}';
        }
    }
}
