/* Stand-in for the cn.jzvd player's helpers: playback progress kept per url in preferences, the sound
   switch of list players, time text and the chapter at a play time. */
package cn.jzvd;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvovan.UIKit.net.model.VideoDetailModel;

import java.util.List;
import java.util.Locale;

public class JZUtils {
    private static final String PREFS = "JZVD_PROGRESS";
    /** Whether list players play with sound (they start muted). */
    public static boolean isOpenSound = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveProgress(Context context, Object url, long progress) {
        if (!Jzvd.SAVE_PROGRESS || url == null) {
            return;
        }
        prefs(context).edit().putLong(url.toString(), progress).apply();
    }

    public static long getSavedProgress(Context context, Object url) {
        if (!Jzvd.SAVE_PROGRESS || url == null) {
            return 0;
        }
        return prefs(context).getLong(url.toString(), 0);
    }

    /** An empty url clears the progress of every video. */
    public static void clearSavedProgress(Context context, Object url) {
        if (url == null || url.toString().isEmpty()) {
            prefs(context).edit().clear().apply();
        } else {
            prefs(context).edit().remove(url.toString()).apply();
        }
    }

    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60 % 60, totalSeconds % 60);
    }

    /** The index of the last chapter that starts at or before the given second, or -1. */
    public static int findCurrentDurationIndex(List<VideoDetailModel> list, long seconds) {
        int index = -1;
        for (int i = 0; list != null && i < list.size(); i++) {
            String point = list.get(i).getPoint();
            if (point != null && !point.isEmpty() && Long.parseLong(point) <= seconds) {
                index = i;
            }
        }
        return index;
    }
}
