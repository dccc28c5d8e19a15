/*
 * Lays a CameraView out at 1280 x 720 with exposure and touch overlays and feeds it hand-built
 * MotionEvents. One case taps the touch overlay and reads the MeteringRectangle posted under code
 * 21, which on21 captures. The other case starts a two-finger pinch and reads the view's
 * oldPointsDistance field directly.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import android.hardware.camera2.params.MeteringRectangle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selvovan.lib_common.rxbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest extends BusRecorder {

    /**
     * Last metering region received on code 21; it stays null until a tap has been processed.
     */
    private MeteringRectangle metered;

    @Subscribe(code = 21)
    public void on21(SparseArray<Object> e) {
        metered = (MeteringRectangle) e.get(0);
    }

    /** A 1280 x 720 camera view on screen with its exposure and touch overlays. */
    private CameraView laidOut(TouchRectangleView touch) {
        CameraView view = new CameraView(activity);
        view.addCameraExposureView(new CameraExposureLayout(activity));
        view.addCameraTouchRectangleView(touch);
        FrameLayout root = new FrameLayout(activity);
        // Fixed 1280 x 720 layout params, matched below by exact measure specs and a layout at 0,
        // 0.
        root.addView(view, new FrameLayout.LayoutParams(1280, 720));
        activity.setContentView(root);
        // Measure and layout are run by hand so the view has its real size before the first touch
        // arrives; without them its width and height would still be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        return view;
    }

    @Test
    public void aTapMetersAroundTheTappedPointOfThePreview() {
        TouchRectangleView touch = new TouchRectangleView(activity);
        laidOut(touch);

        long now = SystemClock.uptimeMillis();
        // A down and an up at the centre (640, 360), 50 ms apart, form a tap on the touch overlay.
        touch.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 640, 360, 0));
        touch.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 640, 360, 0));

        // the preview's centre is the centre of the camera's 0..1000 metering space
        assertEquals(500, metered.getX() + metered.getWidth() / 2, 1);
        assertEquals(500, metered.getY() + metered.getHeight() / 2, 1);
    }

    @Test
    public void aNewPinchTakesTheNewFingersDistanceAsItsBaseline() {
        CameraView view = laidOut(new TouchRectangleView(activity));
        view.oldPointsDistance = 1000; // left from an earlier pinch

        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The two fingers sit at x 400 and x 600 on the same row, so the distance between them
            // is exactly 200.
            coords[i].x = 400 + 200 * i;
            coords[i].y = 360;
        }
        long now = SystemClock.uptimeMillis();
        // The first finger goes down alone at (400, 360) before the second joins.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 360, 0));
        // Pointer index 1 is packed into the action bits, marking the second finger as the one
        // going down.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, pointerDown, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));

        // At pointer down, the stale 1000 has to be replaced by the new pair's 200.
        assertEquals(200, view.oldPointsDistance, 0.01);
    }
}
