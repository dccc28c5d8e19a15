/*
 * Checks the top-bar flash icon's click cycle. In camera mode 0 it steps the flash mode from 0 to
 * 1, 2, 3 and back to 0, stores each step in CameraManager and posts it under code 54, where
 * onTopFlash reads it. In camera mode 1, starting from 1, it alternates between 1 and 3 only.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraTopFlashViewTest extends BusRecorder {

    private Object topFlash;

    /**
     * Keeps element 0 of the SparseArray posted under code 54, so the loop can compare it with the
     * mode stored in CameraManager.
     */
    @Subscribe(code = 54)
    public void onTopFlash(SparseArray<?> value) {
        topFlash = value.get(0);
    }

    @Test
    public void photoCyclesAllFlashModesOtherModesOnlyOffAndAlways() {
        CameraCache.getInstance().setCameraCurrentMode(0);
        CameraManager.getInstance().setFlashMode(0);
        CameraTopFlashView icon = new CameraTopFlashView(activity);
        for (int expected : new int[]{1, 2, 3, 0}) {
            icon.performClick();
            assertEquals(expected, CameraManager.getInstance().getCameraFlashMode());
            assertEquals(expected, topFlash);
        }
        CameraCache.getInstance().setCameraCurrentMode(1);
        CameraManager.getInstance().setFlashMode(1);
        icon.performClick();
        assertEquals(3, CameraManager.getInstance().getCameraFlashMode());
        icon.performClick();
        assertEquals(1, CameraManager.getInstance().getCameraFlashMode());
    }
}
