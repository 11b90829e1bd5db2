/*
 * Keeps error code messages in a local SQLite table and looks them up by code. Each public method
 * builds a new ErrorMsgDbHelper, opens the database, does its work and closes both before
 * returning, so no connection is held between calls. The file name follows the current app
 * language, so each language has its own table. The methods are static and synchronized on the
 * class, so a query cannot run while a replace is halfway through.
 */
package com.taltator.norravia.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;

public class DbService {


    private DbService() {
    }

    public static synchronized void clean(Context context) {
        ErrorMsgDbHelper errorMsgDbHelper = getErrorMsgDbHelper(context);
        SQLiteDatabase writableDatabase = errorMsgDbHelper.getWritableDatabase();

        writableDatabase.delete(ErrorMsgDbHelper.TAB_NAME, null, new String[]{});
        writableDatabase.close();
        errorMsgDbHelper.close();
    }

    /**
     * Gives one file per language: a language value of en gives error_msg_en.db, opened at schema
     * version 1.
     */
    private static ErrorMsgDbHelper getErrorMsgDbHelper(Context context) {
        String dbName = "error_msg_" + AppUtils.getAppLanguageDiff() + ".db";

        return new ErrorMsgDbHelper(context, dbName, null, 1);
    }

    /**
     * Returns null for a null context or when no row has this code; the UNIQUE code column means
     * at most one row can match.
     */
    public static synchronized ErrorCodeEntity.DataBean queryErrorMsg(Context context, String errorCode) {
        if (context == null) {
            return null;
        }

        ErrorCodeEntity.DataBean dataBean = null;
        ErrorMsgDbHelper errorMsgDbHelper = getErrorMsgDbHelper(context);
        SQLiteDatabase mSqLiteDatabase = errorMsgDbHelper.getReadableDatabase();
        Cursor mCursor = mSqLiteDatabase.query(ErrorMsgDbHelper.TAB_NAME, null, ErrorMsgDbHelper.KEY_ERROR_CODE + "=?", new String[]{errorCode}, null, null, null);
        if (mCursor.moveToFirst()) {
            dataBean = new ErrorCodeEntity.DataBean();
            dataBean.setCodestr(mCursor.getString(mCursor.getColumnIndex(ErrorMsgDbHelper.KEY_ERROR_CODE)));
            dataBean.setCodemessage(mCursor.getString(mCursor.getColumnIndex(ErrorMsgDbHelper.KEY_ERROR_MSG)));
            dataBean.setType(mCursor.getString(mCursor.getColumnIndex(ErrorMsgDbHelper.KEY_ERROR_TYPE)));
        }
        mCursor.close();
        mSqLiteDatabase.close();
        errorMsgDbHelper.close();
        return dataBean;
    }

    /**
     * Replaces the whole table in one transaction, deleting all rows and then inserting each item.
     * A null or empty list returns before the database is opened, so the old rows stay.
     */
    public static synchronized void replaceSdkErrorMsg(Context context, ArrayList<ErrorCodeEntity.DataBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        ErrorMsgDbHelper errorMsgDbHelper = getErrorMsgDbHelper(context);

        SQLiteDatabase db = errorMsgDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(ErrorMsgDbHelper.TAB_NAME, null, new String[]{});

            for (ErrorCodeEntity.DataBean data : dataList) {
                ContentValues values = new ContentValues();
                values.put(ErrorMsgDbHelper.KEY_ERROR_CODE, data.getCodestr());
                values.put(ErrorMsgDbHelper.KEY_ERROR_MSG, data.getCodemessage());
                values.put(ErrorMsgDbHelper.KEY_ERROR_TYPE, data.getType());
                // A code repeated within dataList makes this insert return -1, and the update
                // below then overwrites the earlier row, so the last duplicate in the list wins.
                long id = db.insertWithOnConflict(ErrorMsgDbHelper.TAB_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                if ((int) id == -1) {//uniq约束拦截到重复数据
                    LogUtil.i("发现ErrorCode约束冲突: " + data.getCodestr() + "   " + data.getCodemessage());
                    db.update(ErrorMsgDbHelper.TAB_NAME, values, ErrorMsgDbHelper.KEY_ERROR_CODE + "=?", new String[]{data.getCodestr()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();
        errorMsgDbHelper.close();
    }

}
