package com.selvovan.ble.base.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checksums of the frame protocol.
 */
public class CrcUtil {

    /** CRC-16/CCITT-FALSE: poly 0x1021, init 0xFFFF, no reflection, no final xor. */
    public static int crc16CcittFalse2(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** CRC32 of the whole stream: poly 0xEDB88320, init 0xFFFFFFFF, bitwise, no final inversion. */
    public static int crc32Verify(InputStream inputStream) throws IOException {
        int crc = 0xFFFFFFFF;
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) > 0) {
            for (int i = 0; i < read; i++) {
                crc ^= buffer[i] & 0xFF;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320 : crc >>> 1;
                }
            }
        }
        return crc;
    }
}
