/*
 * Checks the follow guide reached from the home card: BleConnectLayout.jumpToFollow opens the
 * guide until the need_guide preference is turned off, after which it opens FollowActivity
 * directly; also the guide video's sizing and the review mode opened with isGuide false, where
 * only back remains.
 */
package com.selvovan.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.widget.BleConnectLayout;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.follow.view.MyVideoPlayer;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FollowGuideAcitivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = GimbalLink.phone();
        AppUtils.init(app);
        ARouter.init(app);
        BleManager.create(app, BleOptions.getInstance(), null);
        // Each MediaPlayer reports 1000 ms so the guide video can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The home card's follow button. */
    private Intent followFromHome() {
        // A bare AppCompatActivity hosts the layout; only the activity it starts is kept.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new BleConnectLayout(home).jumpToFollow();
        return shadowOf(app).getNextStartedActivity();
    }

    private FollowGuideAcitivity open(boolean isGuide) {
        RouterUtil.Follow.getFollowGuideAcitivity(isGuide);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FollowGuideAcitivity.class, started).setup().get();
    }

    @Test
    public void guidePlaysItsVideoAndNeverAgainGoesStraightToFollowing() {
        FollowGuideAcitivity activity = Robolectric.buildActivity(FollowGuideAcitivity.class, followFromHome()).setup().get();
        MyVideoPlayer player = activity.findViewById(R.id.player);
        assertTrue(player.isPlaying());
        int width = activity.getResources().getDisplayMetrics().widthPixels - 100;
        // The player keeps a 944 by 544 shape on the screen width less 100; a width of 944 gives
        // 544, and integer division rounds down.
        assertEquals(544 * width / 944, player.getLayoutParams().height);

        activity.findViewById(R.id.never_bt).performClick();
        // The default of true means this passes only when the click has stored false.
        assertFalse(Preferences.getInstance(app).getBoolean("need_guide", true));
        assertTrue(activity.isFinishing());
        assertEquals(FollowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With the preference stored, a second tap on the home card skips the guide.
        assertEquals(FollowActivity.class.getName(), followFromHome().getComponent().getClassName());
    }

    @Test
    public void reviewModeOnlyCloses() {
        FollowGuideAcitivity activity = open(false);
        // With isGuide false both the never and enter-following buttons are gone, leaving back as
        // the only way out.
        assertEquals(View.GONE, activity.findViewById(R.id.never_bt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.into_follow).getVisibility());
        activity.findViewById(R.id.back_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
