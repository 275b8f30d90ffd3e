/*
 * Static entry point for the SDK. init stores the context and listener and passes the context on
 * to LoadUtils. Login, logout, payment, role update, exit and the activity lifecycle callbacks are
 * all forwarded unchanged to LoadUtils. Real-name verification is the exception: it builds a new
 * DialogNameVerify on each call. The callback listener is held in static state and is never null
 * once getCallBackListener has run.
 */
package com.velleto;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.velleto.Listener.CzListener;
import com.velleto.utils.ConfigUtils;
import com.velleto.utils.LoadUtils;
import com.velleto.view.DialogNameVerify;

/**
 * Cz游戏服SDK
 */

public class CzManager {
    private static String TAG = "CzManager";
    private static Context mContext;
    /**
     * Set by init, or filled lazily with a no-op listener by getCallBackListener.
     */
    private static CzListener mListener;

    /**
     * 初始化SDK
     *
     * @param context
     */
    public static void init(Context context, CzListener listener) {
        Log.i("VelleTo", "版本号：2.1.0");
        // Calling init again replaces both the stored context and the listener.
        mContext = context;
        mListener = listener;
        LoadUtils.init(context);
    }

    /**
     * 更新角色
     *
     * @param context 上下文
     * @param info    角色信息
     * @param signal
     */
    public static void updateRole(Context context, CzInfo info, String signal) {
        // The info object and signal are passed to LoadUtils as given.
        LoadUtils.updateRole(context, info, signal);
    }

    /**
     * 登出账号
     *
     * @param context
     */
    public static void logout(Context context) {
        LoadUtils.logout(context);
    }

    /**
     * 登录
     *
     * @param context
     */
    public static void showLoginUI(Context context) {
        // Only forwards to LoadUtils.showLogin; it does no checks of its own.
        LoadUtils.showLogin(context);
    }


    /**
     * 支付
     *
     * @param context
     * @param info    支付金额和描述
     */
    public static void showPayUI(Context context, CzInfo info) {
        // The CzInfo body parameters built by its setters travel with this call.
        LoadUtils.doPay(context, info);
    }

    /*
     * 设置debug模式
     */
    public static void setDebugMode(boolean isDebug) {
        // Only passes the flag to ConfigUtils; nothing is stored here.
        ConfigUtils.setDebugMode(isDebug);
    }

    /**
     * 获取回调监听
     *
     * @return
     */
    public static CzListener getCallBackListener() {
        // Callers get a listener that ignores every event if init never supplied one. It is kept
        // afterwards, so a later init call replaces it.
        if (mListener == null) {
            mListener = new CzListener() {
                @Override
                public void onPay(int statusCode) {

                }

                @Override
                public void onExit(int statusCode) {

                }

                @Override
                public void onRole(int statusCode) {

                }

                @Override
                public void onLogout(int statusCode) {

                }

                @Override
                public void onRealNameVerify(int result) {

                }

                @Override
                public void onLogin(int code, String checkMsg) {

                }

                @Override
                public void onInit(int code, String msg) {

                }
            };
        }
        return mListener;
    }

    // [start]------SDK生命周期函数

    public static void exit(Context context) {
        // Like the lifecycle methods below, it adds nothing and forwards straight to LoadUtils.
        LoadUtils.exit(context);
    }

    public static void onDestroy() {
        LoadUtils.onDestroy();
    }

    public static void onStart() {
        LoadUtils.onStart();
    }

    public static void onResume() {
        LoadUtils.onResume();
    }

    public static void onRestart() {
        LoadUtils.onRestart();
    }

    public static void onStop() {
        LoadUtils.onStop();
    }

    public static void onNewIntent(Intent data) {
        LoadUtils.onNewIntent(data);
    }

    /**
     * 游戏退到后台调用
     */
    public static void onPause() {
        LoadUtils.onPause();
    }

    /**
     * The arrays are passed through unchanged, and the host activity must forward its own callback
     * here.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LoadUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Configuration config) {
        LoadUtils.onConfigurationChanged(config);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to LoadUtils with the codes unchanged.
        LoadUtils.onActivityResult(requestCode, resultCode, data);
    }

    public static void showRealNameVerfyUI(Context context){
        // Each call creates a new dialog; none is reused between calls.
        new DialogNameVerify(context).show();
    }

    public static void getRealNameVerfyInfo(Context context){
        // Also builds a new dialog, but calls getNameVerifyInfo instead of showing it.
        new DialogNameVerify(context).getNameVerifyInfo();
    }

    // [end]------SDK生命周期函数
}
