/*
 * Runs the BLE library's BleManager against a gimbal installed by StandInGimbal on the phone from
 * GimbalLink.phone(), recording every callback in Events. Connecting goes scan, connect, onReady
 * opening notifications, onNotifySuccess setting the MTU, then RxBus code 202 handing over the
 * ready device. Incoming notifications are collected as frames whose byte 3 is the frame type. The
 * tests cover scan timing, request and reply frames, notifications split across two devices,
 * heartbeat, disconnect, connect timeout, GATT error 133 and Bluetooth being switched off.
 */
package com.selvovan.ble.base;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.ble.base.callback.BleStatusCallback;
import com.selvovan.ble.base.callback.wrapper.BleWrapperCallback;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.ble.manage.BleMtuNotifyManager;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.ble.manage.BleToolUtil;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    private Application app;
    private StandInGimbal gimbal;
    /**
     * One Events object per test. setUp installs it as the wrapper callback and registers it on
     * RxBus, and tearDown unregisters it.
     */
    private final Events events = new Events();

    /** What the library reports, in order. */
    public static class Events extends BleWrapperCallback {
        /**
         * Copy-on-write lists and the volatile field let the callbacks write while the test's
         * await loops read them.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        final List<BleDevice> scanned = new CopyOnWriteArrayList<>();
        volatile BleDevice ready;

        @Override
        public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
            scanned.add(device);
        }

        @Override
        public void onReady(BleDevice device) {
            log.add("ready");
            // The test's callbacks drive the connection forward: ready opens notifications, and
            // notify success then sets the MTU. Without them, connect() never sees code 202.
            BleMtuNotifyManager.getInstance().openNotifyDelay(device);
        }

        @Override
        public void onNotifySuccess(BleDevice device) {
            log.add("notify");
            BleMtuNotifyManager.getInstance().setMtuDelay(device);
        }

        @Override
        public void oDisconnectState(BleDevice device) {
            log.add("lost");
        }

        @Override
        public void onConnectTimeOut(BleDevice device) {
            log.add("timeout");
        }

        @Override
        public void onConnectException(BleDevice device, int errorCode) {
            log.add("exception " + errorCode);
        }

        @Override
        public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
            frames.add(characteristic.getValue());
        }

        /**
         * RxBus code 202 delivers the connected device. connect() waits for this to be set.
         */
        @Subscribe(code = 202)
        public void connected(BleDevice device) {
            ready = device;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = GimbalLink.phone();
        gimbal = StandInGimbal.install(app);
        BleOptions.getInstance().setBleWrapperCallback(events);
        BleManager.create(app, BleOptions.getInstance(), null);
        RxBus.get().register(events);
        // The library alone: the app's device helper (registered by MainApplication in earlier tests) also
        // talks to the gimbal once it connects.
        RxBus.get().unRegister(DevicesBusinessHelper.getInstance());
    }

    @After
    public void tearDown() {
        RxBus.get().unRegister(events);
        // The gimbal stops answering after each test.
        gimbal.goAway();
    }

    /**
     * Reads the first scan result right after startScan, so the gimbal must be reported before
     * startScan returns. Scanning stops before connect, and the method waits for the code 202
     * device.
     */
    private BleDevice connect() {
        BleManager.getInstance().startScan();
        BleDevice device = events.scanned.get(0);
        BleManager.getInstance().stopScan();
        BleManager.getInstance().connect(device);
        assertTrue(await(() -> events.ready != null));
        return events.ready;
    }

    /**
     * Byte 3 of a frame is its type. If await gives up, no frame matches and null is returned, so
     * the failure shows up where the result is parsed.
     */
    private byte[] awaitFrame(int type) {
        await(() -> events.frames.stream().anyMatch(f -> f[3] == type));
        return events.frames.stream().filter(f -> f[3] == type).findFirst().orElse(null);
    }

    @Test
    public void scanFindsTheGimbalInRange() {
        BleManager.getInstance().startScan();
        assertTrue(BleManager.getInstance().isScanning());
        assertEquals("MG10-0001-1", events.scanned.get(0).getBleName());
        assertEquals(gimbal.address, events.scanned.get(0).getBleAddress());
    }

    @Test
    public void anEarlierScansStopDoesNotEndANewScan() {
        // With a 10 s scan period, the first scan starts at 0 s and stops, and a new scan starts
        // at 5 s. Idling to 11 s passes the first scan's 10 s mark but is only 6 s into the
        // second, which must still be running.
        BleOptions.getInstance().setScanPeriod(10000);
        BleManager.getInstance().startScan();
        BleManager.getInstance().stopScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        BleManager.getInstance().startScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(BleManager.getInstance().isScanning());
    }

    @Test
    public void connectOpensNotifyThenMtuAndPostsConnected() {
        BleDevice device = connect();
        // The log holds only ready and notify, so no timeout or exception was reported during the
        // connection.
        assertEquals(List.of("ready", "notify"), events.log);
        assertTrue(device.isConnected());
        assertFalse(BleManager.getInstance().isNoConnected(gimbal.address));
    }

    @Test
    public void requestFramesGetTheGimbalsAnswers() {
        BleDevice device = connect();
        BleSendManager.sendSetInformRequest(device, 1, 44, 1);
        // The type 10 reply echoes address 44 with PV_SET_INFORM_OTHER 1, and the gimbal counts
        // one activation.
        byte[] reply = awaitFrame(10);
        assertEquals(44, BleToolUtil.bleSetInform2Bean(reply).getAddress());
        assertEquals(Integer.valueOf(1), BleToolUtil.bleSetInform2Bean(reply).getDataContent().get("PV_SET_INFORM_OTHER"));
        assertEquals(1, gimbal.activated);

        BleSendManager.sendBleSetPsnFun(device, 2, "0");
        // Type 19 replies carry the gimbal's psn, and type 21 replies carry its firmware version.
        assertEquals(gimbal.psn, BleToolUtil.bleDevicePsn2Bean(awaitFrame(19)).getPsnCodeStr());

        BleSendManager.sendBleFirmwareVersionFun(device);
        assertEquals("1.0.2", BleToolUtil.bleFirmwareVersion2Bean(awaitFrame(21)).getGimFirmwareVersion());
    }

    @Test
    public void framesSplitByTwoDevicesAreEachPutTogether() {
        // two gimbals that are still connecting, so no other notification comes between the halves
        BleDevice first = new BleDevice("C4:64:E3:10:00:98", "MG10-0098-1");
        BleDevice second = new BleDevice("C4:64:E3:10:00:99", "MG10-0099-1");
        BleManager.getInstance().connect(first);
        BleManager.getInstance().connect(second);
        // Two set-inform frames that differ only in two arguments (12/100 and 44/200), so each
        // reassembled frame can be told apart.
        byte[] a = BleToolUtil.bleSetInform2Bytes(2, 7, 1, 3, 12, 100);
        byte[] b = BleToolUtil.bleSetInform2Bytes(2, 7, 1, 3, 44, 200);
        BluetoothGatt gattA = BleManager.getInstance().getBluetoothGatt(first.getBleAddress());
        BluetoothGatt gattB = BleManager.getInstance().getBluetoothGatt(second.getBleAddress());
        // One callback, taken from the first gatt, receives both devices' halves. Any buffering of
        // partial frames therefore has to be kept per gatt.
        BluetoothGattCallback callback = shadowOf(gattA).getGattCallback();
        BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        // Half 0 sends bytes 0–5 and half 1 sends byte 6 to the end. They arrive interleaved: A's
        // first half, B's first half, A's second half, B's second half.
        for (int half = 0; half < 2; half++) {
            value.setValue(Arrays.copyOfRange(a, half * 6, half == 0 ? 6 : a.length));
            callback.onCharacteristicChanged(gattA, value);
            value.setValue(Arrays.copyOfRange(b, half * 6, half == 0 ? 6 : b.length));
            callback.onCharacteristicChanged(gattB, value);
        }
        assertTrue(events.frames.stream().anyMatch(f -> Arrays.equals(f, a)));
        assertTrue(events.frames.stream().anyMatch(f -> Arrays.equals(f, b)));
    }

    @Test
    public void heartbeatCarriesBatteryUntilTheGimbalGoesAway() {
        connect();
        gimbal.battery = 55;
        // Setting the battery to 55 shows up as the pan power in a later type 15 heartbeat frame.
        assertEquals(55, BleToolUtil.blePanToApp2Bean(awaitFrame(15)).getPanPower());

        // Once the gimbal goes away, the library reports the loss through oDisconnectState and
        // treats the address as not connected.
        gimbal.goAway();
        assertTrue(await(() -> events.log.contains("lost")));
        assertTrue(BleManager.getInstance().isNoConnected(gimbal.address));
    }

    @Test
    public void disconnectDropsTheLink() {
        BleDevice device = connect();
        BleManager.getInstance().disconnect(device, null);
        assertTrue(await(() -> !gimbal.isConnected()));
        assertTrue(BleManager.getInstance().isNoConnected(gimbal.address));
        assertTrue(device.isDisconnected());
        // nothing can be written any more: the OTA start asks to be tried again
        assertFalse(BleManager.getInstance().getBleRequest().write(gimbal.address, new byte[]{1}));
        assertTrue(BleSendManager.sendOtaStartRequest(new java.io.ByteArrayInputStream(new byte[8]), device, 1));
    }

    @Test
    public void silentDeviceTimesOutAfterTheRetries() {
        // No gimbal answers at this address, so the connection can only end by timing out.
        BleManager.getInstance().connect(new BleDevice("C4:64:E3:10:00:99", "MG10-0099-1"));
        // No timeout by 19 s, and exactly one by 21 s. The timeout, including its retries, fires
        // once between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(events.log.contains("timeout"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("timeout"), events.log);
    }

    @Test
    public void linkRefusedWhileConnectingIsAnException() {
        String address = "C4:64:E3:10:00:98";
        BleManager.getInstance().connect(new BleDevice(address, "MG10-0098-1"));
        // Status 133 with a disconnected state while connecting is reported once as
        // ERROR_CONNECT_GATT. Thirty more seconds bring no timeout.
        shadowOf(BleManager.getInstance().getBluetoothAdapter().getRemoteDevice(address)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(List.of("exception " + BleManager.ERROR_CONNECT_GATT), events.log);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(events.log.contains("timeout"));
    }

    @Test
    public void bluetoothSwitchedOffIsReported() {
        Boolean[] state = new Boolean[1];
        BleManager.getInstance().setBleStatusCallback(new BleStatusCallback() {
            @Override
            public void onBluetoothStatusChanged(boolean isOpen) {
                state[0] = isOpen;
            }

            @Override
            public void onBluetoothConnectChanged(BleDevice device, boolean isConnected) {
            }
        });
        BleManager.getInstance().startScan();
        // Both the adapter state and the broadcast are set. The looper idle delivers the
        // broadcast, after which the status callback reports false and scanning has stopped.
        shadowOf(BleManager.getInstance().getBluetoothAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, state[0]);
        assertFalse(BleManager.getInstance().isScanning());
    }
}
