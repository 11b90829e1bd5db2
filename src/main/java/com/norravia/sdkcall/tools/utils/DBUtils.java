/*
 * Stores purchase records in a local SQLite table named norravia_purchase. creads must run first
 * to open the database; until it succeeds, the sqliteDatabase field stays null and the other data
 * methods skip the database. insertData first asks the billing helper for current in-app purchases
 * and settles any that already hold the requested SKU. Only when none match does it write the
 * record, updating an existing row for that SKU instead of adding another, and it reports the
 * outcome through InsertReaultCallback codes.
 */
package com.norravia.sdkcall.tools.utils;

import com.taltator.norravia.core.utils.LogUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.GoogleBillingUtil;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DBUtils {
    /**
     * The handle shared by every data method. Null means the database was not opened or opening it
     * failed.
     */
    private SQLiteDatabase sqliteDatabase;

    private static DBUtils dbUtils;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static DBUtils getInstance() {
        DBUtils dbUtils = DBUtils.dbUtils;
        if (dbUtils == null) {
            dbUtils = new DBUtils();
            DBUtils.dbUtils = dbUtils;
        }
        return dbUtils;
    }

    /**创建数据库**/
    public void creads(Context context){
        try{
            String filePath=NorraVia.instance.getExternalFilesDir("Database").getPath()+"/norravia.db";
            File file=new File(filePath);
            if(!file.exists()){
                LogUtil.e("没有数据库文件，创建中....");
                SDKOpenHelper oh= new SDKOpenHelper(context, filePath,null, SDKOpenHelper.Version);
                sqliteDatabase=oh.getWritableDatabase();
            }else{
                LogUtil.e("有数据库文件，直接读取....");
                sqliteDatabase= SQLiteDatabase.openOrCreateDatabase(filePath, null);
            }
        }catch (Exception e){
            LogUtil.e(" 创建数据库文件出错："+e.getMessage());
            sqliteDatabase=null;
        }
    }

    public void insertData(SkuDatas datas,InsertReaultCallback insertReaultCallback) {
        // The callback codes are -1 when the purchase query returned null and -2 when a purchase
        // of the same SKU was found and handed to the purchase-handling path. Every other case
        // reports 1, including when the database is not open or a write threw.
        BillingUtils.getInstance().googleBillingUtil.queryPurchasesInApp(NorraVia.instance, new GoogleBillingUtil.QueryPurchasesCallback() {
            @Override
            public void onQueryPurchasesCallback(List<Purchase> purchases) {
                // A null purchase list is reported to the Unity side as result 200310, and the
                // order is tagged on the pay server before -1 is reported.
                if (purchases == null) {
                    Map<String, Object> result = ToUnityResult.getInstance().payResult(200310);
                    ToUnityResult.getInstance().setCallbackInfo(result);
                    PayHttpClient.getInstance().service_set_order_meta(datas.getOrderId(),"ERROR_GOOGLE_SERVICE_DISCONNECTED");
                    insertReaultCallback.onInsertReault(-1);
                    return;
                }
                boolean flag=true;
                for (int j = 0; j < purchases.size(); j++) {
                    Purchase purchase = purchases.get(j);
                    String sku="";
                    // Only the first SKU of each purchase is compared. A purchase with no SKU or
                    // with several SKUs is logged.
                    if (purchase.getSkus()!=null&&purchase.getSkus().size() > 0){
                        if (purchase.getSkus().get(0)!=null){
                            sku = purchase.getSkus().get(0);
                        }
                    }
                    if (TextUtils.isEmpty(sku)||(purchase.getSkus()!=null && purchase.getSkus().size() > 1)){
                        LogUtil.e("insertData-skus:"+purchase.getSkus().toString());
                    }
                    // A matching purchase is confirmed, passed to BillingUtils.handlePurchase and
                    // recorded for this order as an already-owned failure. The loop keeps going,
                    // so every matching purchase is processed this way.
                    if (!TextUtils.isEmpty(sku)&&sku.equals(datas.getSkuId())) {
                        GooglePayUtils.INSTANCE.confirm(purchase);

                        BillingUtils.getInstance().handlePurchase(purchase);
                        NorraViaAnalyticsPlugin.getInstance().check_order_failed(datas.getOrderId(),purchase.getOrderId(),"ERROR_GOOGLE_ITEM_ALREADY_OWNED");
                        flag = false;
                    }
                }
                if (!flag) {
                    insertReaultCallback.onInsertReault(-2);
                    return;
                }
                try {
                    if (sqliteDatabase!=null){
                        SkuDatas skuDatas = selectisData(datas.getSkuId());
                        // An existing row for the SKU is overwritten through modifyData, and the
                        // method then falls through to report 1. Otherwise a new row is inserted.
                        if (skuDatas!=null && !TextUtils.isEmpty(skuDatas.getSkuId())){
                            modifyData(datas);
                        }else {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("skuId", datas.getSkuId());
                            contentValues.put("extraData", datas.getExtraData());
                            contentValues.put("orderId", datas.getOrderId());
                            contentValues.put("accessToken", datas.getAccessToken());
                            sqliteDatabase.insert("norravia_purchase", null, contentValues);
                            insertReaultCallback.onInsertReault(1);
                            return;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                insertReaultCallback.onInsertReault(1);
            }
        });
    }

    /**
     * Rewrites every row whose skuId equals the record's SKU and returns the number of rows
     * changed. With no open database it returns 1 without writing.
     */
    public int modifyData(SkuDatas datas) {
        if (sqliteDatabase != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("skuId", datas.getSkuId());
            contentValues.put("extraData", datas.getExtraData());
            contentValues.put("orderId", datas.getOrderId());
            contentValues.put("accessToken", datas.getAccessToken());
            int update = sqliteDatabase.update("norravia_purchase", contentValues, "skuId = ?", new String[]{String.valueOf(datas.getSkuId())});
            return update;
        }
        return 1;
    }

    /**
     * Returns the SKU's row as SkuDatas. It returns null when no row matches, when the database is
     * not open, or when the query throws.
     */
    public SkuDatas selectisData(String id) {
        SkuDatas skusDatas = null;
        if (sqliteDatabase != null) {
            try {
                Cursor cursor = sqliteDatabase.query("norravia_purchase", null, "skuId = ?", new String[]{id}, null, null, null);
                // the last matching row wins
                while (cursor.moveToNext()) {
                    skusDatas = new SkuDatas();
                    cursor.getInt(cursor
                            .getColumnIndex("id"));
                    String skuId = cursor.getString(cursor
                            .getColumnIndex("skuId"));
                    String extraData = cursor.getString(cursor
                            .getColumnIndex("extraData"));
                    String orderId = cursor.getString(cursor
                            .getColumnIndex("orderId"));
                    String accessToken = cursor.getString(cursor
                            .getColumnIndex("accessToken"));
                    skusDatas.setAccessToken(accessToken);
                    skusDatas.setExtraData(extraData);
                    skusDatas.setSkuId(skuId);
                    skusDatas.setOrderId(orderId);
                }
                return skusDatas;
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return null;
    }

    public interface InsertReaultCallback {
        void onInsertReault(int code);
    }
}
