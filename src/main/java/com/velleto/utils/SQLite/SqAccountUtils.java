/*
 * Saves account and password pairs to the account table and reads them all back as a map keyed by
 * account. The constructor stores the context in a static field and opens a writable database
 * through SqLiteDBHelperUtils. The static methods reopen the database when the static handle is
 * null, which relies on a context set by an earlier constructor call.
 */
package com.velleto.utils.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SqAccountUtils {

    private static final String TAG = "SqLiteDBUtils";

    static SqLiteDBHelperUtils mSqLiteDBHelperUtils;
    static SQLiteDatabase mSqLiteDatabase;
    private static Context mContext;

    public SqAccountUtils(Context context) {
        mContext = context;
        initDataBase();
    }

    /**
     * Replaces both static handles each time, so every new instance opens a fresh helper and
     * database.
     */
    private static void initDataBase() {

        mSqLiteDBHelperUtils = new SqLiteDBHelperUtils(mContext);
        mSqLiteDatabase = mSqLiteDBHelperUtils.getWritableDatabase();
    }

    /**
     * 插入数据
     */
    public static void insertData(String account, String password) {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }

        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        mSqLiteDatabase.insert(SqLiteDBHelperUtils.DATABASE_ACCOUNT_TABLE_NAME, null, values);
        Log.i(TAG, "insert success");

    }

    /**
     * 查询所有数据
     */
    public static Map queryData() {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }
        Map pwdCache = new HashMap();
        Cursor cursor = null;
        try {
            cursor = mSqLiteDatabase.query(SqLiteDBHelperUtils.DATABASE_ACCOUNT_TABLE_NAME, null, null, null, null, null, null);

            while (cursor.moveToNext()) {

                String account = cursor.getString(cursor.getColumnIndex("account"));

                String password = cursor.getString(cursor.getColumnIndex("password"));

                // Duplicate accounts collapse into one key: for rows (a,1) then (a,2) the map
                // holds a=2, from whichever row the cursor returned last.
                pwdCache.put(account, password);
            }

            cursor.close();
            return pwdCache;
        } catch (Exception e) {
            Log.e(TAG, "查询数据库出现问题" + e.toString());
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception; an empty table instead yields an empty map.
        return null;
    }

    public static void deleteData() {
    }
}
