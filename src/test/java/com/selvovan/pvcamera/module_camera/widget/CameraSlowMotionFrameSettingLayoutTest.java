/*
 * Checks that the slow-motion panel turns its speed and resolution buttons into a slow-video
 * profile number, stores it in CameraManager and puts it in posted under code 15. Both singletons
 * start at profile 9. The two clicks are asserted in order, and the resolution step relies on the
 * 8x speed chosen by the first click.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraSlowMotionFrameSettingLayoutTest extends BusRecorder {

    @Test
    public void speedAndResolutionPickTheSlowMotionProfile() {
        CameraManager.getInstance().setSlowVideoProfile(9);
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(9); // 720p 4x
        CameraSlowMotionFrameSettingLayout panel = new CameraSlowMotionFrameSettingLayout(activity);

        panel.findViewById(R.id.tv_8x_slow_motion_value).performClick();
        assertEquals(10, CameraManager.getInstance().getSlowVideoProfile()); // 720p 8x
        assertEquals(10, posted.get(15));

        panel.findViewById(R.id.tv_1080_slow_motion_resolution_value).performClick();
        assertEquals(12, CameraManager.getInstance().getSlowVideoProfile()); // 1080p 8x keeps the speed
        assertEquals(12, posted.get(15));
    }
}
