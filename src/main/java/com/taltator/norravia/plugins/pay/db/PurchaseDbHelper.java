/*
 * Declares the SQLite table that caches purchase records on the device. It has text columns for
 * the sdk values (area, pid, host, skuId, channel, uid, token) and for the store's receipt data
 * and signature, plus an integer purchase state. The column constants are public so code that
 * reads or writes this table uses the same names.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 支付数据本地缓存
 */
public class PurchaseDbHelper extends SQLiteOpenHelper {
    public static final String TAB_NAME = "purchase";
    public static final String KEY_AREA = "area";
    public static final String KEY_PID = "pid";
    public static final String KEY_HOST = "host";
    public static final String KEY_SKU_ID = "skuId";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";

    //平台返回的支付凭证
    public static final String KEY_ORG_JSON = "org_json";
    public static final String KEY_SIGNATURE = "signature";
    /**
     * Holds the store purchase object as text. purchase_state is the only INTEGER column besides
     * _id.
     */
    public static final String KEY_PURCHASE = "platform_purchase";
    public static final String KEY_PURCHASE_STATE = "purchase_state";

    public static final String KEY_PAYLOAD = "payload";

    /**
     * 创建表
     */
    private static final String CREATE_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + TAB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_AREA + " VARCHAR(255), "
            + KEY_PID + " VARCHAR(255), "
            + KEY_HOST + " VARCHAR(255), "
            + KEY_SKU_ID + " VARCHAR(255), "
            + KEY_CHANNEL + " VARCHAR(255), "
            + KEY_UID + " VARCHAR(255), "
            + KEY_TOKEN + " VARCHAR(255), "

            + KEY_ORG_JSON + " VARCHAR(255), "
            + KEY_SIGNATURE + " VARCHAR(255), "
            + KEY_PURCHASE + " VARCHAR(255), "
            + KEY_PURCHASE_STATE + " INTEGER, "

            + KEY_PAYLOAD + " VARCHAR(255))";

    public PurchaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Works like the four-argument constructor, but also passes an error handler through to
     * SQLiteOpenHelper, which calls it when it finds the database corrupt.
     */
    public PurchaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TAB);
    }

    /**
     * Upgrades do nothing, so a raised version keeps the existing table and its columns unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
