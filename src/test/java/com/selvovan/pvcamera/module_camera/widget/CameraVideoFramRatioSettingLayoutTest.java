/*
 * Checks the video frame-rate panel. It starts from profile 4 with beauty on and filter 3, opens
 * the frame-rate tab and picks 60. That switches to profile 5 and keeps 1080p. The pick is stored
 * in CameraManager and posted under code 15. It also sets the cached frame-rate type to 16, turns
 * beauty off, posts under code 58 and resets the filter index to 0.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraVideoFramRatioSettingLayoutTest extends BusRecorder {

    @Test
    public void sixtyFpsKeepsTheResolutionAndTurnsBeautyOff() {
        CameraManager.getInstance().setVideoProfile(4);
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(4); // 1080p 30
        CameraCache.getInstance().setCameraBeautyIsOn(true);
        CameraCache.getInstance().setCameraFilterSelectIndex(3);
        CameraVideoFramRatioSettingLayout panel = new CameraVideoFramRatioSettingLayout(activity);
        // The frame-rate tab is clicked before its 60 option.
        panel.findViewById(R.id.tv_frame_rate_setting).performClick();
        panel.findViewById(R.id.tv_60_frame_rate_value).performClick();

        assertEquals(5, CameraManager.getInstance().getVideoProfile()); // 1080p 60
        assertEquals(5, posted.get(15));
        assertEquals(16, CameraCache.getInstance().getCameraVideoFrameRateType());
        assertFalse(CameraCache.getInstance().getCameraBeautyIsOn());
        assertTrue(posted.containsKey(58));
        assertEquals(0, CameraCache.getInstance().getCameraFilterModeIndex());
    }
}
