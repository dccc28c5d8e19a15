/*
 * Parses raw advertisement bytes into flags, 16-bit service UUIDs, manufacturer data keyed by
 * company id, TX power and local name. parseFromBytes is the only code that fills these fields,
 * and toString prints them.
 */
package com.selvovan.ble.base.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The advertisement data of a scanned device, split into its AD structures (length, type, data).
 */
public class ScanRecord {

    private static final int DATA_TYPE_FLAGS = 0x01;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02;
    private static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03;
    private static final int DATA_TYPE_LOCAL_NAME_SHORT = 0x08;
    private static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09;
    private static final int DATA_TYPE_TX_POWER_LEVEL = 0x0A;
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * -1 means that no Flags structure was seen.
     */
    private int advertiseFlags = -1;
    private final List<Integer> serviceUuids16 = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();
    /**
     * Integer.MIN_VALUE means that no TX power structure was seen.
     */
    private int txPowerLevel = Integer.MIN_VALUE;
    private String deviceName;

    /**
     * Returns null for null input or a structure running past the end of the data.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        int pos = 0;
        while (pos < scanRecord.length) {
            // The length byte counts the type byte and the data but not itself. A zero length
            // marks trailing padding, so parsing stops and the fields found so far are returned.
            int length = scanRecord[pos++] & 0xFF;
            if (length == 0) {
                break;
            }
            // For example, in 10 bytes a length of 5 read at index 7 gives pos 8 and 8 + 5 = 13 >
            // 10, so the whole record is rejected.
            if (pos + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos] & 0xFF;
            int start = pos + 1;
            int dataLength = length - 1;
            switch (type) {
                case DATA_TYPE_FLAGS:
                    if (dataLength >= 1) {
                        record.advertiseFlags = scanRecord[start] & 0xFF;
                    }
                    break;
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                case DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                    // Reads pairs of bytes, low byte first, so 0x0D 0x18 gives 0x180D; a trailing
                    // odd byte is ignored.
                    for (int i = start; i + 1 < start + dataLength; i += 2) {
                        record.serviceUuids16.add((scanRecord[i] & 0xFF) | (scanRecord[i + 1] & 0xFF) << 8);
                    }
                    break;
                case DATA_TYPE_LOCAL_NAME_SHORT:
                case DATA_TYPE_LOCAL_NAME_COMPLETE:
                    // Uses the platform default charset, and a later name structure replaces an
                    // earlier one.
                    record.deviceName = new String(scanRecord, start, dataLength);
                    break;
                case DATA_TYPE_TX_POWER_LEVEL:
                    if (dataLength >= 1) {
                        // Kept as a signed byte, so negative dBm values survive.
                        record.txPowerLevel = scanRecord[start];
                    }
                    break;
                case DATA_TYPE_MANUFACTURER_SPECIFIC_DATA:
                    if (dataLength >= 2) {
                        // The first two data bytes are the company id in little-endian order, and
                        // the rest is copied; a repeated id replaces the earlier entry.
                        int id = (scanRecord[start] & 0xFF) | (scanRecord[start + 1] & 0xFF) << 8;
                        record.manufacturerSpecificData.put(id, Arrays.copyOfRange(scanRecord, start + 2, start + dataLength));
                    }
                    break;
                default:
                    break;
            }
            // pos points at the type byte, so adding length lands on the next length byte.
            pos += length;
        }
        return record;
    }

    @Override
    public String toString() {
        return "ScanRecord [advertiseFlags=" + advertiseFlags + ", serviceUuids=" + serviceUuids16
                + ", manufacturerSpecificData=" + manufacturerSpecificData + ", txPowerLevel=" + txPowerLevel
                + ", deviceName=" + deviceName + "]";
    }
}
