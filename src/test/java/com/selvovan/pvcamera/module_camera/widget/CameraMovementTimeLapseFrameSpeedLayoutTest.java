/*
 * Checks that the movement time-lapse settings keep their own resolution apart from the video
 * resolution cached in CameraCache. The frame-speed panel pairs the chosen speed with the movement
 * profile from CameraManager. CameraTopMovementTimeLapseFrameSpeedView caches a movement
 * resolution when it is built. In both cases the video resolution cached from mode 6 must stay as
 * it was.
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
public class CameraMovementTimeLapseFrameSpeedLayoutTest extends BusRecorder {

    @Test
    public void speedIsPairedWithTheMovementResolutionNotTheVideoOne() {
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(6); // 4K video
        // Read after caching mode 6 so the final checks can show the panels left it untouched.
        int videoResolution = CameraCache.getInstance().getCameraVideoResolution();
        CameraManager.getInstance().setMovementTimeLapseVideoProfile(23); // 1080p
        CameraMovementTimeLapseFrameSpeedLayout panel = new CameraMovementTimeLapseFrameSpeedLayout(activity);

        // With profile 23, choosing 15x stores speed 15 and posts the 1080p 15x constant as code
        // 15. Switching to 720 then stores profile 22 and posts the 720p 15x constant.
        panel.findViewById(R.id.tv_15x_frame_speed_value).performClick();
        assertEquals(15, CameraManager.getInstance().getMovementTimeLapseFrameSpeed());
        assertEquals(CameraMovementTimeLapseFrameSpeedLayout.CAMERA_MOVEMENT_TIME_LAPSE_1080P_15X, posted.get(15));

        panel.findViewById(R.id.tv_720_movement_timelapse_resolution_value).performClick();
        assertEquals(22, CameraManager.getInstance().getMovementTimeLapseVideoProfile());
        assertEquals(CameraMovementTimeLapseFrameSpeedLayout.CAMERA_MOVEMENT_TIME_LAPSE_720P_15X, posted.get(15));
        assertEquals(videoResolution, CameraCache.getInstance().getCameraVideoResolution());
    }

    @Test
    public void topSpeedIconCachesTheMovementProfile() {
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(6);
        int videoResolution = CameraCache.getInstance().getCameraVideoResolution();
        CameraManager.getInstance().setMovementTimeLapseVideoProfile(22);
        // Construction alone is enough: with profile 22, the cached movement resolution becomes 3.
        new CameraTopMovementTimeLapseFrameSpeedView(activity);
        assertEquals(3, CameraCache.getInstance().getCameraMovementTimeLapseResolution());
        assertEquals(videoResolution, CameraCache.getInstance().getCameraVideoResolution());
    }
}
