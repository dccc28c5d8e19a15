/*
 * Checks CameraFlashSettingLayout against the camera mode cached before it is built. In mode 0,
 * choosing auto stores flash mode 2 in CameraManager, posts 2 as code 10 and leaves the on option
 * visible. In mode 1 the panel hides the auto and on options and shows the always option.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraFlashSettingLayoutTest extends BusRecorder {

    @Test
    public void choosingAutoSetsTheCameraFlashAndPostsIt() {
        // The mode is cached before the panel is built; the second test shows the visible options
        // follow that mode.
        CameraCache.getInstance().setCameraCurrentMode(0);
        CameraFlashSettingLayout panel = new CameraFlashSettingLayout(activity);
        panel.findViewById(R.id.tv_option_flash_auto).performClick();
        assertEquals(2, CameraManager.getInstance().getCameraFlashMode());
        assertEquals(2, posted.get(10));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_option_flash_on).getVisibility());
    }

    @Test
    public void videoOnTheBackCameraOffersOnlyOffAndAlways() {
        CameraCache.getInstance().setCameraCurrentMode(1);
        CameraFlashSettingLayout panel = new CameraFlashSettingLayout(activity);
        // The mode-1 checks depend on CameraManager reporting face 1 at this point, so this
        // assertion guards the option set that follows.
        assertEquals(1, CameraManager.getInstance().getCameraFace());
        assertEquals(View.GONE, panel.findViewById(R.id.tv_option_flash_auto).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.tv_option_flash_on).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_option_flash_always).getVisibility());
    }
}
