/*
 * Holds one decoded heartbeat frame from the pan side. The frame header comes from BleBaseBean,
 * and this class adds the pan system time, battery level and temperature, three axis readings, and
 * the status codes grouped under the 0x01, 0x02 and 0x03 sections. Every field is a plain int that
 * its accessor pair stores and returns as given, so the meaning of each value is set only by the
 * field comments. The static remainingBatteryAvailableTimeCalculation turns a battery percent into
 * display text using STABILIZATION_TIME_VALUE. toString prints the base header followed by every
 * field here.
 */
package com.selvovan.ble.manage.bean;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 安卓端接收的心跳实体
 */
public class BleAppHeartbeatBean extends BleBaseBean {

    /**
     * 电池可续航时间 = 电池量 % * 定值
     */
    public static final float STABILIZATION_TIME_VALUE = 15;

    /**
     * 盘述系统时间 int4 单位：秒
     */
    private int panSystemTime;

    // 0x01 盘端基本状态量
    /**
     * 盘述电池电量  int2 单位： %
     */
    private int panPower;
    /**
     * 盘述电池温度  in2 单位：℃
     */
    private int panPowerTem;
    /**
     * 盘述yaw轴
     */
    private int panYawValue;
    /**
     * 盘述pitch轴
     */
    private int panPitchValue;
    /**
     * 盘述roll轴
     */
    private int panRollValue;

    // 0x02 PS1盘端对应的状态量
    /**
     * 盘端PS1初始化
     * <p>
     * 0：未初始化
     * 1：初始化完成
     */
    private int ps1InitOk;
    /**
     * 盘端PS1陀螺校准状态
     * <p>
     * 0：陀螺仪数据正在发送
     * 1：陀螺仪静态校准中
     * 2：陀螺仪零飘校准中
     */
    private int ps1GyroCali;
    /**
     * 盘端PS1加计校准状态
     * <p>
     * 0：加计数据正在发送
     * 1:底平面
     * 2:前进方向校准
     * 3:翻滚方向校准
     * 4:俯仰俯向校准
     * 5:测试稳定
     * 6:打包校准数据
     */
    private int ps1AccCali;
    /**
     * 盘端PS1IMU状态量
     * <p>
     * 0:异常，IMU超过硬件限制，无法稳定
     * 1：正常，当前可起飞
     */
    private int ps1ImuState;
    /**
     * 盘端PS1无遥控器、无手机,4秒后会关机。有遥控器可以操作云台时清零
     * <p>
     * 0:无异常
     * 1: 异常
     */
    private int ps1NoPhone;
    /**
     * 盘端PS1支撑平台是否平衡
     * <p>
     * 0:平衡
     * 1:滚转轴参数超限
     * 2:俯仰轴参数超限
     * 3:偏航轴参数超限
     */
    private int ps1BalanceState;
    /**
     * 盘端PS1roll轴超限状态
     * <p>
     * 0:未超过最大值,最小值20%
     * 1:超过最大值,最小值20%
     */
    private int ps1RollLoadState;
    /**
     * 盘端PS1pitch轴超限状态
     * <p>
     * 0:未超过最大值,最小值20%
     * 1:超过最大值,最小值20%
     */
    private int ps1PitchLoadState;
    /**
     * 盘端PS1yaw轴超限状态
     * <p>
     * 0:未超过最大值,最小值20%
     * 1:超过最大值,最小值20%
     */
    private int ps1YawLoadState;
    /**
     * 盘端PS1roll轴超限状态
     * <p>
     * 0:电机Encoder正常
     * 1:电机Encoder错误
     */
    private int ps1RollLimit;
    /**
     * 盘端PS1pitch轴超限状态
     * <p>
     * 0:电机Encoder正常
     * 1:电机Encoder错误
     */
    private int ps1PitchLimit;
    /**
     * 盘端PS1yaw轴超限状态
     * <p>
     * 0:电机Encoder正常
     * 1:电机Encoder错误
     */
    private int ps1YawLimit;
    /**
     * 盘端PS1roll Hall状态
     * <p>
     * 0: 正常
     * 1: Roll Hall ERROR
     */
    private int ps1RollHallErr;
    /**
     * 盘端PS1pitch Hall状态
     * <p>
     * 0:正常
     * 1: Pitch Hall ERROR
     */
    private int ps1PitchHallErr;
    /**
     * 盘端PS1yaw Hall状态
     * <p>
     * 0:正常
     * 1: Yaw Hall ERROR
     */
    private int ps1YawHallErr;
    /**
     * 盘端PS1roll电机状态
     * <p>
     * 0:正常
     * 1: Roll Motor Driver ERROR
     */
    private int ps1MotorRollErr;
    /**
     * 盘端PS1pitch电机状态
     * <p>
     * 0:正常
     * 1: Pitch Motor Driver ERROR
     */
    private int ps1MotorPitchErr;
    /**
     * 盘端PS1yaw电机状态
     * <p>
     * 0:正常
     * 1: Yaw Motor Driver ERROR
     */
    private int ps1MotorYawErr;
    /**
     * 盘端PS1匹配校准检查失败
     * <p>
     * 0:正常
     * 1:匹配校准数据 errno
     */
    private int ps1CaliCheckFailed;
    /**
     * 盘加计校准是否成功,不需要校准了，在底平面校准保持未校准状态=0
     * <p>
     * 0:正常
     * 1:数据 errno，校准不成功
     */
    private int ps1AccCaliState;
    /**
     * 电池处于飞行模式还是待机模式
     * <p>
     * 0:在待机模式，不给电池上伺服电源
     * 1:在飞行模式，给电池上伺服电源
     */
    private int ps1BatMode;
    /**
     * 机器云台在什么模式，飞行模式（已校准）、或者校准模式
     * <p>
     * 0:已校准，飞行模式
     * 1:未校准，校准模式
     */
    private int ps1GimMode;
    /**
     * 移动端是否有升级任务
     * <p>
     * 0:无升级任务
     * 1:有升级任务
     */
    private int ps1GimUpgradeState;
    /**
     * 机器云台是否准备好了
     * <p>
     * 0.未处理完,依然烧写
     * 1,OTA等所有数据已经发送完成
     */
    private int ps1GimStandbyState;
    /**
     * 云台内有电子限速标志位,因为有电子限速所以手动拨杆无效
     * <p>
     * 0:正常
     * 1:飞机内有限速标志位
     */
    private int ps1GimOverSpeed;
    /**
     * 盘端是否释放手柄的标志
     * <p>
     * 0:手柄未被释放
     * 1:手柄已被其他设备接管
     */
    private int ps1GimReleaseHandle;

    // 0x03 PS2盘端对应的状态量
    /**
     * 高压超时
     * <p>
     * 0:时间未超时
     * 1:时间超时
     */
    private int ps2GimHvState;
    /**
     * 马达卡住停转
     * <p>
     * 0:马达卡住停转状态解除
     * 1:马达卡住停转
     */
    private int ps2GimStuck;
    /**
     * 云台平衡状态
     * <p>
     * 0:云台不平衡
     * 1:云台平衡
     */
    private int ps2GimBalance;
    /**
     * 电池低温标志位
     * <p>
     * 0：常温
     * 1：低温
     */
    private int ps2GimBatTempLow;
    /**
     * 电池高温标志位
     * <p>
     * 0：常温
     * 1：高温
     */
    private int ps2GimBatTempHigh;

    /**
     * panRetain is carried through its accessor pair and printed last in toString, and no method
     * in this class derives anything from it.
     */
    private int panRetain;

    /**
     * Every int field starts at 0, and 0 does not mean the same thing in every field: for
     * ps1InitOk it means not initialized, for ps2GimBalance it means unbalanced, and for the error
     * flags it means normal.
     */
    public BleAppHeartbeatBean() {
    }

    /**
     * 电池续航时间计算，整数部分与小数部分（折算为60进制）分别配上 str1、str2 单位文本
     */
    public static String remainingBatteryAvailableTimeCalculation(int power, String str1, String str2) {

        // Starts empty so the two optional pieces below can be appended to it, and it stays empty
        // only when both parts come out as zero.
        String str = "";
        // The battery percent divided by 100 and multiplied by STABILIZATION_TIME_VALUE (15) gives
        // a decimal amount in str1 units, formatted with exactly two decimals. For example, power
        // 50 gives 0.5 * 15 = 7.5, printed as "7.50". Locale.ENGLISH keeps '.' as the decimal
        // separator that the split below depends on; with a ',' separator there would be no '.' to
        // split on, and values[1] would throw.
        String value = String.format(Locale.ENGLISH, "%.2f", ((float) power / 100) * STABILIZATION_TIME_VALUE);

        // "%.2f" always prints two decimals, so the second element is a two-digit fraction, for
        // example "7.50" becomes ["7", "50"].
        String[] values = value.split("\\.");

        // The integer part counts whole str1 units.
        int hours = Integer.parseInt(values[0]);
        int minut = Integer.parseInt(values[1]);
        // The two-digit fraction is hundredths of a str1 unit, so multiplying by 60/100 converts
        // it to str2 units, and the int cast truncates. For example, "50" gives 30 and "25" gives
        // 15.
        minut = (int) (((float) minut / 100) * 60);

        // The whole part appears only when it is positive, so any power below 7 prints just the
        // str2 piece. For example, power 1 formats as "0.15" and yields " 9 " + str2.
        if (hours > 0) {
            // Each piece begins with a space, so the returned text always starts with one, for
            // example " 7 " + str1.
            str = " " + hours + " " + str1;
        }

        // For power 50 the result is " 7 " + str1 + " 30 " + str2. For power 100 ("15.00") this
        // piece is skipped, leaving " 15 " + str1.
        if (minut > 0) {
            str += " " + minut + " " + str2;
        }

        // Reached when both parts are zero, as with power 0 ("0.00"). The text then reports zero
        // str2 units instead of returning an empty string.
        if (TextUtils.isEmpty(str)) {
            str = " 0 " + str2;
        }

        return str;
    }

    /**
     * The value is returned raw in the seconds noted on the field, with no conversion to a date or
     * clock time.
     */
    public int getPanSystemTime() {
        return panSystemTime;
    }

    public void setPanSystemTime(int panSystemTime) {
        this.panSystemTime = panSystemTime;
    }

    public int getPanPower() {
        return panPower;
    }

    /**
     * Stored as given without clamping to 0–100, which is the percent range
     * remainingBatteryAvailableTimeCalculation assumes for its power argument.
     */
    public void setPanPower(int panPower) {
        this.panPower = panPower;
    }

    public int getPanPowerTem() {
        return panPowerTem;
    }

    /**
     * Temperature is kept as a signed int, so values below zero pass through unchanged.
     */
    public void setPanPowerTem(int panPowerTem) {
        this.panPowerTem = panPowerTem;
    }

    public int getPanYawValue() {
        return panYawValue;
    }

    /**
     * The three axis values are stored independently and are never combined or normalized in this
     * class.
     */
    public void setPanYawValue(int panYawValue) {
        this.panYawValue = panYawValue;
    }

    public int getPanPitchValue() {
        return panPitchValue;
    }

    public void setPanPitchValue(int panPitchValue) {
        this.panPitchValue = panPitchValue;
    }

    public int getPanRollValue() {
        return panRollValue;
    }

    public void setPanRollValue(int panRollValue) {
        this.panRollValue = panRollValue;
    }

    public int getPs1InitOk() {
        return ps1InitOk;
    }

    /**
     * Here 1 is the good state, which is the opposite of the error flags below, where 1 marks a
     * fault.
     */
    public void setPs1InitOk(int ps1InitOk) {
        this.ps1InitOk = ps1InitOk;
    }

    /**
     * This is a multi-valued code from 0 to 2 rather than a flag, so test it against specific
     * values instead of treating any nonzero value as true.
     */
    public int getPs1GyroCali() {
        return ps1GyroCali;
    }

    public void setPs1GyroCali(int ps1GyroCali) {
        this.ps1GyroCali = ps1GyroCali;
    }

    /**
     * This is a calibration step code from 0 to 6. Any value other than 0 means a calibration
     * stage is in progress, so it cannot be read as a yes/no flag.
     */
    public int getPs1AccCali() {
        return ps1AccCali;
    }

    public void setPs1AccCali(int ps1AccCali) {
        this.ps1AccCali = ps1AccCali;
    }

    /**
     * Like ps1InitOk, 1 is the normal state here.
     */
    public int getPs1ImuState() {
        return ps1ImuState;
    }

    public void setPs1ImuState(int ps1ImuState) {
        this.ps1ImuState = ps1ImuState;
    }

    public int getPs1NoPhone() {
        return ps1NoPhone;
    }

    public void setPs1NoPhone(int ps1NoPhone) {
        this.ps1NoPhone = ps1NoPhone;
    }

    /**
     * Its codes 1–3 name a single axis, while the separate per-axis load, limit, Hall and motor
     * fields can each be set at the same time.
     */
    public int getPs1BalanceState() {
        return ps1BalanceState;
    }

    public void setPs1BalanceState(int ps1BalanceState) {
        this.ps1BalanceState = ps1BalanceState;
    }

    public int getPs1RollLoadState() {
        return ps1RollLoadState;
    }

    public void setPs1RollLoadState(int ps1RollLoadState) {
        this.ps1RollLoadState = ps1RollLoadState;
    }

    public int getPs1PitchLoadState() {
        return ps1PitchLoadState;
    }

    public void setPs1PitchLoadState(int ps1PitchLoadState) {
        this.ps1PitchLoadState = ps1PitchLoadState;
    }

    public int getPs1YawLoadState() {
        return ps1YawLoadState;
    }

    public void setPs1YawLoadState(int ps1YawLoadState) {
        this.ps1YawLoadState = ps1YawLoadState;
    }

    public int getPs1RollLimit() {
        return ps1RollLimit;
    }

    public void setPs1RollLimit(int ps1RollLimit) {
        this.ps1RollLimit = ps1RollLimit;
    }

    public int getPs1PitchLimit() {
        return ps1PitchLimit;
    }

    public void setPs1PitchLimit(int ps1PitchLimit) {
        this.ps1PitchLimit = ps1PitchLimit;
    }

    public int getPs1YawLimit() {
        return ps1YawLimit;
    }

    public void setPs1YawLimit(int ps1YawLimit) {
        this.ps1YawLimit = ps1YawLimit;
    }

    public int getPs1RollHallErr() {
        return ps1RollHallErr;
    }

    public void setPs1RollHallErr(int ps1RollHallErr) {
        this.ps1RollHallErr = ps1RollHallErr;
    }

    public int getPs1PitchHallErr() {
        return ps1PitchHallErr;
    }

    public void setPs1PitchHallErr(int ps1PitchHallErr) {
        this.ps1PitchHallErr = ps1PitchHallErr;
    }

    public int getPs1YawHallErr() {
        return ps1YawHallErr;
    }

    public void setPs1YawHallErr(int ps1YawHallErr) {
        this.ps1YawHallErr = ps1YawHallErr;
    }

    public int getPs1MotorRollErr() {
        return ps1MotorRollErr;
    }

    public void setPs1MotorRollErr(int ps1MotorRollErr) {
        this.ps1MotorRollErr = ps1MotorRollErr;
    }

    public int getPs1MotorPitchErr() {
        return ps1MotorPitchErr;
    }

    public void setPs1MotorPitchErr(int ps1MotorPitchErr) {
        this.ps1MotorPitchErr = ps1MotorPitchErr;
    }

    public int getPs1MotorYawErr() {
        return ps1MotorYawErr;
    }

    public void setPs1MotorYawErr(int ps1MotorYawErr) {
        this.ps1MotorYawErr = ps1MotorYawErr;
    }

    public int getPs1CaliCheckFailed() {
        return ps1CaliCheckFailed;
    }

    public void setPs1CaliCheckFailed(int ps1CaliCheckFailed) {
        this.ps1CaliCheckFailed = ps1CaliCheckFailed;
    }

    public int getPs1AccCaliState() {
        return ps1AccCaliState;
    }

    public void setPs1AccCaliState(int ps1AccCaliState) {
        this.ps1AccCaliState = ps1AccCaliState;
    }

    public int getPs1BatMode() {
        return ps1BatMode;
    }

    public void setPs1BatMode(int ps1BatMode) {
        this.ps1BatMode = ps1BatMode;
    }

    /**
     * 0 is the calibrated state here, which is the reverse polarity of ps1InitOk.
     */
    public int getPs1GimMode() {
        return ps1GimMode;
    }

    public void setPs1GimMode(int ps1GimMode) {
        this.ps1GimMode = ps1GimMode;
    }

    public int getPs1GimUpgradeState() {
        return ps1GimUpgradeState;
    }

    public void setPs1GimUpgradeState(int ps1GimUpgradeState) {
        this.ps1GimUpgradeState = ps1GimUpgradeState;
    }

    /**
     * 1 means all transfer data has been sent, and 0 means the gimbal is still writing.
     */
    public int getPs1GimStandbyState() {
        return ps1GimStandbyState;
    }

    public void setPs1GimStandbyState(int ps1GimStandbyState) {
        this.ps1GimStandbyState = ps1GimStandbyState;
    }

    public int getPs1GimOverSpeed() {
        return ps1GimOverSpeed;
    }

    public void setPs1GimOverSpeed(int ps1GimOverSpeed) {
        this.ps1GimOverSpeed = ps1GimOverSpeed;
    }

    public int getPs1GimReleaseHandle() {
        return ps1GimReleaseHandle;
    }

    public void setPs1GimReleaseHandle(int ps1GimReleaseHandle) {
        this.ps1GimReleaseHandle = ps1GimReleaseHandle;
    }

    public int getPs2GimHvState() {
        return ps2GimHvState;
    }

    public void setPs2GimHvState(int ps2GimHvState) {
        this.ps2GimHvState = ps2GimHvState;
    }

    public int getPs2GimStuck() {
        return ps2GimStuck;
    }

    public void setPs2GimStuck(int ps2GimStuck) {
        this.ps2GimStuck = ps2GimStuck;
    }

    /**
     * 1 means balanced here, while ps1BalanceState uses 0 for balanced, so the two fields are not
     * directly comparable.
     */
    public int getPs2GimBalance() {
        return ps2GimBalance;
    }

    public void setPs2GimBalance(int ps2GimBalance) {
        this.ps2GimBalance = ps2GimBalance;
    }

    /**
     * The low-temperature and high-temperature flags are separate fields, and both at 0 means
     * normal temperature.
     */
    public int getPs2GimBatTempLow() {
        return ps2GimBatTempLow;
    }

    public void setPs2GimBatTempLow(int ps2GimBatTempLow) {
        this.ps2GimBatTempLow = ps2GimBatTempLow;
    }

    public int getPs2GimBatTempHigh() {
        return ps2GimBatTempHigh;
    }

    public void setPs2GimBatTempHigh(int ps2GimBatTempHigh) {
        this.ps2GimBatTempHigh = ps2GimBatTempHigh;
    }

    public int getPanRetain() {
        return panRetain;
    }

    public void setPanRetain(int panRetain) {
        this.panRetain = panRetain;
    }

    /**
     * The base header text comes first with no separator, so the output reads
     * "BleBaseBean{...}BleAppHeartbeatBean{...}".
     */
    @Override
    public String toString() {
        // Fields are listed in declaration order, so a field added to the class needs a matching
        // entry here to appear in the output.
        return super.toString() +
                "BleAppHeartbeatBean{" +
                "panSystemTime=" + panSystemTime +
                ", panPower=" + panPower +
                ", panPowerTem=" + panPowerTem +
                ", panYawValue=" + panYawValue +
                ", panPitchValue=" + panPitchValue +
                ", panRollValue=" + panRollValue +
                ", ps1InitOk=" + ps1InitOk +
                ", ps1GyroCali=" + ps1GyroCali +
                ", ps1AccCali=" + ps1AccCali +
                ", ps1ImuState=" + ps1ImuState +
                ", ps1NoPhone=" + ps1NoPhone +
                ", ps1BalanceState=" + ps1BalanceState +
                ", ps1RollLoadState=" + ps1RollLoadState +
                ", ps1PitchLoadState=" + ps1PitchLoadState +
                ", ps1YawLoadState=" + ps1YawLoadState +
                ", ps1RollLimit=" + ps1RollLimit +
                ", ps1PitchLimit=" + ps1PitchLimit +
                ", ps1YawLimit=" + ps1YawLimit +
                ", ps1RollHallErr=" + ps1RollHallErr +
                ", ps1PitchHallErr=" + ps1PitchHallErr +
                ", ps1YawHallErr=" + ps1YawHallErr +
                ", ps1MotorRollErr=" + ps1MotorRollErr +
                ", ps1MotorPitchErr=" + ps1MotorPitchErr +
                ", ps1MotorYawErr=" + ps1MotorYawErr +
                ", ps1CaliCheckFailed=" + ps1CaliCheckFailed +
                ", ps1AccCaliState=" + ps1AccCaliState +
                ", ps1BatMode=" + ps1BatMode +
                ", ps1GimMode=" + ps1GimMode +
                ", ps1GimUpgradeState=" + ps1GimUpgradeState +
                ", ps1GimStandbyState=" + ps1GimStandbyState +
                ", ps1GimOverSpeed=" + ps1GimOverSpeed +
                ", ps1GimReleaseHandle=" + ps1GimReleaseHandle +
                ", ps2GimHvState=" + ps2GimHvState +
                ", ps2GimStuck=" + ps2GimStuck +
                ", ps2GimBalance=" + ps2GimBalance +
                ", ps2GimBatTempLow=" + ps2GimBatTempLow +
                ", ps2GimBatTempHigh=" + ps2GimBatTempHigh +
                ", panRetain=" + panRetain +
                '}';
    }
}
