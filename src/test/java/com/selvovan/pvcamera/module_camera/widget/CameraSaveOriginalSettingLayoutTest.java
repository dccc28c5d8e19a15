/*
 * Checks CameraSaveOriginalSettingLayout. Off stores save-original mode 1 in CameraManager and on
 * stores 0, on also posts 0 as code 38, and the help icon posts code 37.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraSaveOriginalSettingLayoutTest extends BusRecorder {

    @Test
    public void saveOriginalOnIsStoredAndPosted() {
        CameraSaveOriginalSettingLayout panel = new CameraSaveOriginalSettingLayout(activity);
        // Off is chosen first so that choosing on must change the stored mode from 1 to 0.
        panel.findViewById(R.id.tv_save_off).performClick();
        assertEquals(1, CameraManager.getInstance().getCameraSaveOriginalMode());
        panel.findViewById(R.id.tv_save_on).performClick();
        assertEquals(0, CameraManager.getInstance().getCameraSaveOriginalMode());
        assertEquals(0, posted.get(38));
        panel.findViewById(R.id.iv_save_help).performClick();
        assertTrue(posted.containsKey(37));
    }
}
