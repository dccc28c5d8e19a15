/*
 * Drives the pan fine-tune dialog with taps and bus posts and checks the commands it posts under
 * code 300, which onGimCommand captures. Element 1 of every command seen is 19, and element 2 is 1
 * after add, 99 after reduce and 0 after reset. A post of 100 on code 320 shows as 10.0, and from
 * then on add posts nothing.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanAdjustDialogTest extends BusRecorder {

    private SparseArray<?> command;

    @Subscribe(code = 300)
    public void onGimCommand(SparseArray<?> value) {
        command = value;
    }

    /**
     * Sends a down and an up at (1, 1), 50 ms apart, through dispatchTouchEvent, so the buttons
     * get raw touch events rather than performClick.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void fineTuneStepsByATenthWithinTenDegrees() {
        PanAdjustDialog dialog = new PanAdjustDialog(activity, 90);
        dialog.show(true);
        TextView value = dialog.findViewById(R.id.tv_dpa_corner_value);

        tap(dialog.findViewById(R.id.iv_dpa_corner_add));
        assertEquals(19, command.get(1));
        assertEquals(1, command.get(2));

        RxBus.get().post(320, 100); // the gimbal reports +10.0
        // The value post is handled on the main looper, so the looper is idled before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10.0", value.getText().toString());
        // Cleared so the next check can tell a missing post from the earlier one.
        command = null;
        tap(dialog.findViewById(R.id.iv_dpa_corner_add));
        assertNull(command);
        tap(dialog.findViewById(R.id.iv_dpa_corner_reduce));
        assertEquals(99, command.get(2));

        // Reset and finish are clicked directly, unlike the add and reduce taps.
        dialog.findViewById(R.id.tv_dpa_corner_reset).performClick();
        assertEquals(0, command.get(2));
        dialog.findViewById(R.id.tv_dpa_corner_finish).performClick();
    }
}
