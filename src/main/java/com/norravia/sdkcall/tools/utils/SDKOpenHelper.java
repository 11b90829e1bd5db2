package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * norravia.db: 待确认的 Google 订单 (norravia_purchase)
 */
public class SDKOpenHelper extends SQLiteOpenHelper {
    public static int Version = 1;

    public SDKOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS norravia_purchase(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " skuId TEXT, extraData TEXT, orderId TEXT, accessToken TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
