/*
 * Drives the home screen in a bare AppCompatActivity under Robolectric against a local stub
 * server. It checks banners, the two video tabs, pull-to-refresh and load-more, list playback, the
 * firmware tip, the help button and the app update prompts. Each test calls open() first, which
 * hosts a fresh HomeFragment; setUp starts the server and fixes media duration, and tearDown
 * destroys the activity, releases players and stops the server. Results arrive asynchronously, so
 * assertions go through waitFor, which polls a condition while draining the main looper; list and
 * showsVideos read the pager's pages, and drag feeds synthetic gestures to the refresh layout.
 */
package com.selvovan.pvcamera.module_home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.net.model.BannerDataModel;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_home.R;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.pvcamera.module_home.cache.HomeCache;
import com.selvovan.pvcamera.module_home.ota.OtaActivity;
import com.selvovan.pvcamera.module_user.ui.MallActivity;
import com.selvovan.pvcamera.module_user.ui.WebActivity;
import com.selvovan.pvcamera.region_api.AppDownloadDialog;
import com.selvovan.stub.server.HostImages;
import com.selvovan.stub.server.VendorServer;
import com.zhpan.bannerview.BannerViewPager;

import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class HomeFragmentTest {
    /**
     * Set only by open(); tearDown calls controller.pause() unconditionally, so every test must
     * call open() before it ends.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private HomeFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Started before any test calls open(), so the fragment's first requests already have a
        // server to reach.
        VendorServer.start();
        // Every media source reports a 30000 ms duration and no preparation delay, so players can
        // reach the playing state and seek to positions such as 5 s or 12 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        HostImages.route(RuntimeEnvironment.getApplication());
    }

    private void open() {
        // setup() takes the host activity through create, start and resume before the fragment is
        // added.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        fragment = new HomeFragment();
        // commitNow attaches the fragment synchronously, so requireView() works as soon as open()
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        // The home screen leaves the app-wide BLE helper and player as it found them.
        controller.pause().stop().destroy();
        // Jzvd keeps its current player in static state, so it is released here to stop one test's
        // playback leaking into the next.
        Jzvd.releaseAllVideos();
        VendorServer.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, running every pending main-looper task after each
     * sleep so results posted to the UI are delivered; if the condition still fails after about 5
     * s of sleeping, the final assertTrue fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the recycler view of the pager's child at index tab, or null while that page has not
     * been created yet; it relies on the pager's children being in tab order.
     */
    private RecyclerView list(int tab) {
        ViewPager pager = fragment.requireView().findViewById(R.id.home_bottom_viewpager);
        View page = pager.getChildAt(tab);
        return page == null ? null : page.findViewById(R.id.recyclerView);
    }

    /**
     * True only when the list has exactly count adapter items and its first row holds a video
     * player, which tells loaded videos apart from the single empty-state row.
     */
    private static boolean showsVideos(RecyclerView list, int count) {
        return list != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.videoplayer) != null;
    }

    /**
     * Sends one finger gesture: down at the horizontal centre and 80% of the height, ten moves of
     * dy/10 each 10 ms apart, then up at y + dy after 120 ms. For dy = 600 the finger moves 60 px
     * per step and pulls the header down, while a negative dy pulls upward toward load-more. The
     * final idle runs whatever the gesture posted.
     */
    private void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannersFromServerOpenWhatTheirTypeSays() throws Exception {
        open();
        BannerViewPager<BannerDataModel> banner = fragment.requireView().findViewById(R.id.banner_view_pager);
        // The banner's first child is its inner ViewPager2; three items means one banner for each
        // link type checked below.
        ViewPager2 pages = (ViewPager2) banner.getChildAt(0);
        waitFor(() -> pages.getAdapter().getItemCount() == 3);
        // Expected links are built from the stub server's base address, read from the system
        // property named by VendorServer.SETTING.
        String server = System.getProperty(VendorServer.SETTING);

        // Type 4 opens the mall on the banner's link.
        Intent mall = tapBanner(pages, 0);
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        // The mall gets the link inside a bundle extra, not as a top-level extra as the web page
        // does.
        assertEquals(server + "/files/shop.html", mall.getBundleExtra("shopBundle").getString(HomeFragment.PARAM_URL));
        // Type 1 opens the in-app web page with a back bar and the banner's title.
        Intent web = tapBanner(pages, 1);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server + "/files/guide.html", web.getStringExtra(HomeFragment.PARAM_URL));
        assertTrue(web.getBooleanExtra(HomeFragment.PARAM_NEED_BACK, false));
        assertEquals("Getting started", web.getStringExtra(HomeFragment.PARAM_TITLE));
        // Type 3 opens the link outside the app.
        Intent outside = tapBanner(pages, 2);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(server + "/files/support.html", outside.getDataString());
    }

    /**
     * Shows the page without animation, waits out the fast-click guard, clicks the item at that
     * adapter position in the ViewPager2's inner RecyclerView and returns the launched intent. The
     * launch is looked up on the application first and then on the host activity, since either
     * context may start it; getNextStartedActivity also removes the intent, so each tap sees only
     * its own.
     */
    private Intent tapBanner(ViewPager2 pages, int position) throws InterruptedException {
        pages.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Taps less than a second apart are dropped by the fast-click guard.
        Thread.sleep(1001);
        ((RecyclerView) pages.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return app != null ? app : shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void videoTabsRefreshLoadMoreAndPlay() throws Exception {
        open();
        // Tab 0 must show two videos and tab 1 one before anything is touched.
        waitFor(() -> showsVideos(list(0), 2) && showsVideos(list(1), 1));
        TabLayout tabs = fragment.requireView().findViewById(R.id.home_tablayout);
        tabs.getTabAt(1).select();
        // Advancing the clock by a second lets the tab switch and page scroll finish before the
        // cached index is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, HomeCache.getInstance().getCurrentTabIndex());

        // Pulling down reloads banners and videos and goes back to the first tab.
        SmartRefreshLayout refresh = fragment.requireView().findViewById(R.id.home_swipe_frfresh_layout);
        // The checks after this pull run straight away, before any reloaded data returns: the
        // header image is an animation and the first tab is already selected again.
        drag(refresh, 600);
        android.widget.ImageView spinner = refresh.findViewById(R.id.refresh_header_iv);
        assertTrue(spinner.getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, HomeCache.getInstance().getCurrentTabIndex());
        // The refresh ends when the videos are back.
        waitFor(() -> !((android.graphics.drawable.AnimationDrawable) spinner.getDrawable()).isRunning()
                && refresh.getChildAt(1).getTranslationY() == 0);
        assertTrue(showsVideos(list(0), 2));

        // Pulling up asks for more, which ends at once.
        drag(refresh, -600);
        // Checked with no waiting, so the load-more attempt has to end within the idle at the end
        // of drag.
        assertEquals(0f, refresh.getChildAt(1).getTranslationY(), 0f);

        // A tap on a row's player plays it and shows its author; changing tab stops it.
        View row = list(0).getChildAt(0);
        JzvdStd player = row.findViewById(R.id.videoplayer);
        player.performClick();
        waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_creator_nick).getVisibility());
        assertEquals("Studio", ((TextView) row.findViewById(R.id.iv_creator_nick)).getText().toString());
        tabs.getTabAt(1).select();
        // Checked right after the tab change with no idle, so the player must stop synchronously
        // when the tab is selected.
        assertEquals(Jzvd.STATE_NORMAL, player.state);
    }

    @Test
    public void whenScrollingStopsTheRowAtTheCentrePlaysFromItsSavedProgress() throws Exception {
        open();
        waitFor(() -> showsVideos(list(0), 2));
        JzvdStd player = list(0).getChildAt(0).findViewById(R.id.videoplayer);
        // Stores 5000 ms as the saved progress for the first row's URL, so a resume should start
        // there.
        cn.jzvd.JZUtils.saveProgress(activity, player.getJzDataSource().getCurrentUrl(), 5000);
        // A 1 px smooth scroll makes the list settle back to idle, which is when the row at the
        // centre starts to play; the one-second idle lets the scroll finish.
        list(0).smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        // A position of at least 5000 shows playback resumed from the saved progress instead of
        // from 0.
        assertTrue(player.getCurrentPositionWhenPlaying() >= 5000);
    }

    @Test
    public void firmwareTipAsksOnceAndOpensTheUpdateScreen() throws Exception {
        open();
        // A dialog appears on opening; dismissing it means the latest dialog afterwards can only
        // come from showDownloadEnter.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        OtaInfo newer = new OtaInfo();
        newer.setBigVersion("2.1.0");
        View tip = fragment.requireView().findViewById(R.id.ota_tip_layout);

        // The gimbal card reports older firmware: the tip shows and a prompt asks; "don't ask again" is kept.
        fragment.showDownloadEnter(newer, 4000);
        assertEquals(View.VISIBLE, tip.getVisibility());
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Ticking the check box and pressing the left button declines with "don't ask again"; the
        // second showDownloadEnter call then opens no new dialog, so the latest dialog is still
        // this prompt.
        prompt.findViewById(com.selvovan.pvcamera.R.id.layout_dialog_check).performClick();
        prompt.findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_left).performClick();
        fragment.showDownloadEnter(newer, 4000);
        assertSame(prompt, ShadowDialog.getLatestDialog());

        tip.performClick();
        // The tip hands the OTA info it was given and a bootloader flag of 0 to the update screen.
        Intent ota = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtaActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals("2.1.0", ((OtaInfo) ota.getParcelableExtra("ota_net_bean")).getBigVersion());
        assertEquals(0, ota.getIntExtra("BT_BOOTLOADER", -1));
    }

    @Test
    public void tutorialButtonOpensTheHelpPage() throws Exception {
        open();
        fragment.requireView().findViewById(R.id.iv_home_faq).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getString(R.string.help_video_url), web.getStringExtra(HomeFragment.PARAM_URL));
        // The default of true makes this fail if the extra is missing, so the help page must be
        // sent false explicitly.
        assertFalse(web.getBooleanExtra(HomeFragment.PARAM_NEED_BACK, true));
    }

    @Test
    public void videoTabsShowTheEmptyStateWithoutVideos() throws Exception {
        // Points the server setting at another address before opening, so the video requests yield
        // no videos and each tab shows a single empty-state row.
        System.setProperty(VendorServer.SETTING, "http://127.0.0.1:1");
        open();
        waitFor(() -> list(0) != null && list(0).getChildCount() == 1 && list(1) != null && list(1).getChildCount() == 1);
        // The empty row is a view group whose first child is the message text.
        TextView empty = (TextView) ((android.view.ViewGroup) list(0).getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.home_video_empty), empty.getText().toString());
        assertTrue(list(1).getChildAt(0).findViewById(R.id.videoplayer) == null);
    }

    @Test
    public void newerAppOnTheServerIsOffered() throws Exception {
        open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        // The offer's tip text is About_5 and its left button is visible, so this update can be
        // declined.
        assertEquals(activity.getString(R.string.About_5),
                ((TextView) offer.findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_tip)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_left).getVisibility());
        // The right button replaces the prompt with the download dialog.
        offer.findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppDownloadDialog);
    }

    @Test
    public void olderThanTheMandatoryVersionMustUpdate() throws Exception {
        // Lowers the installed versionName to 0.9.0 before opening, so the fragment's version
        // check sees an app older than the server's mandatory version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.About_9),
                ((TextView) offer.findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_tip)).getText().toString());
        // No way around it: only the update button.
        assertEquals(View.GONE, offer.findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_left).getVisibility());
    }
}
