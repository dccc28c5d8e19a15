/*
 * Feeds heartbeat beans through the HeartBeatGimDataUtil singleton and watches
 * DeviceReminderLayout add and remove reminder rows on the main looper. Two raised flags give two
 * rows, with the Shooting_Settings_64 text first. About 3 s later only the Shooting_Settings_71
 * row is left, and clearing the low battery temperature flag removes it. The layout is removed
 * from the singleton's listeners at the end.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selvovan.UIKit.ble.util.HeartBeatGimDataUtil;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceReminderLayoutTest extends BusRecorder {

    @Test
    public void heartbeatWarningsShowAsRowsAndTransientOnesLeave() {
        DeviceReminderLayout reminders = new DeviceReminderLayout(activity);
        activity.setContentView(reminders);
        BleAppHeartbeatBean beat = new BleAppHeartbeatBean();
        beat.setPs1NoPhone(1);
        beat.setPs2GimBatTempLow(1);
        HeartBeatGimDataUtil.getInstance().parseHeartbeatBean(beat);
        // 150 ms of looper time lets the queued row updates run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(2, reminders.getChildCount());
        assertEquals(activity.getString(R.string.Shooting_Settings_64),
                ((TextView) reminders.getChildAt(0).findViewById(R.id.reminder_item_tv)).getText().toString());

        // 3100 ms more is past the time a transient row stays; the row tied to a flag still set
        // remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, reminders.getChildCount()); // no phone leaves by itself, the cold battery stays
        assertEquals(activity.getString(R.string.Shooting_Settings_71),
                ((TextView) reminders.getChildAt(0).findViewById(R.id.reminder_item_tv)).getText().toString());

        // The same bean is reused, so the no-phone flag is still 1 here and only the temperature
        // flag changes.
        beat.setPs2GimBatTempLow(0);
        HeartBeatGimDataUtil.getInstance().parseHeartbeatBean(beat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(0, reminders.getChildCount());
        HeartBeatGimDataUtil.getInstance().removeListener(reminders);
    }
}
