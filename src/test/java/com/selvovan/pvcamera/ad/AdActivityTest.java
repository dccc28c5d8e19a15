/*
 * Drives the ad screen under Robolectric, using stored ad settings and a small file written where
 * the ad video is looked up. It checks which view shows the ad, the skip countdown, leaving early
 * and how an image ad is sized. setUp runs before each test, so every test starts from a 3-second
 * mp4 ad, a present video file and the install-guide flag set; the image test switches the type to
 * png itself. Timers fire only when idle advances the main looper, and routedTo checks where the
 * activity went once it finishes.
 */
package com.selvovan.pvcamera.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.pvcamera.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    private static final String INSTALL_GUIDE = "com.selvovan.pvcamera.install.InstallGuideActivity";
    private final CameraSharePreferenceHelper prefs = CameraSharePreferenceHelper.getInstance();

    @Before
    public void setUp() throws IOException {
        // Every media source reports 5000 ms of length and no preparation delay, so playback alone
        // would outlast the 3 seconds stored below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // With this flag set, the screen after the ad is expected to be the install guide.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("install_guide", true);
        prefs.setAdFileType("mp4");
        prefs.setAdDuration("3");
        File video = new File(FileManager.getAdvertiseVideoPath("ad_file"));
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A few bytes are enough for the file to exist; the skip test shows that without the
            // file the activity finishes at once.
            out.write(new byte[]{0, 0, 0, 24});
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call gives a different
     * answer. When nothing was started, a log line naming the route path counts as routed.
     */
    private static boolean routedTo(String path, String activityClass) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            return next.getComponent().getClassName().equals(activityClass);
        }
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(path));
    }

    @Test
    public void videoAd_countsDownTheStoredSecondsThenGoesOn() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_video_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_picture_iv).getVisibility());
        // At 100 ms the countdown shows the full 3 seconds stored in setUp.
        idle(100);
        String skip = activity.getString(R.string.Start_3);
        assertEquals(skip + " 3", ((TextView) activity.findViewById(R.id.ad_jump_over_tv)).getText().toString());
        // After 1100 ms in total, one second has ticked off, so the label reads 2.
        idle(1000);
        assertEquals(skip + " 2", ((TextView) activity.findViewById(R.id.ad_jump_over_tv)).getText().toString());
        assertFalse(activity.isFinishing());
        // At 3600 ms the 3-second countdown is over, so the activity is finishing even though the
        // 5000 ms video has not ended.
        idle(2500);
        assertTrue(activity.isFinishing());
        assertTrue(routedTo("/main_app/InstallGuideActivity", INSTALL_GUIDE));
    }

    @Test
    public void skipTap_leavesAtOnce_andMissingFileSkipsTheAd() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        activity.findViewById(R.id.ad_jump_over_tv).performClick();
        assertTrue(activity.isFinishing());

        // The second part reuses the video file written in setUp: with the file deleted, the
        // activity finishes straight after setup.
        new File(FileManager.getAdvertiseVideoPath("ad_file")).delete();
        assertTrue(Robolectric.buildActivity(AdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void imageAd_fillsTheScreenWidthKeepingItsShape() throws IOException {
        prefs.setAdFileType("png");
        File image = new File(FileManager.getAdvertiseImagePath("ad_file"));
        // The image is 10 wide and 20 high, so scaling it to the screen width keeps a height of
        // twice that width.
        ImageIO.write(new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        ImageView picture = activity.findViewById(R.id.ad_picture_iv);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_video_view).getVisibility());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, picture.getLayoutParams().width);
        assertEquals(width * 2, picture.getLayoutParams().height);
    }
}
