/*
 * Checks the pan auto-calibration dialog against bus traffic. Status maps posted on code 312 drive
 * its progress text. Success and failure arrive on codes 313 and 314, counted by onSuccess and
 * onFailure. A state 0 report with progress 4 shows 40%. A state 1 report counts one success and
 * closes the dialog. With no report at all, it counts one failure and closes within 11 s.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PanAutoCaliDialogTest extends BusRecorder {

    /**
     * Counts of posts seen on codes 313 and 314.
     */
    private int succeeded;
    private int failed;

    @Subscribe(code = 313)
    public void onSuccess() {
        succeeded++;
    }

    @Subscribe(code = 314)
    public void onFailure() {
        failed++;
    }

    /**
     * Posts one status map and idles the main looper, so the dialog has handled it before the
     * caller asserts.
     */
    private static void report(int state, int progress) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("PV_PAN_AUTO_CALI_STATE", state);
        map.put("PV_PAN_AUTO_CALI_PROGRESS", progress);
        RxBus.get().post(312, map);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calibrationShowsProgressThenSucceeds() {
        PanAutoCaliDialog dialog = new PanAutoCaliDialog(activity, 90);
        dialog.show(true);
        report(0, 4);
        // Progress 4 is shown as 40%, ten times the reported value.
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.tv_dac_progress)).getText().toString());
        report(1, 10);
        assertEquals(1, succeeded);
        assertFalse(dialog.isShowing());
        // Idling 11 s after success checks that no failure is still pending once the dialog has
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, failed);
    }

    @Test
    public void calibrationFailsWhenTheGimbalStaysSilent() {
        PanAutoCaliDialog dialog = new PanAutoCaliDialog(activity, 90);
        dialog.show(true);
        assertTrue(dialog.isShowing());
        // No status map is posted, so only the passing of looper time can end the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, failed);
        assertFalse(dialog.isShowing());
    }
}
