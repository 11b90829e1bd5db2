/*
 * Persists Amazon purchase state in SQLite through AmazonSqliteHelper, in two tables. The orders
 * table holds pending server orders keyed by product_id, and the purchases table holds rows keyed
 * by receipt_id with a PurchaseStatus as text. open must run before the other methods, since they
 * use the database field it sets. Purchase rows start as PAID and advance through conditional
 * status updates. Orders are written before a purchase and deleted by product id once the outcome
 * is known.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norravia.sdkcall.NorraVia;
import com.taltator.norravia.core.utils.LogUtil;


public class AmazonPurchaseDataSource {
    /**
     * Stored in the status column as the constant's name. UNKNOWN is assigned when the text read
     * back matches no constant.
     */
    public enum PurchaseStatus{
        PAID,
        FULFILLED,
        UNAVAILABLE,
        UNKNOWN
    }
    private final String[] allColumns = {"receipt_id",
            "user_id",
            "status",
            "product_id"};

    private final AmazonSqliteHelper dbHelper;
    /**
     * Null until open. Every method except updateOrder uses it without a null check.
     */
    private SQLiteDatabase database;

    public AmazonPurchaseDataSource (final Context context)
    {
        dbHelper = new AmazonSqliteHelper(context);
    }

    /**
     * Closes the helper's database; open must be called again before further use.
     */
    public void close()
    {
        dbHelper.close();
    }

    /**
     * On any insert failure, the order for this product is deleted and the insert is retried by
     * calling this method again.
     */
    public void createOrder(final String productId, final String extraData,String orderId)
    {
        final ContentValues cv = new ContentValues();
        cv.put("product_id",productId);
        cv.put("extra_data",extraData);
        cv.put("order_id",orderId);

        try {
            database.insertOrThrow("orders", null, cv);
        } catch (Exception sqlException) {
            /*
             * An order for this product already exists. Delete it and
             * insert the new one.
             */
            LogUtil.e("A purchase with given product id:"+productId+" already exists, simply discard the new purchase record.");
            LogUtil.e(sqlException.getMessage());
            deleteAmazonPurchase(productId);
            createOrder(productId,extraData,orderId);
        }
    }

    /**
     * Looks up the receipt first, so a repeated call leaves the stored status untouched. A
     * constraint failure on insert is also only logged.
     */
    public void createPurchase(final String receiptId, final String userId, final PurchaseStatus status,String productId)
    {
        final ContentValues cv = new ContentValues();
        AmazonIapManager.PurchaseRecord purchaseRecord = getPurchaseRecord(receiptId, userId);
        LogUtil.e("purchaseRecord:"+purchaseRecord);
        if(null == purchaseRecord )
        {
            cv.put("receipt_id", receiptId);
            cv.put("user_id", userId);
            cv.put("status", status.toString());
            cv.put("product_id",productId);
            try {
                database.insertOrThrow("purchases", null, cv);
            } catch (SQLException sqlException) {
                /*
                 * A purchase record with given receipt id already exists. Simply
                 * discard the new record.
                 */
                LogUtil.w("A purchase with given receipt id already exists, simply discard the new purchase record");
            }
        }
        else
        {
            LogUtil.w("A purchase with given receipt id already exists, simply discard the new purchase record");
        }
    }
    /**
     * Deletes every orders row whose product_id matches. Only the orders table is touched, and
     * purchases rows are kept.
     */
    public final boolean deleteAmazonPurchase(final String purchasePageId)
    {
        LogUtil.e("amazon delete amazon purchase order ."+purchasePageId);
            int orderDel = database.delete(
                    "orders",
                    "product_id = ?",
                    new String[]{String.valueOf(purchasePageId)});
            LogUtil.e("amazon delete 4："+orderDel);
            return orderDel < 1;
    }
    /**
     * Walks all rows and keeps the last one; an empty cursor gives null. The cursor is closed
     * here, so callers must not reuse it.
     */
    private AmazonIapManager.PurchaseRecord cursorToPurchaseRecord(final Cursor cursor)
    {
        AmazonIapManager.PurchaseRecord purchaseRecord = null;
        while (cursor.moveToNext()) {
            purchaseRecord = new AmazonIapManager.PurchaseRecord();
            purchaseRecord.setReceiptID(cursor.getString(cursor.getColumnIndex("receipt_id")));
            purchaseRecord.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
            purchaseRecord.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
            try {
                purchaseRecord.setStatus(PurchaseStatus.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
            }catch (Exception e){
                purchaseRecord.setStatus(PurchaseStatus.UNKNOWN);
            }
        }
        cursor.close();
        return purchaseRecord;
    }

    /**
     * Uses the same last-row-wins rule. The product id is set from the argument rather than read
     * from the row.
     */
    public final AmazonIapManager.PurchaseAmazon getPurchaseAmazon(String purchasePageId){
        Cursor cursor = database.query(
                "orders",
                null,
                "product_id = ?",
                new String[] {purchasePageId},
                null,
                null,
                null);
        AmazonIapManager.PurchaseAmazon purchaseAmazon = null;
        while (cursor.moveToNext()) {
            purchaseAmazon = new AmazonIapManager.PurchaseAmazon();
            purchaseAmazon.setExtraData(cursor.getString(cursor.getColumnIndex("extra_data")));
            purchaseAmazon.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
            purchaseAmazon.setProductId(purchasePageId);
        }
        cursor.close();
        return purchaseAmazon;
    }

    /**
     * Matches on receipt_id only; userId appears only in the log line.
     */
    public final AmazonIapManager.PurchaseRecord getPurchaseRecord(String receiptId, String userId) {
        LogUtil.d("getPurchaseRecord: receiptId (" + receiptId + "), userId ("
                + userId + ")");
        final Cursor cursor = database.query(
                "purchases",
                null,
                "receipt_id = ?",
                new String[] {receiptId},
                null,
                null,
                null);
        final AmazonIapManager.PurchaseRecord purchaseRecord = cursorToPurchaseRecord(cursor);
        return purchaseRecord;
    }
    public void open() throws SQLException
    {
        LogUtil.e("open:");
        database = dbHelper.getWritableDatabase();
    }
    /**
     * Writes orderId into the receipt_id column of the orders row for productId. It is skipped
     * when the database is not open, and failures are only logged.
     */
    public void updateOrder(String productId,String orderId){
        if(database != null) {
            final ContentValues cv = new ContentValues();
            cv.put("receipt_id",orderId);
            try {
                database.update("orders", cv, "product_id = ?",
                        new String[]{productId});
            }catch (Throwable throwable){
                LogUtil.e("update order failed. ");
            }
        }
    }
    /**
     * With a null oldStatus the update is unconditional; otherwise it behaves as compare-and-set.
     * Example: a row in PAID moved from PAID to FULFILLED returns true, and the same call again
     * returns false because the row is now FULFILLED.
     */
    public boolean updatePurchaseStatus(final String receiptId, PurchaseStatus oldStatus, final PurchaseStatus newState)
    {
        String where = "receipt_id = ?";
        String[] whereArgs = new String[] {receiptId};

        if (null != oldStatus)
        {
            where = where + " and " + "status" + " = ?";
            whereArgs = new String[] {receiptId, oldStatus.toString()};
        }
        final ContentValues cv = new ContentValues();
        cv.put("status", newState.toString());
        final int rowsAffected = database.update(
                "purchases",
                cv,
                where,
                whereArgs);
        return rowsAffected > 0;
    }

}
