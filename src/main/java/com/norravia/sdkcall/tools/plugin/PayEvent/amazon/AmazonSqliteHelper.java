/*
 * Defines the SQLite schema for a receipts database kept under the app's external "Database" files
 * directory. It has one table of purchases keyed by receipt id and one of orders keyed by product
 * id. The helper only creates the tables; callers read and write rows using the public table and
 * column names.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norravia.sdkcall.NorraVia;
import com.taltator.norravia.core.utils.LogUtil;

public class AmazonSqliteHelper extends SQLiteOpenHelper {
    public static final String TABLE_PURCHASES = "purchases";
    public static final String COLUMN_RECEIPT_ID = "receipt_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_PRODUCTID = "product_id";
    public static final String COLUMN_STATUS = "status";
    public static final String TABLE_ORDERS = "orders";
    public static final String COLUMN_ORDERID = "order_id";
    public static final String COLUMN_EXTRADATA = "extra_data";
    /**
     * Computed once when the class loads, so NorraVia.instance must already be set before this
     * class is first used.
     */
    private static final String DATABASE_NAME = NorraVia.instance.getExternalFilesDir("Database").getPath() + "/norravia_amzon_receipts.db";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_CREATE = "create table "
            + TABLE_PURCHASES + "(" + COLUMN_RECEIPT_ID
            + " text primary key not null, " + COLUMN_USER_ID
            + " text not null, " + COLUMN_PRODUCTID + " text not null, "
            + COLUMN_STATUS + " text not null " + ");";

    /**
     * product_id is the primary key here, so the orders table holds at most one row per product.
     */
    private static final String DATABASE_CREATE_ORDERS = "create table "
            + TABLE_ORDERS + "(" + COLUMN_PRODUCTID + " text primary key not null, " + COLUMN_ORDERID
            + " text not null" + ", " + COLUMN_EXTRADATA
            + " text not null " + ");";

    public AmazonSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file does not yet exist, and creates both tables in this one
        // call.
        database.execSQL(DATABASE_CREATE);
        database.execSQL(DATABASE_CREATE_ORDERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only logs; no table is altered, so raising DATABASE_VERSION leaves the existing tables
        // as they are.
        LogUtil.i(AmazonSqliteHelper.class.getName() + " : Upgrading database from version "
                + oldVersion + " to " + newVersion);

    }
}
