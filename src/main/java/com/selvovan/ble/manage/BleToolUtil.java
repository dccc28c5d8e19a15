/*
 * Builds and parses the byte frames exchanged over BLE between the app and a handheld device and
 * its camera: settings, position and posture commands, OTA start/read/update, time-lapse, device
 * name and PSN, heartbeats, and firmware versions. Each builder writes the six header bytes with
 * bleHeader2Bytes (sync bytes 0xEA 0x55, length, type id, 16-bit flag word) and its payload at
 * fixed offsets. Last, it appends a CRC16 from CrcUtil.crc16CcittFalse2 computed over every byte
 * but the final two. Each parser first runs bleBytes2BaseBean and copies those common fields into
 * its own bean with BleBaseBean.bleSetValue, then reads payload fields by byte range or bit offset
 * through ByteUtils. The only state is two static sequence counters used by the position and
 * expected-posture builders.
 */
package com.selvovan.ble.manage;

import com.selvovan.ble.base.utils.ByteUtils;
import com.selvovan.ble.base.utils.CrcUtil;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.ble.manage.bean.BleBaseBean;
import com.selvovan.ble.manage.bean.BleDevicePsnBean;
import com.selvovan.ble.manage.bean.BleFirmwareVersionBean;
import com.selvovan.ble.manage.bean.BleOtaReadBean;
import com.selvovan.ble.manage.bean.BleOtaStartBean;
import com.selvovan.ble.manage.bean.BleSetInformBean;
import com.selvovan.ble.manage.bean.BleTimeLapseBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All methods are static and need no instance; the two counters below are shared by every caller
 * in the process.
 */
public class BleToolUtil {

    //PT值递增
    public static int POS_TRAN_VALUE = 0;
    //期望姿态值递增
    public static int EXPECTED_POSTURE_VALUE = 0;

    /**
     * 接收业务在第3个位置
     *
     * @param bytes
     * @return
     */
    public static int getBleDataTypeId(byte[] bytes) {
        // Returns byte 3, the type id, widened as a signed Java byte: 0x10 gives 16, but 0x90
        // gives -112, so ids of 0x80 and above come back negative. An array shorter than 4 bytes
        // throws ArrayIndexOutOfBoundsException.
        return bytes[3];
    }

    /**
     * BLE蓝牙 byte[] 转基础类
     *
     * @param bytes
     * @return
     */
    public static BleBaseBean bleBytes2BaseBean(byte[] bytes) {

        // Reads only the fields every frame shares; each payload parser below calls this first and
        // then copies the result into its own bean. Bytes 0-3 are indexed directly, so the frame
        // needs at least 4 bytes; the flag word at 4-5 is taken with Arrays.copyOfRange, which
        // pads with zeros when the array ends early.
        BleBaseBean bleBaseBean = new BleBaseBean();
        bleBaseBean.setStartPos_1(bytes[0]); //起始位置_1 1个字节
        bleBaseBean.setStartPos_2(bytes[1]);//起始位置_2 1个字节
        bleBaseBean.setOrderLength(bytes[2]);//指令长度 1个字节
        bleBaseBean.setInformTypeId(bytes[3]);//通知类型id 1个字节

        /**
         * 表头Flag
         * <p>
         * 接收方标识          4        0-4
         * 发送方标识          4        4-8
         * 预留                  2        8-10
         * 设置反馈
         * 发送包序号   4        10-14
         * 操作类型          2        14-16
         */
        byte[] bytesHeaderFlag = Arrays.copyOfRange(bytes, 4, 6);
        //调用从左到右获取指定长度的byte中指定位数值的方法取出ByteFlag[]对应的值
        //索引0 起始位0 长度4位 接收方标识位
        int informReceiveId = ByteUtils.byteArray2Bit(bytesHeaderFlag, 0, 4);
        // The 4-bit sender field follows the receiver field; bits 8-9, listed as reserved in the
        // table above, are never read.
        int informSendId = ByteUtils.byteArray2Bit(bytesHeaderFlag, 4, 4);//索引4 起始位4 长度4位 发送方标识位
        // The offsets 0, 4, 10 and 14 read here are the same ones bleHeader2Bytes passes to
        // int2Int, so a header built there parses back through these calls.
        int setFeedbackState = ByteUtils.byteArray2Bit(bytesHeaderFlag, 10, 4);//索引10 起始位10 长度4位 设置反馈状态
        int operationType = ByteUtils.byteArray2Bit(bytesHeaderFlag, 14, 2);//索引14 起始位14 长度2位 操作类型
        //截取byte数组指定位置到指定位置
        byte[] bytesCrcCode = Arrays.copyOfRange(bytes, bytes.length - 2, bytes.length);
        // The last two bytes are taken as the CRC whatever the length byte at index 2 says; the
        // value is stored as received, and no CRC is computed here, so comparing it with
        // crc16CcittFalse2 over the preceding bytes is left to the caller.
        int crcCode = ByteUtils.bytes2Int(bytesCrcCode, true);//CRC码16  自己的crc校验码必须一致

        //给基础类实体bean赋值
        bleBaseBean.setInformReceiveId(informReceiveId);
        bleBaseBean.setInformSendId(informSendId);
        bleBaseBean.setSetFeedbackState(setFeedbackState);
        bleBaseBean.setOperationType(operationType);
        bleBaseBean.setCrcCode(crcCode);
        return bleBaseBean;
    }

    /**
     * 生成BLE蓝牙基础部分的byte[]
     *
     * @param orderLength
     * @param informTypeId
     * @param operationType
     * @param setFeedbackState
     * @param informSendId
     * @param informReceiveId
     * @return
     */
    public static byte[] bleHeader2Bytes(byte orderLength, byte informTypeId, int operationType, int setFeedbackState, int informSendId, int informReceiveId) {
        // The header is always 6 bytes: two sync bytes, the length, the type id, and the flag word
        // at 4-5. Every builder in this class passes its full array length as orderLength (13 for
        // a SET frame, 40 for the firmware query), so byte 2 counts the header, the payload and
        // the CRC together.
        byte[] bytes = new byte[6];
        byte startPos_1 = (byte) 0xEA;
        byte startPos_2 = (byte) 0x55;

        bytes[0] = startPos_1;
        bytes[1] = startPos_2;
        bytes[2] = orderLength;
        bytes[3] = informTypeId;

        /**
         * 表头Flag
         * <p>
         * 接收方标识           4        0-4
         * 发送方标识          4        4-8
         * 预留                  2        8-10
         * 设置反馈
         * 发送包序号   4        10-14
         * 操作类型          2        14-16
         */
        int int2Int = ByteUtils.int2Int(informReceiveId, 0) | ByteUtils.int2Int(informSendId, 4) | ByteUtils.int2Int(setFeedbackState, 10) | ByteUtils.int2Int(operationType, 14);
        // The four fields are passed to int2Int with offsets 0, 4, 10 and 14, ORed into one int,
        // and written as the two bytes at indexes 4-5.
        byte[] int2Bytes = ByteUtils.int2Bytes(int2Int, true, true);
        System.arraycopy(int2Bytes, 0, bytes, 4, int2Bytes.length);
        return bytes;
    }

    /**
     * BLE数据byte[] 转给相机和手持和中心的设置类 BleSetInformBean
     */
    public static BleSetInformBean bleSetInform2Bean(byte[] bytes) {
        // Parses a SET/notify frame: common header first, then the address byte at 6, then a
        // key-to-value map whose keys depend on that address.
        BleSetInformBean bleSetDataBean = new BleSetInformBean();
        //基础类数据设置
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(bytes);
        BleBaseBean.bleSetValue(bleBaseBean, bleSetDataBean);
        //Address定位地址
        byte address = bytes[6];
        bleSetDataBean.setAddress(address);
        //dataContent 数据 位于地址之后、CRC之前
        byte[] dataBytes = Arrays.copyOfRange(bytes, 7, bytes.length - 2);

        //工作模式
        if (address == 0x0c) {
            HashMap<String, Integer> map = new HashMap<>();
            //索引0 起始位0 长度5位  任务模式
            int taskMode = ByteUtils.byteArray2Bit(dataBytes, 0, 5);
            map.put("PV_PAN_TASK_MODE", taskMode);

            //索引5 起始位5 长度1位  运动模式
            int motionMode = ByteUtils.byteArray2Bit(dataBytes, 5, 1);
            map.put("PV_PAN_MOTION_MODE", motionMode);

            //索引6 起始位6 长度7位  变焦速度
            int zoomSpeed = ByteUtils.byteArray2Bit(dataBytes, 6, 7);
            map.put("PV_PAN_ZOOM_SPEED", zoomSpeed);

            //索引13 起始位13 长度8位  遥控器速度
            int remoteControlSpeed = ByteUtils.byteArray2Bit(dataBytes, 13, 8);
            map.put("PV_PAN_REMOTE_CONTROL_SPEED", remoteControlSpeed);

            //索引21 起始位21 长度1位  控制方向
            int controlDirection = ByteUtils.byteArray2Bit(dataBytes, 21, 1);
            map.put("PV_PAN_CONTROL_DIRECTION", controlDirection);

            //索引22 起始位22 长度1位  水平翻转
            int horizontalReverse = ByteUtils.byteArray2Bit(dataBytes, 22, 1);
            map.put("PV_PAN_HORIZONTAL_REVERSE", horizontalReverse);

            //索引23 起始位23 长度1位  垂直翻转
            int verticalReverse = ByteUtils.byteArray2Bit(dataBytes, 23, 1);
            map.put("PV_PAN_VERTICAL_REVERSE", verticalReverse);

            //索引24 起始位24 长度2位  功能键
            int functionKey = ByteUtils.byteArray2Bit(dataBytes, 24, 2);
            map.put("PV_PAN_FUNCTION_KEY", functionKey);

            //索引26 起始位26 长度1位  横滚反转
            int rollReversal = ByteUtils.byteArray2Bit(dataBytes, 26, 1);
            map.put("PV_PAN_ROLL_REVERSAL", rollReversal);

            //索引27 起始位27 长度1位  低电量关机
            int powerLowClose = ByteUtils.byteArray2Bit(dataBytes, 27, 1);
            map.put("PV_PAN_POWER_LOW_CLOSE", powerLowClose);

            //索引28 起始位28 长度1位  演示模式状态
            int demoModeState = ByteUtils.byteArray2Bit(dataBytes, 28, 1);
            map.put("PV_PAN_DEMO_MODE_STATE", demoModeState);

            //索引29 起始位29 长度3位  预留
            int reserved = ByteUtils.byteArray2Bit(dataBytes, 29, 3);
            map.put("PV_PAN_RESERVED", reserved);
            bleSetDataBean.setDataContent(map);
        } else if (address == 0x22) {
            //手柄功能
            HashMap<String, Integer> map = new HashMap<>();
            //自定义按键
            int funcKey = ByteUtils.byteArray2Bit(dataBytes, 0, 1);
            // Address 0x22 reads just two single-bit fields, bits 0 and 1 of the data block.
            map.put("PV_APP_HZ_FUNK_KEY", funcKey);
            //快捷菜单
            int shortcutMenu = ByteUtils.byteArray2Bit(dataBytes, 1, 1);
            map.put("PV_APP_HZ_SHORTCUT_MENU", shortcutMenu);

            bleSetDataBean.setDataContent(map);
        } else if (address == 0x23) {
            // Address 0x23 reads six 2-bit fields (bits 0-11) and three 4-bit fields (bits 12-23),
            // 24 bits in all, so the last byte of a 4-byte block is not read.
            HashMap<String, Integer> map = new HashMap<>();
            //向上 索引0 起始位0 长度2位
            int btnUp = ByteUtils.byteArray2Bit(dataBytes, 0, 2);
            map.put("PV_DEVICE_BTN_ACTION_UP", btnUp);

            //向下 索引2 起始位2 长度2位
            int btnDown = ByteUtils.byteArray2Bit(dataBytes, 2, 2);
            map.put("PV_DEVICE_BTN_ACTION_DOWN", btnDown);

            //向左 索引4 起始位4 长度2位
            int btnLeft = ByteUtils.byteArray2Bit(dataBytes, 4, 2);
            map.put("PV_DEVICE_BTN_ACTION_LEFT", btnLeft);

            //向右 索引6 起始位6 长度2位
            int btnRight = ByteUtils.byteArray2Bit(dataBytes, 6, 2);
            map.put("PV_DEVICE_BTN_ACTION_RIGHT", btnRight);

            //广角 索引8 起始位8 长度2位
            int btnNarrow = ByteUtils.byteArray2Bit(dataBytes, 8, 2);
            map.put("PV_DEVICE_BTN_ACTION_NARROW", btnNarrow);

            //长焦 索引10 起始位10 长度2位
            int btnZoom = ByteUtils.byteArray2Bit(dataBytes, 10, 2);
            map.put("PV_DEVICE_BTN_ACTION_ZOOM", btnZoom);

            //拍照 索引12 起始位12 长度4位
            int btnTake = ByteUtils.byteArray2Bit(dataBytes, 12, 4);
            map.put("PV_DEVICE_BTN_ACTION_TAKE", btnTake);

            //功能 索引16 起始位16 长度4位
            int btnFunction = ByteUtils.byteArray2Bit(dataBytes, 16, 4);
            map.put("PV_DEVICE_BTN_ACTION_FUNCTION", btnFunction);

            //中心 索引20 起始位20 长度4位
            int btnCenter = ByteUtils.byteArray2Bit(dataBytes, 20, 4);
            map.put("PV_DEVICE_BTN_ACTION_CENTER", btnCenter);

            bleSetDataBean.setDataContent(map);
        } else if (address == 0x24) {
            //中心功能
            HashMap<String, Integer> map = new HashMap<>();
            //遥控器中心按键映射产品功能
            int centerFunc = ByteUtils.byteArray2Bit(dataBytes, 0, 8);
            // Address 0x24 reads two full 8-bit fields, bits 0-7 and 8-15, each holding a function
            // code for one remote key.
            map.put("PV_CENTER_FUNC_CENTER", centerFunc);
            //遥控器C1映射产品功能
            int funcFunc = ByteUtils.byteArray2Bit(dataBytes, 8, 8);
            map.put("PV_CENTER_FUNC_FUNC", funcFunc);

            bleSetDataBean.setDataContent(map);
        } else if (address == 0x50) {
            //手持自动校准进度与状态
            HashMap<String, Integer> map = new HashMap<>();
            //上报到app的校准状态
            int caliState = ByteUtils.byteArray2Bit(dataBytes, 0, 3);
            // The state is 3 bits (0-7) and the progress the next 4 bits (0-15); both go into the
            // map as raw field values with no scaling.
            map.put("PV_PAN_AUTO_CALI_STATE", caliState);
            //上报到App的校准进度
            int caliProgress = ByteUtils.byteArray2Bit(dataBytes, 3, 4);
            map.put("PV_PAN_AUTO_CALI_PROGRESS", caliProgress);

            bleSetDataBean.setDataContent(map);
        } else if (address == 0x31) {
            HashMap<String, Integer> map = new HashMap<>();
            //索引0 起始位0 长度1位  上报是否各设备升级完成状态
            int finishOta = ByteUtils.byteArray2Bit(dataBytes, 0, 1);
            // One bit per device at offsets 0-3, the same offsets bleSetDeviceUpdateFinish2Bytes
            // uses when it packs address 0x31, so its four flags read back unchanged here.
            map.put("PV_UPDATE_FINISH_OTA", finishOta);

            int finishGim = ByteUtils.byteArray2Bit(dataBytes, 1, 1);
            map.put("PV_UPDATE_FINISH_GIM", finishGim);

            int finishPd = ByteUtils.byteArray2Bit(dataBytes, 2, 1);
            map.put("PV_UPDATE_FINISH_PD", finishPd);

            int finishBle = ByteUtils.byteArray2Bit(dataBytes, 3, 1);
            map.put("PV_UPDATE_FINISH_BLE", finishBle);
            bleSetDataBean.setDataContent(map);
        } else {
            //其他由于协议未定义
            HashMap<String, Integer> map = new HashMap<>();
            //其他地址 整段数据转int
            int other = ByteUtils.bytes2Int(dataBytes, true);
            // Any other address keeps the whole data block as one int under a single key, so
            // unlisted registers still reach the caller.
            map.put("PV_SET_INFORM_OTHER", other);
            bleSetDataBean.setDataContent(map);
        }
        // The returned bean always carries a map, but its key set depends on the address branch
        // taken, so a reader must check the address before looking up a key.
        return bleSetDataBean;
    }

    /**
     * 转BLE蓝牙SET的byte[]
     */
    public static byte[] bleSetInform2Bytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, int address, int int2Dest) {

        byte[] dataBytes;
        // The SET frame is 13 bytes: header 0-5, address 6, the value from 7, and the CRC at
        // 11-12.
        byte[] bytes = new byte[13];
        //定义一个表头byte数组的局部变量
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 13, (byte) 10, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        // Only the low 8 bits of address survive the cast: 0x2d stays 0x2d, and 0x12d would also
        // go out as 0x2d.
        bytes[6] = (byte) address;

        //int转byte数组
        dataBytes = ByteUtils.int2Bytes(int2Dest, true, false);
        // Whatever int2Bytes returns is copied from index 7; anything landing on 11 or 12 is then
        // overwritten by the CRC, and a result longer than 6 bytes makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(dataBytes, 0, bytes, 7, dataBytes.length);
        // The CRC covers indexes 0-10 and is computed only after the header, address and value are
        // all in place; any byte written after this line would leave the frame with a CRC that no
        // longer matches.
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

    /**
     * 转BLE蓝牙 Position的byte[]
     */
    public static byte[] bleParsePositionBytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, int ptT, int yaw, int pitch, int roll, int aXisModuleYa, int aXisModulePitch, int operatSpeedYaw, int AIT, int rockerLock, int yawLock) {
        // The position frame is 20 bytes: header 0-5, sequence 6, ptT 7-8, yaw 9-10, pitch 11-12,
        // roll 13-14, axis/speed word 15-16, flag byte 17, CRC 18-19.
        byte[] bytes = new byte[20];
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 20, (byte) 13, setFeedbackState, operationType, informSendId, informReceiveId);

        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        // The counter is incremented before use, so the first frame after class load carries 1.
        // The cast keeps only the low 8 bits, so 255 goes out as 0xFF and 256 as 0x00, and the
        // sequence wraps every 256 frames.
        POS_TRAN_VALUE += 1;

        bytes[6] = (byte) POS_TRAN_VALUE;
        byte[] ptTArray = ByteUtils.int2Bytes(ptT, true, true);
        System.arraycopy(ptTArray, 0, bytes, 7, ptTArray.length);
        byte[] yawArray = ByteUtils.int2Bytes(yaw, true, true);
        System.arraycopy(yawArray, 0, bytes, 9, yawArray.length);
        byte[] pitchArray = ByteUtils.int2Bytes(pitch, true, true);
        System.arraycopy(pitchArray, 0, bytes, 11, pitchArray.length);
        byte[] rollArray = ByteUtils.int2Bytes(roll, true, true);
        System.arraycopy(rollArray, 0, bytes, 13, rollArray.length);
        // aXisModuleYa goes in at bit offset 0, aXisModulePitch at offset 1, and the capped yaw
        // speed at offset 7, all within the two-byte word at 15-16.
        int s1 = ByteUtils.int2Int(aXisModuleYa, 0);
        int s2 = ByteUtils.int2Int(aXisModulePitch, 1);

        int s4 = 127;
        // The cap is only on the upper side: 200 becomes 127 and 90 stays 90, while a negative
        // speed passes through unchanged.
        if (operatSpeedYaw <= 127) {
            s4 = operatSpeedYaw;
        }
        int s3 = ByteUtils.int2Int(s4, 7);
        byte[] speedArray = ByteUtils.int2Bytes(s1 | s2 | s3, true, true);
        System.arraycopy(speedArray, 0, bytes, 15, speedArray.length);

        // AIT is placed at offset 0, rockerLock at 1 and yawLock at 3; only the low 8 bits of the
        // ORed value survive the byte cast.
        byte o1 = (byte) (ByteUtils.int2Int(AIT, 0) | ByteUtils.int2Int(rockerLock, 1) | ByteUtils.int2Int(yawLock, 3));
        bytes[17] = o1;
        // The CRC covers indexes 0-17, after every payload field has been written.
        byte[] bytesFor = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesFor, 0, bytes, bytes.length - 2, bytesFor.length);
        return bytes;
    }


    /**
     * ota启动 app发送给手持的byte[]; null when the firmware can't be read
     */
    public static byte[] bleOtaStart2Bytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, InputStream inputStream) {
        // The OTA start frame is 17 bytes: header 0-5, firmware length 6-9, firmware CRC32 10-13,
        // device id 14, CRC16 15-16.
        byte[] bytes = new byte[17];
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 17, (byte) 30, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        try {
            //服务端发送升级固件的总长度
            byte[] firLengthArray = ByteUtils.int2Bytes(inputStream.available(), true, false);
            System.arraycopy(firLengthArray, 0, bytes, 6, firLengthArray.length);
            //固件crc32校验码
            byte[] firCrc32 = ByteUtils.int2Bytes(CrcUtil.crc32Verify(inputStream), true, false);
            System.arraycopy(firCrc32, 0, bytes, 10, firCrc32.length);
            //激活设备id
            bytes[14] = 0x00;

            // The stream is closed in the finally block below, so the caller must not read it
            // afterwards, even when an IOException occurs.
        } catch (IOException e) {
            // A firmware that can't be read (a closed stream, say) gives no frame, so no start with
            // a wrong length or CRC32 is sent.
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when both stream reads succeeded; the CRC16 covers indexes 0-14, including
        // the CRC32 just written.
        byte[] dataByte = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(dataByte, 0, bytes, bytes.length - 2, dataByte.length);
        return bytes;
    }

    /**
     * 解析OTA启动的byte[]数据
     *
     * @param bytes
     * @return
     */
    public static BleOtaStartBean bleOtaStart2Bean(byte[] bytes) {
        // Reads the same ranges bleOtaStart2Bytes writes: length at 6-9, CRC32 at 10-13 and the
        // device id byte at 14, which is stored through setFirmType.
        BleOtaStartBean otaStartDataBean = new BleOtaStartBean();

        //基础类数据设置
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(bytes);
        BleBaseBean.bleSetValue(bleBaseBean, otaStartDataBean);

        //固件长度 4字节
        byte[] firLength = Arrays.copyOfRange(bytes, 6, 10);
        int firLengthInt = ByteUtils.bytes2Int(firLength, true);
        otaStartDataBean.setFirmLength(firLengthInt);

        //固件校验码
        byte[] firCrc32Array = Arrays.copyOfRange(bytes, 10, 14);
        int firCrc32Int = ByteUtils.bytes2Int(firCrc32Array, true);
        otaStartDataBean.setFirmCrc32(firCrc32Int);
        //激活设备ID
        int activationDeviceId = ByteUtils.byte2Int(bytes[14]);
        otaStartDataBean.setFirmType(activationDeviceId);
        return otaStartDataBean;
    }

    /**
     * 解析设备发来的读取升级固件请求
     *
     * @param bytes
     * @return
     */
    public static BleOtaReadBean bleOtaRead2Bean(byte[] bytes) {
        // Reads a 4-byte firmware offset at 6-9 and a 4-byte length at 10-13, the byte ranges that
        // bleOtaStart2Bean uses for length and CRC32.
        BleOtaReadBean otaReadDataBean = new BleOtaReadBean();

        //基础类数据设置
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(bytes);
        BleBaseBean.bleSetValue(bleBaseBean, otaReadDataBean);

        //读取固件偏移地址 4字节
        byte[] firOffsetArray = Arrays.copyOfRange(bytes, 6, 10);
        int firOffsetInt = ByteUtils.bytes2Int(firOffsetArray, true);
        otaReadDataBean.setFirmOffset(firOffsetInt);

        //读取固件长度 4字节
        byte[] firLengthArray = Arrays.copyOfRange(bytes, 10, 14);
        int firLengthInt = ByteUtils.bytes2Int(firLengthArray, true);
        otaReadDataBean.setFirmLength(firLengthInt);
        return otaReadDataBean;
    }

    /**
     * App升级触发byte发送
     *
     * @return
     */
    public static byte[] bleOtaUpdate2Bytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, int setDeviceId) {
        // The update frame is 20 bytes, but only byte 6 carries data; bytes 7-17 stay zero from
        // allocation, and the CRC sits at 18-19. The device id keeps only its low 8 bits.
        byte[] bytes = new byte[20];
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 20, (byte) 32, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);
        //设置升级设备id
        bytes[6] = (byte) setDeviceId;

        /**
         * 校验 截止crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

    /**
     * App端设置延时摄影
     *
     * @return
     */
    public static byte[] bleTimeLapse2Bytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, int setTimeLapseType, int setTimeLapseOpType, int setTimeLapseStatus, int setTimeLapsePointNum, int setTimeLapseTime) {
        // The time-lapse frame is 12 bytes: header 0-5, packed parameters 6-7, photo interval 8-9,
        // CRC 10-11.
        byte[] bytes = new byte[12];
        //表头
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 12, (byte) 17, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);
        //延时摄影参数
        int param01 = ByteUtils.int2Int(setTimeLapseType, 0) | ByteUtils.int2Int(setTimeLapseOpType, 2) | ByteUtils.int2Int(setTimeLapseStatus, 5) | ByteUtils.int2Int(setTimeLapsePointNum, 8);
        byte[] param01Bytes = ByteUtils.int2Bytes(param01, true, true);
        System.arraycopy(param01Bytes, 0, bytes, 6, param01Bytes.length);
        //拍照间隔
        byte[] setTimeLapse = ByteUtils.int2Bytes(setTimeLapseTime, true, true);
        // The interval fills bytes 8-9, directly before the CRC; bleTimeLapse2Bean reads the same
        // two bytes back as one int.
        System.arraycopy(setTimeLapse, 0, bytes, 8, setTimeLapse.length);
        /**
         * 校验 截止crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

    /**
     * 解析设备的延时摄影数据
     *
     * @return
     */
    public static BleTimeLapseBean bleTimeLapse2Bean(byte[] bytes) {
        // Mirrors bleTimeLapse2Bytes: the packed word at 6-7 and the interval at 8-9; bits 11-15
        // of the packed word are not read.
        BleTimeLapseBean timeLapseDataBean = new BleTimeLapseBean();

        //基础类数据设置
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(bytes);
        BleBaseBean.bleSetValue(bleBaseBean, timeLapseDataBean);
        byte[] param01Bytes = Arrays.copyOfRange(bytes, 6, 8);
        byte[] timeLapseBytes = Arrays.copyOfRange(bytes, 8, 10);

        int timeLapseType = ByteUtils.byteArray2Bit(param01Bytes, 0, 2);
        int timeLapseOpType = ByteUtils.byteArray2Bit(param01Bytes, 2, 3);
        int timeLapseStatus = ByteUtils.byteArray2Bit(param01Bytes, 5, 3);
        int timeLapsePointNum = ByteUtils.byteArray2Bit(param01Bytes, 8, 3);
        int timeLapseTime = ByteUtils.bytes2Int(timeLapseBytes,true);

        timeLapseDataBean.setTimeLapseType(timeLapseType);
        timeLapseDataBean.setTimeLapseOpType(timeLapseOpType);
        timeLapseDataBean.setTimeLapseStatus(timeLapseStatus);
        timeLapseDataBean.setTimeLapsePointNum(timeLapsePointNum);
        timeLapseDataBean.setTimeLapseTime(timeLapseTime);

        return timeLapseDataBean;
    }

    /**
     * App发送给相机的期望姿态
     *
     * @return
     */
    public static byte[] blePanExpectedPostureBytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, int setDegreesPitch, int setDegreesYaw, int setDegreesRoll, int setDegreesPitchSpeed, int setDegreesYawSpeed, int setDegreesRollSpeed, boolean controlType, boolean pointMode, boolean operatSpeedYaw, boolean actionModeYaw, boolean operatSpeedPitchYaw, boolean actionModePitchYaw) {
        // The expected-posture frame is 22 bytes: header 0-5, sequence 6, flag byte 7, then pitch,
        // yaw and roll positions at 8-13 and their speeds at 14-19, two bytes each, then the CRC
        // at 20-21.
        byte[] bytes = new byte[22];
        //表头
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 22, (byte) 12, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        // This counter is separate from POS_TRAN_VALUE but follows the same rule: incremented
        // before use, first frame carries 1, and the byte cast wraps 256 back to 0x00.
        EXPECTED_POSTURE_VALUE += 1;
        bytes[6] = (byte) EXPECTED_POSTURE_VALUE;

        //期望姿态 控制标志位
        int int2Pos = ByteUtils.int2Int(operatSpeedYaw ? 1 : 0, 0);
        int int2Pi = ByteUtils.int2Int(pointMode ? 1 : 0, 1);
        int int2Pto = ByteUtils.int2Int(controlType ? 1 : 0, 2);
        int int2Mo = ByteUtils.int2Int(actionModePitchYaw ? 1 : 0, 3);
        int int2Trl = ByteUtils.int2Int(operatSpeedPitchYaw ? 1 : 0, 4);
        int int2Dmc = ByteUtils.int2Int(actionModeYaw ? 1 : 0, 5);

        int int2Type = int2Pos | int2Pi | int2Pto | int2Mo | int2Trl | int2Dmc;
        bytes[7] = (byte) int2Type;

        //俯仰位置设定值
        byte[] dataPitch = ByteUtils.int2Bytes(setDegreesPitch, true, true);
        System.arraycopy(dataPitch, 0, bytes, 8, dataPitch.length);

        //偏角位置设定值
        byte[] dataYaw = ByteUtils.int2Bytes(setDegreesYaw, true, true);
        System.arraycopy(dataYaw, 0, bytes, 10, dataYaw.length);

        //横滚位置设定值
        byte[] dataRoll = ByteUtils.int2Bytes(setDegreesRoll, true, true);
        System.arraycopy(dataRoll, 0, bytes, 12, dataRoll.length);

        //俯仰速度设定值
        byte[] dataPitchSpeed = ByteUtils.int2Bytes(setDegreesPitchSpeed, true, true);
        System.arraycopy(dataPitchSpeed, 0, bytes, 14, dataPitchSpeed.length);

        //偏角速度设定值
        byte[] dataYawSpeed = ByteUtils.int2Bytes(setDegreesYawSpeed, true, true);
        System.arraycopy(dataYawSpeed, 0, bytes, 16, dataYawSpeed.length);

        //横滚速度设定值
        byte[] dataRollSpeed = ByteUtils.int2Bytes(setDegreesRollSpeed, true, true);
        System.arraycopy(dataRollSpeed, 0, bytes, 18, dataRollSpeed.length);

        /**
         * 校验 截止crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);


        return bytes;
    }


    /**
     * App设置设备名称
     *
     * @return
     */
    public static byte[] bleSetDeviceName2Bytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, String deviceName) {
        // The name frame is 15 bytes: header 0-5, a zero byte at 6, the name from 7, and the CRC
        // at 13-14, leaving indexes 7-12 for the name.
        byte[] bytes = new byte[15];
        //表头
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 15, (byte) 18, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        bytes[6] = 0;

        //设备名称
        byte[] dataName = ByteUtils.charsToBytes(deviceName.toCharArray());
        // Whatever charsToBytes returns is copied from index 7; bytes reaching 13 or 14 are
        // overwritten by the CRC, a result longer than 8 bytes makes arraycopy throw
        // IndexOutOfBoundsException, and a null deviceName throws NullPointerException at
        // toCharArray.
        System.arraycopy(dataName, 0, bytes, 7, dataName.length);

        /**
         * 校验 截止crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

    /**
     * App设置设备PSN码
     *
     * @return
     */
    public static byte[] bleSetDevicePsn2Bytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, String devicePsn) {
        // The PSN frame is 24 bytes: header 0-5, a zero byte at 6, the PSN from 7, and the CRC at
        // 22-23, leaving 15 bytes (7-21), the same range bleDevicePsn2Bean reads back.
        byte[] bytes = new byte[24];
        //表头
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 24, (byte) 19, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        bytes[6] = 0;

        //PSN码
        byte[] dataPsn = ByteUtils.charsToBytes(devicePsn.toCharArray());
        System.arraycopy(dataPsn, 0, bytes, 7, dataPsn.length);

        /**
         * 校验 截止crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        // The CRC covers indexes 0-21, so it includes the zero byte at 6 and any unused PSN bytes
        // left at zero.
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }


    /**
     * APP接需要设备信息同步相机PSN码
     *
     * @return
     */
    public static BleDevicePsnBean bleDevicePsn2Bean(byte[] bytes) {
        // Reads the 15 bytes at 7-21; String.valueOf keeps every char that bytesToChars returns,
        // with no trimming, so any padding bytes stay in the resulting string.
        BleDevicePsnBean devicePsnBean = new BleDevicePsnBean();

        //基础类数据设置
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(bytes);
        BleBaseBean.bleSetValue(bleBaseBean, devicePsnBean);

        //PSN码
        byte[] dataPsn = Arrays.copyOfRange(bytes, 7, 22);
        char[] charsPsn = ByteUtils.bytesToChars(dataPsn);
        devicePsnBean.setPsnCodeStr(String.valueOf(charsPsn));

        return devicePsnBean;
    }

    /**
     * App解析相机数据发送给APP实体类
     *
     * @param bytes 数据内容 bytes
     * @return
     */
    public static BleAppHeartbeatBean blePanToApp2Bean(byte[] bytes) {
        // The heartbeat frame read here needs at least 28 bytes before its CRC: time 6-9, power
        // 10, power temperature 11, yaw 12-13, pitch 14-15, roll 16-17, status word 1 at 18-21,
        // status word 2 at 22-25, reserved 26-27.
        BleAppHeartbeatBean bleAppHeartbeatBean = new BleAppHeartbeatBean();
        //基础类数据设置
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(bytes);
        BleBaseBean.bleSetValue(bleBaseBean, bleAppHeartbeatBean);

        //系统时间
        byte[] systemTimeArray = Arrays.copyOfRange(bytes, 6, 10);
        int systemTimeInt = ByteUtils.bytes2Int(systemTimeArray, true);
        bleAppHeartbeatBean.setPanSystemTime(systemTimeInt);

        //电量相关
        bleAppHeartbeatBean.setPanPower(bytes[10]);
        // Both power values are handed over as the raw signed bytes, with no conversion.
        bleAppHeartbeatBean.setPanPowerTem(bytes[11]);

        //Yaw 偏航值
        byte[] yawValue = Arrays.copyOfRange(bytes, 12, 14);
        int yawValueInt = ByteUtils.bytes2Int(yawValue, true);
        bleAppHeartbeatBean.setPanYawValue(yawValueInt);

        //Pitch 俯仰值
        byte[] pitchValue = Arrays.copyOfRange(bytes, 14, 16);
        int pitchValueInt = ByteUtils.bytes2Int(pitchValue, true);
        bleAppHeartbeatBean.setPanPitchValue(pitchValueInt);

        //Roll 横滚值
        byte[] rollValue = Arrays.copyOfRange(bytes, 16, 18);
        int rollValueInt = ByteUtils.bytes2Int(rollValue, true);
        bleAppHeartbeatBean.setPanRollValue(rollValueInt);

        //系统状态
        byte[] systemPs1 = Arrays.copyOfRange(bytes, 18, 22);
        // Status word 1: bits 0-19 are single flags, 20-21 the battery mode, 22-24 the gimbal
        // mode, 25-27 the upgrade state, and 28-30 three more flags; bit 31 is not read.
        int ps1InitOk = ByteUtils.byteArray2Bit(systemPs1, 0, 1);
        int ps1GyroCali = ByteUtils.byteArray2Bit(systemPs1, 1, 1);
        int ps1AccCali = ByteUtils.byteArray2Bit(systemPs1, 2, 1);
        int ps1ImuState = ByteUtils.byteArray2Bit(systemPs1, 3, 1);
        int ps1NoPhone = ByteUtils.byteArray2Bit(systemPs1, 4, 1);
        int ps1BalanceState = ByteUtils.byteArray2Bit(systemPs1, 5, 1);
        int ps1RollLoadState = ByteUtils.byteArray2Bit(systemPs1, 6, 1);
        int ps1PitchLoadState = ByteUtils.byteArray2Bit(systemPs1, 7, 1);
        int ps1YawLoadState = ByteUtils.byteArray2Bit(systemPs1, 8, 1);
        int ps1RollLimit = ByteUtils.byteArray2Bit(systemPs1, 9, 1);
        int ps1PitchLimit = ByteUtils.byteArray2Bit(systemPs1, 10, 1);
        int ps1YawLimit = ByteUtils.byteArray2Bit(systemPs1, 11, 1);
        int ps1RollHallErr = ByteUtils.byteArray2Bit(systemPs1, 12, 1);
        int ps1PitchHallErr = ByteUtils.byteArray2Bit(systemPs1, 13, 1);
        int ps1YawHallErr = ByteUtils.byteArray2Bit(systemPs1, 14, 1);
        int ps1MotorRollErr = ByteUtils.byteArray2Bit(systemPs1, 15, 1);
        int ps1MotorPitchErr = ByteUtils.byteArray2Bit(systemPs1, 16, 1);
        int ps1MotorYawErr = ByteUtils.byteArray2Bit(systemPs1, 17, 1);
        int ps1CaliCheckFailed = ByteUtils.byteArray2Bit(systemPs1, 18, 1);
        int ps1AccCaliState = ByteUtils.byteArray2Bit(systemPs1, 19, 1);
        int ps1BatMode = ByteUtils.byteArray2Bit(systemPs1, 20, 2);


        int ps1GimMode = ByteUtils.byteArray2Bit(systemPs1, 22, 3);
        int ps1GimUpgradeState = ByteUtils.byteArray2Bit(systemPs1, 25, 3);
        int ps1GimStandbyState = ByteUtils.byteArray2Bit(systemPs1, 28, 1);
        int ps1GimOverSpeed = ByteUtils.byteArray2Bit(systemPs1, 29, 1);
        int ps1GimReleaseHandle = ByteUtils.byteArray2Bit(systemPs1, 30, 1);

        //相机系统状态1
        bleAppHeartbeatBean.setPs1InitOk(ps1InitOk);
        bleAppHeartbeatBean.setPs1GyroCali(ps1GyroCali);
        bleAppHeartbeatBean.setPs1AccCali(ps1AccCali);
        bleAppHeartbeatBean.setPs1ImuState(ps1ImuState);
        bleAppHeartbeatBean.setPs1NoPhone(ps1NoPhone);
        bleAppHeartbeatBean.setPs1BalanceState(ps1BalanceState);
        bleAppHeartbeatBean.setPs1RollLoadState(ps1RollLoadState);
        bleAppHeartbeatBean.setPs1PitchLoadState(ps1PitchLoadState);
        bleAppHeartbeatBean.setPs1YawLoadState(ps1YawLoadState);
        bleAppHeartbeatBean.setPs1RollLimit(ps1RollLimit);
        bleAppHeartbeatBean.setPs1PitchLimit(ps1PitchLimit);
        bleAppHeartbeatBean.setPs1YawLimit(ps1YawLimit);
        bleAppHeartbeatBean.setPs1RollHallErr(ps1RollHallErr);
        bleAppHeartbeatBean.setPs1PitchHallErr(ps1PitchHallErr);
        bleAppHeartbeatBean.setPs1YawHallErr(ps1YawHallErr);
        bleAppHeartbeatBean.setPs1MotorRollErr(ps1MotorRollErr);
        bleAppHeartbeatBean.setPs1MotorPitchErr(ps1MotorPitchErr);
        bleAppHeartbeatBean.setPs1MotorYawErr(ps1MotorYawErr);
        bleAppHeartbeatBean.setPs1CaliCheckFailed(ps1CaliCheckFailed);
        bleAppHeartbeatBean.setPs1AccCaliState(ps1AccCaliState);
        bleAppHeartbeatBean.setPs1BatMode(ps1BatMode);
        bleAppHeartbeatBean.setPs1GimMode(ps1GimMode);
        bleAppHeartbeatBean.setPs1GimUpgradeState(ps1GimUpgradeState);
        bleAppHeartbeatBean.setPs1GimStandbyState(ps1GimStandbyState);
        bleAppHeartbeatBean.setPs1GimOverSpeed(ps1GimOverSpeed);
        bleAppHeartbeatBean.setPs1GimReleaseHandle(ps1GimReleaseHandle);


        //系统状态2
        byte[] systemPs2 = Arrays.copyOfRange(bytes, 22, 26);
        // Of the four bytes in status word 2, only bits 0-4 are read, one flag each.
        int ps2GimHvState = ByteUtils.byteArray2Bit(systemPs2, 0, 1);
        int ps2GimStuck = ByteUtils.byteArray2Bit(systemPs2, 1, 1);
        int ps2GimBalance = ByteUtils.byteArray2Bit(systemPs2, 2, 1);
        int ps2GimBatTempLow = ByteUtils.byteArray2Bit(systemPs2, 3, 1);
        int ps2GimBatTempHigh = ByteUtils.byteArray2Bit(systemPs2, 4, 1);
        //相机系统状态2
        bleAppHeartbeatBean.setPs2GimHvState(ps2GimHvState);
        bleAppHeartbeatBean.setPs2GimStuck(ps2GimStuck);
        bleAppHeartbeatBean.setPs2GimBalance(ps2GimBalance);
        bleAppHeartbeatBean.setPs2GimBatTempLow(ps2GimBatTempLow);
        bleAppHeartbeatBean.setPs2GimBatTempHigh(ps2GimBatTempHigh);

        //预留2个字节
        byte[] retain = Arrays.copyOfRange(bytes, 26, 28);
        // The reserved bytes are still read and stored as one int, so a later protocol use only
        // needs a getter change.
        int retainInt = ByteUtils.bytes2Int(retain, true);
        bleAppHeartbeatBean.setPanRetain(retainInt);
        return bleAppHeartbeatBean;
    }

    /**
     * APP定时发送心跳给相机
     *
     * @return
     */
    public static byte[] bleAppToPan2Bytes(int setFeedbackState, int operationType, int informSendId, int informReceiveId, int appVersionByte, int appVersionTagByte, int phoneVersion, int phoneState, int phoneEvent) {
        // The app heartbeat is 20 bytes: header 0-5, value 6-9, flag word 10-11, state word 12-13,
        // two reserved words 14-17, CRC 18-19.
        byte[] bytes = new byte[20];
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 20, (byte) 16, setFeedbackState, operationType, informSendId, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        //App心跳数据
        //App系统时间戳
        byte[] ptTArray = ByteUtils.int2Bytes(appVersionByte, true, false);
        // The next field starts at 10, so this value owns the four bytes 6-9.
        System.arraycopy(ptTArray, 0, bytes, 6, ptTArray.length);
        //App状态标志位 第0、1、2位
        int appFlags = ByteUtils.int2Int(appVersionTagByte, 0) | ByteUtils.int2Int(phoneVersion, 1) | ByteUtils.int2Int(phoneEvent, 2);
        byte[] flagArray = ByteUtils.int2Bytes(appFlags, true, true);
        System.arraycopy(flagArray, 0, bytes, 10, flagArray.length);
        //App状态 第5位起
        byte[] stateArray = ByteUtils.int2Bytes(ByteUtils.int2Int(0, 0) | ByteUtils.int2Int(phoneState, 5), true, true);
        System.arraycopy(stateArray, 0, bytes, 12, stateArray.length);
        //预留
        byte[] reserveArray1 = ByteUtils.int2Bytes(0, true, true);
        // Both reserved words are written as zero, matching the zeroed array, so bytes 14-17 are
        // zero in every frame.
        System.arraycopy(reserveArray1, 0, bytes, 14, reserveArray1.length);
        //预留
        byte[] reserveArray2 = ByteUtils.int2Bytes(0, true, true);
        System.arraycopy(reserveArray2, 0, bytes, 16, reserveArray2.length);

        /**
         * 校验 crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

    /**
     * App端解析 BleFirmwareVersionBean 获取固件版本相关
     *
     * @param bytes 数据内容 bytes
     * @return
     */
    public static BleFirmwareVersionBean bleFirmwareVersion2Bean(byte[] bytes) {
        // Expects seven 4-byte version words at 6-33 (three for the gimbal, two each for the BLE
        // module and the PD module) and a run-state word at 34-37, all decoded by
        // workGimFirmwareVersion except the last.
        BleFirmwareVersionBean firmwareVersionBean = new BleFirmwareVersionBean();
        //基础类数据设置
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(bytes);
        BleBaseBean.bleSetValue(bleBaseBean, firmwareVersionBean);

        //*************************************************************相机Gimbal*************************************************************
        //Bootloader版本 4个字节 最高位为签名密钥标识
        byte[] gimBootLoaderVersion = Arrays.copyOfRange(bytes, 6, 10);
        String[] workGimbal = workGimFirmwareVersion(gimBootLoaderVersion);
        firmwareVersionBean.setGimBootLoaderVersion(workGimbal[0]);
        // The key comes from a single bit, so the string is "0" or "1" and parseInt cannot throw
        // here.
        int gimBootloaderSign = Integer.parseInt(workGimbal[1]);
        firmwareVersionBean.setGimBootloaderSign(gimBootloaderSign);

        //固件版本 4个字节
        byte[] gimFirmwareVersion = Arrays.copyOfRange(bytes, 10, 14);
        String[] workGimFir = workGimFirmwareVersion(gimFirmwareVersion);
        firmwareVersionBean.setGimFirmwareVersion(workGimFir[0]);
        int gimFirmwareSign = Integer.parseInt(workGimFir[1]);
        firmwareVersionBean.setGimFirmwareSign(gimFirmwareSign);
        //设备版本
        byte[] gimDeviceVersion = Arrays.copyOfRange(bytes, 14, 18);
        String[] workGimDev = workGimFirmwareVersion(gimDeviceVersion);
        firmwareVersionBean.setGimDeviceVersion(workGimDev[0]);
        int gimDeviceSign = Integer.parseInt(workGimDev[1]);
        firmwareVersionBean.setGimDeviceSign(gimDeviceSign);

        //*************************************************************手持Ble-SDK*************************************************************
        //Bootloader版本 4个字节 最高位为签名密钥标识
        byte[] BleBootLoaderVersion = Arrays.copyOfRange(bytes, 18, 22);
        String[] workBleBoot = workGimFirmwareVersion(BleBootLoaderVersion);
        firmwareVersionBean.setBleBootLoaderVersion(workBleBoot[0]);
        int bleBootLoaderSign = Integer.parseInt(workBleBoot[1]);
        firmwareVersionBean.setBleBootLoaderSign(bleBootLoaderSign);

        //固件版本 4个字节
        byte[] bleFirmwareVersion = Arrays.copyOfRange(bytes, 22, 26);
        String[] workBleFir = workGimFirmwareVersion(bleFirmwareVersion);
        firmwareVersionBean.setBleFirmwareVersion(workBleFir[0]);
        int bleFirmwareSign = Integer.parseInt(workBleFir[1]);
        firmwareVersionBean.setBleFirmwareSign(bleFirmwareSign);

        //*************************************************************供电PD*************************************************************
        //Bootloader版本 4个字节 最高位为签名密钥标识
        byte[] pdBootLoaderVersion = Arrays.copyOfRange(bytes, 26, 30);
        String[] workPdBoot = workGimFirmwareVersion(pdBootLoaderVersion);
        firmwareVersionBean.setPdBootLoaderVersion(workPdBoot[0]);
        int pdBootLoaderSign = Integer.parseInt(workPdBoot[1]);
        firmwareVersionBean.setPdBootLoaderSign(pdBootLoaderSign);

        //固件版本 4个字节
        byte[] pdFirmwareVersion = Arrays.copyOfRange(bytes, 30, 34);
        String[] workPdFir = workGimFirmwareVersion(pdFirmwareVersion);
        firmwareVersionBean.setPdFirmwareVersion(workPdFir[0]);
        int pdFirmwareSign = Integer.parseInt(workPdFir[1]);
        firmwareVersionBean.setPdFirmwareSign(pdFirmwareSign);

        //*************************************************************模块运行状态*************************************************************
        byte[] moduleRunStateBytes = Arrays.copyOfRange(bytes, 34, 38);
        // Three 2-bit states at bit offsets 0, 2 and 4 (each 0-3); the rest of the word is not
        // read.
        int gimRunState = ByteUtils.byteArray2Bit(moduleRunStateBytes, 0, 2);
        int bleRunState = ByteUtils.byteArray2Bit(moduleRunStateBytes, 2, 2);
        int pdRunState = ByteUtils.byteArray2Bit(moduleRunStateBytes, 4, 2);
        firmwareVersionBean.setGimRunState(gimRunState);
        firmwareVersionBean.setBleRunState(bleRunState);
        firmwareVersionBean.setPdRunState(pdRunState);
        return firmwareVersionBean;
    }

    /**
     * App端发送启动固件版本相关
     *
     * @return
     */
    public static byte[] bleFirmwareVersion2Bytes() {
        // Builds the 40-byte version request with a fixed header: through bleHeader2Bytes's
        // parameter order this is operationType 2, setFeedbackState 7, sender 3 and receiver 1.
        // The new array is already zero, so the copies below keep every payload byte at 6-37 zero;
        // the CRC fills 38-39.
        byte[] bytes = new byte[40];
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 40, (byte) 21, 0x02, 0x07, 0x03, 0x01);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        byte[] dataZero = ByteUtils.int2Bytes(0, true, false);
        //*************************************************************相机固件版本约定*************************************************************
        //Bootloader版本 4个字节
        System.arraycopy(dataZero, 0, bytes, 6, dataZero.length);
        //固件版本 4个字节
        System.arraycopy(dataZero, 0, bytes, 10, dataZero.length);
        //设备版本
        System.arraycopy(dataZero, 0, bytes, 14, dataZero.length);

        //*************************************************************手持固件版本约定*************************************************************
        //Bootloader版本 4个字节
        System.arraycopy(dataZero, 0, bytes, 18, dataZero.length);
        //固件版本 4个字节
        System.arraycopy(dataZero, 0, bytes, 22, dataZero.length);

        //*************************************************************供电固件版本约定*************************************************************
        //Bootloader版本 4个字节
        System.arraycopy(dataZero, 0, bytes, 26, dataZero.length);
        //固件版本 4个字节
        System.arraycopy(dataZero, 0, bytes, 30, dataZero.length);
        //模块运行状态
        System.arraycopy(dataZero, 0, bytes, 34, dataZero.length);

        /**
         * 校验 crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

    /**
     * 通用翻译解析固件版本相关
     *
     * @param valueBytes
     * @return 返回数组 [0]版本字符串 [1]签名密钥标识
     */
    private static String[] workGimFirmwareVersion(byte[] valueBytes) {
        // Splits a 32-bit version word into patch bits 0-10, minor 11-21, poem 22-27, major 28-30
        // and the signature key bit 31, the same offsets bleSetDeviceVersion2Bytes packs.
        String[] ret_param = new String[2];
        int ver_patch = ByteUtils.byteArray2Bit(valueBytes, 0, 11);
        int ver_minor = ByteUtils.byteArray2Bit(valueBytes, 11, 11);
        int ver_poem = ByteUtils.byteArray2Bit(valueBytes, 22, 6);
        int ver_major = ByteUtils.byteArray2Bit(valueBytes, 28, 3);
        int key = ByteUtils.byteArray2Bit(valueBytes, 31, 1);
        // The string orders the fields major, poem, minor, then patch: major 1, poem 2, minor 3,
        // patch 4 gives "v1.2.3_4".
        ret_param[0] = "v" + ver_major + "." + ver_poem + "." + ver_minor + "_" + ver_patch;
        ret_param[1] = key + "";
        return ret_param;
    }


    /**
     * APP发送设置设备版本
     *
     * @return
     */
    public static byte[] bleSetDeviceVersion2Bytes(int ver_patch, int ver_minor, int ver_poem, int ver_major, int key) {
        // A 13-byte SET frame with the layout of bleSetInform2Bytes but a fixed header and address
        // 0x2d; the version word goes at 7-10 and the CRC at 11-12.
        byte[] bytes = new byte[13];
        //表头
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 13, (byte) 10, 0x01, 0x07, 0x03, 0x01);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        //功能地址 设备地址
        bytes[6] = 0x2d;
        int s_0 = ByteUtils.int2Int(ver_patch, 0);
        // The binary offsets are 11, 22, 28 and 31 in decimal (patch starts at 0), the field
        // starts read by workGimFirmwareVersion, so patch and minor must fit 0-2047, poem 0-63,
        // major 0-7 and key 0-1 to decode intact.
        int s_1 = ByteUtils.int2Int(ver_minor, 0b01011);
        int s_2 = ByteUtils.int2Int(ver_poem, 0b010110);
        int s_3 = ByteUtils.int2Int(ver_major, 0b011100);
        int s_4 = ByteUtils.int2Int(key, 0b011111);

        int int2Int = s_0 | s_1 | s_2 | s_3 | s_4;
        byte[] dataContent = ByteUtils.int2Bytes(int2Int, true, false);
        System.arraycopy(dataContent, 0, bytes, 7, dataContent.length);

        /**
         * 校验 crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

    /**
     * APP发送设备升级完成
     *
     * @return
     */
    public static byte[] bleSetDeviceUpdateFinish2Bytes(int informReceiveId, int finishOta, int finishGim, int finishPd, int finishBle) {
        // Another 13-byte SET frame, for address 0x31; only the receiver id varies, and the other
        // header values are fixed.
        byte[] bytes = new byte[13];
        //表头
        byte[] bytesHeader = BleToolUtil.bleHeader2Bytes((byte) 13, (byte) 10, 0x01, 0x07, 0x03, informReceiveId);
        System.arraycopy(bytesHeader, 0, bytes, 0, bytesHeader.length);

        //功能地址 设备地址
        bytes[6] = 0x31;
        // The offsets 0 to 3 match the four single-bit fields that bleSetInform2Bean reads for
        // address 0x31, so each flag should be 0 or 1.
        int s_0 = ByteUtils.int2Int(finishOta, 0);
        int s_1 = ByteUtils.int2Int(finishGim, 0b01);
        int s_2 = ByteUtils.int2Int(finishPd, 0b010);
        int s_3 = ByteUtils.int2Int(finishBle, 0b011);
        int int2Int = s_0 | s_1 | s_2 | s_3;
        byte[] dataContent = ByteUtils.int2Bytes(int2Int, true, false);
        System.arraycopy(dataContent, 0, bytes, 7, dataContent.length);

        /**
         * 校验 crc验证的前面所有的byte数组
         */
        byte[] bytesCrc = ByteUtils.int2Bytes(CrcUtil.crc16CcittFalse2(bytes, 0, bytes.length - 2), true, true);
        // The CRC covers indexes 0-10 and must stay the last write, as in every builder here.
        System.arraycopy(bytesCrc, 0, bytes, bytes.length - 2, bytesCrc.length);
        return bytes;
    }

}
