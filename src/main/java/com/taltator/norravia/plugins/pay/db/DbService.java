/*
 * Keeps the pay plugin's local SQLite state: pending orders looked up by order-id hash, order
 * receipts that get a receipt id after creation, store purchases saved with their platform object
 * as JSON, queued purchase events, and a product cache. Every public method that touches a
 * database is static and synchronized on the class, so these calls run one at a time. Each call
 * opens a fresh helper through a get...DbHelper factory, does its work, then closes the database
 * and the helper. The factories resolve each file inside the app-private "order" directory, first
 * moving any copy left in the external files directory. Exceptions are caught and logged, so
 * writers return quietly and readers return null or an empty or partial list.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.Purchase;
import com.onestore.iap.api.PurchaseData;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.pay.SdkPurchase;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderPayLoad;
import com.taltator.norravia.plugins.pay.model.OrderReceipt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class DbService {

    /**
     * File names for the five databases; getDatabaseFilename places each one in the private order
     * directory, and each file holds only the table of its matching helper.
     */
    private static final String DB_ORDER = "order.db";
    private static final String DB_ORDER_RECEIPT = "order_receipt.db";
    private static final String DB_PURCHASE = "purchase.db";
    private static final String DB_PURCHASE_EVENT = "purchase_event.db";
    private static final String DB_SDK_PRODUCT = "sdk_product.db";

    /**
     * Not instantiable; all access goes through the static methods.
     */
    private DbService() {

    }

    /**
     * Saves an order so queryLastOrder can find it later by the hash taken from getOrderIdHash().
     */
    public static synchronized void addOrder(Context context, OrderPayLoad orderInfo) {
        try {
            OrderDbHelper orderDbHelper = getOrderDbHelper(context);
            SQLiteDatabase db = orderDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(OrderDbHelper.KEY_SKU_ID, orderInfo.getSkuId());
            values.put(OrderDbHelper.KEY_ORDER_ID, orderInfo.getOrderId());
            values.put(OrderDbHelper.KEY_ORDER_ID_HASH, orderInfo.getOrderIdHash());
            values.put(OrderDbHelper.KEY_EXTRA_DATA, orderInfo.getExtra());
            // replace is SQLite INSERT OR REPLACE: because skuId is the primary key and orderId is
            // unique, an earlier row clashing on either is deleted first, so at most one order per
            // sku is kept.
            long insert = db.replace(OrderDbHelper.TAB_NAME, null, values);
            // Database and helper are closed on every successful call; no connection is held
            // between calls.
            db.close();
            orderDbHelper.close();
            // A failed write is only logged; addOrder returns normally either way.
            if (insert == -1) {
                LogUtil.e("DbService addOrder error: " + orderInfo.toString());
            }
        } catch (Exception e) {
            // The stack trace is rendered into a string so LogUtil receives it as one error
            // message.
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:addOrder:" + stringWriter);
        }
    }

    /**
     * Records a receipt row before its store receipt id is known; receiptId stays null until
     * updateOrderReceiptId matches this requestId. Because replace deletes a clashing row and
     * inserts a new one, re-adding the same sku also clears any receiptId the old row had.
     */
    public static synchronized void addOrderReceipt(Context context, OrderReceipt orderReceipt) {
        try {
            OrderReceiptDbHelper orderReceiptDbHelper = getOrderReceiptDbHelper(context);
            SQLiteDatabase db = orderReceiptDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(OrderReceiptDbHelper.KEY_SKU_ID, orderReceipt.getSkuId());
            values.put(OrderReceiptDbHelper.KEY_ORDER_ID, orderReceipt.getOrderId());
            values.put(OrderReceiptDbHelper.KEY_REQUEST_ID, orderReceipt.getRequestId());
            values.put(OrderReceiptDbHelper.KEY_EXTRA_DATA, orderReceipt.getExtra());
            long insert = db.replace(OrderReceiptDbHelper.TAB_NAME, null, values);
            db.close();
            orderReceiptDbHelper.close();
            if (insert == -1) {
                LogUtil.e("DbService addOrderReceipt error: " + orderReceipt.toString());
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:addOrderReceipt:" + stringWriter);
        }
    }

    /**
     * Persists a store purchase until removePurchase deletes it by its original JSON; a null
     * context or purchase does nothing.
     */
    public static synchronized void addPurchase(Context context, SdkPurchase purchase) {
        if (context == null || purchase == null) {
            return;
        }
        try {
            PurchaseDbHelper purchaseDbHelper = getPurchaseDbHelper(context);
            SQLiteDatabase db = purchaseDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("skuId", purchase.getSku());
            values.put("uid", purchase.getmUid());
            values.put("token", purchase.getmToken());
            values.put("purchase_state", purchase.getPurchaseState());
            values.put("area", purchase.getmArea());
            values.put("pid", purchase.getmPid());
            values.put("channel", purchase.getmChannel());
            values.put("host", purchase.getmHost());
            values.put("payload", purchase.getPayload());
            values.put("signature", purchase.getSignature());
            values.put("org_json", purchase.getOriginalJson());
            // The store-specific object is stored as Gson JSON; queryAllPurchase rebuilds it with
            // the class chosen by the channel column, so the channel written here decides how the
            // row is read back.
            values.put("platform_purchase", GsonUtils.gsonToString(purchase.getPlatformPurchase()));
            db.insert("purchase", null, values);

            db.close();
            purchaseDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:addPurchase:" + stringWriter);
        }
    }

    /**
     * Queues a purchase event; the row stays until removePurchaseEvent deletes it by orderId, and
     * queryAllPurchaseEvent returns all queued rows.
     */
    public static synchronized void addPurchaseEvent(Context context, PurchaseEvent purchaseEvent) {
        try {
            PurchaseEventDbHelper purchaseEventDbHelper = getPurchaseEventDbHelper(context);
            SQLiteDatabase db = purchaseEventDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("skuId", purchaseEvent.getSkuId());
            values.put("orderId", purchaseEvent.getOrderId());
            values.put("extra", purchaseEvent.getExtra());
            values.put("count_index", 0);
            values.put("uid", purchaseEvent.getUid());
            // Every event read, write and delete uses the table name "purchase_evnet"; the name
            // must stay identical across all three methods.
            db.insert("purchase_evnet", null, values);

            db.close();
            purchaseEventDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:addPurchaseEvent:" + stringWriter);
        }
    }

    /**
     * Empties the product cache, since a null where clause matches every row. This is the only way
     * to empty it, because replaceSdkProducts ignores an empty list.
     */
    public static synchronized void clearSdkProduct(Context context) {
        try {
            ProductDbHelper productDbHelper = getProductDbHelper(context);
            SQLiteDatabase db = productDbHelper.getWritableDatabase();
            db.delete("products", null, new String[]{});
            db.close();
            productDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:clearSdkProduct:" + stringWriter);
        }
    }

    /**
     * Covers four numeric codes only; e.g. 410 yields "KRW", and any unlisted number, such as 978,
     * falls through to "CNY". Not synchronized because it touches no database.
     */
    public static String getCurrencyName(int currencyNo) {
        //iso4217
        if (currencyNo == 840) {
            return "USD";
        } else if (currencyNo == 392) {
            return "JPY";
        } else if (currencyNo == 156) {
            return "CNY";
        } else if (currencyNo == 410) {
            return "KRW";
        }
        //for others mapping
        return "CNY";
    }

    /**
     * Returns the absolute path of a database in the directory that getDir("order") creates (named
     * app_order by Android). If that file is absent, a copy left in the external files "order"
     * directory is migrated: copied in, and the external file is deleted only when the copy
     * succeeds. Once the private file exists, the migration branch is skipped.
     */
    private static String getDatabaseFilename(Context context, String name) {
        File dbFile = new File(context.getDir("order", Context.MODE_PRIVATE), name);
        File externalDir = context.getExternalFilesDir("order");
        // getExternalFilesDir returns null when shared storage is unavailable; then no migration
        // is tried and a fresh database is created at the private path on first open.
        if (!dbFile.exists() && externalDir != null) {
            File legacy = new File(externalDir, name);
            // If the copy fails, the legacy file is kept, so the next call tries again.
            if (legacy.exists() && copyFile(legacy, dbFile)) {
                legacy.delete();
            }
        }
        return dbFile.getPath();
    }

    /**
     * Streams src into dst in 8 KB chunks, and try-with-resources closes both streams. On
     * IOException the partial dst is deleted, so a truncated file is never opened as a database
     * and getDatabaseFilename sees it as absent and retries later.
     */
    private static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            dst.delete();
            LogUtil.e("DBService:copyFile:" + e);
            return false;
        }
    }

    /**
     * Each factory builds a new helper on the resolved path. The existence log is taken before the
     * helper opens the file, so a logged false means onCreate will run when the file is first
     * opened.
     */
    private static OrderDbHelper getOrderDbHelper(Context context) {

        String databaseFilename = getDatabaseFilename(context, DB_ORDER);

        LogUtil.i("DbService:getOrderDbHelper:" + new File(databaseFilename).exists());

        // Version 1: OrderDbHelper.onCreate builds the table the first time the file is opened.
        return new OrderDbHelper(context, databaseFilename, null, 1);
    }

    private static OrderReceiptDbHelper getOrderReceiptDbHelper(Context context) {

        String databaseFilename = getDatabaseFilename(context, DB_ORDER_RECEIPT);

        LogUtil.i("DbService:getOrderReceiptDbHelper:" + new File(databaseFilename).exists());

        return new OrderReceiptDbHelper(context, databaseFilename, null, 1);
    }

    private static ProductDbHelper getProductDbHelper(Context context) {

        String databaseFilename = getDatabaseFilename(context, DB_SDK_PRODUCT);

        LogUtil.i("DbService:getProductDbHelper:" + new File(databaseFilename).exists());

        // Products use schema version 2, unlike the other files' 1; when opened, a file stored at
        // version 1 goes through ProductDbHelper's onUpgrade.
        return new ProductDbHelper(context, databaseFilename, null, 2);
    }

    private static PurchaseDbHelper getPurchaseDbHelper(Context context) {

        String databaseFilename = getDatabaseFilename(context, DB_PURCHASE);

        LogUtil.i("DbService:getPurchaseDbHelper:" + new File(databaseFilename).exists());

        return new PurchaseDbHelper(context, databaseFilename, null, 1);
    }

    private static PurchaseEventDbHelper getPurchaseEventDbHelper(Context context) {

        String databaseFilename = getDatabaseFilename(context, DB_PURCHASE_EVENT);

        LogUtil.i("DbService:getPurchaseEventDbHelper:" + new File(databaseFilename).exists());

        return new PurchaseEventDbHelper(context, databaseFilename, null, 1);
    }

    /**
     * Rebuilds the saved purchases that belong to the configured pay store. A row is returned only
     * if its channel equals SdkConfig.getPayStoreId() and that id is GOOGLEPLAY, ONESTORE, AMAZON
     * or SAMSUNG; its platform_purchase JSON is then parsed into that store's type (Purchase,
     * PurchaseData, Receipt or PurchaseVo). Rows from another store, or whose JSON parses to null,
     * are skipped but stay in the table.
     */
    public static synchronized ArrayList<SdkPurchase> queryAllPurchase(Context context) {
        ArrayList<SdkPurchase> purchaseList = new ArrayList<>();
        try {
            PurchaseDbHelper purchaseDbHelper = getPurchaseDbHelper(context);
            SQLiteDatabase db = purchaseDbHelper.getReadableDatabase();
            Cursor cursor = db.query("purchase", null, null, null, null, null, null);
            // On an empty table moveToFirst returns false, and the count check keeps the do-while
            // from reading a row that does not exist.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    String skuId = cursor.getString(cursor.getColumnIndex("skuId"));
                    int purchaseState = cursor.getInt(cursor.getColumnIndex("purchase_state"));
                    String area = cursor.getString(cursor.getColumnIndex("area"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    String channel = cursor.getString(cursor.getColumnIndex("channel"));
                    String pid = cursor.getString(cursor.getColumnIndex("pid"));
                    String host = cursor.getString(cursor.getColumnIndex("host"));
                    String payload = cursor.getString(cursor.getColumnIndex("payload"));
                    String signature = cursor.getString(cursor.getColumnIndex("signature"));
                    String originalJson = cursor.getString(cursor.getColumnIndex("org_json"));
                    String platformPurchase = cursor.getString(cursor.getColumnIndex("platform_purchase"));
                    // E.g. when the configured store is PayChannel.AMAZON's id, a row whose
                    // channel is the Google Play id matches no branch and is left out of the
                    // result.
                    if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())
                            && TextUtils.equals(channel, PayChannel.GOOGLEPLAY.getPayStore())) {
                        Purchase purchase = GsonUtils.gsonToBean(platformPurchase, Purchase.class);
                        if (purchase != null) {
                            purchaseList.add(new SdkPurchase(area, pid, channel, uid, token, host, purchase,
                                    skuId, payload, signature, originalJson, purchaseState));
                        }
                    } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore())
                            && TextUtils.equals(channel, PayChannel.ONESTORE.getPayStore())) {
                        PurchaseData purchase = GsonUtils.gsonToBean(platformPurchase, PurchaseData.class);
                        if (purchase != null) {
                            purchaseList.add(new SdkPurchase(area, pid, channel, uid, token, host, purchase,
                                    skuId, payload, signature, originalJson, purchaseState));
                        }
                    } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())
                            && TextUtils.equals(channel, PayChannel.AMAZON.getPayStore())) {
                        Receipt receipt = GsonUtils.gsonToBean(platformPurchase, Receipt.class);
                        if (receipt != null) {
                            purchaseList.add(new SdkPurchase(area, pid, channel, uid, token, host, receipt,
                                    skuId, payload, signature, originalJson, purchaseState));
                        }
                    } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.SAMSUNG.getPayStore())
                            && TextUtils.equals(channel, PayChannel.SAMSUNG.getPayStore())) {
                        PurchaseVo purchase = GsonUtils.gsonToBean(platformPurchase, PurchaseVo.class);
                        if (purchase != null) {
                            purchaseList.add(new SdkPurchase(area, pid, channel, uid, token, host, purchase,
                                    skuId, payload, signature, originalJson, purchaseState));
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            purchaseDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:queryAllPurchase:" + stringWriter);
        }
        // If an exception hits mid-loop, the rows read so far are returned.
        return purchaseList;
    }

    /**
     * Returns every queued event in cursor order, or an empty list on error.
     */
    public static synchronized ArrayList<PurchaseEvent> queryAllPurchaseEvent(Context context) {
        ArrayList<PurchaseEvent> purchaseEventList = new ArrayList<>();
        try {
            PurchaseEventDbHelper purchaseEventDbHelper = getPurchaseEventDbHelper(context);
            SQLiteDatabase db = purchaseEventDbHelper.getReadableDatabase();
            Cursor cursor = db.query("purchase_evnet", null, null, null, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    String skuId = cursor.getString(cursor.getColumnIndex("skuId"));
                    String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                    String extra = cursor.getString(cursor.getColumnIndex("extra"));
                    String uid = cursor.getString(cursor.getColumnIndex("uid"));
                    cursor.getInt(cursor.getColumnIndex("count_index"));
                    // The constructor takes uid first, not in the column order used by
                    // addPurchaseEvent.
                    purchaseEventList.add(new PurchaseEvent(uid, skuId, orderId, extra));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            purchaseEventDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:queryAllPurchaseEvent:" + stringWriter);
        }
        return purchaseEventList;
    }

    /**
     * Looks up an order by orderIdHash. The hash column is not unique, so when there are several
     * matches only the first row from the cursor is used. Returns null when nothing matches or on
     * error; the returned payload carries only the sku, the order id and extra.
     */
    public static synchronized OrderPayLoad queryLastOrder(Context context, String orderHashId) {
        OrderPayLoad orderPayLoad = null;
        try {
            OrderDbHelper orderDbHelper = getOrderDbHelper(context);
            SQLiteDatabase db = orderDbHelper.getReadableDatabase();

            Cursor cursor = db.query(OrderDbHelper.TAB_NAME, null, OrderDbHelper.KEY_ORDER_ID_HASH + "=? ",
                    new String[]{orderHashId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String skuId = cursor.getString(cursor.getColumnIndex(OrderDbHelper.KEY_SKU_ID));
                String orderId = cursor.getString(cursor.getColumnIndex(OrderDbHelper.KEY_ORDER_ID));
                String extra = cursor.getString(cursor.getColumnIndex(OrderDbHelper.KEY_EXTRA_DATA));

                orderPayLoad = new OrderPayLoad(skuId, orderId, extra);
            }
            cursor.close();
            db.close();
            orderDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:queryLastOrder:" + stringWriter);
        }
        return orderPayLoad;
    }

    /**
     * Finds a receipt row by receiptId, which only updateOrderReceiptId fills in. A row added by
     * addOrderReceipt but never updated is not found, and null is returned. Only the first match
     * is read.
     */
    public static synchronized OrderReceipt queryLastOrderReceipt(Context context, String receiptId) {
        OrderReceipt orderReceipt = null;
        try {
            OrderReceiptDbHelper orderReceiptDbHelper = getOrderReceiptDbHelper(context);
            SQLiteDatabase db = orderReceiptDbHelper.getReadableDatabase();

            Cursor cursor = db.query(OrderReceiptDbHelper.TAB_NAME, null,
                    OrderReceiptDbHelper.KEY_RECEIPT_ID + "=? ", new String[]{receiptId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                String skuId = cursor.getString(cursor.getColumnIndex(OrderReceiptDbHelper.KEY_SKU_ID));
                String orderId = cursor.getString(cursor.getColumnIndex(OrderReceiptDbHelper.KEY_ORDER_ID));
                String extra = cursor.getString(cursor.getColumnIndex(OrderReceiptDbHelper.KEY_EXTRA_DATA));
                String requestId = cursor.getString(cursor.getColumnIndex(OrderReceiptDbHelper.KEY_REQUEST_ID));
                String recId = cursor.getString(cursor.getColumnIndex(OrderReceiptDbHelper.KEY_RECEIPT_ID));
                orderReceipt = new OrderReceipt(skuId, orderId, extra, requestId, recId);
            }
            cursor.close();
            db.close();
            orderReceiptDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:queryLastOrderReceipt:" + stringWriter);
        }
        return orderReceipt;
    }

    /**
     * Looks up cached products for each sku, matching gameProductId when isGoogle is true and
     * storeProductId otherwise. skuList must be non-null because its size is read before the try.
     * Skus with no cached row are skipped, so the result follows skuList order but may be shorter:
     * for ["a","b","c"] with only "a" and "c" cached, it holds two products.
     */
    public static synchronized ArrayList<GetProductsEntity.ProductsBean> querySdkProduct(Context context, ArrayList<String> skuList, boolean isGoogle) {
        ArrayList<GetProductsEntity.ProductsBean> productList = new ArrayList<>(skuList.size());
        try {
            ProductDbHelper productDbHelper = getProductDbHelper(context);
            SQLiteDatabase db = productDbHelper.getReadableDatabase();
            for (String sku : skuList) {
                Cursor cursor;
                if (isGoogle) {
                    cursor = db.query("products", null, "gameProductId=?",
                            new String[]{sku}, null, null, null);
                } else {
                    cursor = db.query("products", null, "storeProductId=?",
                            new String[]{sku}, null, null, null);
                }
                // Only the first matching row for each sku is used.
                if (cursor.moveToFirst()) {
                    GetProductsEntity.ProductsBean product = new GetProductsEntity.ProductsBean();
                    product.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
                    product.setGameProductID(cursor.getString(cursor.getColumnIndex("gameProductId")));
                    product.setStoreProductId(cursor.getString(cursor.getColumnIndex("storeProductId")));
                    product.setName(cursor.getString(cursor.getColumnIndex("name")));
                    product.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    product.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                    product.setCurrencyCode(cursor.getString(cursor.getColumnIndex("currencyCode")));
                    productList.add(product);
                }
                cursor.close();
            }
            db.close();
            productDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:querySdkProduct:" + stringWriter);
        }
        return productList;
    }

    /**
     * Deletes every saved purchase whose org_json exactly equals orgJson, the value addPurchase
     * stored from getOriginalJson(); a null context does nothing.
     */
    public static synchronized void removePurchase(Context context, String orgJson) {
        if (context == null) {
            return;
        }
        try {
            PurchaseDbHelper purchaseDbHelper = getPurchaseDbHelper(context);
            SQLiteDatabase db = purchaseDbHelper.getReadableDatabase();
            db.delete("purchase", "org_json=? ",
                    new String[]{orgJson});
            db.close();
            purchaseDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:removePurchase:" + stringWriter);
        }
    }

    /**
     * Deletes every queued event with this orderId; when nothing matches, nothing is deleted.
     */
    public static synchronized void removePurchaseEvent(Context context, String orderId) {
        try {
            PurchaseEventDbHelper purchaseEventDbHelper = getPurchaseEventDbHelper(context);
            SQLiteDatabase db = purchaseEventDbHelper.getReadableDatabase();
            db.delete("purchase_evnet", "orderId=? ",
                    new String[]{orderId});
            db.close();
            purchaseEventDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:removePurchaseEvent:" + stringWriter);
        }
    }

    /**
     * Swaps the whole product cache for productList. A null or empty list returns early and leaves
     * the existing cache as it is.
     */
    public static synchronized void replaceSdkProducts(Context context, List<GetProductsEntity.ProductsBean> productList) {
        if (productList == null || productList.size() == 0) {
            return;
        }
        try {
            ProductDbHelper productDbHelper = getProductDbHelper(context);
            SQLiteDatabase db = productDbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // The delete and the inserts share one transaction: if anything throws before
                // setTransactionSuccessful, endTransaction rolls both back and the previous
                // products remain.
                db.delete("products", null, new String[]{});
                for (GetProductsEntity.ProductsBean product : productList) {
                    ContentValues values = new ContentValues();
                    values.put("productId", product.getProductId());
                    values.put("gameProductId", product.getGameProductID());
                    values.put("storeProductId", product.getStoreProductId());
                    values.put("name", product.getName());
                    values.put("description", product.getDescription());
                    values.put("price", product.getPrice());
                    values.put("currencyCode", product.getCurrencyCode());
                    // insert reports a failed row by returning -1 instead of throwing, so that row
                    // is simply absent and the rest still commit.
                    db.insert("products", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
            productDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:replaceSdkProducts:" + stringWriter);
        }
    }

    /**
     * Links a store receipt id to the receipt row created with requestId, which makes it findable
     * by queryLastOrderReceipt. Every row with that requestId is updated; if none matches, nothing
     * changes.
     */
    public static synchronized void updateOrderReceiptId(Context context, String requestId, String receiptId) {
        try {
            OrderReceiptDbHelper orderReceiptDbHelper = getOrderReceiptDbHelper(context);
            SQLiteDatabase db = orderReceiptDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(OrderReceiptDbHelper.KEY_RECEIPT_ID, receiptId);
            String whereClause = OrderReceiptDbHelper.KEY_REQUEST_ID + " = ?";
            db.update(OrderReceiptDbHelper.TAB_NAME, values, whereClause, new String[]{requestId});
            db.close();
            orderReceiptDbHelper.close();
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter ps = new PrintWriter(stringWriter);
            e.printStackTrace(ps);
            LogUtil.e("DBService:updateOrderReceiptId:" + stringWriter);
        }
    }
}
