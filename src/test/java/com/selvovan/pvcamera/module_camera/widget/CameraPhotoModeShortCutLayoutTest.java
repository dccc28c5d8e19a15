/*
 * Checks CameraPhotoModeShortCutLayout in two ways. Tapping a row icon posts that icon's
 * CameraCache shortcut index as code 3. updatePhotoModeIconsStatus redraws the beauty icon from
 * the cached beauty flag.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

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
        // Grid and white balance map to separate CameraCache index constants, and each tap
        // replaces the value read at code 3.
        assertEquals(CameraCache.SHROTCUT_INDEX_GRID, posted.get(3));
        row.findViewById(R.id.photo_shortcut_wb_iv).performClick();
        assertEquals(CameraCache.SHROTCUT_INDEX_PHOTO_WB, posted.get(3));
    }

    @Test
    public void rowShowsWhetherBeautyIsOn() {
        CameraPhotoModeShortCutLayout row = new CameraPhotoModeShortCutLayout(activity);
        ImageView beauty = row.findViewById(R.id.camera_shortcut_beauty_iv);
        CameraCache.getInstance().setCameraBeautyIsOn(true);
        // The flag is set first and the refresh called after, so the icon is checked against the
        // state read at refresh time, once for on and once for off.
        row.updatePhotoModeIconsStatus();
        assertEquals(R.mipmap.camera_shortcut_beauty_on, shadowOf(beauty.getDrawable()).getCreatedFromResId());
        CameraCache.getInstance().setCameraBeautyIsOn(false);
        row.updatePhotoModeIconsStatus();
        assertEquals(R.mipmap.camera_shortcut_beauty_off, shadowOf(beauty.getDrawable()).getCreatedFromResId());
    }
}
