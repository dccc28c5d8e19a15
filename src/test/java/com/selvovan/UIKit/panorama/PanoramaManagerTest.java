/*
 * Installs a heartbeat with Ps2GimHvState 1 in BleHeartbeatManager and asks PVCameraPanoModeHelper
 * for a three-shot layout, expecting yaws -60, 0 and 60. It then starts PanoramaManager for three
 * images and feeds it three blank RGBA frames. It polls the main looper until the listener reports
 * 100, and checks that progress came as 50 then 100 along with the reported output size.
 */
package com.selvovan.UIKit.panorama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.model.PVCameraPanoModeHelper;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.lib_common.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanoramaManagerTest {

    @Test
    public void cloneShotsAtTheirAnglesStitchIntoOneImage() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        BleAppHeartbeatBean heartbeat = new BleAppHeartbeatBean();
        heartbeat.setPs2GimHvState(1);
        BleHeartbeatManager.getInstance().setBleAppHeartbeatBean(heartbeat);
        PVCameraPanoModeHelper helper = PVCameraPanoModeHelper.getInstance();
        // The arguments are 3, 0 and 60f. The expected result is three shots whose yaws are 60
        // apart and centred on 0.
        helper.getPanoramaRollPitchYawArray(3, 0, 60f);
        assertEquals(3, helper.getPVCameraPanoPictureCount(3));
        assertArrayEquals(new int[]{-60, 0, 60}, new int[]{helper.getPVCameraPanoMode(0).yaw,
                helper.getPVCameraPanoMode(1).yaw, helper.getPVCameraPanoMode(2).yaw});

        List<String> progress = new ArrayList<>();
        int[] size = new int[2];
        PanoramaManager panorama = PanoramaManager.getInstance();
        // The listener records each progress value as a string and keeps the last width and height
        // it was given.
        panorama.registerPanoramaProcessListener((p, out, width, height) -> {
            progress.add(String.valueOf(p));
            size[0] = width;
            size[1] = height;
        });
        panorama.startPanorama(3);
        for (int i = 0; i < 3; i++) {
            // Each frame is 64 × 48 pixels at 4 bytes per pixel (12288 bytes), all zero.
            panorama.sendPanoramaRgbaData(i, 64, 48, new byte[64 * 48 * 4]);
        }
        // Up to 100 rounds of 20 ms (about 2 s), idling the main looper so that callbacks posted
        // there reach the listener.
        for (int i = 0; i < 100 && !progress.contains("100"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        panorama.stopPanorama();
        assertEquals(List.of("50", "100"), progress);
        // The expected output is 48 × 12. That is 3 × 16 across, where 16 and 12 are a quarter of
        // the input's 64 and 48 sides.
        assertArrayEquals(new int[]{3 * 16, 12}, size);
    }
}
