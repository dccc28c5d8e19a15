/*
 * Checks CameraDeviceView in both states. Before any update the disconnected layout shows, and
 * tapping the bluetooth icon posts code 33, which this class counts. After updateLayoutIcon(true)
 * and updateModeIcon(2), the connected layout replaces it and the status icon shows the fpv mode
 * drawable.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraDeviceViewTest extends BusRecorder {

    /**
     * Counts deliveries of code 33 to onConnectAsked; one click must give exactly one.
     */
    private int connectAsked;

    @Subscribe(code = 33)
    public void onConnectAsked() {
        connectAsked++;
    }

    @Test
    public void badgeAsksToConnectThenShowsTheWorkMode() {
        CameraDeviceView badge = new CameraDeviceView(activity);
        activity.setContentView(badge);
        assertEquals(View.VISIBLE, badge.findViewById(R.id.disconnect_layout).getVisibility());
        badge.findViewById(R.id.blue_tooth_icon).performClick();
        assertEquals(1, connectAsked);

        badge.updateLayoutIcon(true);
        badge.updateModeIcon(2);
        assertEquals(View.VISIBLE, badge.findViewById(R.id.connect_layout).getVisibility());
        assertEquals(View.GONE, badge.findViewById(R.id.disconnect_layout).getVisibility());
        // Robolectric's shadow records the resource id the drawable was created from, and that id
        // is compared instead of pixels.
        assertEquals(R.mipmap.camera_device_mode_fpv,
                shadowOf(((ImageView) badge.findViewById(R.id.device_status)).getDrawable()).getCreatedFromResId());
    }
}
