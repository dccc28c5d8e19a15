/*
 * Checks that the top-bar gesture icon will not switch gestures on while the zoom progress is 35,
 * which is 3.5x at ten steps per 1.0x. At progress 10 it does, and puts the new mode 0 in posted
 * under code 17.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraTopGestureViewTest extends BusRecorder {

    @Test
    public void gestureToggleIsRefusedAboveThreeTimesZoom() {
        CameraCache.getInstance().setCameraCurrentMode(0);
        CameraManager.getInstance().setCameraGestureMode(1); // off
        CameraCache.getInstance().setTouchDragProgress(35);
        CameraTopGestureView icon = new CameraTopGestureView(activity);
        icon.performClick();
        assertFalse(posted.containsKey(17));

        // Lowering the cached progress on the same icon is all it takes for the next click to go
        // through.
        CameraCache.getInstance().setTouchDragProgress(10);
        icon.performClick();
        assertEquals(0, posted.get(17)); // on
    }
}
