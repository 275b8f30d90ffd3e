/*
 * Reads application-level manifest meta-data and the current process name.
 */
package com.velleto.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class ApkUtils {
    /**
     * 读取 manifest 中 application 的 meta-data, 没有时返回 null
     */
    public static String getMetaDataFromApp(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values can be numbers or booleans, so toString turns them into text. A
            // missing bundle or a missing key gives null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 当前进程名
     */
    public static String getAppProcessName(Context context) {
        // When the platform gives no process name, the package name is used instead.
        String name = Application.getProcessName();
        return name == null ? context.getPackageName() : name;
    }
}
