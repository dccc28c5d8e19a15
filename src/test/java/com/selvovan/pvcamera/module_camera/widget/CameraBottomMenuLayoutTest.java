/*
 * Drives CameraBottomMenuLayout through synthetic touches on its shutter view and clicks on its
 * side icons, then checks which bus codes appear in the inherited posted record. setUpBar sets the
 * mode status to 0 before building the bar and attaching it to the activity, so each test starts
 * from the same status. Each test then picks a camera mode through CameraCache before touching.
 * The touch helper gives the down time and event time the same uptime stamp, so only the action
 * and the x coordinate vary.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraBottomMenuLayoutTest extends BusRecorder {

    private CameraBottomMenuLayout bar;
    private View shutter;

    @Before
    public void setUpBar() {
        // The status is set before construction so the bar sees status 0 when built. CameraCache
        // hands out one shared instance, so later tests see whatever a test leaves in it.
        CameraCache.getInstance().setCameraModeStatus(0);
        bar = new CameraBottomMenuLayout(activity);
        activity.setContentView(bar);
        shutter = bar.findViewById(R.id.camera_action_iv);
    }

    /**
     * Builds a single-pointer event at the given x with y fixed at 10 and metaState 0, and
     * dispatches it straight to the shutter view rather than through the bar.
     */
    private void touch(int action, float x) {
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
    }

    @Test
    public void photoTapTakesAPictureButADragDoesNot() throws InterruptedException {
        CameraCache.getInstance().setCameraCurrentMode(0);
        touch(MotionEvent.ACTION_DOWN, 10);
        // A 60 px move, from 10 to 70, between down and up counts as a drag, so no code 5 may be
        // posted.
        touch(MotionEvent.ACTION_MOVE, 70);
        touch(MotionEvent.ACTION_UP, 70);
        assertFalse(posted.containsKey(5));
        // Advancing the looper a second lets delayed work queued by the drag run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1100); // the single-shot guard reads the wall clock
        touch(MotionEvent.ACTION_DOWN, 10);
        // A 2 px move, from 10 to 12, stays a tap, so this time code 5 must appear.
        touch(MotionEvent.ACTION_UP, 12);
        assertTrue(posted.containsKey(5));
    }

    @Test
    public void photoLongPressBurstsUntilRelease() {
        CameraCache.getInstance().setCameraCurrentMode(0);
        // The second of idling settles pending main-looper work before the hold is timed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_DOWN, 10);
        // Holding for 450 ms of looper time starts the burst, posted as code 18 with 0. The
        // release then posts 18 with 1 and no single shot under code 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(0, posted.get(18));
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals(1, posted.get(18));
        assertFalse(posted.containsKey(5));
    }

    @Test
    public void videoTapStartsThenStopsRecording() {
        CameraCache.getInstance().setCameraCurrentMode(1);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_UP, 10);
        // With status 0 a tap posts code 6. After the status is set to 2, the same tap posts code
        // 7, so the shutter's choice follows the cached status at touch time.
        assertTrue(posted.containsKey(6));
        CameraCache.getInstance().setCameraModeStatus(2);
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_UP, 10);
        assertTrue(posted.containsKey(7));
        // Restored so later tests sharing the cache see status 0.
        CameraCache.getInstance().setCameraModeStatus(0);
    }

    @Test
    public void sideIconsPostTheirActions() {
        CameraCache.getInstance().setCameraCurrentMode(0);
        bar.findViewById(R.id.camera_switch_iv).performClick();
        assertEquals(0, posted.get(9)); // back camera asks for the front one
        bar.findViewById(R.id.camera_exp_auto_iv).performClick();
        assertTrue(posted.containsKey(8));
        bar.findViewById(R.id.camera_shortcut_iv).performClick();
        assertTrue(posted.containsKey(1));

        // Cleared so the next check sees only posts made after the switch to mode 2.
        posted.clear();
        CameraCache.getInstance().setCameraCurrentMode(2); // no front slow motion
        bar.findViewById(R.id.camera_switch_iv).performClick();
        assertFalse(posted.containsKey(9));
    }
}
