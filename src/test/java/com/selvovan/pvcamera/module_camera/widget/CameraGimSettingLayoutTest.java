/*
 * Exercises CameraGimSettingLayout, the gimbal settings tab, keeping each code 300 post in command
 * so its SparseArray entries can be read back. The test toggles the move-mode icon, then opens the
 * rocker-speed option page, picks its third item and goes back. Last, it starts auto calibration
 * through a confirmation dialog. With no gimbal attached, the tab first shows its no-gimbal view.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraGimSettingLayoutTest extends BusRecorder {

    /**
     * Holds the latest code 300 payload. Each post replaces it, so every assertion reads the
     * command sent by the step just before.
     */
    private SparseArray<?> command;

    @Subscribe(code = 300)
    public void onGimCommand(SparseArray<?> value) {
        command = value;
    }

    @Test
    public void gimbalTabSendsSettingsAndOpensOptionPagesAndCalibration() {
        CameraGimSettingLayout tab = new CameraGimSettingLayout(activity);
        activity.setContentView(tab);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_camera_pan_setting_no).getVisibility()); // no gimbal

        tab.findViewById(R.id.iv_move_mode).performClick();
        assertEquals(13, command.get(1));
        // The expected value follows the icon's selected state after the click, 1 when selected
        // and 0 otherwise, so the check holds whichever state the toggle starts in.
        assertEquals(tab.findViewById(R.id.iv_move_mode).isSelected() ? 1 : 0, command.get(2));

        tab.findViewById(R.id.ll_rocker_speed).performClick();
        // Opening an option page hides the main settings layout, and the back arrow shows it
        // again.
        assertEquals(View.GONE, tab.findViewById(R.id.pan_setting_layout).getVisibility());
        ListView options = tab.findViewById(R.id.lv_pan_option_setting);
        // The adapter's own view for index 2 is passed with position and id 2. The tab then sends
        // command 15 with value 15 and shows that item's label in the rocker-speed text.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        assertEquals(15, command.get(1));
        assertEquals(15, command.get(2));
        assertEquals(activity.getString(R.string.Shooting_Settings_29),
                ((TextView) tab.findViewById(R.id.tv_rocker_speed)).getText().toString());
        tab.findViewById(R.id.iv_pan_option_setting_back).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.pan_setting_layout).getVisibility());

        tab.findViewById(R.id.ll_auto_calibration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dts_corner_confirm).performClick();
        // The main looper is idled after the confirm click so the queued work runs. Only then are
        // the calibration command and the following PanAutoCaliDialog checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, command.get(0));
        assertEquals(80, command.get(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PanAutoCaliDialog);
        // Dismissed so the dialog does not outlive the test.
        ShadowDialog.getLatestDialog().dismiss();
    }
}
