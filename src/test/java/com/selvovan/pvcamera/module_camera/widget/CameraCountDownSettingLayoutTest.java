/*
 * Checks that the ten-second option in CameraCountDownSettingLayout stores countdown mode 2 in
 * CameraManager and posts code 11, and that the panel's countdown icon posts code 2.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraCountDownSettingLayoutTest extends BusRecorder {

    @Test
    public void tenSecondsIsStoredAndPosted() {
        CameraCountDownSettingLayout panel = new CameraCountDownSettingLayout(activity);
        // The panel is never attached to a window, but performClick still runs its click
        // listeners.
        panel.findViewById(R.id.tv_count_down_ten).performClick();
        assertEquals(2, CameraManager.getInstance().getCameraCountDownMode());
        assertEquals(true, posted.containsKey(11));
        panel.findViewById(R.id.iv_count_down).performClick();
        assertEquals(true, posted.containsKey(2));
    }
}
