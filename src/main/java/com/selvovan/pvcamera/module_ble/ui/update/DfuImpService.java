/*
 * DFU service started by BleUpdateManager; its notification points at NotificationActivity.
 */
package com.selvovan.pvcamera.module_ble.ui.update;

import android.app.Activity;

import com.selvovan.ble.dfu.DfuBaseService;
import com.selvovan.pvcamera.module_ble.ui.activity.NotificationActivity;

public class DfuImpService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
