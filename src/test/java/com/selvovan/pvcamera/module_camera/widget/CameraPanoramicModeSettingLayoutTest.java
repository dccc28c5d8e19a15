/*
 * Checks that each panorama option in CameraPanoramicModeSettingLayout stores its mode in
 * CameraManager and posts the same value as code 36: clone gives 3, then 240 gives 2.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraPanoramicModeSettingLayoutTest extends BusRecorder {

    @Test
    public void clonePanoramaIsStoredAndPosted() {
        CameraPanoramicModeSettingLayout panel = new CameraPanoramicModeSettingLayout(activity);
        panel.findViewById(R.id.tv_option_panoramic_mode_clone).performClick();
        assertEquals(3, CameraManager.getInstance().getCameraPanoramicMode());
        assertEquals(3, posted.get(36));
        // The second click shows that a later choice overwrites both the stored mode and the
        // latest posted value.
        panel.findViewById(R.id.tv_option_panoramic_mode_240).performClick();
        assertEquals(2, CameraManager.getInstance().getCameraPanoramicMode());
        assertEquals(2, posted.get(36));
    }
}
