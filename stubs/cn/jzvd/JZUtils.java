/* Stand-in for the JiaoZi video player's helpers (cn.jzvd.JZUtils): saved playback progress lives in the
   SharedPreferences file "JZVD_PROGRESS", one entry per video URL. */
package cn.jzvd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class JZUtils {

    private static final String PROGRESS_PREFS = "JZVD_PROGRESS";

    /** Forgets the progress saved for url; an empty or null url forgets every saved progress. */
    public static void clearSavedProgress(Context context, Object url) {
        SharedPreferences prefs = context.getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
        if (url == null || TextUtils.isEmpty(url.toString())) {
            prefs.edit().clear().apply();
        } else {
            prefs.edit().remove(url.toString()).apply();
        }
    }
}
