/*
 * Drives the home card BleConnectLayout through its states, from search prompts to the device
 * list, activation and the connected view. Home plays the fragment's part: its requestActivateSet
 * and getDevicePsnCodeSuccess call back into the layout and write activation to the gimbal, and
 * VendorServer answers the server step in between. open() inflates the real header layout, so
 * inCard and touch can check bounds and dispatch taps at real positions. tearDown unregisters the
 * layout, resets the disconnected-device name, sends the gimbal away and stops the server.
 */
package com.selvovan.UIKit.ble.widget;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.BleWrapperCallbackImp;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.common_base.R;
import com.selvovan.follow.FollowGuideAcitivity;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_ble.ui.activity.BleConnectHelpActivity;
import com.selvovan.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The home screen's gimbal card, driven the way HomeFragment drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BleConnectLayoutTest {

    private Application app;
    private StandInGimbal gimbal;
    private BleConnectLayout layout;
    /**
     * Home reads the layout field when the card calls it back, so open() must have assigned the
     * layout first.
     */
    private final Home home = new Home();

    /** HomeFragment's side: activation goes to the server, whose answer writes the gimbal. */
    private class Home implements BleConnectLayout.BleConnectLayoutListener {
        /**
         * hidden counts onNotEnabledClick calls, and cameras counts code-600 events received while
         * home is registered on RxBus.
         */
        int hidden, cameras;

        @Override public void onNotEnabledClick() { hidden++; }
        @Override public void onLocationNoGranted() { }
        @Override public void setDeviceCode() { }
        @Override public void showDownloadEnter(OtaInfo checkModel, int otaType) { }
        @Override public void hideDownLoadEnter() { }
        @Override public void workNewsGuide() { }
        @Override public void bleDeviceActivateEnd() { }
        @Override public void bleConnectLayoutBgChange(boolean isSearching) { }
        @Override public void unbindTag() { }

        @Subscribe(code = 600)
        public void openCamera() {
            cameras++;
        }

        @Override
        public void requestActivateSet() {
            // The card asks for activation and the test answers by starting it on the card, which
            // leads, through the server, to getDevicePsnCodeSuccess.
            layout.workActiveStart();
        }

        @Override
        public void getDevicePsnCodeSuccess() {
            // Sets the card's stage and arms its command timeout before sending the write, so the
            // gimbal's reply is matched against stage 3001.
            layout.setCurrentActivateStage(3001);
            layout.addActivateCmdTimeout();
            // Writes activation state 1, the same request the helper test uses to set activated to
            // 1.
            BleSendManager.sendSetInformRequest(DevicesBusinessHelper.getInstance().getBleDevice(), 1, 44, 1);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server starts before anything else because the activation flow calls it.
        VendorServer.start();
        app = GimbalLink.phone();
        AppUtils.init(app);
        gimbal = StandInGimbal.install(app);
        BleOptions.getInstance().setBleWrapperCallback(new BleWrapperCallbackImp());
        BleManager.create(app, BleOptions.getInstance(), null);
        DevicesBusinessHelper.getInstance().init();
    }

    @After
    public void tearDown() {
        layout.removeRegisterListener();
        // Overwrites whatever disconnected-device name a test left behind, so every test starts
        // from the same value.
        DevicesBusinessHelper.getInstance().setDisconnectedDeviceName(DevicesBusinessHelper.TAG);
        gimbal.goAway();
        await(() -> DevicesBusinessHelper.getInstance().getBleDevice() == null);
        VendorServer.stop();
    }

    /** The card as on the home tab: inside its 98dp header. */
    private void open() {
        // A fully set-up activity with the header layout gives the card its measured home-tab
        // size. Tests must call open() before using the layout.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.home_recyclerview_header_layout);
        layout = activity.findViewById(R.id.bcl_home_rv_header_ble);
        layout.setConnectListener(home);
    }

    /** The view's bounds in the card, asserted to show and to lie within the card. */
    private Rect inCard(View view) {
        // Idling 50 ms lets pending layout passes run before the bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Converts the view's local rect into card coordinates. For example, a 100×40 view placed
        // at (20, 30) becomes (20, 30, 120, 70), which must lie inside (0, 0, width, height).
        layout.offsetDescendantRectToMyCoords(view, rect);
        assertTrue(rect + " in card " + layout.getHeight(), view.isShown() && !rect.isEmpty()
                && new Rect(0, 0, layout.getWidth(), layout.getHeight()).contains(rect));
        return rect;
    }

    private Rect inCard(int id) {
        return inCard(layout.findViewById(id));
    }

    /** A tap (down, up) at the view's centre, dispatched through the card. */
    private void touch(View view) {
        // inCard runs first, so a tap is only sent to a view that is shown and lies within the
        // card.
        Rect rect = inCard(view);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The up event is timed 50 ms after the down, and the final idle runs any click handlers
        // posted to the main looper.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id) {
        touch(layout.findViewById(id));
    }

    private String dialogTip() {
        // Reads the tip text of the dialog shown most recently, so it must be called right after
        // the tap that opened that dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_corner_tip)).getText().toString();
    }

    private String started() {
        // Pops the next started activity recorded by the shadow, so each call consumes one start.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private String text(int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return layout.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void connectFirstRow() {
        RecyclerView list = layout.findViewById(R.id.rv_lc_content);
        // Waits for exactly one visible row, then presses its connect label with a lone
        // ACTION_DOWN, as the dialog test does.
        assertTrue(await(() -> list.getChildCount() == 1 && shown(R.id.rv_lc_content)));
        View row = list.getChildAt(0);
        assertEquals(gimbal.name, ((TextView) row.findViewById(R.id.tv_ics_device_name)).getText().toString());
        long now = SystemClock.uptimeMillis();
        row.findViewById(R.id.tv_ics_connect_state).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void searchListsTheGimbalAndConnectingShowsNameAndBatteryTimeUntilItGoesAway() {
        // Marking the gimbal activated beforehand lets the connection go straight to the connected
        // view, without the activation step.
        gimbal.activated = 1;
        open();
        connectFirstRow();
        assertTrue(await(() -> shown(R.id.cl_lc_hc_connected)));
        assertEquals(gimbal.name, text(R.id.tv_lc_hc_connected_name));
        // The battery text starts with the Connection_34 string once a power report has arrived.
        assertTrue(await(() -> text(R.id.tv_lc_hc_connected_power).startsWith(app.getString(R.string.Connection_34))));

        gimbal.goAway();
        // When the gimbal goes away, the connected group hides and the search group comes back.
        assertTrue(await(() -> !shown(R.id.gp_lc_hc_connected) && shown(R.id.gp_lc_search)));
    }

    @Test
    public void disconnectFromTheCardDropsTheLinkAndStopsAutoConnect() {
        gimbal.activated = 1;
        open();
        connectFirstRow();
        assertTrue(await(() -> shown(R.id.cl_lc_hc_connected)));
        layout.findViewById(R.id.cl_lc_hc_connected).performClick();
        // The dialog's left button confirms the disconnect.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_corner_left).performClick();
        assertTrue(await(() -> !gimbal.isConnected()));
        // the new search lists it again, not connected
        RecyclerView list = layout.findViewById(R.id.rv_lc_content);
        assertTrue(await(() -> shown(R.id.rv_lc_content) && list.getChildCount() == 1));
        // The row shows the Connection_3 state and the gimbal stays unconnected, so the card has
        // not reconnected by itself.
        assertEquals(app.getString(R.string.Connection_3),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_ics_connect_state)).getText().toString());
        assertTrue(!gimbal.isConnected());
    }

    @Test
    public void newGimbalIsActivatedFromTheCard() {
        // With activated left at its default, the card stops at the activate button with the
        // Connection_27 tip.
        open();
        connectFirstRow();
        assertTrue(await(() -> shown(R.id.tv_lc_hc_activate_btn)));
        assertEquals(app.getString(R.string.Connection_27), text(R.id.tv_lc_hc_activate_tip));
        // One click runs the whole Home chain: workActiveStart, the server, then the write, which
        // ends at the connected view with activated at 1.
        layout.findViewById(R.id.tv_lc_hc_activate_btn).performClick();
        assertTrue(await(() -> shown(R.id.cl_lc_hc_connected)));
        assertEquals(1, gimbal.activated);
    }

    @Test
    public void bluetoothOffAndLocationOffShowTheirPrompts() {
        // Bluetooth is switched off before open(), so the first state the card shows is the
        // Bluetooth prompt.
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(false);
        open();
        assertTrue(await(() -> app.getString(R.string.Connection_22).equals(text(R.id.tv_lc_search_tip))));
        assertEquals(app.getString(R.string.Start_1), text(R.id.tv_lc_search_start));

        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        // reBleScan makes the card check again; with Bluetooth on and location off it shows the
        // Connection_68 prompt.
        layout.reBleScan();
        assertTrue(await(() -> app.getString(R.string.Connection_68).equals(text(R.id.tv_lc_search_tip))));
    }

    /** Native graphics: text is measured as drawn, so the card's real layout is checked. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachStateFitsTheCardAndItsButtonsAnswerATouch() {
        // The gimbal is sent away first, so the prompt states are laid out with nothing in range.
        gimbal.goAway();
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(false);
        open();
        assertTrue(await(() -> app.getString(R.string.Connection_22).equals(text(R.id.tv_lc_search_tip))));
        inCard(R.id.tv_lc_search_tip);
        touch(R.id.tv_lc_search_start);
        // In the Bluetooth-off state, the start button opens a dialog with the Connection_58 tip,
        // and help opens BleConnectHelpActivity.
        assertEquals(app.getString(R.string.Connection_58), dialogTip());
        touch(R.id.tv_lc_search_help);
        assertEquals(BleConnectHelpActivity.class.getName(), started());

        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        layout.reBleScan();
        assertTrue(await(() -> app.getString(R.string.Connection_68).equals(text(R.id.tv_lc_search_tip))));
        touch(R.id.tv_lc_search_start);
        assertEquals(app.getString(R.string.Connection_70), dialogTip());

        // After GimbalLink.phoneSettings and a rescan, the tip reads Connection_8. One tap on
        // tv_lc_no_open must call onNotEnabledClick exactly once.
        GimbalLink.phoneSettings(app);
        layout.reBleScan();
        assertTrue(await(() -> app.getString(R.string.Connection_8).equals(text(R.id.tv_lc_search_tip))));
        inCard(R.id.tv_lc_search_tip);
        touch(R.id.tv_lc_search_help);
        assertEquals(BleConnectHelpActivity.class.getName(), started());
        touch(R.id.tv_lc_no_open);
        assertEquals(1, home.hidden);

        // two gimbals in range: both rows show within the card, the second is chosen
        gimbal.advertise();
        // The first gimbal advertises again and a second one is installed, so two rows appear. The
        // first row's bounds are checked, and the second is connected.
        StandInGimbal second = StandInGimbal.install(app, "C4:64:E3:10:00:02", "MG10-0002-7");
        RecyclerView list = layout.findViewById(R.id.rv_lc_content);
        assertTrue(await(() -> shown(R.id.rv_lc_content) && list.getChildCount() == 2));
        inCard(list.getChildAt(0));
        View row = list.getChildAt(1);
        assertEquals(second.name, ((TextView) row.findViewById(R.id.tv_ics_device_name)).getText().toString());
        touch(row.findViewById(R.id.tv_ics_connect_state));

        assertTrue(await(() -> shown(R.id.tv_lc_hc_activate_btn)));
        // Only the tapped second gimbal is connected; the first stays unconnected.
        assertTrue(second.isConnected() && !gimbal.isConnected());
        inCard(R.id.tv_lc_hc_activate_tip);
        touch(R.id.tv_lc_hc_activate_btn);
        assertTrue(await(() -> shown(R.id.cl_lc_hc_connected) && shown(R.id.tv_lc_hc_connected_power)));
        assertEquals(1, second.activated);

        // home is registered only around the camera tap, so cameras counts the code-600 event from
        // that tap alone.
        RxBus.get().register(home);
        touch(R.id.tv_lc_hc_follow_up_into);
        assertEquals(FollowGuideAcitivity.class.getName(), started());
        touch(R.id.view_lc_hc_camera_into);
        assertEquals(1, home.cameras);
        RxBus.get().unRegister(home);
        inCard(R.id.tv_lc_hc_connected_name);
        inCard(R.id.tv_lc_hc_connected_power);
        touch(R.id.cl_lc_hc_connected);
        // The disconnect prompt names the connected second gimbal.
        assertEquals("Disconnect from MG10-0002-7?", dialogTip());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_corner_left).performClick();
        assertTrue(await(() -> !second.isConnected()));
        // The second gimbal is sent away here because tearDown only sends the first one away.
        second.goAway();
    }
}
