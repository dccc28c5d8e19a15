/*
 * Checks that CameraGestureSettingLayout accepts gesture on at a cached touch-drag progress of 20,
 * posting 0 as code 17. At 31 it refuses gesture on and posts nothing, while gesture off still
 * posts 1.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraGestureSettingLayoutTest extends BusRecorder {

    @Test
    public void gestureOnIsPostedAtLowZoom() {
        CameraCache.getInstance().setTouchDragProgress(20);
        new CameraGestureSettingLayout(activity).findViewById(R.id.tv_gesture_on).performClick();
        assertEquals(0, posted.get(17));
    }

    @Test
    public void gestureOnIsRefusedAboveThreeTimesZoom() {
        // 31 crosses the limit the test name places above three times zoom, while the 20 used in
        // the first test stays below it.
        CameraCache.getInstance().setTouchDragProgress(31);
        CameraGestureSettingLayout panel = new CameraGestureSettingLayout(activity);
        panel.findViewById(R.id.tv_gesture_on).performClick();
        assertFalse(posted.containsKey(17));
        panel.findViewById(R.id.tv_gesture_off).performClick();
        assertEquals(1, posted.get(17));
    }
}
