/*
 * Runs each case against a VendorServer started in setUp and a StandInGimbal installed on the
 * Robolectric application, reached over BleManager through DevicesBusinessHelper. setUp starts the
 * server, prepares the application, routing, storage permissions and a connected Wi-Fi network,
 * installs the gimbal, then creates BleManager and subscribes to scan results. A case sets module
 * versions on the gimbal, opens the screen with openFromTip, presses start and polls with waitFor.
 * tearDown closes the screen, makes the gimbal go away and waits until the helper has dropped the
 * device before stopping the server.
 */
package com.selvovan.pvcamera.module_home.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.BleWrapperCallbackImp;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.widget.BleConnectLayout;
import com.selvovan.UIKit.ota.OtaCheckManager;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_ble.ui.update.DfuImpService;
import com.selvovan.pvcamera.module_home.R;
import com.selvovan.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Firmware update from the home screen's OTA tip: the check on the connected gimbal, then the
 * OTA screen (route /module_home/OtaActivity) against the server stand-in and the stand-in gimbal.
 * The screen's own waits (10 s before each module, 2 s around each start frame) run in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OtaActivityTest {

    private Application app;
    private StandInGimbal gimbal;
    /**
     * Written by the scan callback and read by connect's wait, so it is a copy-on-write list that
     * can be read while callbacks append to it.
     */
    private final List<BleDevice> found = new CopyOnWriteArrayList<>();
    private final DevicesBusinessListener.DeviceScanConnectListener listener = new DevicesBusinessListener.AbsDeviceScanConnectListener() {
        @Override
        public void onDeviceScanResult(BleDevice bleDevice) {
            found.add(bleDevice);
        }
    };
    /**
     * Set by openFromTip; only cases that opened the screen have one for tearDown to close.
     */
    private ActivityController<OtaActivity> screen;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        app = GimbalLink.phone();
        AppUtils.init(app);
        ARouter.init(app);
        // The storage permissions of the OTA flow are granted before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to anything in the flow that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        gimbal = StandInGimbal.install(app);
        // The wrapper callback goes onto the shared BleOptions before BleManager.create is handed
        // those options.
        BleOptions.getInstance().setBleWrapperCallback(new BleWrapperCallbackImp());
        BleManager.create(app, BleOptions.getInstance(), null);
        DevicesBusinessHelper.getInstance().init();
        // The listener is added after the helper's init and removed again in tearDown.
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(listener);
    }

    /**
     * Scans until the first device appears, connects to it and waits until the helper reports it
     * available. Each wait fails the case through assertTrue when GimbalLink.await returns false.
     */
    private void connect() {
        BleManager.getInstance().startScan();
        assertTrue(GimbalLink.await(() -> !found.isEmpty()));
        BleManager.getInstance().connect(found.get(0));
        assertTrue(GimbalLink.await(() -> DevicesBusinessHelper.getInstance().isDeviceAvailable()));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(listener);
        gimbal.goAway();
        // Waiting until the helper holds no device means the next case's openFromTip finds nothing
        // available and connects from scratch.
        GimbalLink.await(() -> DevicesBusinessHelper.getInstance().getBleDevice() == null);
        VendorServer.stop();
    }

    /** Runs the main looper alongside the screen's threads until the condition holds, at most the given seconds. */
    private static boolean waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the wall clock. Each round advances the looper 50 ms, checks the
        // condition, then sleeps 40 ms so the screen's own threads can run. For example,
        // waitFor(20, ...) gives up after about 20 s of real time, however much looper time has
        // passed.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(40);
        }
        return false;
    }

    /** The home tip opens the OTA screen through its route, as HomeFragment.showDownloadEnter does. */
    private OtaActivity openFromTip(OtaInfo info) {
        // Connects only when no device is available yet, so a link already made through the home
        // card is reused.
        if (!DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
            connect();
        }
        // Robolectric only records the activity start that the route call makes, so the recorded
        // Intent is checked and then built into a real screen by hand.
        RouterUtil.Home.getOtaActivity(DevicesBusinessHelper.getInstance().getBleDevice(), info, 0, "Home");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OtaActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(OtaActivity.class, started).setup();
        return screen.get();
    }

    private String text(OtaActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets modules 1 and 4 to the versions the full update ends with, so the server has nothing
     * newer for them.
     */
    private void current() {
        gimbal.versions[1] = StandInGimbal.version(1, 3, 0, 0);
        gimbal.versions[4] = StandInGimbal.version(3, 5, 0, 0);
    }

    @Test
    public void connectingTheGimbalOnTheHomeCardChecksAndListsOnlyTheModulesWithANewerVersion() throws Exception {
        gimbal.activated = 1;
        gimbal.versions[4] = StandInGimbal.version(3, 5, 0, 0); // BLE module already current, gimbal older
        // Puts a fresh OtaCheckManager into its singleton holder by reflection, so mOtaInfoArray
        // holds only the modules from this check.
        ReflectionHelpers.setStaticField(Class.forName("com.selvovan.UIKit.ota.OtaCheckManager$SingleHelper"),
                "INSTANCE", ReflectionHelpers.callConstructor(OtaCheckManager.class));
        List<OtaInfo> tip = new CopyOnWriteArrayList<>();
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BleConnectLayout card = new BleConnectLayout(home);
        // A dynamic proxy implements the card's listener. It keeps only showDownloadEnter calls
        // whose second argument is 4000 and returns null for every call.
        card.setConnectListener((BleConnectLayout.BleConnectLayoutListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BleConnectLayout.BleConnectLayoutListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showDownloadEnter") && (int) args[1] == 4000) {
                        tip.add((OtaInfo) args[0]);
                    }
                    return null;
                }));
        home.setContentView(card);
        RecyclerView list = card.findViewById(com.selvovan.common_base.R.id.rv_lc_content);
        // Within 10 s the card lists the gimbal as its single row.
        assertTrue(waitFor(10, () -> list.getChildCount() == 1));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the row's connect-state view is enough to start the connection
        // and the version check.
        list.getChildAt(0).findViewById(com.selvovan.common_base.R.id.tv_ics_connect_state)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(waitFor(20, () -> !tip.isEmpty()));
        List<OtaInfo> modules = OtaCheckManager.getInstance().mOtaInfoArray;
        assertEquals(1, modules.size());
        assertEquals(1, modules.get(0).getType());
        assertEquals("2.1.0", tip.get(0).getBigVersion());

        OtaActivity activity = openFromTip(tip.get(0));
        assertEquals(activity.getString(R.string.OTA_3), text(activity, R.id.tv_user_titlebar_title));
        // The version line joins OTA_5 and the version with a full-width colon.
        assertEquals(activity.getString(R.string.OTA_5) + "：2.1.0", text(activity, R.id.version_info));
        assertEquals("Fixes known issues", text(activity, R.id.text_release_note));
        assertEquals(activity.getString(R.string.OTA_7), text(activity, R.id.start_bt));
        // The card's registrations are removed before tearDown sends the gimbal away.
        card.removeRegisterListener();
    }

    @Test
    public void noNewerVersionSaysTheFirmwareIsUpToDate() throws Exception {
        current();
        // A null OtaInfo is passed, so the screen gets no tip info from the card.
        OtaActivity activity = openFromTip(null);
        activity.findViewById(R.id.start_bt).performClick();
        assertTrue(waitFor(20, () -> text(activity, R.id.progress_dev).equals(activity.getString(R.string.OTA_15))));
        assertEquals(activity.getString(R.string.OTA_16), text(activity, R.id.start_bt));
        // Holds gimbal.received's monitor while streaming the list.
        synchronized (gimbal.received) {
            // No frame the gimbal received has 30 at index 3.
            assertFalse(gimbal.received.stream().anyMatch(f -> f[3] == 30));
        }
    }

    @Test
    public void updateDownloadsTransfersEachModuleWithProgressAndTheGimbalReportsTheNewVersions() throws Exception {
        OtaActivity activity = openFromTip(null);
        CircleProgressBar bar = activity.findViewById(R.id.circle_progress);
        List<Float> progress = new ArrayList<>();
        activity.findViewById(R.id.start_bt).performClick();
        assertTrue(waitFor(120, () -> {
            // mProgress is a private CircleProgressBar field read by reflection on each poll. A
            // value is added only when it differs from the last one kept, so progress holds the
            // distinct steps seen.
            float p = ReflectionHelpers.getField(bar, "mProgress");
            if (progress.isEmpty() || progress.get(progress.size() - 1) != p) {
                progress.add(p);
            }
            // The start button enables again when the run is over, which ends the wait.
            return ((Button) activity.findViewById(R.id.start_bt)).isEnabled();
        }));
        assertEquals(activity.getString(R.string.OTA_15), text(activity, R.id.progress_dev));
        assertEquals(StandInGimbal.version(1, 3, 0, 0), gimbal.versions[1]);
        assertEquals(StandInGimbal.version(3, 5, 0, 0), gimbal.versions[4]);
        assertEquals(StandInGimbal.version(2, 1, 0, 0), gimbal.versions[2]);
        assertEquals(0, gimbal.runStates);
        // the download fills the first third of the ring, each module one more third
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 33.4f));
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 33.4f && p < 66.6f));
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 66.7f && p < 100));
    }

    @Test
    public void bleModuleWithItsOwnBootloaderIsUpdatedByDfu() throws Exception {
        gimbal.versions[1] = StandInGimbal.version(1, 3, 0, 0);
        gimbal.versions[3] = StandInGimbal.version(1, 0, 1, 0); // BLE bootloader 1: DFU of the zip
        gimbal.versions[4] = StandInGimbal.version(1, 0, 1, 2);
        OtaActivity activity = openFromTip(null);
        activity.findViewById(R.id.start_bt).performClick();
        Intent[] dfu = new Intent[1];
        // Robolectric only records the DFU service start, so the loop polls for the recorded
        // Intent and the service is then built and started by hand.
        assertTrue(waitFor(40, () -> (dfu[0] = shadowOf(app).getNextStartedService()) != null));
        assertEquals(DfuImpService.class.getName(), dfu[0].getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(DfuImpService.class, dfu[0]).create().startCommand(0, 1);
        assertTrue(waitFor(60, () -> ((Button) activity.findViewById(R.id.start_bt)).isEnabled()));
        assertEquals(activity.getString(R.string.OTA_15), text(activity, R.id.progress_dev));
        assertEquals(StandInGimbal.version(1, 5, 0, 0), gimbal.versions[4]);
    }

    @Test
    public void wrongMd5EndsInTheDownloadFailureScreen() throws Exception {
        gimbal.versions[4] = StandInGimbal.version(3, 5, 0, 0);
        // VendorServer.damage alters gm_1.3.0.bin so the downloaded file no longer matches its
        // MD5.
        VendorServer.damage("gm_1.3.0.bin");
        OtaActivity activity = openFromTip(null);
        activity.findViewById(R.id.start_bt).performClick();
        assertTrue(waitFor(20, () -> text(activity, R.id.progress_dev).startsWith(activity.getString(R.string.OTA_22))));
        // The status text appends the error code after a colon: OTA_22 followed by :5005.
        assertEquals(activity.getString(R.string.OTA_22) + ":5005", text(activity, R.id.progress_dev));
        assertEquals(activity.getString(R.string.OTA_17), text(activity, R.id.start_bt));
        assertEquals(StandInGimbal.version(1, 0, 2, 5), gimbal.versions[1]);
    }

    @Test
    public void gimbalLostDuringTheTransferEndsInTheUpdateFailureScreen() throws Exception {
        gimbal.versions[4] = StandInGimbal.version(3, 5, 0, 0);
        // A loseLinkAt of 2000 makes the gimbal drop the link partway through the transfer.
        gimbal.loseLinkAt = 2000;
        OtaActivity activity = openFromTip(null);
        activity.findViewById(R.id.start_bt).performClick();
        assertTrue(waitFor(90, () -> text(activity, R.id.progress_dev).startsWith(activity.getString(R.string.OTA_23))));
        // Here the failure text is OTA_23 with code 7003, unlike the download failure case.
        assertEquals(activity.getString(R.string.OTA_23) + ":7003", text(activity, R.id.progress_dev));
        assertEquals(activity.getString(R.string.OTA_17), text(activity, R.id.start_bt));
        assertEquals(StandInGimbal.version(1, 0, 2, 5), gimbal.versions[1]);
    }

    @Test
    public void retryAfterTheGimbalDroppedMidTransferReconnectsItAndCompletesTheUpdate() throws Exception {
        gimbal.versions[1] = StandInGimbal.version(1, 3, 0, 0); // only the BLE module is older
        gimbal.loseLinkAt = 2000; // then it advertises from its bootloader
        OtaActivity activity = openFromTip(null);
        // A live BleConnectLayout is present during the retry; its proxy listener returns null for
        // every call.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BleConnectLayout card = new BleConnectLayout(home);
        card.setConnectListener((BleConnectLayout.BleConnectLayoutListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BleConnectLayout.BleConnectLayoutListener.class}, (proxy, method, args) -> null));
        home.setContentView(card);
        Button start = activity.findViewById(R.id.start_bt);
        start.performClick();
        assertTrue(waitFor(90, start::isEnabled));
        // The first attempt fails, and the button then shows OTA_17.
        assertEquals(activity.getString(R.string.OTA_17), start.getText().toString());
        // Setting -1 stops the link loss before the retry.
        gimbal.loseLinkAt = -1;
        start.performClick();
        // The retry has up to 120 s to reconnect and finish.
        assertTrue(waitFor(120, start::isEnabled));
        assertEquals(activity.getString(R.string.OTA_15), text(activity, R.id.progress_dev));
        // After the retry, module 4 reports 3.5.0.0.
        assertEquals(StandInGimbal.version(3, 5, 0, 0), gimbal.versions[4]);
        card.removeRegisterListener();
    }
}
