/*
 * Checks that the BLE help route, called through RouterUtil after ARouter is initialised with the
 * application, starts BleConnectHelpActivity. It then checks that a screen built from that same
 * intent finishes when its back icon is tapped.
 */
package com.selvovan.pvcamera.module_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.pvcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleConnectHelpActivityTest {

    @Test
    public void helpRouteOpensTheHelpScreenAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The router is initialised before the route call. Robolectric records the start that
        // follows rather than launching it.
        ARouter.init(app);
        RouterUtil.Ble.getBleConnectHelpActivity();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BleConnectHelpActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the captured intent, so anything the route put on it reaches
        // the activity.
        BleConnectHelpActivity activity = Robolectric.buildActivity(BleConnectHelpActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_ba_ch_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
