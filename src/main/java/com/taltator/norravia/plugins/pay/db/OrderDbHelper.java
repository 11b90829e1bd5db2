/*
 * Creates the single table of order.db, where DbService keeps at most one pending order per sku
 * and looks orders up by hash.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {

    public static final String TAB_NAME = "orderInfo";

    public static final String KEY_SKU_ID = "skuId";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_ORDER_ID_HASH = "orderIdHash";
    public static final String KEY_EXTRA_DATA = "extra";

    /**
     * skuId is the primary key and orderId is unique, so DbService's replace removes any old row
     * that clashes on either. orderIdHash, the lookup key, has neither constraint, so duplicate
     * hashes are possible.
     */
    private static final String CREATE_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + TAB_NAME +
            " (" + KEY_SKU_ID + " VARCHAR(255) PRIMARY KEY, "
            + KEY_EXTRA_DATA + " VARCHAR(255), "
            + KEY_ORDER_ID_HASH + " VARCHAR(32), "
            + KEY_ORDER_ID + " VARCHAR(255) UNIQUE )";

    public OrderDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TAB);
    }

    /**
     * DbService only ever passes version 1, so this hook is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
