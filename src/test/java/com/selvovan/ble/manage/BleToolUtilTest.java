/*
 * Checks the byte-level protocol helpers against hand-built frames: the CRC routines against the
 * standard check string, the builders and parsers for set-inform, heartbeat and OTA-start frames,
 * bit-field packing in ByteUtils, reassembly of split or joined notifications in the
 * BufferCacheUtil singleton, and parsing of an advertisement record. Frames built by BleToolUtil
 * go back into its own parsers, so a changed offset or bit width must change on both sides.
 */
package com.selvovan.ble.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovan.ble.base.model.ScanRecord;
import com.selvovan.ble.base.utils.BufferCacheUtil;
import com.selvovan.ble.base.utils.ByteUtils;
import com.selvovan.ble.base.utils.CrcUtil;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.ble.manage.bean.BleBaseBean;
import com.selvovan.ble.manage.bean.BleOtaStartBean;
import com.selvovan.ble.manage.bean.BleSetInformBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BleToolUtilTest {

    private static final byte[] CHECK = "123456789".getBytes();

    @Test
    public void checksumsFollowTheirStandards() throws Exception {
        // "123456789" is the standard CRC check input and 0x29B1 its CRC-16/CCITT-FALSE value; the
        // next call shows that offset 1 and length 9 skip the leading "x".
        assertEquals(0x29B1, CrcUtil.crc16CcittFalse2(CHECK, 0, 9));
        assertEquals(0x29B1, CrcUtil.crc16CcittFalse2(("x" + "123456789").getBytes(), 1, 9));
        // CRC-32 of the check string is 0xCBF43926 after the final inversion, which this one leaves out
        assertEquals(~0xCBF43926, CrcUtil.crc32Verify(new ByteArrayInputStream(CHECK)));
    }

    @Test
    public void setInformFrameIsBuiltLittleEndianWithOpAndFeedbackInTheirBits() {
        // Expected bytes traced: EA 55 start the frame, 13 is the whole length with the two CRC
        // bytes, 0x31 holds receive id 1 in its low nibble and send id 3 in its high one, 0x5C
        // holds feedback 7 in bits 2 to 4 and operation 1 in bits 6 and 7, then field 44 and the
        // value lowest byte first.
        byte[] frame = BleToolUtil.bleSetInform2Bytes(1, 7, 3, 1, 44, 0x01020304);
        assertArrayEquals(new byte[]{(byte) 0xEA, 0x55, 13, 10, 0x31, 0x5C, 44, 4, 3, 2, 1},
                Arrays.copyOf(frame, 11));
        // The CRC covers bytes 0 to 10 and is stored low byte first at 11 and 12.
        int crc = CrcUtil.crc16CcittFalse2(frame, 0, 11);
        assertEquals(crc, (frame[11] & 0xFF) | (frame[12] & 0xFF) << 8);

        BleBaseBean header = BleToolUtil.bleBytes2BaseBean(frame);
        assertEquals(1, header.getInformReceiveId());
        assertEquals(3, header.getInformSendId());
        assertEquals(7, header.getSetFeedbackState());
        assertEquals(1, header.getOperationType());
        BleSetInformBean bean = BleToolUtil.bleSetInform2Bean(frame);
        assertEquals(0x01020304, (int) bean.getDataContent().get("PV_SET_INFORM_OTHER"));
    }

    @Test
    public void heartbeatFieldsAreReadFromTheirBits() {
        // Only the bytes set below are non-zero, so each getter meets exactly one field: power at
        // 10, yaw 0xF4,0x01 read low byte first as 500, the ps1 word at 18 to 21 and the ps2 byte
        // at 22.
        byte[] frame = new byte[30];
        frame[10] = 77;
        frame[12] = (byte) 0xF4;
        frame[13] = 0x01;
        // 1 in bit 0, 2 in bits 20 and 21, 3 in bits 22 and 23 and 1 in bit 30, each checked by
        // one getter below.
        byte[] ps1 = ByteUtils.int2Bytes(1 | 2 << 20 | 3 << 22 | 1 << 30, true, false);
        System.arraycopy(ps1, 0, frame, 18, 4);
        frame[22] = 1;
        BleAppHeartbeatBean bean = BleToolUtil.blePanToApp2Bean(frame);
        assertEquals(77, bean.getPanPower());
        assertEquals(500, bean.getPanYawValue());
        assertEquals(1, bean.getPs1InitOk());
        assertEquals(2, bean.getPs1BatMode());
        assertEquals(3, bean.getPs1GimMode());
        assertEquals(1, bean.getPs1GimReleaseHandle());
        assertEquals(1, bean.getPs2GimHvState());
    }

    @Test
    public void bitFieldsRoundTripUpToBit31() {
        // Bit 31 is the sign bit, so the word is negative; reading 5 at bits 28 to 30 and 1 at bit
        // 31 shows extraction keeps the sign out, and 300 read in an eleven-bit field shows the
        // zero bits above it stay zero.
        int word = ByteUtils.int2Int(5, 28) | ByteUtils.int2Int(1, 31) | ByteUtils.int2Int(300, 0);
        byte[] bytes = ByteUtils.int2Bytes(word, true, false);
        assertEquals(5, ByteUtils.byteArray2Bit(bytes, 28, 3));
        assertEquals(1, ByteUtils.byteArray2Bit(bytes, 31, 1));
        assertEquals(300, ByteUtils.byteArray2Bit(bytes, 0, 11));
        assertEquals(0xFFFE, ByteUtils.bytes2Int(ByteUtils.int2Bytes(0xFFFE, true, true), true));
        // (byte) 200 is -56 in Java, so this checks the byte is read unsigned.
        assertEquals(200, ByteUtils.byte2Int((byte) 200));
    }

    @Test
    public void otaStartFrameKeepsLengthAndModule() {
        byte[] firmware = new byte[300];
        byte[] frame = BleToolUtil.bleOtaStart2Bytes(3, 7, 3, 5, new ByteArrayInputStream(firmware));
        frame[14] = 5;
        BleOtaStartBean bean = BleToolUtil.bleOtaStart2Bean(frame);
        assertEquals(300, bean.getFirmLength());
        assertEquals(5, bean.getFirmType());
    }

    @Test
    public void otaStartOfAFirmwareStreamAlreadyReadGivesNoFrame() throws Exception {
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), new byte[300]);
        FileInputStream firmware = new FileInputStream(file);
        assertNotNull(BleToolUtil.bleOtaStart2Bytes(3, 7, 3, 5, firmware));
        // a second try with the same stream, as the OTA screen's retry makes, finds it closed
        assertNull(BleToolUtil.bleOtaStart2Bytes(3, 7, 3, 5, firmware));
    }

    @Test
    public void splitAndJoinedFramesAreReassembledAndBadOnesDropped() {
        BufferCacheUtil cache = BufferCacheUtil.getInstance();
        // The cache is process-wide, so leftovers from another test would be joined onto these
        // bytes unless both stores are cleared.
        cache.clearRecordData();
        cache.clearRealData();
        byte[] a = BleToolUtil.bleSetInform2Bytes(2, 7, 1, 3, 12, 0xEA55);
        byte[] b = BleToolUtil.bleSetInform2Bytes(2, 7, 1, 3, 44, 1);
        byte[] bad = b.clone();
        // One flipped payload bit makes this copy fail its CRC, so the parser must drop it and
        // find the next header.
        bad[8] ^= 1;
        byte[] stream = new byte[39];
        System.arraycopy(a, 0, stream, 0, 13);
        System.arraycopy(bad, 0, stream, 13, 13);
        System.arraycopy(b, 0, stream, 26, 13);

        // The first 20 bytes are all of a plus 7 bytes of bad; only a is complete, and the tail
        // must wait in the cache.
        cache.analyzeBufferData(Arrays.copyOfRange(stream, 0, 20));
        assertEquals(1, cache.getRealData().size());
        assertArrayEquals(a, cache.getRealData().get(0));
        cache.clearRealData();
        // These 19 bytes finish bad, which is dropped, then carry all of b.
        cache.analyzeBufferData(Arrays.copyOfRange(stream, 20, 39));
        assertEquals(1, cache.getRealData().size());
        assertArrayEquals(b, cache.getRealData().get(0));
        cache.clearRealData();
        // Five bytes are less than a frame, so nothing comes out until the other eight arrive.
        cache.analyzeBufferData(Arrays.copyOfRange(a, 0, 5));
        assertTrue(cache.getRealData().isEmpty());
        cache.analyzeBufferData(Arrays.copyOfRange(a, 5, 13));
        assertArrayEquals(a, cache.getRealData().get(0));
    }

    @Test
    public void advertisementEndingInAnEmptyFlagsFieldIsParsed() {
        // Two AD structures: length 2, type 0x09 (complete local name) "M", then length 1, type
        // 0x01 (flags) with no data byte, which ends the record exactly.
        assertNotNull(ScanRecord.parseFromBytes(new byte[]{0x02, 0x09, 'M', 0x01, 0x01}));
    }
}
