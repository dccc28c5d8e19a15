/*
 * Checks the top-bar countdown icon. In camera mode 4, each click moves the countdown mode from 0
 * to 1, 2 and back to 0, stores it in CameraManager and puts it in posted under code 11. In camera
 * mode 0, a click puts nothing there.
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
public class CameraTopCountDownTimeViewTest extends BusRecorder {

    @Test
    public void panoramaCountdownCyclesOffThreeTenSeconds() {
        CameraManager.getInstance().setCameraCountDownMode(0);
        CameraCache.getInstance().setCameraCurrentMode(4);
        CameraTopCountDownTimeView icon = new CameraTopCountDownTimeView(activity);
        int[] expected = {1, 2, 0};
        for (int mode : expected) {
            icon.performClick();
            assertEquals(mode, CameraManager.getInstance().getCameraCountDownMode());
            assertEquals(mode, posted.get(11));
        }
        // Cleared so that the last check sees only what the click in mode 0 posts.
        posted.clear();
        CameraCache.getInstance().setCameraCurrentMode(0);
        icon.performClick();
        assertFalse(posted.containsKey(11));
    }
}
