/*
 * Runs VideoDetailActivity for video id 101 against the stub server and checks the title, author
 * and chapter rows. It also covers chapter seeking in normal and full screen, and the hand-off of
 * play state to HomeCache on leaving. setUp starts the server, gives every media source a 30 s
 * duration, resets the cached play position and waits until both chapter rows are laid out, so
 * each test begins on a loaded screen; tearDown destroys the activity and releases the players.
 * waitFor polls with main-looper idling, and rows reads the chapter adapter's data to see which
 * chapter is marked.
 */
package com.selvovan.pvcamera.module_home.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.net.model.VideoDetailModel;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_home.R;
import com.selvovan.pvcamera.module_home.cache.HomeCache;
import com.selvovan.stub.server.HostImages;
import com.selvovan.stub.server.VendorServer;

import java.time.Duration;
import java.util.List;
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
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The fixed 360 by 760 dp screen gives the chapter list room to lay out both rows as child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, qualifiers = "w360dp-h760dp")
public class VideoDetailActivityTest {
    private ActivityController<VideoDetailActivity> controller;
    private VideoDetailActivity activity;
    private JzvdStd player;
    private RecyclerView chapters;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        HostImages.route(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Reset to 0 because HomeCache is shared app-wide; the full-screen test reads this value
        // back and must not see an earlier test's position.
        HomeCache.getInstance().setCurrentPositionWhenPlaying(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("id", "101").putExtra("state", 0);
        controller = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.video_detail);
        chapters = activity.findViewById(R.id.rv_video_column);
        // Both chapter rows must exist as views, since the tests click them by child index.
        waitFor(() -> chapters.getChildCount() == 2);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Jzvd.releaseAllVideos();
        VendorServer.stop();
    }

    /**
     * Same polling as the home tests: up to 250 rounds of a 20 ms sleep plus a main-looper idle,
     * then a final assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The chapter adapter is a BaseQuickAdapter; its data models carry the selected flag that
     * marks the current chapter.
     */
    private List<VideoDetailModel> rows() {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<VideoDetailModel, ?>) chapters.getAdapter()).getData();
    }

    @Test
    public void tutorialPlaysAndItsChaptersSeek() throws Exception {
        assertEquals("Balance the gimbal", ((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("Studio", ((TextView) activity.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("Adjust the arm", ((TextView) chapters.getChildAt(1).findViewById(R.id.tv_video_detail)).getText().toString());

        // The second chapter starts at 12 s: playback starts there and the row is marked.
        chapters.getChildAt(1).findViewById(R.id.view_video_root).performClick();
        waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        assertTrue(player.getCurrentPositionWhenPlaying() >= 12000);
        assertTrue(rows().get(1).isSelected());

        // Going back to the first chapter while playing seeks back; the progress moves the mark.
        chapters.getChildAt(0).findViewById(R.id.iv_column_play).performClick();
        // A second of looper time lets the seek land and the progress update move the mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.getCurrentPositionWhenPlaying() < 12000);
        assertTrue(rows().get(0).isSelected());
        assertFalse(rows().get(1).isSelected());
    }

    @Test
    public void fullScreenShowsTheChapterList() throws Exception {
        player.performClick();
        waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        player.fullscreenButton.performClick();
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        player.chapterButton.performClick();
        // The chapter button opens a popup window, which Robolectric records as the application's
        // latest popup.
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list.isShowing());

        // A chapter of the full-screen list seeks the player and marks the row on the screen below.
        RecyclerView full = list.getContentView().findViewById(com.selvovan.common_base.R.id.rv_full_video);
        // Idling lays out the popup's list so its second row exists as a child.
        shadowOf(Looper.getMainLooper()).idle();
        full.getChildAt(1).findViewById(com.selvovan.common_base.R.id.cl_full_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getCurrentPositionWhenPlaying() >= 12000);
        // rows() reads the normal chapter adapter, so this checks the screen below, not the popup.
        assertTrue(rows().get(1).isSelected());

        // Back leaves full screen first, then the screen, handing the play state to the home list.
        activity.onBackPressed();
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        assertFalse(list.isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Jzvd.STATE_PLAYING, HomeCache.getInstance().getVideoState());
        // At least 12000 shows the stored position is the one reached after the full-screen seek.
        assertTrue(HomeCache.getInstance().getCurrentPositionWhenPlaying() >= 12000);
    }
}
