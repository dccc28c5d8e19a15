/*
 * Walks the camera-mode picker of CameraGimMKeyFuncShortcutLayout with the gimbal up and down key
 * handlers. At each step it checks the mode posted as code 50, and it checks that the list stops
 * at its first entry instead of wrapping.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraGimMKeyFuncShortcutLayoutTest extends BusRecorder {

    @Test
    public void gimbalKeysWalkTheCameraModesWithoutWrapping() {
        CameraManager.getInstance().setCameraMode(0);
        int[] cancelled = {0};
        // The 90 and the cancel callback go to the constructor; the cancelled counter is never
        // asserted.
        CameraGimMKeyFuncShortcutLayout menu = new CameraGimMKeyFuncShortcutLayout(activity, 90, () -> cancelled[0]++);
        StringScrollPicker modes = menu.findViewById(R.id.sp_gim_mkey_shortcut_camera_mode);
        assertEquals(1, modes.getSelectedPosition()); // panorama, [photo], video, ...

        // onUpEvent moves from position 1 to 2 and posts mode 1. The two onDownEvent calls then
        // walk 2 to 1 to 0, and the last step posts 4.
        menu.onUpEvent();
        assertEquals(1, posted.get(50)); // video
        menu.onDownEvent();
        menu.onDownEvent();
        assertEquals(4, posted.get(50)); // panorama
        // Cleared so that the extra down key at position 0 is seen to post nothing while the
        // selection stays at 0.
        posted.clear();
        menu.onDownEvent();
        assertEquals(0, modes.getSelectedPosition());
        assertFalse(posted.containsKey(50));
    }
}
