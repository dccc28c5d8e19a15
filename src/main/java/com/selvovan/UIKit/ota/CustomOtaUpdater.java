/*
 * Sends a firmware file to a BLE device in chunks that the device itself asks for. otaStart sets
 * up a handler thread and a watchdog thread but sends nothing. Each notification of type 31 goes
 * to otaGetResult: feedback state 5 carries an offset and length that are posted to the handler
 * thread, which reads that part of the file, wraps it in a header, offsets and a CRC16, and writes
 * it. Every other state ends the transfer through notifyWriteDataCompleted, which releases both
 * threads and reports to the OtaStateListener. If no chunk request arrives within a 12-second
 * window, the watchdog ends the transfer with code 7003.
 */
package com.selvovan.UIKit.ota;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.base.utils.ByteUtils;
import com.selvovan.ble.base.utils.CrcUtil;
import com.selvovan.ble.manage.BleToolUtil;
import com.selvovan.ble.manage.bean.BleOtaReadBean;
import com.selvovan.ble.ota.BleOtaListener;
import com.selvovan.ble.ota.OtaStateListener;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CustomOtaUpdater implements BleOtaListener {

    private static final String TAG = "lzqFile";
    private int mPercent = 0;
    private String mFilePath = null;
    private Handler mOtaHandler;
    private HandlerThread mHandlerThread;
    private int mCurrentState = -1;
    private BleDevice mBleDevice;
    private OtaStateListener mOtaStateListener;
    /**
     * Offset of the last chunk that was written successfully; a new request for the same offset is
     * dropped as a repeat.
     */
    private int mLastOff = -1;
    private int mFirmType;
    private TimeOutThread mTimeOutThread = null;
    /**
     * Runs on the watchdog thread and ends the transfer through the same completion path as a
     * device-reported failure.
     */
    TimeOutListener timeOutListener = () -> {
        Log.w("lzq", "ota upgrade timeout callback");
        notifyWriteDataCompleted(false, 7003);
    };

    public CustomOtaUpdater(int firmType) {
        mFirmType = firmType;
    }

    public void setOtaSateListener(OtaStateListener otaSateListener) {
        mOtaStateListener = otaSateListener;
    }

    /**
     * Stops both threads and drops the listener without notifying it; a later completion then
     * finds mOtaHandler null and returns at once.
     */
    public void cancel() {
        releaseOtaHandlerThread();


        shutDownTimeOutThread();
        if (mOtaStateListener != null) {
            mOtaStateListener = null;
        }
    }

    /**
     * The firm flag is set even when the path is empty; in that case no handler exists, so later
     * chunk requests post nothing.
     */
    public void otaStart(final String filePath, BleDevice bleDevice) {
        BleOptions.getInstance().setFirmFlag(1);

        if (!TextUtils.isEmpty(filePath)) {
            mFilePath = filePath;
            mBleDevice = bleDevice;
            mPercent = 0;
            mLastOff = -1;
            // Only starts a watchdog if none is running, so a repeat start keeps the existing one.
            initTimeOutThread();
            mHandlerThread = new HandlerThread("customThread");
            mHandlerThread.start();
            mOtaHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // arg1 and arg2 carry the offset and length that the device asked for in its
                    // state-5 feedback.
                    int offset = msg.arg1;
                    int len = msg.arg2;
                    try {
                        otaUpdateProcess_new(mFilePath, mFirmType, offset, len);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

        } else {
            Log.w(TAG, "otaUpdateInit:argument invalid");
        }

    }


    /**
     * Runs on the handler thread, one request at a time, so reads and writes for chunks never
     * overlap.
     */
    private void otaUpdateProcess_new(String filePath, int firmType, int offSet, int len) throws IOException {
        if (mLastOff == offSet) {
            Log.w("lzq", "same packet！！！！");
            return;
        }

        Log.w("lzq", "offset:" + offSet + ",len:" + len);
        byte[] dataByte = new byte[len];
        RandomAccessFile file = new RandomAccessFile(filePath, "r");

        long filelen;
        try {
            filelen = file.length();
            file.seek(offSet);
            file.readFully(dataByte);
        } finally {
            file.close();
        }
        byte[] headData = BleToolUtil.bleHeader2Bytes((byte) 0x14, (byte) 0x20, 3, 7, 0x03, firmType);

        // packet layout: header, 1 byte flag, data, offset (4), offset (4), crc16 (2)
        int headLen = headData.length;
        // Example: with a header of h bytes and a 128-byte chunk, the packet is h + 139 bytes.
        byte[] allData = new byte[headLen + 1 + len + 4 + 4 + 2];
        int sumLen = headLen + 1 + len + 4 + 4 + 2;
        // Byte 2 of the header takes the total size cut to one byte, so a total of 300 is stored
        // as 44.
        headData[2] = (byte) sumLen;
        System.arraycopy(headData, 0, allData, 0, headLen);
        // Flag byte between header and data, always 0.
        allData[headLen] = 0x00;
        System.arraycopy(dataByte, 0, allData, headLen + 1, len);

        byte[] firmOffByte = ByteUtils.int2Bytes(offSet, true, false);
        System.arraycopy(firmOffByte, 0, allData, headLen + 1 + len, firmOffByte.length);


        // The same 4-byte encoding of the offset is written a second time, directly after the
        // first.
        byte[] firmOffByte2 = ByteUtils.int2Bytes(offSet, true, false);
        System.arraycopy(firmOffByte2, 0, allData, headLen + 1 + len + firmOffByte.length, firmOffByte2.length);

        // The CRC covers every byte except the last two, which then receive it.
        int crc16 = CrcUtil.crc16CcittFalse2(allData, 0, allData.length - 2);
        byte[] crc16Data = ByteUtils.int2Bytes(crc16, true, true);
        System.arraycopy(crc16Data, 0, allData, allData.length - 2, crc16Data.length);

        boolean write_ret = otaWrite_new(allData);
        // mLastOff moves only on a successful write, so if the device asks again after a failed
        // write, that chunk is sent again.
        if (write_ret) mLastOff = offSet;
        // Progress is the start offset of this chunk against the file size; for example, offset
        // 5120 in a 10240-byte file gives 50. The final chunk reports below 100, and onComplete
        // marks the end.
        mPercent = (int) (offSet * 100 / filelen);
        // Copied to a local so the null check and the call use the same reference even if cancel
        // clears the field on another thread.
        OtaStateListener listener = mOtaStateListener;
        if (listener != null) {
            listener.onProgressing(mPercent);
        }
    }

    @Override
    public void onChange(byte[] data) {
        // Only notifications whose type id is 31 are handled; all others are ignored.
        if (31 == BleToolUtil.getBleDataTypeId(data)) {
            BleOtaReadBean otaResult = BleToolUtil.bleOtaRead2Bean(data);
            otaGetResult(otaResult);
        }
    }

    /**
     * Error codes depend on the firm type: 5 uses the 1000s, 2 the 4000s, and any other the 2000s.
     * Within each range, command error is +0, type error +1, default +2 and CRC error +3.
     */
    private void otaGetResult(BleOtaReadBean bleOtaReadBean) {
        if (bleOtaReadBean != null) {
            int readCmd = bleOtaReadBean.getSetFeedbackState();
            int CMD_ERROR, TYPE_ERROR, DEFAULT_ERROR, CRC_ERROR;
            if (5 == mFirmType) {
                CMD_ERROR = 1000;
                TYPE_ERROR = 1001;
                DEFAULT_ERROR = 1002;
                CRC_ERROR = 1003;
            } else if (2 == mFirmType) {
                CMD_ERROR = 4000;
                TYPE_ERROR = 4001;
                DEFAULT_ERROR = 4002;
                CRC_ERROR = 4003;
            } else {
                CMD_ERROR = 2000;
                TYPE_ERROR = 2001;
                DEFAULT_ERROR = 2002;
                CRC_ERROR = 2003;
            }

            // Example: with firm type 2, state 6 reports failure 4001. State 4 completes the
            // transfer, and any state not listed fails with the default code.
            switch (readCmd) {

                case 4:
                    Log.w(TAG, "ble_update_success =" + readCmd);
                    mCurrentState = 4;
                    notifyWriteDataCompleted(true, 4);
                    break;
                case 5:
                    mCurrentState = 5;
                    // The only state that keeps the transfer going; each request also feeds the
                    // watchdog.
                    setFileUpdateData_new(bleOtaReadBean.getFirmOffset(), bleOtaReadBean.getFirmLength());
                    break;
                case 1:
                    Log.w(TAG, "ble_crc_error =" + readCmd);
                    mCurrentState = 1;
                    notifyWriteDataCompleted(false, CRC_ERROR);
                    break;
                case 6:
                    Log.w(TAG, "ble_fw_type_error =" + readCmd);
                    mCurrentState = 6;
                    notifyWriteDataCompleted(false, TYPE_ERROR);
                    break;
                case 3:
                    Log.w(TAG, "ble_cmd_error =" + readCmd);
                    mCurrentState = 3;
                    notifyWriteDataCompleted(false, CMD_ERROR);
                    break;
                default:
                    Log.w(TAG, "ble_fw_type_default = " + bleOtaReadBean.toString());
                    mCurrentState = 3;
                    notifyWriteDataCompleted(false, DEFAULT_ERROR);
                    break;
            }
        }
    }

    /**
     * Can be reached from the notification path or from the watchdog thread. The synchronized
     * check and release let only the first caller go on, so the listener hears at most one outcome
     * per transfer.
     */
    private void notifyWriteDataCompleted(boolean success, int errorFlag) {
        Log.w("lzq", "notifyWriteDataCompleted start");
        synchronized (this) {
            if (mOtaHandler == null) return;


            releaseOtaHandlerThread();
        }

        shutDownTimeOutThread();
        Log.w("lzq", "notifyWriteDataCompleted release");
        OtaStateListener listener = mOtaStateListener;
        if (success) {
            if (listener != null) {
                Log.w("lzq", "notifyWriteDataCompleted success = " + errorFlag);
                listener.onComplete();
            }
        } else {
            if (listener != null) {
                Log.w("lzq", "notifyWriteDataCompleted failed = " + errorFlag);
                listener.onFailed(errorFlag);
            }
        }
        // Cleared so that nothing from this transfer reaches the listener again.
        mOtaStateListener = null;
        Log.w("lzq", "notifyWriteDataCompleted end");
    }

    /**
     * Pending chunk requests are removed before quitting, so queued requests are dropped;
     * quitSafely lets a chunk already being handled finish.
     */
    private synchronized void releaseOtaHandlerThread() {
        if (mOtaHandler != null) {
            mOtaHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quitSafely();
            mHandlerThread = null;
            mOtaHandler = null;
        }
    }

    private void initTimeOutThread() {
        if (mTimeOutThread == null) {
            mTimeOutThread = new TimeOutThread();
            mTimeOutThread.setTimeOutListener(timeOutListener);
            mTimeOutThread.start();
        }
    }

    /**
     * The listener is cleared first, so a watchdog that wakes during shutdown has nothing to call.
     * shutDown and interrupt then end its loop or break its sleep, and join waits for it to exit
     * before the field is reset.
     */
    private void shutDownTimeOutThread() {
        if (mTimeOutThread != null) {
            mTimeOutThread.setTimeOutListener(null);
            mTimeOutThread.shutDown();
            Log.w("lzqTimeout", "timeout interrupt");
            mTimeOutThread.interrupt();
            try {
                mTimeOutThread.join();
                Log.w("lzqTimeout", "timeout af join");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mTimeOutThread = null;
        }
    }

    /**
     * Returns false with no device set; otherwise returns the result of the BLE write, which
     * decides whether mLastOff moves.
     */
    private boolean otaWrite_new(byte[] data) {
        if (mBleDevice == null) {
            Log.w("lzqOtaWrite", "bleDevice is null");
            return false;
        }
        return BleManager.getInstance().getBleRequest().writeOtaData(mBleDevice.getBleAddress(), data);
    }

    /**
     * The watchdog is bumped even when the handler is already gone; the count only matters while
     * the watchdog is running.
     */
    private void setFileUpdateData_new(int off, int len) {
        if (mOtaHandler != null) {
            Log.w("lzq", "setFileUpdateData_new ");
            Message msg = mOtaHandler.obtainMessage();
            msg.arg1 = off;
            msg.arg2 = len;
            mOtaHandler.sendMessage(msg);
        }

        if (mTimeOutThread != null) {
            mTimeOutThread.countUp();
        }
    }

    /**
     * Watchdog that compares the request counter before and after each 12-second sleep.
     */
    private static class TimeOutThread extends Thread {
        private final static String TAG = "lzqTimeout";
        volatile int count = 0; //the flag which could be seen by other threads
        boolean running = true;
        TimeOutListener timeOutListener;

        public void setTimeOutListener(TimeOutListener timeOutListener) {
            this.timeOutListener = timeOutListener;
        }

        public void countUp() {
            ++count;
        }

        public void shutDown() {
            this.running = false;
        }

        @Override
        public void run() {
            super.run();
            try {
                while (running) {
                    if (this.isInterrupted()) {
                        throw new InterruptedException();
                    }

                    // no packet request during the sleep means the transfer has stalled
                    int me = count;
                    Log.w(TAG, "time_out be sleep thread_record:" + me);
                    Thread.sleep(12000);
                    Log.w(TAG, "time_out af sleep thread_record:" + me);

                        // Example: the count reads 3 before the sleep and is still 3 afterwards,
                        // so no request came in and the listener fires; had a request arrived, it
                        // would read 4 and the loop would go on.
                        if (me == count && running) {
                            if (timeOutListener != null) {
                                timeOutListener.timeOut();
                            }
                        }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
