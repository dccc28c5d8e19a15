/*
 * Formats bytes as two-digit upper-case hex, optionally space-separated, so 0x0A, 0xFF gives "0A
 * FF"; null gives "".
 */
package com.selvovan.ble.base.utils;

public class HexUtil {

    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (addSpace && sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
