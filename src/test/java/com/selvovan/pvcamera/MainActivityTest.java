/*
 * Drives MainActivity through its bottom bar. It checks tab switches that keep each fragment and
 * its state, a login prompt shown once for the profile tab, and the mall tab hiding the bar until
 * an RxBus post of 1000 brings home back. It also checks that volume up unmutes the playing home
 * video and that back shows a toast instead of finishing. setUp builds the activity from the
 * intent the router starts. tearDown destroys it, releases every video and resets the static
 * JZUtils.isOpenSound, so one test's sound state does not carry into the next.
 */
package com.selvovan.pvcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_home.ui.HomeFragment;
import com.selvovan.pvcamera.module_user.ui.LoginActivity;
import com.selvovan.pvcamera.module_user.ui.UserFragment;
import com.selvovan.pvcamera.module_user.ui.fragment.MallFragment;
import com.selvovan.stub.server.HostImages;
import com.selvovan.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BottomNavigationView bar;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        HostImages.route(RuntimeEnvironment.getApplication());
        // The start screens end here through the route.
        RouterUtil.Main.getMainActivity();
        // The router's start lands on the application's shadow; building from that intent gives
        // MainActivity whatever it carries.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        activity = controller.get();
        bar = activity.findViewById(R.id.home_bottom_view);
        // Drains work posted during setup so the first fragment is in place before any test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Jzvd.releaseAllVideos();
        // A static flag outlives the activity, and the volume test expects it false at its start.
        cn.jzvd.JZUtils.isOpenSound = false;
        VendorServer.stop();
    }

    /**
     * Returns the visible fragment in the home container, or null. Unselected tabs stay in the
     * manager hidden, which is how home keeps its state.
     */
    private Fragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private void select(int id) {
        bar.setSelectedItemId(id);
        // Idling runs the fragment change for the chosen tab before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Pops the oldest started intent not yet read, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void threeTabsKeepTheirStateAndProfileAsksForLoginOnce() {
        Fragment home = shown();
        assertTrue(home instanceof HomeFragment);
        TabLayout videoTabs = home.requireView().findViewById(com.selvovan.pvcamera.module_home.R.id.home_tablayout);
        // This tab position is checked again after leaving home and coming back.
        videoTabs.getTabAt(1).select();

        // Logged out, the first visit to the profile opens the login screen, the second does not.
        select(R.id.tab_menu_profile);
        assertTrue(shown() instanceof UserFragment);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        select(R.id.tab_menu_home);
        select(R.id.tab_menu_profile);
        // The second visit must start no activity.
        assertNull(nextStarted());

        // Home comes back as it was left.
        select(R.id.tab_menu_home);
        assertSame(home, shown());
        assertEquals(1, videoTabs.getSelectedTabPosition());

        // The mall hides the bar; its "go home" returns to the last home or profile tab.
        select(R.id.tab_menu_mall);
        assertTrue(shown() instanceof MallFragment);
        assertEquals(View.GONE, bar.getVisibility());
        // The mall's go-home is this post of 1000; afterwards the bar must be visible and home,
        // the tab last left, shown again.
        RxBus.get().post(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertSame(home, shown());
    }

    @Test
    public void volumeUpTurnsTheSoundOfTheHomeVideoOn() throws Exception {
        // Every media source reports 30 s with no preparation delay, so a click takes the player
        // straight to playing.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        androidx.recyclerview.widget.RecyclerView list = null;
        // Polls up to 250 rounds of 20 ms, draining the looper each time, until the feed's first
        // row carries its player, since the rows come from the server.
        for (int i = 0; i < 250 && (list == null || list.getChildCount() == 0
                || list.getChildAt(0).findViewById(com.selvovan.pvcamera.module_home.R.id.videoplayer) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = shown().requireView().findViewById(com.selvovan.pvcamera.module_home.R.id.recyclerView);
        }
        cn.jzvd.JzvdStd player = list.getChildAt(0).findViewById(com.selvovan.pvcamera.module_home.R.id.videoplayer);
        player.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        // The home video starts muted.
        assertFalse(cn.jzvd.JZUtils.isOpenSound);

        // Calls onKeyDown directly rather than dispatching, so only the activity's own key
        // handling is tested.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(cn.jzvd.JZUtils.isOpenSound);
    }

    @Test
    public void mallTab_isVisibleToUserOnlyWhileChosen_andIgnoresVolumeKeys() {
        select(R.id.tab_menu_mall);
        Fragment mall = shown();
        // Chosen, the mall must report itself visible to the user; once home is chosen the same
        // fragment must report false.
        assertTrue(mall.getUserVisibleHint());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // The volume key must not finish the activity while the mall is shown.
        assertFalse(activity.isFinishing());
        select(R.id.tab_menu_home);
        assertFalse(mall.getUserVisibleHint());
    }

    @Test
    public void backAsksAgainBeforeLeaving() {
        select(R.id.tab_menu_mall);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only shows the General_38 toast; the activity keeps running, and the bar,
        // hidden by the mall, is visible again.
        assertEquals(activity.getString(R.string.General_38), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
