/*
 * A singleton that turns each heartbeat bean's gimbal status flags into boolean callbacks on every
 * registered listener. parseHeartbeatBean reads the fields and calls the check methods in a fixed
 * order. Each check treats only the value 1 as true and then notifies the listeners. The balance
 * error is the one check with memory: the gimBalanceError field makes sure its "cleared" callback
 * goes out only once after an error was reported. A null bean is logged and notifies nobody.
 */
package com.selvovan.UIKit.ble.util;

import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.lib_common.oplogs.OPLog;
import com.selvovan.lib_common.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeartBeatGimDataUtil {
    /**
     * Created on the first getInstance call; the method is synchronized, so concurrent first calls
     * still produce one instance.
     */
    private static HeartBeatGimDataUtil mInstance;
    private final String Tag = HeartBeatGimDataUtil.class.getSimpleName();

    private HeartBeatGimDataUtil() {
    }

    public static synchronized HeartBeatGimDataUtil getInstance(){
        if (mInstance == null){
            mInstance = new HeartBeatGimDataUtil();
        }
        return mInstance;
    }

    /**
     * Each non-null heartbeat fires the flag callbacks on every listener in this order:
     * calibration, IMU, no phone, stuck or standby, roll, pitch, yaw limits, hall error, low
     * battery temperature, high battery temperature. The balance callback fires only when its
     * state changes or while an error persists.
     */
    public void parseHeartbeatBean(BleAppHeartbeatBean data){

        if (data!=null){
            int ps1Gyrocali = data.getPs1GyroCali();
            checkGimAdjustment(ps1Gyrocali);//校准云台

            int ps1Imustate = data.getPs1ImuState();
            checkImuState(ps1Imustate);//IMU错误

            int ps1NoPhone = data.getPs1NoPhone();
            checkNoPhone(ps1NoPhone);

            int ps2GimStuck = data.getPs2GimStuck();
            int ps1BalanceState = data.getPs1BalanceState();
            // The standby flag is read once and feeds both checkGimState and checkGimBalance.
            int ps1GimStandbyState = data.getPs1GimStandbyState();
            checkGimState(ps2GimStuck, ps1BalanceState,ps1GimStandbyState);//卡或者待机状态


            int ps1RollLimit = data.getPs1RollLimit();
            int ps1PitchLimit = data.getPs1PitchLimit();
            int ps1YawLimit = data.getPs1YawLimit();
            checkRollLimit(ps1RollLimit,ps1PitchLimit,ps1YawLimit);//云台限位


            int ps1RollHallErr = data.getPs1RollHallErr();
            int ps1PitchHallErr = data.getPs1PitchHallErr();
            int ps1YawHallErr = data.getPs1YawHallErr();
            checkRollHallErr(ps1RollHallErr,ps1PitchHallErr,ps1YawHallErr);//霍尔错误

            int ps2GimBatTempLow = data.getPs2GimBatTempLow();
            int ps2GimBatTempHigh = data.getPs2GimBatTempHigh();
            checkGimBat(ps2GimBatTempLow,ps2GimBatTempHigh);//GIM Bat 低温和高温提醒

            int ps2GimBalance = data.getPs2GimBalance();
            checkGimBalance(ps2GimBalance,ps1GimStandbyState);//云台自检异常

        }else {
            LogUtils.e(Tag, " BleAppHeartbeatBean data is null ");
        }
    }

    //是否校准云台
    private void checkGimAdjustment(int ps1Gyrocali){
        // Only exactly 1 counts, so a value of 2 or -1 reports false, the same as 0.
        boolean show = ps1Gyrocali == 1?true:false;
        for (OnGimInfoReportListener l :mListeners) {
            l.onImuAdjustment(show);
        }

    }

    //是否正在进行IMU校准
    private void checkImuState(int ps1Imustate){
        boolean show = ps1Imustate == 1?true:false;
        for (OnGimInfoReportListener l :mListeners) {
            l.onImuStateError(show);
        }
    }

    //是否监测到地面站
    private void checkNoPhone(final int ps1NoPhone){
        final boolean show = ps1NoPhone == 1?true:false;
        OPLog.d("xzh","checkNoPhone = "+ps1NoPhone);
        for (OnGimInfoReportListener l :mListeners) {
            l.onNoPhoneNotify(show);
        }
    }

    //卡或者待机状态
    private void checkGimState(int ps2GimStuck, int ps1Balancestate,int ps1GimStandbystate){
        // The stuck flag counts only together with standby, while balance state alone is enough.
        // Stuck=1 and standby=0 gives false; balance=1 gives true whatever the other two are.
        boolean show = (ps2GimStuck == 1 && ps1GimStandbystate == 1)
                || ps1Balancestate == 1;

        for (OnGimInfoReportListener l :mListeners) {
            l.onGimStuckOrStandby(show);
        }

    }

    //云台RPY限位
    private void checkRollLimit(int ps1RollLimit, int ps1PitchLimit, int ps1YawLimit){
        boolean rollshow = ps1RollLimit == 1?true:false;
        boolean pitchshow = ps1PitchLimit == 1?true:false;
        boolean yawshow = ps1YawLimit == 1?true:false;

        // Separate loops mean all listeners receive the roll callback before any of them receives
        // pitch, and pitch before yaw.
        for (OnGimInfoReportListener l :mListeners) {
            l.onGimRollLimit(rollshow);
        }

        for (OnGimInfoReportListener l :mListeners) {
            l.onGimPitchLimit(pitchshow);
        }

        for (OnGimInfoReportListener l :mListeners) {
            l.onGimYawLimit(yawshow);
        }
    }

    //霍尔错误
    private void checkRollHallErr(int ps1RollHallErr, int ps1PitchHallErr, int ps1YawHallErr){
        // The three axes collapse into one flag, so a listener cannot tell which axis reported the
        // hall error.
        boolean show = ps1RollHallErr == 1 || ps1PitchHallErr == 1 || ps1YawHallErr == 1;
        for (OnGimInfoReportListener l :mListeners) {
            l.onHallError(show);
        }
    }

    //Bat温度
    private void checkGimBat(int ps2GimBatTempLow, int ps2GimBatTempHigh){
        boolean batLow = ps2GimBatTempLow == 1?true:false;
        boolean batHigh = ps2GimBatTempHigh == 1?true:false;
        for (OnGimInfoReportListener l :mListeners) {
            l.onBatLow(batLow);
        }

        for (OnGimInfoReportListener l :mListeners) {
            l.onBatHigh(batHigh);
        }

    }

    /**
     * Remembers that a true balance error was sent, so resetGimBalance knows whether a false must
     * follow.
     */
    private boolean gimBalanceError = false;
    //云台自检
    private void checkGimBalance(int ps2GimBalance, int ps1GimStandbystate){
        boolean gimError = ps2GimBalance == 1?true:false;
        boolean standby = ps1GimStandbystate == 1?true:false;
        // Standby overrides the balance flag. With standby=1 and balance=1, no error is reported,
        // and an earlier error is cleared.
        if (standby){
            resetGimBalance();
        }else {
            if (gimError){
                // While the error persists, listeners get true again on every heartbeat, not just
                // on the first one.
                gimBalanceError = gimError;
                for (OnGimInfoReportListener l :mListeners) {
                    l.onGimBalanceError(gimError);
                }
            }else {
                resetGimBalance();
            }
        }
    }

    private void resetGimBalance(){
        // Without this guard, listeners would receive false on every normal heartbeat. With it,
        // false is sent once, only after a true.
        if (!gimBalanceError){
            return;
        }
        gimBalanceError = false;
        for (OnGimInfoReportListener l :mListeners) {
            l.onGimBalanceError(gimBalanceError);
        }
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener that adds or removes itself
     * inside a callback causes no ConcurrentModificationException and does not change the loop in
     * progress.
     */
    private List<OnGimInfoReportListener> mListeners = new CopyOnWriteArrayList<OnGimInfoReportListener>();
    public void addListener(OnGimInfoReportListener listener){
        // The contains check keeps a listener from being registered twice, which would otherwise
        // double every callback it receives.
        if (mListeners!=null && !mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }

    public void removeListener(OnGimInfoReportListener listener){
        if (mListeners!=null && mListeners.contains(listener)){
            mListeners.remove(listener);
        }
    }

    /**
     * Clears the remembered error without notifying. The next normal heartbeat therefore sends no
     * false, even if listeners last saw true.
     */
    public void resetStatus() {
        gimBalanceError = false;
    }

    private boolean targetListIsEmpty(List list) {
        // Null and empty lists are both treated as empty and logged.
        if (list == null || list.isEmpty()) {
            LogUtils.d(Tag, "  list "+" is isEmpty");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each show argument is true only when the matching heartbeat flag (or flag combination)
     * equals 1.
     */
    public interface OnGimInfoReportListener {
        void onImuAdjustment(boolean show);

        void onImuStateError(boolean show);

        void onNoPhoneNotify(boolean show);

        void onGimStuckOrStandby(boolean show);

        void onGimRollLimit(boolean show);

        void onGimPitchLimit(boolean show);

        void onGimYawLimit(boolean show);

        void onHallError(boolean show);

        void onBatLow(boolean show);

        void onBatHigh(boolean show);

        void onGimBalanceError(boolean show);

    }

}
