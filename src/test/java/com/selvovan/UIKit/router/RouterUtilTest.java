/*
 * Initialises ARouter with the Robolectric application and calls
 * RouterUtil.Ble.getBleConnectHelpActivity. The application must start BleConnectHelpActivity with
 * FLAG_ACTIVITY_NEW_TASK, and looking up an unregistered path must give null.
 */
package com.selvovan.UIKit.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvovan.pvcamera.module_ble.ui.activity.BleConnectHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RouterUtilTest {

    @Test
    public void activityRouteStartsItsTargetFromTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app); // tables of modules not built yet are skipped

        RouterUtil.Ble.getBleConnectHelpActivity();
        // The start is recorded on the application, so the route was launched from a non-Activity
        // context. Android requires FLAG_ACTIVITY_NEW_TASK there, which the next assertion checks.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BleConnectHelpActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An unregistered path gives no route rather than an error.
        assertNull(ARouter.getInstance().findRoute("/module_ble/NoSuchActivity"));
    }
}
