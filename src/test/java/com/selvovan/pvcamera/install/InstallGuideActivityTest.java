/*
 * Drives the install guide under Robolectric and checks its nine-page pager: the start button, the
 * video pages and their tip highlighting, the mode page that blocks forward swipes until a mode is
 * picked, the skip dialog, and the last page's buttons. setUp gives every media source a
 * one-second length, sets the "install_guide" preference to true, builds the activity and drains
 * the main looper. The helpers move the pager, fake a finger swipe, fetch page views by fragment
 * tag and check where the app navigated. After each click or page change the tests drain the
 * looper, so posted work has run before they assert.
 */
package com.selvovan.pvcamera.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.selvovan.follow.view.MyVideoPlayer;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.pvcamera.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class InstallGuideActivityTest {

    private InstallGuideActivity activity;
    private ViewPager2 pager;

    @Before
    public void setUp() {
        // Every data source the guide opens plays as a one-second video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The flag is set to true before the activity is built. The skip and enter tests read it
        // back with a default of true, so a false result can only come from the guide writing it.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("install_guide", true);
        // setup() takes the activity through create, start and resume, so the pager and its
        // adapter exist before the lookups that follow.
        activity = Robolectric.buildActivity(InstallGuideActivity.class).setup().get();
        pager = activity.findViewById(R.id.guide_pager);
        idle();
    }

    /**
     * Runs every task queued on the paused main looper. Without it, posted page changes, fragment
     * commits and player callbacks would not yet have happened when a test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The lookup relies on page fragments being tagged "f" plus the position. A page whose
     * fragment was never created gives null here, and the test then fails on requireView.
     */
    private View page(int position) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        return fragment.requireView();
    }

    /**
     * Passing false jumps to the page without a scroll animation, so the current item changes at
     * once; idle() then runs the page-change callbacks the jump posts.
     */
    private void go(int position) {
        pager.setCurrentItem(position, false);
        idle();
    }

    /** A finger drag from right to left across the pager. */
    private void swipeForward() {
        // The drag goes down at 90% of the width, makes eight moves 10 ms apart, each 10% further
        // left, and goes up at 10% after 90 ms. For a width of 1000 px that is down at 900, moves
        // to 800 through 100, and up at 100.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * pager.getWidth() * 0.1f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - pager.getWidth() * 0.8f, y, 0));
        // One second of looper time lets the pager finish settling before the test reads the
        // current item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * If an activity start was recorded, the check compares its component class;
     * getNextStartedActivity also removes that intent from the queue. Otherwise the check passes
     * when any captured log message contains the route path.
     */
    private static boolean routedTo(String path, String activityClass) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            return next.getComponent().getClassName().equals(activityClass);
        }
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(path));
    }

    @Test
    public void ninePages_startOpensTheFirstVideoPage() {
        assertEquals(9, pager.getAdapter().getItemCount());
        // On the first page the next button is hidden, so the start button is the way forward.
        assertEquals(View.GONE, activity.findViewById(R.id.next_step).getVisibility());
        activity.findViewById(R.id.install_guide_start).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // The page 1 player is already playing. This depends on the one-second media info that
        // setUp installs.
        assertTrue(((MyVideoPlayer) page(1).findViewById(R.id.video_view)).isPlaying());
        // The skip label is the video page's number out of seven, two spaces, then Start_3: page 1
        // gives "1/7", and page 4 later gives "4/7".
        assertEquals("1/7  " + activity.getString(R.string.Start_3), text(R.id.install_guide_skip));
        // The previous button stays hidden on the first video page and appears from page 2 on.
        assertEquals(View.GONE, activity.findViewById(R.id.previous_step).getVisibility());
        activity.findViewById(R.id.next_step).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previous_step).getVisibility());
    }

    @Test
    public void videoPages_highlightTheTipPhrasesInOrder() {
        // Page 6 is read without moving there, so its fragment must already exist. Its tip has to
        // be a Spanned holding three colour spans, and these are compared index by index with
        // utb_13_1 to utb_13_3.
        Spanned tip = (Spanned) ((TextView) page(6).findViewById(R.id.tip)).getText();
        ForegroundColorSpan[] spans = tip.getSpans(0, tip.length(), ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        for (int i = 0; i < 3; i++) {
            String phrase = activity.getString(new int[]{R.string.utb_13_1, R.string.utb_13_2, R.string.utb_13_3}[i]);
            assertEquals(phrase, tip.subSequence(tip.getSpanStart(spans[i]), tip.getSpanEnd(spans[i])).toString());
            assertEquals(activity.getColor(R.color.color_ffc10a), spans[i].getForegroundColor());
        }
    }

    @Test
    public void modePage_locksForwardSwipeUntilAModeIsChosen() {
        go(3);
        // The mode page hides the next button, and the swipe that follows must leave the pager on
        // page 3.
        assertEquals(View.GONE, activity.findViewById(R.id.next_step).getVisibility());
        swipeForward();
        assertEquals(3, pager.getCurrentItem());

        // The chosen mode's tip and video go to page 4, which opens once its video is ready.
        activity.findViewById(R.id.install_mode_2).performClick();
        idle();
        // Choosing a mode moves the pager on to page 4 without a swipe, and that page's tip
        // becomes utb_19.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.utb_19), ((TextView) page(4).findViewById(R.id.tip)).getText().toString());
        assertEquals("4/7  " + activity.getString(R.string.Start_3), text(R.id.install_guide_skip));
        // Once a mode has been chosen, page 4 is no longer locked and a swipe reaches page 5.
        swipeForward();
        assertEquals(5, pager.getCurrentItem());

        // Coming back to the mode page locks it again until a mode is chosen.
        go(3);
        swipeForward();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void modePage_afterRecreation_choosingAModeOpensTheShownPage() {
        // This builds a second activity instead of using the one from setUp. recreate() then
        // destroys and rebuilds it, and get() returns the new instance, so the activity and pager
        // fields must be read again before use.
        ActivityController<InstallGuideActivity> controller = Robolectric.buildActivity(InstallGuideActivity.class).setup();
        idle();
        controller.recreate();
        activity = controller.get();
        pager = activity.findViewById(R.id.guide_pager);
        idle();
        go(3);
        activity.findViewById(R.id.install_mode_2).performClick();
        idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.utb_19), ((TextView) page(4).findViewById(R.id.tip)).getText().toString());
    }

    @Test
    public void skipDialog_cancelStays_okStoresFlagAndLeaves() {
        activity.findViewById(R.id.install_guide_skip).performClick();
        // getLatestDialog returns the dialog most recently shown, which is the one the skip click
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.install_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second skip click opens a fresh dialog. OK then writes false, finishes the activity
        // and navigates to the main screen.
        activity.findViewById(R.id.install_guide_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.install_dialog_ok).performClick();
        assertFalse(Preferences.getInstance(activity).getBoolean("install_guide", true));
        assertTrue(activity.isFinishing());
        assertTrue(routedTo("/main_app/MainActivity", "com.selvovan.pvcamera.MainActivity"));
    }

    @Test
    public void lastPage_browseAgainReturnsToStart_enterStoresFlag() {
        // The skip label is hidden on the last page. browse_again returns to page 0, and
        // enter_main_page stores the flag and finishes, like the skip dialog's OK.
        go(8);
        assertEquals(View.GONE, activity.findViewById(R.id.install_guide_skip).getVisibility());
        activity.findViewById(R.id.browse_again).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        go(8);
        activity.findViewById(R.id.enter_main_page).performClick();
        assertFalse(Preferences.getInstance(activity).getBoolean("install_guide", true));
        assertTrue(activity.isFinishing());
    }
}
