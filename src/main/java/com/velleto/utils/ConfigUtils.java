/*
 * Process-wide SDK settings kept in static fields. Each setter overwrites the one shared value and
 * each getter returns it, with no checks or copying. The values live only in memory, so they must
 * be set again in each new process. Other SDK code reads them directly; for example, the pay
 * dialog builds its request address from the server URL.
 */
package com.velleto.utils;

/**
 * SDK运行参数
 */
public class ConfigUtils {
    private static boolean debugMode;
    private static String serverUrl;
    private static String promoteId;
    private static String appId;
    private static String appKey;
    private static String clientId;
    private static String clientSecret;
    private static String macAddress;
    private static String uniqueID;
    /**
     * Defaults to 0, which MultiLanguageUtil treats as following the system language.
     */
    private static int languageType;
    private static String packageName;
    /**
     * These two start as empty strings, not null, unlike the other string fields.
     */
    private static String wifiNameAndID = "";
    private static String networkState = "";
    /**
     * Stays null until setOrderId is called, and each later call replaces the previous order id.
     */
    private static String orderId;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    /**
     * 服务器地址, 来自 manifest 的 CZ_SERVER_URL
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * Used as a prefix: DialogPay appends its pay path directly to this value, with no separator
     * added between them.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getPromoteId() {
        return promoteId;
    }

    public static void setPromoteId(String id) {
        promoteId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String id) {
        clientId = id;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String secret) {
        clientSecret = secret;
    }

    public static void setMacAdderess(String mac) {
        macAddress = mac;
    }

    public static String getUniqueID() {
        return uniqueID;
    }

    public static void setUniqueID(String id) {
        uniqueID = id;
    }

    public static int getLanguageType() {
        return languageType;
    }

    public static void setLanguageType(int type) {
        languageType = type;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getWifiNameAndID() {
        return wifiNameAndID;
    }

    public static String getNetworkState() {
        return networkState;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String id) {
        orderId = id;
    }
}
