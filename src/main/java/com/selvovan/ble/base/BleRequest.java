/*
 * Sends a byte frame to a connected device's write characteristic, either the normal one or the
 * OTA one named in BleOptions. The frame goes out in MTU-sized pieces, and the caller is blocked
 * until each piece's write is confirmed. onWrite takes the outcome of each characteristic write,
 * records it and releases the waiting writer. setMtu stores an MTU per address, and clear drops
 * that MTU and fails any pending piece. The three maps, all keyed by device address, are the state
 * shared between the writing thread and the callers of these methods.
 */
package com.selvovan.ble.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.base.utils.BleUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Writes to a connected device, one at a time: a frame is cut into pieces that fit the MTU and
 * each piece waits for the write confirmation of the one before.
 */
public class BleRequest {

    /**
     * The default ATT MTU from the Bluetooth spec, used for an address until setMtu stores a value
     * for it.
     */
    private static final int DEFAULT_MTU = 23;

    private final BleManager bleManager;
    private final Map<String, Integer> mtus = new ConcurrentHashMap<>();
    /**
     * The latch of the piece that is waiting for its confirmation; there is at most one per
     * address.
     */
    private final Map<String, CountDownLatch> pending = new ConcurrentHashMap<>();
    /**
     * The outcome of the latest confirmed write, read by the writer after its latch is released.
     */
    private final Map<String, Boolean> results = new ConcurrentHashMap<>();

    BleRequest(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    public boolean write(String address, byte[] data) {
        BleOptions options = BleOptions.getInstance();
        return write(address, data, options.getUuidService(), options.getUuidWriteCha());
    }

    public boolean writeOtaData(String address, byte[] data) {
        BleOptions options = BleOptions.getInstance();
        return write(address, data, options.getUuidOtaService(), options.getUuidOtaWriteCha());
    }

    /**
     * The method is synchronized on the instance, so writes to all devices run one after another,
     * not just writes to the same address. It returns true only if every piece was confirmed as
     * successful; an empty array sends nothing and returns true.
     */
    private synchronized boolean write(String address, byte[] data, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt gatt = bleManager.getBluetoothGatt(address);
        if (gatt == null || data == null || bleManager.isNoConnected(address)) {
            return false;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        Integer mtu = mtus.get(address);
        // Each write loses 3 bytes to the ATT header. With an MTU of 23 the pieces are 20 bytes,
        // so a 45-byte frame goes out as 20, 20 and 5 bytes.
        int size = (mtu != null ? mtu : DEFAULT_MTU) - 3;
        for (int offset = 0; offset < data.length; offset += size) {
            CountDownLatch latch = new CountDownLatch(1);
            // The latch is registered before the write so that a fast confirmation still finds it.
            pending.put(address, latch);
            characteristic.setValue(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + size)));
            if (!gatt.writeCharacteristic(characteristic)) {
                pending.remove(address);
                return false;
            }
            try {
                // Fails on a timeout of BleUtils.HONEY_CMD_TIMEOUT milliseconds or on a
                // confirmation that reported failure.
                if (!latch.await(BleUtils.HONEY_CMD_TIMEOUT, TimeUnit.MILLISECONDS) || !Boolean.TRUE.equals(results.get(address))) {
                    return false;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interrupt.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    void onWrite(String address, boolean success) {
        // The result is stored before countDown so that the woken writer reads this outcome.
        results.put(address, success);
        CountDownLatch latch = pending.remove(address);
        if (latch != null) {
            latch.countDown();
        }
    }

    void setMtu(String address, int mtu) {
        mtus.put(address, mtu);
    }

    void clear(String address) {
        mtus.remove(address);
        // Reports a failure, which wakes any writer waiting on this address so it returns false.
        onWrite(address, false);
    }
}
