/*
 * Reassembles framed packets from a byte stream that may arrive in pieces. analyzeBufferData
 * appends each chunk to a pending list and scans it for complete frames. It then drops the bytes
 * up to the end of the last complete frame and keeps only the frames whose trailing two-byte CRC
 * checks out. Callers read the kept frames with getRealData. clearRecordData throws away pending
 * partial bytes.
 */
package com.selvovan.ble.base.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One per byte stream (getInstance gives a process-wide one): bytes accumulate across calls until
 * whole frames are cut out. Frames that pass CRC are kept until clearRealData.
 */
public class BufferCacheUtil {

    /**
     * Bytes not yet consumed by a complete frame; a partial frame at the tail stays here until a
     * later call completes it.
     */
    private final List<Byte> mRecordArray;
    /**
     * Verified frames; getRealData hands out this live list itself.
     */
    private final List<byte[]> mRealArray;

    public BufferCacheUtil() {
        mRecordArray = new ArrayList<>();
        mRealArray = new ArrayList<>();
    }

    public static BufferCacheUtil getInstance() {
        return SingleHelper.INSTANCE;
    }

    private static class SingleHelper {
        private static final BufferCacheUtil INSTANCE = new BufferCacheUtil();
    }

    public void analyzeBufferData(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            workRecordData(buffer);

            int size = mRecordArray.size();
            // Fewer than seven pending bytes are not scanned at all; they simply wait for the next
            // chunk.
            if (size < 7) return;
            List<List<Byte>> suffix = new ArrayList<>();
            // end of the last extracted frame: those bytes are consumed, the rest waits
            int consumed = 0;
            // a frame starts with 0xEA 0x55, the third byte holds the whole frame length
            for (int i = 0; i < size; i++) {
                // Bytes compare as signed values, hence the (byte) cast on 0xEA; 0x55 fits in a
                // signed byte and needs none.
                int firm = mRecordArray.get(i);
                if ((byte) 0xEA == firm) {
                    if (i + 2 >= size) break;
                    int sec = mRecordArray.get(i + 1);
                    if (0x55 == sec) {
                        int len = ByteUtils.byte2Int(mRecordArray.get(i + 2));
                        // A non-positive length is not taken as a frame, and scanning resumes at
                        // the next byte.
                        if (len <= 0) continue;
                        // The frame runs past the buffered bytes, so scanning stops and everything
                        // from here waits for more data. For example, with 5 bytes left from i and
                        // len 9, nothing is cut.
                        if (i + len - 1 >= size) break;
                        List<Byte> bytes = new ArrayList<>(mRecordArray.subList(i, i + len));
                        suffix.add(bytes);
                        consumed = i + len;
                        // Jumps to the frame's last byte, so the loop's i++ lands on the first
                        // byte after it.
                        i = i + len - 1;
                    }
                }
            }

            if (suffix.size() > 0) {
                // Removes everything up to the end of the last frame, including stray bytes
                // between frames. This happens before the CRC check, so a frame that fails the
                // check is dropped, not retried.
                mRecordArray.subList(0, consumed).clear();
                for (List<Byte> bytes : suffix) {
                    byte[] temp = new byte[bytes.size()];
                    for (int i = 0; i < temp.length; i++) {
                        temp[i] = bytes.get(i);
                    }

                    if (this.crcVerification(temp)) {
                        mRealArray.add(temp);
                    }
                }
            }

        }
    }

    /**
     * The last two bytes hold the CRC, read by bytes2Int with the flag true, and must equal
     * crc16CcittFalse2 over all the bytes before them. A buffer shorter than two bytes fails.
     */
    private boolean crcVerification(byte[] buffer) {
        if (buffer.length < 2) {
            return false;
        }
        byte[] crcBytes = Arrays.copyOfRange(buffer, buffer.length - 2, buffer.length);
        int crcSource = ByteUtils.bytes2Int(crcBytes, true);
        int verification = CrcUtil.crc16CcittFalse2(buffer, 0, buffer.length - 2);

        return crcSource == verification;
    }

    public List<byte[]> getRealData() {
        return mRealArray;
    }

    public void clearRealData() {
        if (mRealArray.size() > 0) {
            mRealArray.clear();
        }
    }

    public void clearRecordData() {
        if (mRecordArray.size() > 0) {
            mRecordArray.clear();
        }
    }

    private void workRecordData(byte[] buffer) {
        for (byte b : buffer) {
            mRecordArray.add(b);
        }
    }
}
