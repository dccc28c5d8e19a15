/*
 * Tests the camera screen's gimbal dialogs against the gimbal that StandInGimbal installs. The
 * test registers itself on RxBus so that onDialogConnected captures the device the search dialog
 * connects. The test then builds a BleConnectTipDialog for that device and checks the banner's
 * text and that it closes by itself.
 */
package com.selvovan.UIKit.ble.widget;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.BleWrapperCallbackImp;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The camera screen's gimbal dialogs: search and connect, then the connected banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BleConnectDialogTest {

    private StandInGimbal gimbal;
    private AppCompatActivity activity;
    /**
     * The field is volatile because the RxBus subscriber writes it and the await lambda reads it.
     */
    private volatile BleDevice connected;

    /**
     * RxBus calls this for code 209 events, which the test expects the search dialog to post with
     * the device it connected.
     */
    @Subscribe(code = 209)
    public void onDialogConnected(BleDevice device) {
        connected = device;
    }

    @Before
    public void setUp() throws Exception {
        Application app = GimbalLink.phone();
        AppUtils.init(app);
        gimbal = StandInGimbal.install(app);
        BleOptions.getInstance().setBleWrapperCallback(new BleWrapperCallbackImp());
        BleManager.create(app, BleOptions.getInstance(), null);
        DevicesBusinessHelper.getInstance().init();
        // Registering before the dialog is shown means the code-209 event cannot be missed.
        // tearDown unregisters again so later tests don't receive events.
        RxBus.get().register(this);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxBus.get().unRegister(this);
        gimbal.goAway();
        // Waiting for the helper to drop the device keeps a live link from leaking into the next
        // test.
        await(() -> DevicesBusinessHelper.getInstance().getBleDevice() == null);
    }

    @Test
    public void dialogListsTheGimbalConnectsItAndTheBannerSaysConnected() {
        BleConnectDialog dialog = new BleConnectDialog(activity, 0, false);
        dialog.show(true);
        RecyclerView list = dialog.findViewById(R.id.ble_rv_dialog_search_content);
        // The list must be visible and hold exactly one row, the only gimbal in range.
        assertTrue(await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1));
        View row = list.getChildAt(0);
        assertEquals(gimbal.name, ((TextView) row.findViewById(R.id.ble_tv_item_connect_name)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the row's connect view is all the test sends, and the connection
        // must follow from it.
        row.findViewById(R.id.ble_tv_item_connect_click).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

        assertTrue(await(() -> connected != null));
        assertEquals(gimbal.address, connected.getBleAddress());
        // Once connected, the dialog has posted the device with the gimbal's address and has
        // closed.
        assertFalse(dialog.isShowing());

        // The banner reads the Connection_59 string with the gimbal's name, and await checks that
        // it then dismisses itself.
        BleConnectTipDialog tip = new BleConnectTipDialog(activity, 0, connected, true);
        tip.setOwnerActivity(activity);
        tip.show(false);
        assertEquals(activity.getString(R.string.Connection_59),
                ((TextView) tip.findViewById(R.id.tv_lcs_tip_state)).getText().toString());
        assertEquals(gimbal.name, ((TextView) tip.findViewById(R.id.tv_lcs_tip_name)).getText().toString());
        assertTrue(await(() -> !tip.isShowing()));
    }
}
