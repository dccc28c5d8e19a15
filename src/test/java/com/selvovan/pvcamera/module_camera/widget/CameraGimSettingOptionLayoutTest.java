/*
 * Builds CameraGimSettingOptionLayout with a listener that records item, value and back clicks,
 * then fills it for item 2 with initGimSettingOptionData. It checks the three-entry list, the page
 * title, the gimbal command posted under code 300 and the listener calls.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraGimSettingOptionLayoutTest extends BusRecorder {

    private SparseArray<?> command;

    @Subscribe(code = 300)
    public void onGimCommand(SparseArray<?> value) {
        command = value;
    }

    @Test
    public void choosingAZoomSpeedSendsItToTheGimbal() {
        // Slots 0 and 1 take the item and value passed to onClickItem; slot 2 counts onClickBack
        // calls.
        int[] clicked = new int[3];
        CameraGimSettingOptionLayout page = new CameraGimSettingOptionLayout(activity,
                new CameraGimSettingOptionLayout.OnPanSettingOptionClickListener() {
                    @Override
                    public void onClickItem(int item, int value) {
                        clicked[0] = item;
                        clicked[1] = value;
                    }

                    @Override
                    public void onClickBack() {
                        clicked[2]++;
                    }
                });
        // Item 2 with 0 as the second argument gives three entries under the Shooting_Settings_20
        // title.
        page.initGimSettingOptionData(2, 0);
        ListView list = page.findViewById(R.id.lv_pan_option_setting);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.Shooting_Settings_20),
                ((TextView) page.findViewById(R.id.tv_pan_setting_option_title)).getText().toString());

        // Choosing the middle entry sends 1 at key 0, 14 at key 1 and 50 at key 2. It also hands
        // the listener item 2 with the same value 50, so the command and the callback agree.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, command.get(0));
        assertEquals(14, command.get(1));
        assertEquals(50, command.get(2));
        assertEquals(2, clicked[0]);
        assertEquals(50, clicked[1]);
        page.findViewById(R.id.iv_pan_option_setting_back).performClick();
        assertEquals(1, clicked[2]);
    }
}
