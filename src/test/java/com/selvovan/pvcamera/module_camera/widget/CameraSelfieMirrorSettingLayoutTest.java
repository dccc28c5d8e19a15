/*
 * Checks that turning selfie mirror on in CameraSelfieMirrorSettingLayout sets CameraManager's
 * mirror mode to true and posts 1 as code 13, and that the help icon posts code 14.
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
public class CameraSelfieMirrorSettingLayoutTest extends BusRecorder {

    @Test
    public void mirrorOnIsStoredAndPostedAndHelpAsksForThePopup() {
        CameraSelfieMirrorSettingLayout panel = new CameraSelfieMirrorSettingLayout(activity);
        panel.findViewById(R.id.tv_selfiemirror_on).performClick();
        assertTrue(CameraManager.getInstance().getCameraMirrorMode());
        // The boolean kept in CameraManager travels on the bus as 1.
        assertEquals(1, posted.get(13));
        panel.findViewById(R.id.iv_selfiemirror_help).performClick();
        assertTrue(posted.containsKey(14));
    }
}
