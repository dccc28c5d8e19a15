/*
 * Checks that choosing the grid-with-diagonals option in CameraGridSettingLayout stores grid mode
 * 2 in CameraManager and posts the same 2 as code 12.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraGridSettingLayoutTest extends BusRecorder {

    @Test
    public void gridWithDiagonalsIsStoredAndPosted() {
        CameraGridSettingLayout panel = new CameraGridSettingLayout(activity);
        panel.findViewById(R.id.tv_grid_both).performClick();
        // The stored mode and the posted value are both 2, so a change to only one side fails the
        // test.
        assertEquals(2, CameraManager.getInstance().getCameraGridMode());
        assertEquals(2, posted.get(12));
    }
}
