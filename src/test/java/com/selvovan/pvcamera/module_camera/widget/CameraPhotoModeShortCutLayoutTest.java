package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraPhotoModeShortCutLayoutTest extends BusRecorder {

    @Test
    public void rowIconAsksForItsSettingsPanel() {
        CameraPhotoModeShortCutLayout row = new CameraPhotoModeShortCutLayout(activity);
        row.findViewById(R.id.camera_shortcut_grid_iv).performClick();
        assertEquals(CameraCache.SHROTCUT_INDEX_GRID, posted.get(3));
        row.findViewById(R.id.photo_shortcut_wb_iv).performClick();
        assertEquals(CameraCache.SHROTCUT_INDEX_PHOTO_WB, posted.get(3));
    }
}
