/*
 * Runs BLE scanning and GATT connections as a process-wide singleton and turns system events into
 * calls on the wrapper callback from BleOptions. The constructor registers a receiver for adapter
 * on/off and ACL link events. connect leads to doConnect, which marks the device CONNECTING, arms
 * a timeout and calls connectGatt. gattCallback then cancels the timeout, stores the gatt and
 * starts service discovery. Discovery reports ready, a DFU bootloader or a missing service.
 * Per-address maps share the device, gatt, retry count and notification buffer, and BleRequest
 * gets write results, MTU and a clear on each disconnect.
 */
package com.selvovan.ble.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.selvovan.ble.base.callback.BleStatusCallback;
import com.selvovan.ble.base.callback.wrapper.BleWrapperCallback;
import com.selvovan.ble.base.callback.wrapper.ScanWrapperCallback;
import com.selvovan.ble.base.exception.BleNotSupportException;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.base.model.ScanRecord;
import com.selvovan.ble.base.scan.BleScannerCompat;
import com.selvovan.ble.base.utils.BleUtils;
import com.selvovan.ble.base.utils.BufferCacheUtil;
import com.selvovan.ble.manage.BleMtuNotifyManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the BLE library: scanning, connections (GATT) and the system Bluetooth events. All
 * events go to the BleWrapperCallback of BleOptions; writes go through getBleRequest().
 */
public class BleManager {

    private static final String TAG = "BleManager";
    /** Init failure: no Bluetooth adapter on this device. */
    public static final int ERROR_NOT_SUPPORT = 2005;
    /** Scan refused by the system (permission missing). */
    public static final int ERROR_SCAN_PERMISSION = 2008;
    /** The link failed with a GATT error while connecting. */
    public static final int ERROR_CONNECT_GATT = 2031;
    /** Service discovery failed after the link came up. */
    public static final int ERROR_DISCOVER_SERVICES = 2032;
    /** The device has no service of BleOptions. */
    public static final int ERROR_SERVICE_MISSING = 2033;
    /** The answer comes as the adapter's state broadcast, so the request code is not read. */
    private static final int REQUEST_ENABLE_BT = 1001;

    /**
     * Set once inside the synchronized block of create. It is volatile so getInstance, which takes
     * no lock, sees a fully built object. getInstance returns null until create has run.
     */
    private static volatile BleManager instance;

    private final Context context;
    /**
     * Null when the device has no Bluetooth. isBleEnable checks it, so scan and connect return
     * early instead of using a null adapter.
     */
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Guards startScan and stopScan so the scanning flag and the scanner calls change together.
     */
    private final Object locker = new Object();
    /**
     * Main-thread handler that runs the scan stop and the connection timeouts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One BleDevice per address, reused across scans and connections; this class only ever adds
     * entries.
     */
    private final Map<String, BleDevice> devices = new ConcurrentHashMap<>();
    /**
     * Holds a gatt while a link is being set up or is up. closeGatt and the disconnect callback
     * remove it.
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    /**
     * Counts the timeout retries made for each address since its last connect call.
     */
    private final Map<String, Integer> retries = new ConcurrentHashMap<>();
    /**
     * Notification reassembly buffer per address, created on that device's first notification.
     */
    private final Map<String, BufferCacheUtil> caches = new ConcurrentHashMap<>();
    private final BleRequest bleRequest = new BleRequest(this);
    private BleScannerCompat scanner;
    /**
     * Volatile because scan callbacks and the adapter receiver read or clear it outside the lock.
     */
    private volatile boolean scanning;
    /**
     * A single Runnable instance, so removeCallbacks in startScan can cancel a stop still pending
     * from an earlier scan.
     */
    private final Runnable stopScanTask = this::stopScan;
    private BleStatusCallback bleStatusCallback;

    public interface InitCallback {
        void success();

        void failed(int errorCode);
    }

    private BleManager(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the application context passed by create, so it isn't tied to any
        // activity's lifecycle.
        context.registerReceiver(statusReceiver, filter);
    }

    /**
     * Creates the single instance on the first call; later calls keep it and report again.
     */
    public static BleManager create(Context context, BleOptions options, InitCallback callback) {
        // Only the creation is synchronized. The adapter check below runs on every call, so each
        // caller's callback hears success or ERROR_NOT_SUPPORT.
        synchronized (BleManager.class) {
            if (instance == null) {
                instance = new BleManager(context.getApplicationContext());
            }
        }
        if (instance.bluetoothAdapter == null) {
            if (callback != null) {
                callback.failed(ERROR_NOT_SUPPORT);
            }
            // Throws after the callback has been told, and only when this call's options ask for
            // it; the instance is still created and kept.
            if (options.isThrowBleException()) {
                throw new BleNotSupportException("Bluetooth is not supported");
            }
        } else if (callback != null) {
            callback.success();
        }
        return instance;
    }

    public static BleManager getInstance() {
        return instance;
    }

    public Object getLocker() {
        return locker;
    }

    public Context getContext() {
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public BleRequest getBleRequest() {
        return bleRequest;
    }

    public void setBleStatusCallback(BleStatusCallback callback) {
        bleStatusCallback = callback;
    }

    /**
     * Needs both an adapter and the LE system feature.
     */
    public boolean isSupportBle(Context context) {
        return bluetoothAdapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBleEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void turnOnBlueTooth(Activity activity) {
        if (activity != null && !isBleEnable()) {
            // The request code is not checked here; the result shows up as the adapter state
            // broadcast handled by statusReceiver.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        synchronized (locker) {
            // A start while already scanning, or while Bluetooth is off, is ignored.
            if (scanning || !isBleEnable()) {
                return;
            }
            if (scanner == null) {
                scanner = BleScannerCompat.getScanner(bluetoothAdapter);
            }
            // Set before starting, so results that arrive at once pass onLeScan's scanning check.
            scanning = true;
            try {
                scanner.startScan(scanWrapperCallback);
            } catch (SecurityException e) {
                // A refused scan clears the flag and reports ERROR_SCAN_PERMISSION through
                // onScanFailed, so a later startScan can try again.
                scanning = false;
                wrapper().onScanFailed(ERROR_SCAN_PERMISSION);
                return;
            }
            long period = BleOptions.getInstance().getScanPeriod();
            // A period of 0 or less scans until stopScan is called. Otherwise a stale stop is
            // removed first so it can't cut the new scan short; with a period of 10000 ms, the
            // scan stops 10 s after it starts.
            if (period > 0) {
                handler.removeCallbacks(stopScanTask);
                handler.postDelayed(stopScanTask, period);
            }
        }
    }

    public void stopScan() {
        synchronized (locker) {
            if (!scanning) {
                return;
            }
            // Cleared before the system call, so results still in flight are dropped by onLeScan.
            // scanner is set here, because scanning only becomes true after the scanner is
            // created.
            scanning = false;
            try {
                // With the adapter off the system scan is already gone, so only the flag is
                // cleared.
                if (isBleEnable()) {
                    scanner.stopScan();
                }
            } catch (SecurityException e) {
                BleLog.d(TAG, "stopScan: " + e.getMessage());
            }
        }
    }

    private final ScanWrapperCallback scanWrapperCallback = new ScanWrapperCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!scanning) {
                return;
            }
            // Reports the shared per-address BleDevice rather than a new object, so the caller
            // sees name updates and connection state.
            wrapper().onLeScan(obtainDevice(device.getAddress(), device.getName()), rssi, scanRecord);
        }

        @Override
        public void onParsedData(BluetoothDevice device, ScanRecord scanRecord) {
            // Attaches the parsed record to the shared device without checking the scanning flag.
            obtainDevice(device.getAddress(), device.getName()).setScanRecord(scanRecord);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The system has stopped the scan, so the flag is cleared and a later startScan can
            // run.
            scanning = false;
            wrapper().onScanFailed(errorCode);
        }
    };

    /**
     * The library keeps one BleDevice per address; the one it reports also carries the
     * connection state.
     */
    private BleDevice obtainDevice(String address, String name) {
        BleDevice device = devices.get(address);
        if (device == null) {
            device = new BleDevice(address, name);
            devices.put(address, device);
        } else if (name != null) {
            device.setBleName(name);
        }
        return device;
    }

    /**
     * Connects any instance of a device; events arrive for the library's own instance of that
     * address, whose state follows the link.
     */
    public void connect(BleDevice bleDevice) {
        if (bleDevice == null || !isBleEnable()) {
            return;
        }
        String address = bleDevice.getBleAddress();
        // Works on the shared instance for this address; the passed object is read only for its
        // address and name.
        BleDevice device = obtainDevice(address, bleDevice.getBleName());
        // A device already connecting or connected with a gatt is left alone. A non-disconnected
        // device without a gatt is connected again.
        if (!device.isDisconnected() && gatts.containsKey(address)) {
            return;
        }
        // Each fresh connect starts the retry count at zero.
        retries.put(address, 0);
        doConnect(device);
    }

    private void doConnect(BleDevice device) {
        String address = device.getBleAddress();
        device.setConnectionState(BleDevice.CONNECTING);
        // Listeners see CONNECTING before connectGatt is called.
        wrapper().onConnectionChanged(device);
        BluetoothDevice remote = bluetoothAdapter.getRemoteDevice(address);
        // The timeout is armed before connectGatt, and each attempt, retries included, gets a new
        // task.
        handler.postDelayed(timeoutTask(device), BleOptions.getInstance().getConnectTimeout());
        BluetoothGatt gatt = remote.connectGatt(context, BleOptions.getInstance().isAutoConnect(), gattCallback, BluetoothDevice.TRANSPORT_LE);
        // If the state is already DISCONNECT the handle is not stored. putIfAbsent keeps a gatt
        // the connection callback has already put.
        if (gatt != null && !device.isDisconnected()) {
            gatts.putIfAbsent(address, gatt);
        }
    }

    /**
     * Keeps the pending timeout per address, so cancelTimeout can remove exactly that task from
     * the handler.
     */
    private final Map<String, Runnable> timeouts = new ConcurrentHashMap<>();

    private Runnable timeoutTask(BleDevice device) {
        Runnable task = () -> {
            timeouts.remove(device.getBleAddress());
            // If the device connected or was cancelled meanwhile, the task ends having done
            // nothing.
            if (!device.isConnecting()) {
                return;
            }
            closeGatt(device.getBleAddress());
            int retry = retries.containsKey(device.getBleAddress()) ? retries.get(device.getBleAddress()) : 0;
            // Retries while the count is below the configured limit. With a limit of 2 there are
            // three connectGatt attempts before DISCONNECT and onConnectTimeOut.
            if (retry < BleOptions.getInstance().getConnectFailedRetryCount()) {
                retries.put(device.getBleAddress(), retry + 1);
                doConnect(device);
            } else {
                device.setConnectionState(BleDevice.DISCONNECT);
                wrapper().onConnectionChanged(device);
                wrapper().onConnectTimeOut(device);
            }
        };
        timeouts.put(device.getBleAddress(), task);
        return task;
    }

    private void cancelTimeout(String address) {
        Runnable task = timeouts.remove(address);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    private void closeGatt(String address) {
        // Removed from the map first, so isNoConnected and connect stop seeing the link; then the
        // gatt is disconnected and closed.
        BluetoothGatt gatt = gatts.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Disconnects the device; a connection still being set up is cancelled. The callback, when
     * given, hears the state change too.
     */
    public void disconnect(BleDevice bleDevice, BleWrapperCallback callback) {
        if (bleDevice == null) {
            return;
        }
        BleDevice device = devices.get(bleDevice.getBleAddress());
        BluetoothGatt gatt = gatts.get(bleDevice.getBleAddress());
        // Both the device and a gatt must be known; otherwise nothing happens and the callback is
        // not called.
        if (device == null || gatt == null) {
            return;
        }
        // A pending connection is torn down here and reported as onConnectCancel; the wrapper's
        // onConnectionChanged is not called on this path.
        if (device.isConnecting()) {
            cancelTimeout(device.getBleAddress());
            closeGatt(device.getBleAddress());
            device.setConnectionState(BleDevice.DISCONNECT);
            wrapper().onConnectCancel(device);
        } else {
            // A live link only asks to disconnect. The state change and cleanup come later in
            // onConnectionStateChange.
            gatt.disconnect();
        }
        // The callback gets the device as it is now: DISCONNECT after a cancel, still CONNECTED
        // after a disconnect request.
        if (callback != null) {
            callback.onConnectionChanged(device);
        }
    }

    /**
     * Disconnects at once and drops the connection, whatever its state.
     */
    public void disconnectData(BleDevice bleDevice) {
        disconnect(bleDevice, null);
        if (bleDevice != null) {
            // Closes at once instead of waiting for the disconnect callback, so state and the
            // request queue are reset here. The check skips a device that disconnect already set
            // to DISCONNECT, so it isn't reported twice.
            closeGatt(bleDevice.getBleAddress());
            BleDevice device = devices.get(bleDevice.getBleAddress());
            if (device != null && !device.isDisconnected()) {
                device.setConnectionState(BleDevice.DISCONNECT);
                bleRequest.clear(device.getBleAddress());
                wrapper().onConnectionChanged(device);
            }
        }
    }

    public boolean isNoConnected(String address) {
        BleDevice device = address == null ? null : devices.get(address);
        // True for a null or unknown address, for any state but CONNECTED, or when there is no
        // gatt.
        return device == null || !device.isConnected() || !gatts.containsKey(address);
    }

    public BleDevice getBleDevice(String address) {
        return devices.get(address);
    }

    public BluetoothGatt getBluetoothGatt(String address) {
        return gatts.get(address);
    }

    /** Stops scanning and drops every connection. */
    public void released() {
        stopScan();
        // Iterating the ConcurrentHashMap's keys while closeGatt removes them is allowed. Devices
        // without a gatt are left as they are.
        for (String address : gatts.keySet()) {
            BleDevice device = devices.get(address);
            closeGatt(address);
            if (device != null && !device.isDisconnected()) {
                device.setConnectionState(BleDevice.DISCONNECT);
                bleRequest.clear(address);
                wrapper().onConnectionChanged(device);
            }
        }
    }

    /** Nothing of the link depends on the camera screen being shown; kept for its callers. */
    public void clearHeadSet() {
    }

    public void revertHeadSet() {
    }

    private BleWrapperCallback wrapper() {
        // Read on every event, so a wrapper replaced in BleOptions takes effect at once. The empty
        // default spares each caller a null check.
        BleWrapperCallback callback = BleOptions.getInstance().getBleWrapperCallback();
        return callback != null ? callback : EMPTY_CALLBACK;
    }

    private static final BleWrapperCallback EMPTY_CALLBACK = new BleWrapperCallback();

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            BleDevice device = devices.get(address);
            // Events for addresses this class has never seen are ignored.
            if (device == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                cancelTimeout(address);
                // put replaces any handle stored by doConnect with the one this callback reports.
                gatts.put(address, gatt);
                device.setConnectionState(BleDevice.CONNECTED);
                wrapper().onConnectionChanged(device);
                // A false return means discovery never started. It is reported as
                // ERROR_DISCOVER_SERVICES and the link is left up.
                if (!gatt.discoverServices()) {
                    wrapper().onConnectException(device, ERROR_DISCOVER_SERVICES);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The previous state is read before it is reset, to choose the report below.
                boolean wasConnected = device.isConnected();
                boolean wasConnecting = device.isConnecting();
                // Cancelling the timeout means a link dropped while connecting ends here, without
                // the retry the timeout would make.
                cancelTimeout(address);
                gatts.remove(address);
                gatt.close();
                device.setConnectionState(BleDevice.DISCONNECT);
                bleRequest.clear(address);
                wrapper().onConnectionChanged(device);
                // A lost live link gives oDisconnectState, and a failed attempt with a status
                // other than GATT_SUCCESS gives ERROR_CONNECT_GATT. Any other case gets only
                // onConnectionChanged.
                if (wasConnected) {
                    wrapper().oDisconnectState(device);
                } else if (wasConnecting && status != BluetoothGatt.GATT_SUCCESS) {
                    wrapper().onConnectException(device, ERROR_CONNECT_GATT);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BleDevice device = devices.get(gatt.getDevice().getAddress());
            if (device == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                wrapper().onConnectException(device, ERROR_DISCOVER_SERVICES);
                return;
            }
            // onServicesDiscovered always comes first. Then exactly one follows: DFU bootloader by
            // name, missing configured service, or onReady.
            wrapper().onServicesDiscovered(device, gatt);
            if (BleUtils.isBleOtaDfuBootloader(device.getBleName())) {
                wrapper().onDfuBootloaderConnected(device);
            } else if (gatt.getService(BleOptions.getInstance().getUuidService()) == null) {
                wrapper().onConnectException(device, ERROR_SERVICE_MISSING);
            } else {
                wrapper().onReady(device);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the address and the success flag are passed to BleRequest.
            bleRequest.onWrite(gatt.getDevice().getAddress(), status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BleDevice device = devices.get(gatt.getDevice().getAddress());
            if (device != null) {
                // Every descriptor write result is handed to BleMtuNotifyManager.onNotifyResult as
                // a success flag.
                BleMtuNotifyManager.getInstance().onNotifyResult(device, status == BluetoothGatt.GATT_SUCCESS);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            BleDevice device = devices.get(gatt.getDevice().getAddress());
            // A failed MTU change is not passed on: neither BleRequest nor BleMtuNotifyManager
            // hears of it.
            if (device != null && status == BluetoothGatt.GATT_SUCCESS) {
                bleRequest.setMtu(device.getBleAddress(), mtu);
                BleMtuNotifyManager.getInstance().onMtuResult(device);
            }
        }

        /**
         * Notified bytes may hold part of a frame or several frames, and are put together per device;
         * each whole frame reaches the wrapper as the value of its own characteristic.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            BleDevice device = devices.get(gatt.getDevice().getAddress());
            if (device == null) {
                return;
            }
            BufferCacheUtil cache = caches.computeIfAbsent(device.getBleAddress(), address -> new BufferCacheUtil());
            // Locks the per-device cache, so one device's notifications are parsed and delivered
            // one at a time.
            synchronized (cache) {
                cache.analyzeBufferData(characteristic.getValue());
                List<byte[]> frames = cache.getRealData();
                for (byte[] frame : frames) {
                    // Each frame gets a new characteristic with the same UUID, properties and
                    // permissions, so the frame's bytes don't overwrite the system's object.
                    BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(characteristic.getUuid(),
                            characteristic.getProperties(), characteristic.getPermissions());
                    value.setValue(frame);
                    wrapper().onChanged(device, value);
                }
                // Cleared after delivery so no frame is delivered twice.
                cache.clearRealData();
            }
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    // Cleared before released, so its stopScan returns at once and never calls the
                    // scanner of a disabled adapter.
                    scanning = false;
                    released();
                }
                // Only the final ON and OFF states are reported; the turning-on and turning-off
                // states are skipped.
                if ((state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) && bleStatusCallback != null) {
                    bleStatusCallback.onBluetoothStatusChanged(state == BluetoothAdapter.STATE_ON);
                }
            } else {
                BluetoothDevice remote = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String name = remote == null ? null : remote.getName();
                if (bleStatusCallback != null && BleUtils.isBelongUseDevice(name)) {
                    // Sends a new BleDevice, not the shared one, so its connection state is not
                    // the library's. Only devices whose names BleUtils accepts are reported.
                    bleStatusCallback.onBluetoothConnectChanged(new BleDevice(remote.getAddress(), name),
                            BluetoothDevice.ACTION_ACL_CONNECTED.equals(action));
                }
            }
        }
    };
}
