/*
 * Applies the configured SDK language to a context's resources.
 */
package com.velleto.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * SDK语言: 1 简体中文, 2 繁体中文, 3 英文, 其它跟随系统
 */
public class MultiLanguageUtil {
    public static void setLanguage(Context context) {
        Locale locale;
        switch (ConfigUtils.getLanguageType()) {
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                locale = Locale.ENGLISH;
                break;
            default:
                // Any other value, including the default 0, returns early and leaves the current
                // locale untouched.
                return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Changes the given context's Resources in place. Strings read after this call use the new
        // locale, but text already on screen is not redrawn.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
