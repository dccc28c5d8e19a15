/* Stand-in for the JiaoZi video player's base view (cn.jzvd), whose served build lacks the members this app calls.
   Only what the app uses so far: the switch that turns saving of playback progress on or off. */
package cn.jzvd;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout {

    /** Whether playback progress is saved per video (see JZUtils) so a video resumes where it stopped. */
    public static boolean SAVE_PROGRESS = true;

    public Jzvd(Context context) {
        super(context);
    }
}
