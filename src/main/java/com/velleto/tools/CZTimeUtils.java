/*
 * Works with seconds-based time stamps: it gets the current one and formats one as a date.
 */
package com.velleto.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具, "ten" 时间为10位秒级时间戳
 */
public class CZTimeUtils {
    public static String getTenTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 10位秒级时间戳转为 yyyy-MM-dd HH:mm:ss
     */
    public static String stampToDate(String stamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Seconds times 1000 gives the milliseconds Date needs. A non-numeric stamp throws
        // NumberFormatException, and the device time zone applies.
        return format.format(new Date(Long.parseLong(stamp) * 1000));
    }
}
