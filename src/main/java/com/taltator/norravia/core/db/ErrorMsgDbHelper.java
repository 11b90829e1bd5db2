/*
 * Opens the SQLite file for error code messages and, on first open, creates its single table with
 * code declared UNIQUE, so the table holds at most one row per code.
 */
package com.taltator.norravia.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ErrorMsgDbHelper extends SQLiteOpenHelper {
    /**
     * Column names shared with DbService. CREATE_TAB spells code and msg literally, so renaming
     * those constants alone would not rename the columns.
     */
    public static final String TAB_NAME = "error_msg";
    public static final String KEY_ERROR_CODE = "code";
    public static final String KEY_ERROR_MSG = "msg";
    public static final String KEY_ERROR_TYPE = "type";

    public ErrorMsgDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//表创建放这里  code约束唯一，即没有相同的code
        db.execSQL(CREATE_TAB);
    }

    private static final String CREATE_TAB = "CREATE  TABLE  IF  NOT  EXISTS " + TAB_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, code VARCHAR(255) UNIQUE, msg TEXT," + KEY_ERROR_TYPE + " TEXT)";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
