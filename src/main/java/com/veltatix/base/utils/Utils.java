package com.veltatix.base.utils;

import java.util.Locale;

public class Utils {
    /** Whether the default locale's language is Chinese. */
    public static boolean isZh() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
