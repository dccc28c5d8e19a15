/*
 * Sets up a TouchDragView at 800 x 120 in camera status 0 and presses the zoom key through
 * onCameraFocusChangedOnce(true). With gestures off, progress 10 steps to 11, which reaches the
 * listener and is written back to CameraCache. With gestures on, progress 30 is reported
 * unchanged. The gesture mode is set back to 1, its starting value, at the end.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class TouchDragViewTest extends BusRecorder {

    @Test
    public void gimbalZoomKeyStepsTheZoomAndGestureControlCapsItAtThreeTimes() {
        CameraCache.getInstance().setCameraModeStatus(0);
        CameraManager.getInstance().setCameraGestureMode(1); // gestures off
        TouchDragView zoom = new TouchDragView(activity);
        List<Float> values = new ArrayList<>();
        // Every value the view reports is appended, so the last element is the newest.
        zoom.setIOnTouchValuechangedListener(values::add);
        zoom.initDragViewModeAndValue(0, 80, 10, 80);
        activity.setContentView(zoom);
        // Measure, layout and one draw onto a bitmap-backed canvas give the view its real size
        // before the key is pressed.
        zoom.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        zoom.layout(0, 0, 800, 120);
        zoom.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(800, 120, android.graphics.Bitmap.Config.ARGB_8888)));

        CameraCache.getInstance().setTouchDragProgress(10); // 1.0x
        zoom.onCameraFocusChangedOnce(true);
        // One press adds one step: 10 becomes 11, that is 1.0x becomes 1.1x.
        assertEquals(11f, values.get(values.size() - 1), 0.01f);
        assertEquals(11f, CameraCache.getInstance().getTouchDragProgress(), 0.01f);

        CameraManager.getInstance().setCameraGestureMode(0); // gestures on
        CameraCache.getInstance().setTouchDragProgress(30);
        zoom.onCameraFocusChangedOnce(true);
        // 30 is 3.0x, the cap under gesture control, so the press leaves it at 30.
        assertEquals(30f, values.get(values.size() - 1), 0.01f);
        shadowOf(Looper.getMainLooper()).idle();
        CameraManager.getInstance().setCameraGestureMode(1);
    }
}
