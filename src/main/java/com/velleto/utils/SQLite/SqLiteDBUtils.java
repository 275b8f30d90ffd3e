/*
 * Keeps pending payment reports in the order table and resends them on a timer.
 * ApiRequest.sendPayData queues a row before posting. HttpCallBack.onResponse calls deleteData on
 * a success reply, which deletes the row whose order id ConfigUtils holds. The constructor opens
 * the database, builds a shared pay callback and starts a Handler loop that runs queryData after
 * 100 ms and then every 60 seconds. All state is static and shared between instances.
 */
package com.velleto.utils.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.velleto.utils.ConfigUtils;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.RequestParams;
import com.velleto.utils.payutils.PayUtils;

import java.util.TreeMap;

public class SqLiteDBUtils {

    private static final int HAND_TIME = 60 * 1000;

    private static final String TAG = "SqLiteDBUtils";

    static SqLiteDBHelperUtils mSqLiteDBHelperUtils;
    static SQLiteDatabase mSqLiteDatabase;
    private static Context mContext;
    private static String mPurchaseData;
    /**
     * Private and only ever decremented, so once it reaches 0 the loop in queryData stops sending
     * rows for the rest of the process.
     */
    private static int noticeTime = 10;
    private static HttpCallBack mHttpCallBack;

    public SqLiteDBUtils(Context context) {
        mContext = context;
        initDataBase();
        initTimer();
    }

    private static void initDataBase() {

        mSqLiteDBHelperUtils = new SqLiteDBHelperUtils(mContext);
        mSqLiteDatabase = mSqLiteDBHelperUtils.getWritableDatabase();
        mHttpCallBack = PayUtils.initPayCallBack(mContext);
    }

    private static void initTimer() {

        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread with a Looper, such as the main thread, and queryData then runs there.
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Scheduling the next run before the query makes the 60-second period count from
                // the start of each run.
                handler.postDelayed(this, HAND_TIME);
                queryData();
            }
        };
        handler.postDelayed(runnable, 100);  //100 毫秒后首次执行，之后每分钟执行一次
    }

    /**
     * 插入数据
     */
    public static void insertData(RequestParams requestParams, String payType) {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }
        // Reads the keys set by sendPayData: its order key is stored as orderId, and uid comes
        // from StoreUtils at insert time rather than from the params.
        TreeMap<String, String> map = requestParams.getStringParameter();

        ContentValues values = new ContentValues();
        values.put("purchaseData", map.get("purchaseData"));
        values.put("dataSignature", map.get("dataSignature"));
        values.put("orderId", map.get("order"));
        values.put("orderAmount", map.get("orderAmount"));
        values.put("uid", StoreUtils.getUid(mContext));
        values.put("payType", payType);
        mSqLiteDatabase.insert(SqLiteDBHelperUtils.DATABASE_TABLE_NAME, null, values);
        Log.i(TAG, "insert success");

    }

    /**
     * 查询所有数据
     */
    public static void queryData() {
        if (mSqLiteDatabase == null) {
            initDataBase();
        }

        String uid = StoreUtils.getUid(mContext);

        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Cursor cursor = null;
        try {
            cursor = mSqLiteDatabase.query(SqLiteDBHelperUtils.DATABASE_TABLE_NAME, null, "uid=?",
                    new String[]{uid}, null, null, null);

            while (cursor.moveToNext()) {

                String purchaseData = cursor.getString(cursor.getColumnIndex("purchaseData"));

                String dataSignature = cursor.getString(cursor.getColumnIndex("dataSignature"));

                String orderId = cursor.getString(cursor.getColumnIndex("orderId"));

                String orderAmount = cursor.getString(cursor.getColumnIndex("orderAmount"));

                String payType = cursor.getString(cursor.getColumnIndex("payType"));

                if (noticeTime <= 0) {
                    break;
                }

                // Trace with one queued row: the first tick records its purchaseData and drops the
                // count from 10 to 9. Each later tick matches it and decrements, so the tenth send
                // brings the count to 0 and the eleventh tick breaks before sending. Rows with
                // other purchaseData are sent without decrementing.
                if (noticeTime == 10) {
                    noticeTime -= 1;
                    mPurchaseData = purchaseData;
                } else {
                    if (mPurchaseData.equals(purchaseData)) {
                        noticeTime -= 1;
                    }
                }
                // isForDB is true, so the row is not inserted again. The call also stores this
                // orderId in ConfigUtils, so a later success reply deletes the last row sent.
                ApiRequest.sendPayData(true, purchaseData, orderId, orderAmount, dataSignature, "", payType, mHttpCallBack);

            }
        } catch (Exception e) {
            Log.e(TAG, "查询数据库出现问题" + e.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 删除数据
     */
    public static void deleteData() {
        try {

            String order = ConfigUtils.getOrderId();

            if (TextUtils.isEmpty(order)) {
                return;
            }

            mSqLiteDatabase.delete(SqLiteDBHelperUtils.DATABASE_TABLE_NAME, "orderId = ?", new String[]{order});
            ConfigUtils.setOrderId("");
            Log.i(TAG, "delete success");
        } catch (Exception e) {
            Log.e(TAG, "数据删除出现问题" + e.toString());
        }

    }
}
