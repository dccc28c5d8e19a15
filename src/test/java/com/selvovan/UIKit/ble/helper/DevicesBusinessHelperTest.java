/*
 * Drives DevicesBusinessHelper end to end against the gimbal that StandInGimbal installs. setUp
 * builds the library and helper and registers one scan/connect listener and one power listener.
 * Both listeners append short strings to a shared event list, and the tests poll that list with
 * await. Each test first runs connect(), then checks one job: battery and heartbeat, activation,
 * time-lapse trace points, panorama errors or Bluetooth turning off. tearDown removes the
 * listeners and waits until the helper holds no device, so the next test starts disconnected.
 */
package com.selvovan.UIKit.ble.helper;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.lib_common.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gimbal jobs as the home card and the camera reach them: DevicesBusinessHelper over the
 * library, set up the way MainApplication.initBle does, with the stand-in gimbal in range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DevicesBusinessHelperTest {

    private Application app;
    private StandInGimbal gimbal;
    /**
     * Copy-on-write lists let the callbacks append while await's lambdas call contains or isEmpty
     * on the same list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<BleDevice> found = new CopyOnWriteArrayList<>();
    /**
     * Each callback records a fixed string such as "connected" or "active 0", so a test can check
     * both that an event came and what value it carried.
     */
    private final DevicesBusinessListener.DeviceScanConnectListener listener = new DevicesBusinessListener.AbsDeviceScanConnectListener() {
        @Override
        public void onDeviceScanResult(BleDevice bleDevice) {
            found.add(bleDevice);
        }

        @Override
        public void onDeviceConnectSuccess(BleDevice bleDevice) {
            events.add("connected");
        }

        @Override
        public void onDeviceDisconnected(BleDevice bleDevice) {
            events.add("disconnected");
        }

        @Override
        public void onBleOpenState(boolean bleOpenState) {
            events.add("bluetooth " + bleOpenState);
        }

        @Override
        public void onDeviceActiveWork(int from) {
            events.add("active " + from);
        }
    };
    /**
     * Records each reported battery value as "power N", for example "power 80" when the gimbal
     * reports 80.
     */
    private final DevicesBusinessListener.DevicePowerUpdateListener power = (from, value) -> events.add("power " + value);

    @Before
    public void setUp() throws Exception {
        // The order matters: the application and AppUtils come first, then the gimbal is put in
        // range, then the wrapper callback is set on BleOptions before BleManager.create reads
        // those options, and only then is the helper initialised and its listeners added.
        app = GimbalLink.phone();
        AppUtils.init(app);
        gimbal = StandInGimbal.install(app);
        BleOptions.getInstance().setBleWrapperCallback(new BleWrapperCallbackImp());
        BleManager.create(app, BleOptions.getInstance(), null);
        DevicesBusinessHelper.getInstance().init();
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(listener);
        DevicesBusinessHelper.getInstance().addDevicePowerUpdateListener(power);
    }

    @After
    public void tearDown() {
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(listener);
        DevicesBusinessHelper.getInstance().removeDevicePowerUpdateListener(power);
        // Waiting for getBleDevice to become null means the next test's connect() starts with no
        // link left over from this one.
        gimbal.goAway();
        await(() -> DevicesBusinessHelper.getInstance().getBleDevice() == null);
    }

    /**
     * Scans until at least one device has been found, connects to the first one, and waits for the
     * "connected" event. Each assertTrue fails the test if await returns false.
     */
    private BleDevice connect() {
        BleManager.getInstance().startScan();
        assertTrue(await(() -> !found.isEmpty()));
        BleManager.getInstance().connect(found.get(0));
        assertTrue(await(() -> events.contains("connected")));
        return DevicesBusinessHelper.getInstance().getBleDevice();
    }

    @Test
    public void searchConnectThenHeartbeatKeepsTheBatteryShownUntilTheGimbalGoesAway() {
        BleDevice device = connect();
        // The connected device keeps the name the gimbal advertises, and the scan has stopped once
        // the connection is made.
        assertEquals("MG10-0001-1", device.getBleName());
        assertTrue(!BleManager.getInstance().isScanning());
        // The power listener receives the gimbal's starting battery of 80, and the gimbal counts
        // heartbeats sent by the app.
        assertTrue(await(() -> events.contains("power 80")));
        assertTrue(await(() -> gimbal.appHeartbeats > 0));

        // Changing the battery on the gimbal side must reach the power listener as a new "power
        // 42" event while the link stays up.
        gimbal.battery = 42;
        assertTrue(await(() -> events.contains("power 42")));

        // When the gimbal leaves range, the listener hears "disconnected" and the helper no longer
        // holds a device.
        gimbal.goAway();
        assertTrue(await(() -> events.contains("disconnected")));
        assertNull(DevicesBusinessHelper.getInstance().getBleDevice());
    }

    @Test
    public void activationStateIsReadThenWritten() {
        BleDevice device = connect();
        // The first request reports "active 0" before anything has been written. The second
        // reports "active 1" and leaves the gimbal's activated field at 1.
        BleSendManager.sendSetInformRequest(device, 2, 44, 0);
        assertTrue(await(() -> events.contains("active 0")));
        BleSendManager.sendSetInformRequest(device, 1, 44, 1);
        assertTrue(await(() -> events.contains("active 1")));
        assertEquals(1, gimbal.activated);
    }

    @Test
    public void traceTimeLapsePointsAreAddedUnlessTooNear() {
        connect();
        List<Integer> added = new CopyOnWriteArrayList<>();
        DevicesBusinessListener.TimeLapseStatusListener timeLapse = new DevicesBusinessListener.AbsTimeLapseStatusListener() {
            @Override
            public void onPanTracePointAdded(int points) {
                added.add(points);
            }
        };
        // Two points are added one right after the other. The expected [1, 0] means the first call
        // reports 1 and the second reports 0.
        DevicesBusinessHelper.getInstance().addTimeLapseTracePoint(1, timeLapse);
        assertTrue(await(() -> added.size() == 1));
        DevicesBusinessHelper.getInstance().addTimeLapseTracePoint(2, timeLapse);
        assertTrue(await(() -> added.size() == 2));
        assertEquals(List.of(1, 0), added);
    }

    @Test
    public void panoramaIndexWithoutModeIsReportedAsAnError() {
        connect();
        List<String> panorama = new CopyOnWriteArrayList<>();
        DevicesBusinessHelper.getInstance().setPanoramaPhotographyStatusListener(new DevicesBusinessListener.PanoramaStatusListener() {
            @Override
            public void onPanoramaStatusChanged(int mode) {
            }

            @Override
            public void onPanoramaStatusError() {
                panorama.add("error");
            }
        });
        // Index 99 is sent without a panorama mode started, so the call returns false. The error
        // callback only arrives once the main looper has been idled, which is why the listener is
        // removed after idle and not before.
        assertFalse(DevicesBusinessHelper.getInstance().sendPanoramaPhotographyParams(1, 99, 0));
        shadowOf(Looper.getMainLooper()).idle();
        DevicesBusinessHelper.getInstance().removePanoramaPhotographyStatusListener();
        assertEquals(List.of("error"), panorama);
    }

    @Test
    public void bluetoothOffDropsTheGimbal() {
        connect();
        // The adapter is disabled and the matching STATE_OFF broadcast is sent. Idling the main
        // looper runs the receiver, which must report "bluetooth false" and clear the device.
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("bluetooth false"));
        assertNull(DevicesBusinessHelper.getInstance().getBleDevice());
    }
}
