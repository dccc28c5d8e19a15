/*
 * Uses BusRecorder to check the 3A settings panel against stub cameras. With the EV index at EV 0,
 * idle mode and auto 3A on, a one-step drag on the EV ruler must post 1 on code 55 and raise the
 * cached EV index by one. Tapping the 3A switch must post false on code 51 and turn auto 3A off.
 * With mode status 2, a tap posts nothing on code 51.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.util.Range;
import android.view.MotionEvent;
import android.view.View;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.stub.camera.HostCameras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class Camera3ASettingLayoutTest extends BusRecorder {

    @Test
    public void evRulerStepsTheCompensationAndTheSwitchWorksOnlyWhenIdle() {
        HostCameras.install(activity.getApplication());
        CameraManager.getInstance().init(activity.getApplication());
        CameraManager.getInstance().initCamera();
        Range<Integer> range = CameraManager.getInstance().getEVRange();
        // The index counts from the range's lower end: a range of -3 to 3 puts EV 0 at index 3.
        CameraCache.getInstance().setEvIndex(-range.getLower()); // EV 0
        CameraCache.getInstance().setCameraModeStatus(0);
        CameraManager.getInstance().setAuto3ASetting(true);
        Camera3ASettingLayout panel = new Camera3ASettingLayout(activity);

        RulerWheelView ev = panel.findViewById(R.id.rv_ev_setting);
        ev.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        ev.layout(0, 0, 280, 40);
        long t = SystemClock.uptimeMillis();
        // One step is 24 dp in pixels; at density 2.0 that is 48 px, so the drag moves left from
        // x=140 to 92.
        float step = 24 * activity.getResources().getDisplayMetrics().density;
        ev.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 140, 20, 0));
        ev.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 140 - step, 20, 0));
        ev.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140 - step, 20, 0));
        // The expected 1 is boxed as an Integer, so the payload on code 55 must be an Integer 1,
        // not a Long.
        assertEquals(1, posted.get(55));
        assertEquals(-range.getLower() + 1, CameraCache.getInstance().getEvIndex());

        panel.findViewById(R.id.iv_3a_switch).performClick();
        assertEquals(false, posted.get(51));
        assertFalse(CameraManager.getInstance().isAuto3ASetting());

        // Clearing posted first means that the containsKey check below sees only what the next
        // click posts.
        posted.clear();
        CameraCache.getInstance().setCameraModeStatus(2); // recording
        panel.findViewById(R.id.iv_3a_switch).performClick();
        assertFalse(posted.containsKey(51));
        // Afterwards the mode status is set back to 0.
        CameraCache.getInstance().setCameraModeStatus(0);
    }
}
