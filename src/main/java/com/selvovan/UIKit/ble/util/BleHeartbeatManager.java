/*
 * Keeps app-side state (camera type, menu type, zoom factor, ST01 mode) in one process-wide
 * instance. A background thread sends that state, together with the time elapsed since the task
 * started, to the device through BleSendManager about once a second. Heartbeat beans coming back
 * from the device go through setBleAppHeartbeatBean. It stores the latest bean, posts RxBus events
 * 402 and 319 when power, battery mode or HV state differ from the last recorded values, and then
 * hands the bean to HeartBeatGimDataUtil. startHeartbeatTask resets the recorded values and the
 * start time, then starts a fresh thread. finishHeartbeatTask only clears the loop flag. The
 * thread also ends itself when DevicesBusinessHelper has no device.
 */
package com.selvovan.UIKit.ble.util;

import android.util.Log;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.ble.base.BleLog;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.utils.BleUtils;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.lib_common.rxbus.RxBus;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class BleHeartbeatManager {

    public static final int BLE_HEARTBEAT_SET_VALUE_0   = 0;
    public static final int BLE_HEARTBEAT_SET_VALUE_1   = 1;
    public static final int BLE_HEARTBEAT_SET_VALUE_2   = 2;
    public static final int BLE_HEARTBEAT_SET_VALUE_3   = 3;
    /**
     * Value meaning nothing has been seen yet. After a reset, the first bean therefore posts every
     * change event, unless the device itself reports -1.
     */
    public static final int BLE_HEARTBEAT_SET_VALUE_N_1   = -1;
    public static final int BLE_OTA_UPGRADE_POWER_LIMIT = 30;

    private static final String TAG = BleHeartbeatManager.class.getName();

    //Camera Type
    private int mCameraType;

    //场景类型
    private int mMenuType;

    //ZoomFactor - 数字变焦
    private int mZoomFactor = 10;

    //TTG01 光平切换模式
    private int mSt01Mode = BLE_HEARTBEAT_SET_VALUE_0;

    //心跳任务开启时的系统时间
    private long mAppSystemTime;

    /**
     * Last values taken from the device. Each new bean is compared against these to decide which
     * RxBus events to post.
     */
    private AtomicInteger mRecordLastPower        =   new AtomicInteger(BLE_HEARTBEAT_SET_VALUE_N_1);
    private AtomicInteger mRecordLastPowerMode    =   new AtomicInteger(BLE_HEARTBEAT_SET_VALUE_N_1);
    private AtomicInteger mRecordLastPanHvState   =   new AtomicInteger(BLE_HEARTBEAT_SET_VALUE_N_1);

    //Pan端状态信息
    private AtomicReference<BleAppHeartbeatBean> mBleAppHeartbeatBean = new AtomicReference<>(null);

    //单例心跳发送线程
    private HeartbeatTaskThread mSingleThread;

    /**
     * Thread.sleep interval in milliseconds between two heartbeat sends.
     */
    private static final int DELAY_SEND_TIME = 1000;

    private BleHeartbeatManager(){}

    private static class SingleHelper {
        private static BleHeartbeatManager INSTANCE = new BleHeartbeatManager();
    }

    public static BleHeartbeatManager getInstance(){
        // The holder class builds the instance on the first getInstance call, and the JVM runs
        // that class initialization only once.
        return SingleHelper.INSTANCE;
    }

    /**
     * 属性赋值属性
     * @param cameraType
     */
    public void setCameraType(int cameraType){
        mCameraType = cameraType;
    }

    public void setMenuType(int MenuType){
        mMenuType = MenuType;
    }

    public void setZoomFactor(int zoomFactor) {
        mZoomFactor = zoomFactor;
    }

    public void setSt01Mode(int st01Mode){
        this.mSt01Mode = st01Mode;
    }

    public int getSt01Mode(){
        return mSt01Mode;
    }

    /**
     * 设置GIM端发送的心跳实体类数据,状态变化时发送通知
     * @param bleAppHeartbeatBean
     */
    public void setBleAppHeartbeatBean(BleAppHeartbeatBean bleAppHeartbeatBean) {
        BleLog.d(TAG, "mRecordLastPower-power = " + mRecordLastPower.get() + " ,mode = " + mRecordLastPowerMode.get());
        if(bleAppHeartbeatBean != null){
            // Stored before any change check, so getBleAppHeartbeatBean already returns this bean
            // while the events are being posted.
            mBleAppHeartbeatBean.set(bleAppHeartbeatBean);
            //电池电量
            int power = bleAppHeartbeatBean.getPanPower();
            int batteryMode = bleAppHeartbeatBean.getPs1BatMode();
            int hvState = bleAppHeartbeatBean.getPs2GimHvState();
            //充电模式状态改变
            if(mRecordLastPowerMode.get() != batteryMode){
                mRecordLastPowerMode.set(batteryMode);
                // Posts the power value, not the mode, under 402. If mode and power both change in
                // the same bean, 402 is posted twice with the same power.
                RxBus.get().post(402, power);
            }
            //电池电量改变
            if(mRecordLastPower.get() != power){
                mRecordLastPower.set(power);
                //直接改为电量变化则触发逻辑
                RxBus.get().post(402, power);
            }
            //检查当前HV状态是否改变
            if(mRecordLastPanHvState.get() != hvState){
                // HV changes go out under 319 with the new state as payload. An unchanged state
                // posts nothing.
                mRecordLastPanHvState.set(hvState);
                //直接改版云台HV状态变化
                RxBus.get().post(319, hvState);
            }
            // Reads back the stored bean. This is the one just set, unless another thread replaced
            // it in between.
            BleAppHeartbeatBean heartbeatBean = mBleAppHeartbeatBean.get();
            //发送通知更新界面显示(并解析)
            HeartBeatGimDataUtil.getInstance().parseHeartbeatBean(heartbeatBean);
        }
    }

    public BleAppHeartbeatBean getBleAppHeartbeatBean(){
        return mBleAppHeartbeatBean.get();
    }

    /**
     * 开启自循环的逐一处理的线程
     */
    public void startHeartbeatTask(){
        Log.w("lzqHeart", "startHeartbeatTask");
        // Stops any earlier loop before the reset, so that two loops do not both send with the new
        // start time.
        if(mSingleThread != null){
            finishHeartbeatTask();
        }
        //重置记录的状态
        if(mRecordLastPower == null){
            mRecordLastPower = new AtomicInteger(BLE_HEARTBEAT_SET_VALUE_N_1);
        }else{
            mRecordLastPower.set(BLE_HEARTBEAT_SET_VALUE_N_1);
        }
        if(mRecordLastPowerMode == null){
            mRecordLastPowerMode = new AtomicInteger(BLE_HEARTBEAT_SET_VALUE_N_1);
        }else{
            mRecordLastPowerMode.set(BLE_HEARTBEAT_SET_VALUE_N_1);
        }
        if(mRecordLastPanHvState == null){
            mRecordLastPanHvState = new AtomicInteger(BLE_HEARTBEAT_SET_VALUE_N_1);
        }else{
            mRecordLastPanHvState.set(BLE_HEARTBEAT_SET_VALUE_N_1);
        }
        if(mBleAppHeartbeatBean == null){
            mBleAppHeartbeatBean = new AtomicReference<>();
        }else{
            mBleAppHeartbeatBean.set(null);
        }
        // Baseline for the elapsed time sent on each beat. The thread casts the difference to int,
        // so it wraps negative after 2,147,483,647 ms, about 24.8 days, of one task.
        mAppSystemTime = System.currentTimeMillis();
        mSingleThread = new HeartbeatTaskThread(this);
        mSingleThread.start();
    }

    public void finishHeartbeatTask(){
        Log.w("lzqHeart", "finishHeartbeatTask");
        if(mSingleThread != null){
            // Clearing the flag does not interrupt the sleep. The old thread may finish its
            // current wait and send once more, even while a newly started thread is running.
            mSingleThread.mIsInterruptedFlag = false;
            mSingleThread = null;
        }
    }

    /**
     * 心跳任务线程,每隔一秒发送数据到Pan端
     */
    private static class HeartbeatTaskThread extends Thread {

        private BleHeartbeatManager mBleHeartbeatManager;

        /**
         * True keeps run() looping. It is volatile so that the write from finishHeartbeatTask on
         * another thread is seen by the loop.
         */
        public volatile boolean mIsInterruptedFlag;

        private HeartbeatTaskThread(BleHeartbeatManager bleHeartbeatManager) {
            super(TAG);
            this.mBleHeartbeatManager = bleHeartbeatManager;
            //默认为打开状态
            this.mIsInterruptedFlag = true;
        }

        @Override
        public void run() {
            super.run();
            while(mIsInterruptedFlag){
                // An interrupt only cuts the current wait short. The exception clears the
                // interrupt status, and the loop carries on to the send.
                try {
                    //等待一秒发送
                    Thread.sleep(DELAY_SEND_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //没有Ble设备不发送下位机,结束发送心跳任务
                BleDevice bleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
                // With no device the thread exits for good. mSingleThread still points at it until
                // the next finish or start.
                if(bleDevice == null){
                    break;
                }
                //后台且非TTG01的光平切换方式下停止心跳发送
                else if(!(BleHeartbeatManager.getInstance().getSt01Mode() == 1) && BleUtils.isBackground(BleManager.getInstance().getContext())){
                    // When mode is not 1 and the app is in the background, this beat is skipped
                    // but the loop keeps polling each second. Sending resumes without a restart.
                    continue;
                }
                //发送心跳数据到Pan端
                BleSendManager.sendBleAppToPanFun(
                        bleDevice, //蓝牙设备信息
                        (int)(System.currentTimeMillis() - mBleHeartbeatManager.mAppSystemTime), //心跳任务开启后经过的时间
                        mBleHeartbeatManager.mCameraType, //Camera Type
                        mBleHeartbeatManager.mMenuType, //菜单页面
                        mBleHeartbeatManager.mZoomFactor, //数字变焦Zoom
                        mBleHeartbeatManager.mSt01Mode //遥控器光平切换
                );
            }
        }
    }

}
