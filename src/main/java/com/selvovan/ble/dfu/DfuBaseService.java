/*
 * The start Intent launches a worker thread that runs the whole update and then stops the service
 * on the main thread. GATT callbacks arrive on a Binder thread and only put events into mEvents.
 * The worker takes them out one at a time with next(), which waits up to 10 seconds each. Every
 * step of run and command therefore expects exactly one event in a fixed order: connection,
 * discovery, descriptor write, one per data packet, and one control point response per request.
 * Listener calls are posted to the main looper, so they arrive in the order they were reported.
 */
package com.selvovan.ble.dfu;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Service that runs a DFU of the device named in the start Intent (see DfuServiceInitiator): it
 * takes the firmware image (.bin) out of the zip, connects to the device's bootloader over GATT
 * (DFU service, control point and packet characteristics) and sends the image in objects of
 * 4096 bytes: create, packets, CRC32 check of everything sent so far, execute. Progress and the
 * result go to the listeners registered with DfuServiceListenerHelper, on the main thread.
 * Subclasses name the activity its notification opens.
 */
public abstract class DfuBaseService extends Service {

    /**
     * The DFU service uses the 16-bit UUID 0xFE59; CCCD is the standard Client Characteristic
     * Configuration descriptor 0x2902.
     */
    public static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    public static final UUID DFU_CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    public static final UUID DFU_PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * A response starts with OP_RESPONSE, then echoes the request opcode, then gives a result code
     * in which RESULT_SUCCESS means accepted.
     */
    public static final int OP_CREATE = 0x01, OP_CRC = 0x03, OP_EXECUTE = 0x04, OP_RESPONSE = 0x60, RESULT_SUCCESS = 0x01;
    public static final int ERROR_FILE_INVALID = 4098, ERROR_DEVICE_DISCONNECTED = 4096, ERROR_SERVICE_NOT_FOUND = 4102,
            ERROR_CRC_ERROR = 4109, ERROR_REMOTE = 4100, ERROR_TYPE_OTHER = 0, ERROR_TYPE_COMMUNICATION = 2;
    /**
     * 20-byte packets fit the default MTU of 23 minus the 3-byte ATT header.
     */
    private static final int OBJECT_SIZE = 4096, PACKET_SIZE = 20;
    /**
     * Queued when the connection drops, so next() fails at once instead of waiting out its
     * timeout.
     */
    private static final String LOST = "lost";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Unbounded FIFO from the callbacks to the worker; a missing or extra event shifts every later
     * step.
     */
    private final BlockingQueue<Object> mEvents = new LinkedBlockingQueue<>();

    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String address = intent.getStringExtra(DfuServiceInitiator.EXTRA_DEVICE_ADDRESS);
        String path = intent.getStringExtra(DfuServiceInitiator.EXTRA_FILE_PATH);
        // The update runs on its own thread because next() blocks. stopSelf(startId) only stops
        // the service if no newer start has arrived.
        new Thread(() -> {
            run(address, path);
            mMain.post(() -> stopSelf(startId));
        }, "dfu-" + address).start();
        // After being killed the service is not restarted with a null Intent.
        return START_NOT_STICKY;
    }

    /**
     * Listeners are read from DfuServiceListenerHelper at delivery time on the main thread, not
     * when the event is reported.
     */
    private void report(Consumer<DfuProgressListener> event) {
        mMain.post(() -> {
            for (DfuProgressListener listener : DfuServiceListenerHelper.PROGRESS_LISTENERS) {
                event.accept(listener);
            }
        });
    }

    private void log(String address, String message) {
        mMain.post(() -> {
            for (DfuLogListener listener : DfuServiceListenerHelper.LOG_LISTENERS) {
                listener.onLogEvent(address, 10, message);
            }
        });
    }

    private void run(String address, String path) {
        byte[] image;
        try {
            // A missing file, an unreadable zip or a zip with no .bin entry all end here, before
            // any connection is made.
            image = readImage(path);
        } catch (IOException e) {
            report(l -> l.onError(address, ERROR_FILE_INVALID, ERROR_TYPE_OTHER, "no firmware image in " + path));
            return;
        }
        report(l -> l.onDeviceConnecting(address));
        BluetoothDevice device = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(address);
        // autoConnect false makes a direct connection attempt; all events go to mCallback.
        BluetoothGatt gatt = device.connectGatt(this, false, mCallback);
        try {
            // Short-circuit order matters: discovery only starts after a connected state event. A
            // LOST event makes next() throw, and a false from discoverServices ends the update as
            // not connected.
            if (!Integer.valueOf(BluetoothProfile.STATE_CONNECTED).equals(next()) || !gatt.discoverServices()
                    || !Integer.valueOf(BluetoothGatt.GATT_SUCCESS).equals(next())) {
                throw new DfuException(ERROR_DEVICE_DISCONNECTED, "not connected");
            }
            report(l -> l.onDeviceConnected(address));
            BluetoothGattService service = gatt.getService(DFU_SERVICE);
            if (service == null) {
                throw new DfuException(ERROR_SERVICE_NOT_FOUND, "no DFU service");
            }
            BluetoothGattCharacteristic control = service.getCharacteristic(DFU_CONTROL_POINT);
            BluetoothGattCharacteristic packet = service.getCharacteristic(DFU_PACKET);
            // Both the local notification flag and the CCCD write are needed for control point
            // responses to reach onCharacteristicChanged.
            gatt.setCharacteristicNotification(control, true);
            BluetoothGattDescriptor cccd = control.getDescriptor(CCCD);
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(cccd);
            // Waits for the descriptor write event; its status is not checked.
            next();
            report(l -> l.onDfuProcessStarting(address));
            report(l -> l.onDfuProcessStarted(address));
            // Accumulates over all objects, because the device reports the CRC of everything
            // received so far.
            CRC32 crc = new CRC32();
            for (int offset = 0; offset < image.length; offset += OBJECT_SIZE) {
                int size = Math.min(OBJECT_SIZE, image.length - offset);
                // The object size goes out as 4 little-endian bytes. A 10000-byte image gives
                // objects of 4096, 4096 and 1808 bytes.
                command(gatt, control, new byte[]{OP_CREATE, 0x02, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
                // A 4096-byte object goes out as 204 packets of 20 bytes and one of 16.
                for (int p = offset; p < offset + size; p += PACKET_SIZE) {
                    packet.setValue(Arrays.copyOfRange(image, p, Math.min(p + PACKET_SIZE, offset + size)));
                    // Each packet write still yields one onCharacteristicWrite status, and next()
                    // takes it, which paces the sends; the status value is not checked.
                    packet.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    if (!gatt.writeCharacteristic(packet)) {
                        throw new DfuException(ERROR_DEVICE_DISCONNECTED, "packet not written");
                    }
                    next();
                }
                crc.update(image, offset, size);
                byte[] check = command(gatt, control, new byte[]{OP_CRC});
                // Bytes 3 to 6 of the CRC response hold the offset received and bytes 7 to 10 its
                // CRC32, both little-endian.
                int sent = le32(check, 3);
                // After the second object of the example, sent must be 8192. getValue returns a
                // long in 0 to 2^32-1, so it is cast to match the signed int from le32.
                if (sent != offset + size || le32(check, 7) != (int) crc.getValue()) {
                    throw new DfuException(ERROR_CRC_ERROR, "CRC mismatch at " + sent);
                }
                command(gatt, control, new byte[]{OP_EXECUTE});
                // Whole percent from integer division; the 10000-byte example reports 40, 81 and
                // 100.
                int percent = (offset + size) * 100 / image.length;
                report(l -> l.onProgressChanged(address, percent, 0f, 0f, 1, 1));
            }
            report(l -> l.onFirmwareValidating(address));
            report(l -> l.onDeviceDisconnecting(address));
            // Closes right after disconnect without waiting for the state event.
            gatt.disconnect();
            gatt.close();
            report(l -> l.onDeviceDisconnected(address));
            log(address, "DFU done, " + image.length + " bytes");
            report(l -> l.onDfuCompleted(address));
        } catch (DfuException e) {
            gatt.close();
            log(address, e.getMessage());
            // Every failure after the file is read is reported as a communication error carrying
            // the exception's code.
            report(l -> l.onError(address, e.error, ERROR_TYPE_COMMUNICATION, e.getMessage()));
        }
    }

    /** Writes a control point request and returns the device's successful response to it. */
    private byte[] command(BluetoothGatt gatt, BluetoothGattCharacteristic control, byte[] request) throws DfuException {
        control.setValue(request);
        // Requests use a write with response, and the write type must be reset because the packet
        // writes switch the shared GATT client to no-response.
        control.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(control)) {
            throw new DfuException(ERROR_DEVICE_DISCONNECTED, "request not written");
        }
        // Control point write confirmations are not queued, so the next event is the notification
        // carrying the response.
        Object reply = next();
        if (!(reply instanceof byte[])) {
            throw new DfuException(ERROR_DEVICE_DISCONNECTED, "no response");
        }
        byte[] r = (byte[]) reply;
        // For a CRC request the response must start 0x60 0x03 0x01.
        if (r.length < 3 || (r[0] & 0xFF) != OP_RESPONSE || r[1] != request[0] || r[2] != RESULT_SUCCESS) {
            throw new DfuException(ERROR_REMOTE, "request " + request[0] + " refused");
        }
        return r;
    }

    /** Next GATT event: a connection state, a discovery or write status or a control point response. */
    private Object next() throws DfuException {
        try {
            // poll returns null after 10 seconds with no event, which counts as a lost device.
            Object event = mEvents.poll(10, TimeUnit.SECONDS);
            if (event == null || LOST.equals(event)) {
                throw new DfuException(ERROR_DEVICE_DISCONNECTED, "device lost");
            }
            return event;
        } catch (InterruptedException e) {
            throw new DfuException(ERROR_DEVICE_DISCONNECTED, "interrupted");
        }
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state other than connected, including a drop during transfer, becomes LOST.
            mEvents.add(newState == BluetoothProfile.STATE_CONNECTED ? newState : LOST);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mEvents.add(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mEvents.add(status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only packet writes are queued; confirmations of control point writes would otherwise
            // sit ahead of the responses that command expects.
            if (DFU_PACKET.equals(characteristic.getUuid())) {
                mEvents.add(status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (DFU_CONTROL_POINT.equals(characteristic.getUuid())) {
                // Copied so that the queued array keeps the bytes as received even if the
                // characteristic's value is replaced later.
                mEvents.add(characteristic.getValue().clone());
            }
        }
    };

    /** The first .bin entry of the zip. */
    private static byte[] readImage(String path) throws IOException {
        // Entries are scanned in zip order, and the name match is case-sensitive.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().endsWith(".bin")) {
                    return readAll(zip);
                }
            }
        }
        throw new IOException("no .bin in " + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reading stops when read returns -1 at the end of the current entry.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Little-endian, so 00 20 00 00 gives 8192.
     */
    private static int le32(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * Carries the error code that run passes to onError.
     */
    private static class DfuException extends Exception {
        final int error;

        DfuException(int error, String message) {
            super(message);
            this.error = error;
        }
    }
}
