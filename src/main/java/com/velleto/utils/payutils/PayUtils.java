/*
 * Starts a payment for a CzInfo order. getOrderInfo stores the context, order and listener in
 * static fields, then asks the server, by user id and amount, which payment route to use.
 * selectPay either opens DialogPay on the UI thread or requests an authorized SDK order and passes
 * the enriched CzInfo to the listener. Every parse error or request failure is reported as
 * onPay(1) on the global listener. setIsOfficial must be called before the server replies, because
 * selectPay reads the flag then.
 */
package com.velleto.utils.payutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velleto.CzInfo;
import com.velleto.CzManager;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.ThirdPartySdkUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.view.DialogPay;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

    private static final String TAG = "PayUtils";
    private static final int WEB_PAY = 1;
    /**
     * These three fields are set by getOrderInfo and read later by selectPay and its callbacks. A
     * second getOrderInfo before the first reply arrives replaces the order they act on.
     */
    private static OrderFormListener mOrderFormListener;
    private static Context mContext;
    private static CzInfo mCZInfo;
    /**
     * When true, the dialog route is taken whatever default the server returns.
     */
    private static boolean isOfficial;
    public static String xiaoqi_guid;
    public static String xiaoqi_sign;
    public static String xiaoqi_orderid;
    public static String xiaoqi_money;
    public static String xiaoqi_subject;
    public static String xiaoqi_notify_id;
    public static String xiaoqi_description;
    public static String xiaoqi_extends_data;

    public static String xiaoqi_role_id;
    public static String xiaoqi_role_name;
    public static String xiaoqi_level;
    public static String xiaoqi_game_area;

    public static void setIsOfficial(boolean official) {
        isOfficial = official;
    }

    /**
     * The returned callback reports 0 to the global pay listener when the request succeeds and 1
     * when it fails.
     */
    public static HttpCallBack initPayCallBack(Context context) {
        return new HttpCallBack(context, false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i(TAG, "发送订单信息成功");
                CzManager.getCallBackListener().onPay(0);
            }

            @Override
            public void onFailure(String result) {
                Log.e(TAG, "发送订单失败." + result);
                CzManager.getCallBackListener().onPay(1);
            }
        };
    }

    /**
     * The reply must carry JSON text under data with an integer default. Default 1 selects the
     * dialog and any other value the authorized SDK route; a failed request reports onPay(1).
     */
    public static void getOrderInfo(Context context, CzInfo czInfo, OrderFormListener orderFormListener) {
        mContext = context;
        mCZInfo = czInfo;
        mOrderFormListener = orderFormListener;
        TreeMap<String, String> parameter = czInfo.getStringParameter();
        ApiRequest.requestSwitchPay(StoreUtils.getUid(context), parameter.get("money"), new HttpCallBack(context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // data is read as text and parsed into its own object; a missing key or bad
                    // JSON lands in the catch.
                    JSONObject result = new JSONObject(jsonObject.getString("data"));
                    selectPay(result.getInt("default") == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CzManager.getCallBackListener().onPay(1);
                }
            }

            @Override
            public void onFailure(String result) {
                CzManager.getCallBackListener().onPay(1);
            }
        });
    }

    private static void selectPay(Boolean switchPay) {
        // Example: isOfficial false with default 0 takes the else branch; either one true opens
        // the dialog.
        if (isOfficial || switchPay) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new DialogPay(mContext, mCZInfo);
                }
            });

        } else {
            ApiRequest.requestAuthPay(StoreUtils.getUid(mContext), mCZInfo, ThirdPartySdkUtils.PAY_TYPE, new HttpCallBack(mContext, true) {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        // The server's order and ext are written into the same CzInfo before it
                        // reaches the listener. A missing key throws, and the catch reports
                        // onPay(1) instead.
                        mCZInfo.setSdkOrder(data.getString("order"));
                        mCZInfo.setExt(data.getString("ext"));
                        mOrderFormListener.onSuccess(mCZInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CzManager.getCallBackListener().onPay(1);
                    }

                }

                @Override
                public void onFailure(String result) {
                    CzManager.getCallBackListener().onPay(1);
                }
            });
        }

    }


    /**
     * Receives the CzInfo once its SDK order and ext have been filled in.
     */
    public interface OrderFormListener {
        void onSuccess(CzInfo czInfo);
    }

}
