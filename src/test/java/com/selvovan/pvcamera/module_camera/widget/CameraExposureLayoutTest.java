/*
 * Checks how CameraExposureLayout maps its vertical slider onto the range given to
 * initExposureRange and posts the result as code 22. Also checks that a long press on the focus
 * view posts code 31 and swaps in the lock icon.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraExposureLayoutTest extends BusRecorder {

    @Test
    public void sliderMapsOntoTheEvRangeAndLongPressLocks() {
        // Auto 3A is set in CameraManager before the layout is built, so the layout starts from
        // that setting.
        CameraManager.getInstance().setAuto3ASetting(true);
        CameraExposureLayout frame = new CameraExposureLayout(activity);
        frame.initExposureRange(-4, 4);
        VerticalSeekBar bar = frame.findViewById(R.id.vertical_Seekbar);
        // With the range -4..4, progress 50 posts 0 and progress 0 posts -4. The slider's midpoint
        // maps to the centre of the range and its bottom to the minimum.
        bar.setProgress(50);
        assertEquals(0, posted.get(22));
        bar.setProgress(0);
        assertEquals(-4, posted.get(22));

        ImageView focus = frame.findViewById(R.id.iv_focus_view);
        focus.performLongClick();
        assertTrue(posted.containsKey(31));
        assertEquals(R.mipmap.camera_focus_area_lock, shadowOf(focus.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sliderEndsStayWithinTheEvRange() {
        CameraExposureLayout frame = new CameraExposureLayout(activity);
        frame.initExposureRange(-4, 4);
        VerticalSeekBar bar = frame.findViewById(R.id.vertical_Seekbar);
        // Progress 100 must post the maximum, 4, and nothing past it.
        bar.setProgress(100);
        assertEquals(4, posted.get(22));
        // A range of 0..0 must build without throwing; nothing is asserted.
        new CameraExposureLayout(activity).initExposureRange(0, 0);
    }
}
