/*
 * Defines the SQLite schema for a local products table, with one column per product field such as
 * the game-side and store-side ids, price, currency code and consumable flag. The table is created
 * on first open and rebuilt when upgrading from version 1.
 */
package com.taltator.norravia.plugins.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *
 * 商品
 */
public class ProductDbHelper extends SQLiteOpenHelper {
    //sdk商品表名
    public static final String TAB_NAME = "products";
    //商品id
    public static final String KEY_PRODUCT_ID = "productId";
    //游戏方的商品id
    public static final String KEY_GAME_PRODUCT_ID = "gameProductId";
    //商店方的商品id
    public static final String KEY_STORE_PRODUCT_ID = "storeProductId";
    //商品名称
    public static final String KEY_NAME = "name";
    //商品描述
    public static final String KEY_DESCRIPTION = "description";
    //sdk商品价格
    public static final String KEY_PRICE = "price";
    //sdk商品相应货币编码
    public static final String KEY_CURRENCY_CODE = "currencyCode";
    //商品是否可以消耗
    public static final String KEY_CONSUMABLE = "isConsumable";
    //sdk商店id
    public static final String KEY_STORE_ID = "storeId";

    /**
     * IF NOT EXISTS lets this statement run again from onUpgrade without failing. _id is the
     * autoincrement row key, and the consumable flag is stored in an int column.
     */
    private static final String CREATE_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + TAB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_PRODUCT_ID + " VARCHAR(255), "
            + KEY_GAME_PRODUCT_ID + " VARCHAR(255), "
            + KEY_STORE_PRODUCT_ID + " VARCHAR(255), "
            + KEY_NAME + " VARCHAR(255), "
            + KEY_DESCRIPTION + " VARCHAR(255), "
            + KEY_PRICE + " DOUBLE, "
            + KEY_CURRENCY_CODE + " int, "
            + KEY_CONSUMABLE + " int, "
            + KEY_STORE_ID + " VARCHAR(255))";

    public ProductDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TAB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql;
        // Only an old version of 1 drops and recreates the table, which discards any stored
        // product rows. Upgrades from any other version leave the table as it is.
        switch (oldVersion) {
            case 1:
                sql = "drop table if exists " + TAB_NAME;
                db.execSQL(sql);
                onCreate(db);
                break;
            default:
                break;
        }
    }

}
