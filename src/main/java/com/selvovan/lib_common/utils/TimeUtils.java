package com.selvovan.lib_common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类
 */
public class TimeUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * e.g. "2024-05-01 13:45"
     */
    public static String parserTimeToYmdHmSpace(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * e.g. "2024-05-01"; media items are grouped by this day.
     */
    public static String parserTimeToYmd(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /**
     * e.g. "13:45"
     */
    public static String parserTimeToHm(long millis) {
        return format("HH:mm", millis);
    }

    /**
     * A media duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String returnMediaTime(long millis) {
        return formatVideoTime((int) (millis / 1000));
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15".
     */
    public static String formatVideoTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Recording time in seconds as "HH:mm:ss": 75 gives "00:01:15".
     */
    public static String formatRecordVideoTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
