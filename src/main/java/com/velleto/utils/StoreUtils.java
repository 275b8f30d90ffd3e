/*
 * Persists login and account data in two SharedPreferences files. user_info holds the tokens, uid,
 * Google web id, notice and activity state; default_info holds the last username, its type, the
 * password and the device uid. Getters return a default when a key is missing, usually the empty
 * string. clearUserInfo wipes only user_info, so the remembered username, password and device uid
 * survive a logout. Every write uses apply except setDefaultUserInfo, which uses commit and waits
 * for the write.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velleto.tools.CZTimeUtils;

import org.json.JSONObject;

public class StoreUtils {
    /**
     * Preferences file for session data. clearUserInfo empties it.
     */
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_PERMISSIONS = "read_phone_state";
    /**
     * Preferences file for remembered account data. clearUserInfo does not touch it.
     */
    private static final String KEY_DEFAULT_INFO = "default_info";
    private static final String KEY_UPDATE_DATE = "update_date";
    private static final String KEY_DEVICES_UID = "devices_uid";
    private static final String KEY_LANGUAGE = "language_type";

    /**
     * Keys inside user_info. setUserInfo copies the JSON fields that have these same names.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_GOOGLEWEBID = "google_web_id";
    private static final String KEY_TOKEN_TYPE = "token_type";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * Keys inside default_info.
     */
    private static final String KEY_DEFAULT_USERNAME = "username";
    private static final String KEY_DEFAULT_PASSWORD = "password";
    private static final String KEY_cz_sp_DEVICES_ID = "cz_sp_devices_id";

    /**
     * 缓存账号类型
     */
    private static final String KEY_DEFAULT_USERNAME_TYPE = "usertype";

    /**
     * 得到缓存用户账号类型
     *
     * @param context
     * @return 用户账号类型
     */
    public static int getDefaultUserNameType(Context context) {
        // Returns 1 when no type has been saved.
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sp.getInt(KEY_DEFAULT_USERNAME_TYPE, 1);
    }

    /**
     * 得到缓存用户账号
     *
     * @param context
     * @return 用户账号
     */
    public static String getDefaultUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_DEFAULT_USERNAME, "");
    }

    /**
     * 设置用户账号 设置缓存用户账号
     *
     * @param context
     * @param username
     * @param usertype 用户账号类型
     */
    public static void setDefaultUserName(Context context, String username, int usertype) {
        // Setting a username also removes the saved password, so the previous account's password
        // is not kept under the new name. Call setDefaultPassword after this, not before, or the
        // password is lost.
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_DEFAULT_PASSWORD);
        editor.putString(KEY_DEFAULT_USERNAME, username);
        editor.putInt(KEY_DEFAULT_USERNAME_TYPE, usertype);
        editor.apply();
    }

    /**
     * 设置用户密码
     *
     * @param context
     * @param password
     */
    public static void setDefaultPassword(Context context, String password) {
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_DEFAULT_PASSWORD, password);
        editor.apply();
    }

    /**
     * 得到缓存用户密码
     *
     * @param context
     * @return 用户缓存密码
     */
    public static String getDefaultPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_DEFAULT_PASSWORD, "");
    }

    /**
     * 设置用户账号userName 设置用户账号密码password
     *
     * @param context
     * @param userName
     * @param password
     */
    public static void setDefaultUserInfo(Context context, String userName, String password) {
        // Unlike setDefaultUserName, this keeps the stored account type unchanged and writes
        // synchronously with commit.
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_DEFAULT_USERNAME, userName);
        editor.putString(KEY_DEFAULT_PASSWORD, password);
        editor.commit();
    }

    /**
     * 设置设备id 存放手机唯一标识
     *
     * @param context
     * @param keyDevicesUid
     */
    public static void setKeyDevicesUid(Context context, String keyDevicesUid) {
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_DEVICES_UID, keyDevicesUid);
        editor.apply();
    }

    /**
     * 获得设备id 获取手机唯一标识
     *
     * @param context
     */
    public static String getKeyDevicesUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_DEFAULT_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_DEVICES_UID, "");
    }

    /**
     * 记录谷歌id
     *
     * @param context
     * @param value
     */
    public static void setGoogleWebId(Context context, String value) {
        // Stored in user_info, so logout clears it.
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_GOOGLEWEBID, value);
        editor.apply();
    }

    /**
     * 记录公告
     *
     * @param context
     * @param type
     * @param text
     */
    public static void setNotice(Context context, String type, String text) {
        // Uses fixed keys. getNoticeType falls back to "0" and getNoticeText to an empty string.
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("notice_show_type", type);
        editor.putString("notice_show_context", text);
        editor.apply();
    }

    /**
     * 记录用户信息
     *
     * @param context
     * @param user
     */
    public static void setUserInfo(Context context, JSONObject user) {
        // Copies only the fields present in the JSON and leaves the other stored values as they
        // were. For example, {"uid":"42","access_token":"t"} replaces uid and access_token and
        // keeps the stored refresh_token. If a getString throws, the remaining fields are skipped,
        // but earlier puts are still applied, because apply runs after the catch.
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            if (user.has(KEY_ACCESS_TOKEN)) {
                editor.putString(KEY_ACCESS_TOKEN, user.getString(KEY_ACCESS_TOKEN));
            }
            if (user.has(KEY_TOKEN_TYPE)) {
                editor.putString(KEY_TOKEN_TYPE, user.getString(KEY_TOKEN_TYPE));
            }
            if (user.has(KEY_REFRESH_TOKEN)) {
                editor.putString(KEY_REFRESH_TOKEN, user.getString(KEY_REFRESH_TOKEN));
            }
            if (user.has(KEY_UID)) {
                editor.putString(KEY_UID, user.getString(KEY_UID));
            }
        } catch (Exception e) {
        }
        editor.apply();
    }

    /**
     * 返回用户信息access_token
     *
     * @param context
     * @return access_token
     */
    public static String getAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * 返回用户信息uid
     *
     * @param context
     * @return uid
     */
    public static String getUid(Context context) {
        // An empty result means no user is stored. LoadUtils.recordExitGame skips its server
        // request in that case.
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_UID, "");
    }

    /**
     * 返回用户googleWebId
     *
     * @param context
     * @return
     */
    public static String getGoogleWebId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_GOOGLEWEBID, "");
    }

    /**
     * 返回用户信息refresh_token
     *
     * @param context
     * @return refresh_token
     */
    public static String getRefreshToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_REFRESH_TOKEN, "");
    }

    /**
     * 返回用户信息token_type
     *
     * @param context
     * @return token_type
     */
    public static String getTokenType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_TOKEN_TYPE, "");
    }

    /**
     * 返回公告类型
     *
     * @param context
     * @return
     */
    public static String getNoticeType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("notice_show_type", "0");
    }

    /**
     * 返回公告内容
     *
     * @param context
     * @return
     */
    public static String getNoticeText(Context context) {
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("notice_show_context", "");
    }

    /**
     * 清除缓存用户信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        // Removes tokens, uid, Google web id, notice and activity state. default_info is left
        // untouched.
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 设置活动状态
     *
     * @param context
     * @param isOpen
     * @param currentDate
     */
    public static void setActivityRecharge(Context context, boolean isOpen, String currentDate) {
        // Stores the open flag as "1" or "0" and the date that CZTimeUtils.stampToDate derives
        // from currentDate. getActivityPay later compares that date by prefix.
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("open_activity", isOpen ? "1" : "0");
        editor.putString("clost_activity_date", CZTimeUtils.stampToDate(currentDate));
        editor.apply();
    }

    /**
     * 判断是否显示活动界面
     *
     * @param context
     * @return boolean
     */
    public static boolean getActivityPay(Context context, String currentDate) {
        // The defaults are "1" for the open flag and "0" for the date, so before any
        // setActivityRecharge call this returns true.
        SharedPreferences sp = context.getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
        boolean isOpen = sp.getString("open_activity", "1").equals("1");
        String currentTime = CZTimeUtils.stampToDate(currentDate);
        String oldTime = sp.getString("clost_activity_date", "0");
        // When the activity is open, or no close date is recorded, the open flag alone decides the
        // result.
        if (isOpen || oldTime.equals("0")) {
            return isOpen;
        } else if (oldTime.length() > 11) {
            if (currentTime.substring(0, 11).equals(oldTime.substring(0, 11))) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
