/*
 * Reads the language and region of the app's current configuration, and can switch a context's
 * resources to another language. All the getters go through getLocale, which falls back to the JVM
 * default locale when the app object is not available.
 */
package com.selvovan.UIKit.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.selvovan.lib_common.utils.AppUtils;

import java.util.Locale;

/**
 * 语言/地区工具类，取自应用配置的首选 Locale
 */
public class LanguageUtils {

    private static Locale getLocale() {
        // Index 0 of the configuration's locale list is the most preferred locale. The null check
        // covers the case where the app object is not set yet.
        Locale locale = AppUtils.getApp() == null ? null
                : AppUtils.getApp().getResources().getConfiguration().getLocales().get(0);
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * Sets the context's resources to the given language, e.g. "zh", "en", "ja".
     */
    public static Context attachBaseContext(Context context, String language) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // A locale built from the language alone has an empty country code.
        config.setLocales(new LocaleList(new Locale(language)));
        // The passed context's resources are changed in place and the same context is returned, so
        // callers need no new context to see the change.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    /**
     * The language code, e.g. "zh", "en", "ja".
     */
    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    public static String getCountryLanguge() {
        // Returns the language code alone, with no region.
        return getLanguage();
    }

    /**
     * The region code, e.g. "CN", "US", "JP".
     */
    public static String getCountryCode() {
        return getLocale().getCountry();
    }

    public static boolean getLanguageisChina() {
        // Only the language code is compared, so any region, such as CN or TW, counts as Chinese.
        return "zh".equals(getLanguage());
    }

    public static boolean getLanguageIsJapan() {
        return "ja".equals(getLanguage());
    }
}
