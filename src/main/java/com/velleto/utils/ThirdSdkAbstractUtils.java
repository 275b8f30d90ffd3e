/*
 * Declares the contract for a channel SDK wrapper: setup, login, role updates, logout, payment,
 * verification and exit, plus forwarders for the host Activity's lifecycle, result and
 * configuration callbacks. Implementations report outcomes through the nested ThirdSdkListener
 * held in mThirdSdkListener.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velleto.CzInfo;

/**
 * 第三方同类功能的sdk操纵抽象类
 */
public abstract class ThirdSdkAbstractUtils {
    /**
     * Values for updateRole's mType; ThirdPartySdkUtils treats only ROLE_CREATE as a role
     * creation.
     */
    public static final String ROLE_CREATE = "1";
    public static final String ROLE_ENTER_GAME = "2";
    public static final String ROLE_UPDATE = "3";


    protected ThirdSdkListener mThirdSdkListener;
    protected Context mContext;

    /**
     * Tags the failing step that is passed to onFail.
     */
    public static enum ThirdType {
        INIT, LOGIN, PAY, LOGOUT, ROLE, VERIFY,EXIT
    }

    public abstract void initSdk(Context context);

    public abstract void login(Context context);

    public abstract void updateRole(Context context, CzInfo bean, String mType);

    public abstract void logout(Context context);

    public abstract void toPay(Context context, CzInfo payInfo);

    public abstract void getVerifyInfo(Context context);

    public abstract void exit(Context context);

    /**
     * 此为针对渠道所需要的方法
     */
    public abstract void showDialogNameVerify(Context context);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Configuration newConfig);



    /**
     * Has the same signatures as ThirdPartySdkUtils.ThirdSdkListener but is a distinct type, so
     * implementing one does not satisfy the other.
     */
    public interface ThirdSdkListener {
        void onInit();

        void onExit();

        void onPay();

        void onLogout();

        void onRole();

        void onVerify(int status, int age, int sex);

        void onLogin(String userId, String token, String userName,String channelType,String extra,String type);

        void onFail(ThirdType type,String res,String msg);

    }

}
