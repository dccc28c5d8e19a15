package com.selvovan.ble.base.utils;

/**
 * Byte helpers of the frame protocol. Multi-byte values are little-endian (lowest byte first) and
 * bit 0 is the least significant bit of the value, in every frame in both directions.
 */
public class ByteUtils {

    /** One byte as an unsigned value 0..255. */
    public static int byte2Int(byte b) {
        return b & 0xFF;
    }

    /** Unsigned value of up to 4 bytes; little-endian when the flag is true. */
    public static int bytes2Int(byte[] b, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < b.length && i < 4; i++) {
            int shift = 8 * (littleEndian ? i : b.length - 1 - i);
            value |= (b[i] & 0xFF) << shift;
        }
        return value;
    }

    /** The field of bitLen bits starting at startBit of the little-endian value held in b. */
    public static int byteArray2Bit(byte[] b, int startBit, int bitLen) {
        long value = bytes2Int(b, true) & 0xFFFFFFFFL;
        return (int) ((value >>> startBit) & ((1L << bitLen) - 1));
    }

    /** The value moved to its bit offset, ready to be ORed with the other fields. */
    public static int int2Int(int value, int bitOffset) {
        return value << bitOffset;
    }

    /** The value as 2 bytes (twoBytes) or 4 bytes; little-endian when the flag is true. */
    public static byte[] int2Bytes(int value, boolean littleEndian, boolean twoBytes) {
        byte[] bytes = new byte[twoBytes ? 2 : 4];
        for (int i = 0; i < bytes.length; i++) {
            int shift = 8 * (littleEndian ? i : bytes.length - 1 - i);
            bytes[i] = (byte) (value >>> shift);
        }
        return bytes;
    }

    public static byte[] charsToBytes(char[] chars) {
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    public static char[] bytesToChars(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xFF);
        }
        return chars;
    }
}
