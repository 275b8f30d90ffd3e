/*
 * Collects request fields and builds the signed form body that HttpUtil.post writes. The
 * constructor seeds shared app and device fields. String fields are kept in a TreeMap, so
 * getUrlStr and getSign walk the keys in the same sorted order. The signature is an MD5 over the
 * unencoded pairs with the app key appended. File lists are kept in a separate map that getUrlStr
 * leaves out.
 */
package com.velleto.utils.http;

import android.net.Uri;
import android.os.Build;

import com.velleto.tools.Md5;
import com.velleto.utils.ConfigUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {
    /**
     * Created lazily, but the constructor's first add makes it non-null, which getUrlStr relies
     * on.
     */
    private TreeMap<String, String> stringParams;

    private Map<String, List<File>> fileParams;

    public RequestParams() {
        addBodyParameter("sdk_type", "android");
        addBodyParameter("app_id", ConfigUtils.getAppId());
        addBodyParameter("channel", ConfigUtils.getPromoteId());
        addBodyParameter("device_id", ConfigUtils.getUniqueID());
        addBodyParameter("model", Build.BRAND + "-" + Build.MODEL);
        addBodyParameter("packageName", ConfigUtils.getPackageName());
        // The Wi-Fi name and ID are preferred. When that value is null or empty, the general
        // network state is sent instead.
        if (ConfigUtils.getWifiNameAndID() != null && !ConfigUtils.getWifiNameAndID().equals("")) {
            addBodyParameter("network", ConfigUtils.getWifiNameAndID());
        } else {
            addBodyParameter("network", ConfigUtils.getNetworkState());
        }
        int sdkLan = ConfigUtils.getLanguageType();
        // A language type of 100 is sent as "3"; any other type is sent as its own number.
        if (sdkLan == 100) {
            addBodyParameter("language", "3");
        } else {
            addBodyParameter("language", String.valueOf(ConfigUtils.getLanguageType()));
        }
    }

    /**
     * A null key or value is skipped, so a missing config value simply leaves its field out. A
     * repeated key replaces the earlier value, which lets callers override the constructor's
     * defaults.
     */
    public void addBodyParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (stringParams == null) {
            stringParams = new TreeMap<String, String>();
        }
        if (!stringParams.containsKey(key)) {
            stringParams.put(key, value);
        }
        if (stringParams.containsKey(key)) {
            stringParams.put(key, value);
        }
    }

    /**
     * Null lists are ignored, and a repeated key replaces the earlier list.
     */
    public void addBodyParameter(String key, List<File> files) {
        if (files != null) {
            if (fileParams == null) {
                fileParams = new HashMap<String, List<File>>();
            }
            fileParams.put(key, files);
        }
    }

    public TreeMap<String, String> getStringParameter() {
        return stringParams;
    }

    public Map<String, List<File>> getFileParameter() {
        return fileParams;
    }

    /**
     * With only a=1 and b=x y, this gives "a=1&b=x%20y&sign=" followed by the hash of "a=1&b=x
     * y&key=" plus the app key. Values are URI-encoded in the body but not in the signed string,
     * and keys are never encoded.
     */
    public String getUrlStr() {
        StringBuffer sb = new StringBuffer();
        for (String key : stringParams.keySet()) {
            sb.append(key + "=" + Uri.encode(stringParams.get(key)) + "&");
        }
        String sign = "sign=" + getSign(stringParams);
        return sb.append(sign).toString();
    }

    public static String getSign(TreeMap<String, String> stringParams) {
        StringBuffer sb = new StringBuffer();
        for (String key : stringParams.keySet()) {
            sb.append(key + "=" + stringParams.get(key) + "&");
        }
        String skeyUrl = "key=" + ConfigUtils.getAppKey();
        String result = sb.append(skeyUrl).toString();
        // The digest is lowercased so the sign field is sent in one fixed letter case.
        return Md5.MD5(result).toLowerCase();
    }

}
