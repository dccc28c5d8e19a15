/*
 * Drives the StringScrollPicker inside CameraModeSelector with touch drags. It checks that the
 * selected index maps through CameraCache to the current camera mode, that the change listener
 * fires once per accepted drag, that a drag far past the end stops at the last entry, and that
 * setDisableTouch(true) makes drags do nothing. The picker is measured and laid out by hand at 100
 * by 150 px because it is never attached.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraModeSelectorTest extends BusRecorder {

    /**
     * The move is stamped 50 ms and the up 100 ms after the down, all at x 50, so the picker sees
     * time pass between steps.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void swipingThePickerChangesTheCameraModeAndStopsAtTheEnds() {
        CameraModeSelector selector = new CameraModeSelector(activity);
        int[] changes = {0};
        selector.setOnSelectorIndexChangeListener(() -> changes[0]++);
        StringScrollPicker picker = selector.findViewById(R.id.mode_selecter_view);
        picker.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 100, 150);
        int last = picker.getData().size() - 1;
        // Confirms the last entry is the panoramic photo mode, which the end-stop checks below
        // rely on.
        assertEquals(CameraCache.getInstance().getCameraCUrrentModeByIndex(last), CameraCache.CAMERA_MODE_PANORAMIC_PHOTO);

        drag(picker, 75, 25); // one item (50 px) up
        assertEquals(1, picker.getSelectedPosition());
        assertEquals(CameraCache.getInstance().getCameraCUrrentModeByIndex(1), CameraCache.getInstance().getCurrentCameraMode());
        assertEquals(1, changes[0]);

        // Starting from index 1, this drag would pass the last entry many times over, yet the
        // selection must clamp at last.
        drag(picker, 140, -1000); // far past the end
        assertEquals(last, picker.getSelectedPosition());
        assertEquals(CameraCache.CAMERA_MODE_PANORAMIC_PHOTO, CameraCache.getInstance().getCurrentCameraMode());

        selector.setDisableTouch(true);
        drag(picker, 25, 125);
        assertEquals(last, picker.getSelectedPosition());
        // The count is still 2: the drag to the end added one change and the disabled drag added
        // none.
        assertEquals(2, changes[0]);
    }
}
