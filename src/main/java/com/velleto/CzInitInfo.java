/*
 * Plain holder of the values the SDK starts with: an app id and key, a client id and secret, and a
 * language number. Only app id and key have setters, so through this class the client fields stay
 * null and the language type stays 0.
 */
package com.velleto;

/**
 * SDK初始化参数
 */
public class CzInitInfo {
    private String appId;
    private String appKey;
    private String clientId;
    private String clientSecret;
    private int languageType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public int getLanguageType() {
        return languageType;
    }
}
