/*
 * Login session state for the whole process, held only in static fields with plain getters and
 * setters. Every caller shares one session. Strings stay null and ints stay 0 until set, except
 * verify_status, which starts at 3.
 */
package com.velleto;

/**
 * 用户信息
 */

public class CzUser {
    // 用户id和client_token值
    private static String uid;
    private static String token;
    /**
     * Kept as raw text; nothing in this class parses or checks it.
     */
    private static String expires_in;
    private static String refresh_token;
    // 性别
    private static int sex;
    // 年龄
    private static int age;
    // 实名认证状态
    private static int verify_status = 3;

    // 性别
    public static final int SEX_MAN = 1;
    /**
     * The sex field starts at 0, which matches neither SEX_MAN nor SEX_WOMAN until it is set.
     */
    public static final int SEX_WOMAN = 2;
    // 实名认证状态
    public static final int VERIFY_SUCCESS = 1;
    /**
     * verify_status starts at 3, so before a setter runs it matches neither verification code.
     */
    public static final int VERIFY_FAIL = 2;

    public static void setUid(String u) {
        uid = u;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        CzUser.token = token;
    }

    public static String getExpires_in() {
        return expires_in;
    }

    public static void setExpires_in(String expires_in) {
        CzUser.expires_in = expires_in;
    }

    public static String getRefresh_token() {
        return refresh_token;
    }

    public static void setRefresh_token(String refresh_token) {
        CzUser.refresh_token = refresh_token;
    }

    public static int getAge() {
        return age;
    }

    public static void setAge(int age) {
        CzUser.age = age;
    }


    /**
     * Returns 3 until setVerify_status is called.
     */
    public static int getVerify_status() {
        return verify_status;
    }

    public static void setVerify_status(int verify_status) {
        CzUser.verify_status = verify_status;
    }

    /**
     * 获取当前玩家的UID
     *
     * @return
     */
    public static String getUid() {
        return uid;
    }

    public static int getSex() {
        return sex;
    }

    public static void setSex(int sex) {
        CzUser.sex = sex;
    }



}
