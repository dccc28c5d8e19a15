package com.selvovan.ble.gimbal;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the BLE gimbal (not the real device): a Bluetooth LE peripheral behind Robolectric's
 * Bluetooth shadows. It advertises its name to the phone's LE scanner, takes GATT connections with
 * the UART-like service (6e400001: write 6e400002, notify 6e400003 + CCCD 2902), and answers every
 * request frame of the gimbal protocol (0xEA 0x55, length, type, flag word, payload, CRC16) from
 * its own state: settings read/write (type 10), heartbeat every second once notifications are on
 * (type 15), follow target (13, kept in {@link #target}), time lapse (17), PSN (19), versions (21),
 * expected posture (12: the motors turn there, then report the panorama state "in position"), calibration progress
 * (address 80), activation (address 44) and firmware upload (30/31/32, into a module restarted in its bootloader by address 49; the BLE module's bootloader also takes a DFU on a second link). Frames are built here on
 * their own, not with the app's builders. Replies come from the gimbal's own thread, as a real
 * link delivers them off the caller's thread.
 */
public class StandInGimbal {

    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    public static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final int APP = 3;
    private static final int GIMBAL = 1;

    public final String address;
    public final String name;
    // gimbal state
    public volatile int battery = 80;
    public volatile int batteryTemp = 25;
    public volatile int batteryMode = 0;
    public volatile int hvState = 0;
    public volatile int activated = 0;
    public volatile String psn = "PSN000000000001";
    public final Map<Integer, Integer> settings = new HashMap<>();
    /** Version words: gim boot, gim fw, gim device, ble boot, ble fw, pd boot, pd fw. */
    public final int[] versions = {version(1, 0, 1, 0), version(1, 0, 2, 5), version(1, 0, 2, 0),
            version(3, 0, 1, 0), version(3, 0, 1, 2), 0, 0};
    public volatile int runStates = 0;
    public volatile int yaw;
    public volatile int pitch;
    public volatile int roll;
    public final List<byte[]> received = new ArrayList<>();
    public volatile int appHeartbeats;
    /** The last follow frame (type 13): x, y, width, height (thousandths), lost, back camera, first frame. */
    public volatile int[] target;
    /** Firmware bytes after which the link drops once during an upload (-1: never); the gimbal advertises again 1 s later. */
    public volatile int loseLinkAt = -1;

    private final BluetoothAdapter adapter;
    private final HandlerThread thread;
    private final Handler handler;
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private final List<Integer> tracePoints = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notify;
    private long startTime;
    private ScanResult advertisement;
    private int firmLength;
    private int firmCrc;
    private int firmModule;
    private ByteArrayOutputStream firmware;
    private final Map<Integer, byte[]> images = new HashMap<>();
    /** Degrees x100 a second the motors turn to an expected posture; arrival reports "in position" (address 43 = 2). */
    private static final int TURN_SPEED = 9000;
    private Runnable arrival = () -> { };

    /**
     * Turns the phone's Bluetooth (with LE) on and puts a gimbal in range.
     */
    public static StandInGimbal install(Context context, String address, String name) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        StandInGimbal gimbal = new StandInGimbal(adapter, address, name);
        gimbal.advertise();
        return gimbal;
    }

    public static StandInGimbal install(Context context) {
        return install(context, "C4:64:E3:10:00:01", "MG10-0001-1");
    }

    private StandInGimbal(BluetoothAdapter adapter, String address, String name) {
        this.adapter = adapter;
        this.address = address;
        this.name = name;
        settings.put(12, 0);
        settings.put(18, 1);
        settings.put(37, 30);
        thread = new HandlerThread("gimbal-" + address);
        thread.start();
        handler = new Handler(thread.getLooper());
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    public static int version(int major, int poem, int minor, int patch) {
        return patch | minor << 11 | poem << 22 | major << 28;
    }

    /**
     * Sends the advertisement to running scans and to scans started later; while the BLE module runs
     * its bootloader, under the bootloader's name (the name's last part "0", e.g. MG10-0001-0).
     */
    public void advertise() {
        String shown = (runStates >>> runShift(2) & 3) == 2 ? name.substring(0, name.lastIndexOf('-')) + "-0" : name;
        shadowOf(adapter.getRemoteDevice(address)).setName(shown);
        byte[] nameBytes = shown.getBytes();
        byte[] data = new byte[3 + 2 + nameBytes.length];
        data[0] = 2;
        data[1] = 0x01;
        data[2] = 0x06;
        data[3] = (byte) (nameBytes.length + 1);
        data[4] = 0x09;
        System.arraycopy(nameBytes, 0, data, 5, nameBytes.length);
        // Every scan result carries a fixed signal strength of -50 dBm, whereas a real radio
        // reports one that varies from scan to scan.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(data), -50,
                SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(result);
        advertisement = result;
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(1, result);
        }
    }

    /** The gimbal is switched off or out of range: it stops advertising and the link drops. */
    public void goAway() {
        handler.removeCallbacksAndMessages(null);
        Set<ScanResult> results = ReflectionHelpers.getField(shadowOf(adapter.getBluetoothLeScanner()), "scanResults");
        results.remove(advertisement);
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            ((ShadowBluetoothGatt) shadowOf(current)).notifyDisconnection(address);
        }
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    private void onConnect(BluetoothGatt newGatt) {
        if (gatt != null && (runStates >>> runShift(2) & 3) == 2) {
            bootloaderLink(newGatt);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifyCha = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCha.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCha);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCha);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new Link(app));
        handler.post(() -> {
            gatt = newGatt;
            appCallback = app;
            notify = notifyCha;
            startTime = SystemClock.uptimeMillis();
            shadow.notifyConnection(address);
        });
    }

    /**
     * A second link while the BLE module runs its bootloader is a DFU of that module: control point
     * 8ec90001 (create object of a size, CRC32 of all received, execute), packets on 8ec90002.
     * The image received when the link closes waits for the finish flag (address 49).
     */
    private void bootloaderLink(BluetoothGatt dfuGatt) {
        BluetoothGattService service = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(DFU_CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(control);
        service.addCharacteristic(new BluetoothGattCharacteristic(DFU_PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(dfuGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(control);
        BluetoothGattCallback app = shadow.getGattCallback();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        int[] objectEnd = {0};
        // An MTU change on this link stops here, because this callback keeps
        // BluetoothGattCallback's empty onMtuChanged and so never passes it to the app; a real
        // link reports the new MTU to the app's callback.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                    handler.post(() -> images.put(2, image.toByteArray()));
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] v = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                handler.post(() -> {
                    if (DFU_PACKET.equals(c.getUuid())) {
                        if (image.size() + v.length <= objectEnd[0]) {
                            image.write(v, 0, v.length);
                        }
                        return;
                    }
                    // Any opcode other than create (1), checksum (3) and execute (4) gets result 2
                    // here, select (6) and setting the packet receipt notification (2) included,
                    // whereas a real bootloader on this service answers those two with success.
                    byte[] reply = {0x60, v[0], 1, 0, 0, 0, 0, 0, 0, 0, 0};
                    if (v[0] == 1) {
                        // The object type in byte 1 is ignored, so the init command and the
                        // firmware data both go into one image, whereas a real bootloader keeps
                        // the two kinds of object apart.
                        objectEnd[0] = image.size() + get(v, 2, 4);
                    } else if (v[0] == 3) {
                        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                        crc.update(image.toByteArray());
                        put(reply, 3, image.size(), 4);
                        put(reply, 7, (int) crc.getValue(), 4);
                    } else if (v[0] != 4 || image.size() != objectEnd[0]) {
                        reply[2] = 2;
                    }
                    control.setValue(reply);
                    app.onCharacteristicChanged(g, control);
                });
            }
        });
        handler.post(() -> shadow.notifyConnection(address));
    }

    /** The app's GATT callback as the shadow sees it, with the gimbal listening in. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                handler.removeCallbacksAndMessages(null);
                gatt = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            handler.post(() -> receive(value));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                handler.postDelayed(heartbeat, 1000);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            sendHeartbeat();
            handler.postDelayed(this, 1000);
        }
    };

    public void sendHeartbeat() {
        byte[] p = new byte[22];
        put(p, 0, (int) ((SystemClock.uptimeMillis() - startTime) / 1000), 4);
        p[4] = (byte) battery;
        p[5] = (byte) batteryTemp;
        put(p, 6, yaw, 2);
        put(p, 8, pitch, 2);
        put(p, 10, roll, 2);
        int taskMode = settings.getOrDefault(11, 0);
        put(p, 12, 1 | batteryMode << 20 | taskMode << 22, 4);
        put(p, 16, hvState, 4);
        handler.post(() -> notifyApp(frame(15, 0, 0, p)));
    }

    /**
     * A key press on the handle (address 35 word) as the gimbal reports it. A key held down (an arrow or zoom key
     * at 3, the shutter's long press at 15) is reported again every {@link #KEY_REPEAT_MS} ms until the key's next
     * report (let go: 2, 14).
     */
    public void pressKey(int keyWord) {
        handler.post(() -> {
            notifyApp(frame(10, 1, 0, inform(35, keyWord)));
            heldKeys = (keyWord >>> 12 & 0xF) == 15 ? 15 << 12 : 0;
            for (int shift = 0; shift < 12; shift += 2) {
                if ((keyWord >>> shift & 3) == 3) {
                    heldKeys |= 3 << shift;
                }
            }
            handler.removeCallbacks(keyRepeat);
            if (heldKeys != 0) {
                handler.postDelayed(keyRepeat, KEY_REPEAT_MS);
            }
        });
    }

    private static final long KEY_REPEAT_MS = 200;
    private int heldKeys;
    private final Runnable keyRepeat = new Runnable() {
        @Override
        public void run() {
            notifyApp(frame(10, 1, 0, inform(35, heldKeys)));
            handler.postDelayed(this, KEY_REPEAT_MS);
        }
    };

    private void receive(byte[] value) {
        inbox.write(value, 0, value.length);
        byte[] data = inbox.toByteArray();
        int pos = 0;
        while (data.length - pos >= 3) {
            if ((data[pos] & 0xFF) != 0xEA || (data[pos + 1] & 0xFF) != 0x55) {
                pos++;
                continue;
            }
            int len = data[pos + 2] & 0xFF;
            if (data.length - pos < len) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(data, pos, pos + len);
            pos += len;
            if (len >= 8 && crc16(frame, len - 2) == get(frame, len - 2, 2)) {
                synchronized (received) {
                    received.add(frame);
                }
                answer(frame);
            }
        }
        inbox.reset();
        inbox.write(data, pos, data.length - pos);
    }

    private void answer(byte[] f) {
        int type = f[3] & 0xFF;
        int flags = get(f, 4, 2);
        int op = flags >>> 14;
        switch (type) {
            case 10:
                answerInform(op, f[6] & 0xFF, get(f, 7, 4));
                break;
            case 12:
                int toPitch = (short) get(f, 8, 2), toYaw = (short) get(f, 10, 2), toRoll = (short) get(f, 12, 2);
                int turn = Math.max(Math.abs(toPitch - pitch), Math.max(Math.abs(toYaw - yaw), Math.abs(toRoll - roll)));
                handler.removeCallbacks(arrival);
                arrival = () -> {
                    pitch = toPitch;
                    yaw = toYaw;
                    roll = toRoll;
                    notifyApp(frame(10, op, 0, inform(43, 2)));
                };
                handler.postDelayed(arrival, turn * 1000L / TURN_SPEED);
                break;
            case 13:
                int speed = get(f, 15, 2);
                target = new int[]{get(f, 7, 2), get(f, 9, 2), get(f, 11, 2), get(f, 13, 2), speed & 1, speed >> 1 & 1, f[17] >> 1 & 1};
                break;
            case 16:
                appHeartbeats++;
                break;
            case 17:
                answerTimeLapse(get(f, 6, 2));
                break;
            case 19:
                byte[] p = new byte[16];
                byte[] code = psn.getBytes();
                System.arraycopy(code, 0, p, 1, Math.min(15, code.length));
                notifyApp(frame(19, op, 0, p));
                break;
            case 21:
                byte[] v = new byte[32];
                for (int i = 0; i < versions.length; i++) {
                    put(v, i * 4, versions[i], 4);
                }
                put(v, 28, runStates, 4);
                notifyApp(frame(21, op, 0, v));
                break;
            case 30:
                firmModule = flags & 0xF;
                if ((runStates >>> runShift(firmModule) & 3) != 2) {
                    notifyApp(frameFrom(firmModule, 31, 3, 3, new byte[8]));
                    break;
                }
                firmLength = get(f, 6, 4);
                firmCrc = get(f, 10, 4);
                firmware = new ByteArrayOutputStream();
                requestChunk();
                break;
            case 32:
                if (firmware != null) {
                    int dataLen = f.length - 17;
                    if (get(f, 7 + dataLen, 4) == firmware.size()) {
                        firmware.write(f, 7, dataLen);
                        if (loseLinkAt >= 0 && firmware.size() >= loseLinkAt) {
                            loseLinkAt = -1;
                            goAway();
                            handler.postDelayed(this::advertise, 1000);
                            break;
                        }
                        requestChunk();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void answerInform(int op, int addr, int value) {
        switch (addr) {
            case 12:
                notifyApp(frame(10, op, 0, inform(12, stateWord())));
                return;
            case 44:
                if (op == 1) {
                    activated = value;
                }
                notifyApp(frame(10, op, 0, inform(44, activated)));
                return;
            case 45:
                versions[2] = value;
                return;
            case 49:
                upgradeFlags(value);
                return;
            case 51:
                hvState = value & 1;
                return;
            case 80:
                for (int step = 0; step <= 10; step++) {
                    int state = step == 10 ? 1 : 0;
                    int word = state | step << 3;
                    handler.postDelayed(() -> notifyApp(frame(10, 3, 0, inform(80, word))), step * 200L);
                }
                return;
            default:
                if (op == 1 || op == 3) {
                    settings.put(addr, value);
                }
                Integer stored = settings.get(addr);
                notifyApp(frame(10, op, 0, inform(addr, stored == null ? 0 : stored)));
        }
    }

    /** Address 12 word: task mode, motion, zoom/remote speed, direction, reverses, function key, demo. */
    private int stateWord() {
        return settings.getOrDefault(11, 0) | settings.getOrDefault(13, 0) << 5 | settings.getOrDefault(14, 0) << 6
                | settings.getOrDefault(15, 0) << 13 | settings.getOrDefault(42, 0) << 21
                | settings.getOrDefault(16, 0) << 22 | settings.getOrDefault(17, 0) << 23
                | settings.getOrDefault(18, 1) << 24 | settings.getOrDefault(53, 0) << 28;
    }

    private void answerTimeLapse(int word) {
        int type = word & 3;
        int opType = (word >>> 2) & 7;
        int pointNum = (word >>> 8) & 7;
        int status;
        if (opType == 3) {
            status = 1;
        } else if (opType == 1) {
            if (tracePoints.contains(yaw)) {
                status = 2;
            } else {
                tracePoints.add(yaw);
                status = 3;
            }
        } else if (opType == 2) {
            if (!tracePoints.isEmpty()) {
                tracePoints.remove(tracePoints.size() - 1);
            }
            status = 4;
        } else if (opType == 5) {
            tracePoints.clear();
            status = 5;
        } else {
            return;
        }
        byte[] p = new byte[4];
        put(p, 0, type | opType << 2 | status << 5 | pointNum << 8, 2);
        notifyApp(frame(17, 3, 0, p));
    }

    private void requestChunk() {
        int offset = firmware.size();
        if (offset >= firmLength) {
            int crc = 0xFFFFFFFF;
            for (byte b : firmware.toByteArray()) {
                crc ^= b & 0xFF;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320 : crc >>> 1;
                }
            }
            if (crc == firmCrc) {
                images.put(firmModule, firmware.toByteArray());
            }
            notifyApp(frameFrom(firmModule, 31, 3, crc == firmCrc ? 4 : 1, new byte[8]));
            firmware = null;
            return;
        }
        byte[] p = new byte[8];
        put(p, 0, offset, 4);
        put(p, 4, Math.min(225, firmLength - offset), 4);
        notifyApp(frameFrom(firmModule, 31, 3, 5, p));
    }

    /** Run-state bits of a module in the version reply: gimbal 0-1, BLE module 2-3, PD 4-5. */
    private static int runShift(int module) {
        return module == 2 ? 2 : module == 5 ? 4 : 0;
    }

    /**
     * Address 49, written as ota | gim << 1 | pd << 2 | ble << 3 where "start" puts 2 in the ota
     * field: a start restarts the module in its bootloader (run state 2) to take an image; ota 1
     * restarts the modules it names (all when none) from their received image, with its version;
     * 0 cancels and every module runs its old firmware again.
     */
    private void upgradeFlags(int word) {
        if ((word & 1) == 0 && (word & 2) != 0) {
            int module = (word & 8) != 0 ? 2 : (word & 4) != 0 ? 5 : 1;
            runStates = runStates & ~(3 << runShift(module)) | 2 << runShift(module);
            return;
        }
        for (int module : new int[]{1, 2, 5}) {
            int bit = module == 1 ? 2 : module == 2 ? 8 : 4;
            if ((word & 1) == 0 || (word & 14) == 0 || (word & bit) != 0) {
                byte[] image = images.remove(module);
                if (image != null && (word & 1) != 0) {
                    install(module, image);
                }
                runStates &= ~(3 << runShift(module));
            }
        }
    }

    /**
     * Runs the received image: a first line "FW name_MAJOR.POEM.MINOR..." gives the module's new
     * firmware version (gimbal 1, BLE module 2, PD 5).
     */
    private void install(int module, byte[] image) {
        Matcher m = Pattern.compile("^FW \\S*?(\\d+)\\.(\\d+)\\.(\\d+)").matcher(new String(image, 0, Math.min(64, image.length)));
        int slot = module == 1 ? 1 : module == 2 ? 4 : module == 5 ? 6 : -1;
        if (m.find() && slot >= 0) {
            versions[slot] = version(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), 0);
        }
    }

    private void notifyApp(byte[] frame) {
        if (gatt == null || appCallback == null) {
            return;
        }
        notify.setValue(frame);
        appCallback.onCharacteristicChanged(gatt, notify);
    }

    private static byte[] inform(int addr, int value) {
        byte[] p = new byte[5];
        p[0] = (byte) addr;
        put(p, 1, value, 4);
        return p;
    }

    private static byte[] frame(int type, int op, int feedback, byte[] payload) {
        return frameFrom(GIMBAL, type, op, feedback, payload);
    }

    /** Header (receiver app, sender), payload and CRC16 of a gimbal frame. */
    private static byte[] frameFrom(int sender, int type, int op, int feedback, byte[] payload) {
        byte[] f = new byte[payload.length + 8];
        f[0] = (byte) 0xEA;
        f[1] = 0x55;
        f[2] = (byte) f.length;
        f[3] = (byte) type;
        put(f, 4, APP | sender << 4 | feedback << 10 | op << 14, 2);
        System.arraycopy(payload, 0, f, 6, payload.length);
        put(f, f.length - 2, crc16(f, f.length - 2), 2);
        return f;
    }

    public static void put(byte[] b, int offset, int value, int size) {
        for (int i = 0; i < size; i++) {
            b[offset + i] = (byte) (value >>> (8 * i));
        }
    }

    public static int get(byte[] b, int offset, int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value |= (b[offset + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    public static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
            }
        }
        return crc;
    }
}
