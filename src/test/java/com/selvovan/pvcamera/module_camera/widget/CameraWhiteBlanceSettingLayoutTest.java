/*
 * Checks the white balance panel. From AWB mode 1, a click on the cloudy preset stores mode 6 in
 * CameraManager and puts 6 in posted under code 30. It swaps the cloudy icon to its on drawable
 * and the auto icon to its off drawable, and leaves the custom setting row invisible.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraWhiteBlanceSettingLayoutTest extends BusRecorder {

    @Test
    public void cloudyPresetIsStoredPostedAndHighlighted() {
        CameraManager.getInstance().setCameraAwbMode(1);
        CameraWhiteBlanceSettingLayout panel = new CameraWhiteBlanceSettingLayout(activity);
        ImageView cloudy = panel.findViewById(R.id.iv_option_wb_cloudy_day);
        cloudy.performClick();
        assertEquals(6, CameraManager.getInstance().getCameraAwbMode());
        assertEquals(6, posted.get(30));
        // Robolectric's drawable shadow records the resource a drawable was created from, which is
        // how the on and off icons are told apart.
        assertEquals(R.mipmap.camera_option_wb_cloudy_day_on, shadowOf(cloudy.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.camera_option_wb_awb_off,
                shadowOf(((ImageView) panel.findViewById(R.id.iv_option_wb_auto)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.rv_wb_custom_setting).getVisibility());
    }
}
