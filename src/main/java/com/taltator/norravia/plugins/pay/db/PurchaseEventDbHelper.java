/*
 * Declares the SQLite table of purchase events, each row holding a sku, uid, pass-through extra
 * data, a count index and an orderId that must be unique.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 支付事件
 */
public class PurchaseEventDbHelper extends SQLiteOpenHelper {
    public static final String TAB_NAME = "purchase_evnet";
    public static final String KEY_SKU_ID = "skuId";
    public static final String KEY_UID = "uid";
    public static final String KEY_EXTRA = "extra";//透传信息
    public static final String KEY_COUNT_INDEX = "count_index";
    /**
     * Because the create statement marks orderId UNIQUE, a second insert with a non-null order id
     * already in the table fails with a constraint conflict, unless the insert chooses another
     * conflict policy.
     */
    public static final String KEY_ORDER_ID = "orderId";

    /**
     * 创建表
     */
    private static final String CREATE_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + TAB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_SKU_ID + " VARCHAR(255), "
            + KEY_UID + " VARCHAR(255), "
            + KEY_EXTRA + " VARCHAR(255), "
            + KEY_COUNT_INDEX + " INTEGER, "
            + KEY_ORDER_ID + " VARCHAR(255) UNIQUE " + ")";

    public PurchaseEventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TAB);
    }

    /**
     * There are no upgrade steps, so a higher version leaves the existing table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
