/*
 * Names the local database file, defines its order and account tables, and opens it through
 * SQLiteOpenHelper. The helper runs onCreate once when the file is new and onOpen on every open.
 * SqLiteDBUtils and SqAccountUtils use the public table-name constants to address their tables.
 */
package com.velleto.utils.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqLiteDBHelperUtils extends SQLiteOpenHelper {

    private static final String TAG = "SqLiteUtils";

    private static final String DATABASE_NAME = "order_db.db3";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files. Because
     * onUpgrade does nothing, schema edits here only apply to newly created files.
     */
    private static final int DATABSE_VERSION = 1;
    public static final String DATABASE_TABLE_NAME = "order_table";
    public static final String DATABASE_ACCOUNT_TABLE_NAME = "account_table";

    //建表
    private static final String ORDER_CRESTE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + DATABASE_TABLE_NAME
                    + "("
                    + "id integer primary key autoincrement,"
                    + "purchaseData varchar(400) not null,"
                    + "dataSignature varchar(400),"
                    + "orderId varchar(50) not null,"
                    + "orderAmount varchar(50) not null,"
                    + "payType varchar(20) not null,"
                    + "uid varchar(40) not null"
                    + ");";
    /**
     * Column names here must match the ContentValues keys and getColumnIndex lookups in the two
     * utility classes.
     */
    private static final String ORDER_CRESTE_ACCOUNT_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + DATABASE_ACCOUNT_TABLE_NAME
                    + "("
                    + "id integer primary key autoincrement,"
                    + "account varchar(20) not null,"
                    + "password varchar(20) not null"
                    + ");";

    public SqLiteDBHelperUtils(Context context){
        super(context, DATABASE_NAME, null, DATABSE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Both statements use IF NOT EXISTS, so running them when a table is already present does
        // not fail.
        sqLiteDatabase.execSQL(ORDER_CRESTE_TABLE_SQL);
        sqLiteDatabase.execSQL(ORDER_CRESTE_ACCOUNT_TABLE_SQL);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 每次打开数据库后执行
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys = 1;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //系统升级用到，可无视
    }
}
