/*
 * Shows the state of a BLE device over the camera preview: a blinking Bluetooth icon while
 * disconnected, or a mode icon and a battery icon while connected. Construction inflates the
 * layout, caches the child views, shows the disconnected state, and applies the cached screen
 * orientation and the gimbal's current task mode. Callers switch states through updateLayoutIcon
 * and change the mode through updateModeIcon. Battery levels arrive through the
 * DevicePowerUpdateListener callback, and on connect they are also read from the last heartbeat.
 * The blink animator is the shared state; startAnimation cancels any earlier one before creating
 * another, so at most one runs.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

public class CameraDeviceView extends ConstraintLayout
        implements View.OnClickListener, DevicesBusinessListener.DevicePowerUpdateListener {

    private ImageView mDeviceStatusIv;//设备工作模式状态
    private ImageView mBluetoothIv;//蓝牙连接
    private ImageView mBatteryIv;//设备电池电量
    private LinearLayout mConnectLayout;//连接的显示
    private LinearLayout mDisConnectLayout;//未连接的显示
    /**
     * The current blink animator on the Bluetooth icon. It is null until the first disconnected
     * state is shown and is kept after cancel, so stopAnimation can cancel it again without
     * effect.
     */
    private ObjectAnimator alphaAnimation;
    private ConstraintLayout mRootLayout;

    public CameraDeviceView(Context context) {
        super(context);
        initView(context);
    }

    public CameraDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Registered during construction and again on attach, removed in onDetachedFromWindow. An
        // update that arrives before mBatteryIv is found is ignored by the null check in
        // workPowerShowState.
        DevicesBusinessHelper.getInstance().addDevicePowerUpdateListener(this);
        LayoutInflater.from(context).inflate(R.layout.layout_camera_blue_tooth_status, this);
        mRootLayout = findViewById(R.id.device_status_root_layout);
        mDisConnectLayout = findViewById(R.id.disconnect_layout);
        mConnectLayout = findViewById(R.id.connect_layout);
        mBluetoothIv = findViewById(R.id.blue_tooth_icon);
        mBatteryIv = findViewById(R.id.device_battery);
        mDeviceStatusIv = findViewById(R.id.device_status);
        mBluetoothIv.setOnClickListener(this);
        // Starts in the disconnected layout, which also starts the blink, until a caller reports a
        // connection.
        updateLayoutIcon(false);
        //设置横竖屏切换UI的转向
        updateViewRoientationChage(CameraCache.getInstance().getCurrnetOrientation());
        updateModeIcon(getDeviceMode());
    }

    /**
     * Reads the task mode from the gimbal settings singleton on each call. Only the initial icon
     * uses it; later changes come through updateModeIcon.
     */
    private int getDeviceMode() {
        return GimSetManager.getInstance().getGimInformTaskMode();
    }

    /**
     * 连接与断开的显示布局
     */
    public void updateLayoutIcon(boolean isConnect) {
        if (isConnect) {
            // On connect, the last heartbeat refreshes the battery icon at once instead of waiting
            // for the next power update. A null heartbeat leaves the icon as it was.
            BleAppHeartbeatBean mBleAppHeartbeatBean = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean();
            if (mBleAppHeartbeatBean != null) {
                workPowerShowState(mBleAppHeartbeatBean.getPs1BatMode(), mBleAppHeartbeatBean.getPanPower());
            }
            mConnectLayout.setVisibility(View.VISIBLE);
            mDisConnectLayout.setVisibility(View.GONE);
            // The blink runs only while the disconnected layout is shown.
            stopAnimation();
        } else {
            mConnectLayout.setVisibility(View.GONE);
            mDisConnectLayout.setVisibility(View.VISIBLE);
            startAnimation(mBluetoothIv);
        }
    }

    /**
     * 设置模式图标
     */
    public void updateModeIcon(int mode) {
        // Any value other than 1, 2 or 3, including 0 or a negative, shows the following icon.
        if (mode == 1) {
            mDeviceStatusIv.setImageResource(R.mipmap.camera_device_mode_pitchlock);
        } else if (mode == 2) {
            mDeviceStatusIv.setImageResource(R.mipmap.camera_device_mode_fpv);
        } else if (mode == 3) {
            mDeviceStatusIv.setImageResource(R.mipmap.camera_device_mode_rotation);
        } else {
            mDeviceStatusIv.setImageResource(R.mipmap.camera_device_mode_following);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.blue_tooth_icon) {
            // Posts the bare event code 33 on the bus. The Bluetooth icon is the only view given
            // this listener.
            RxBus.get().post(33);
        }
    }


    /**
     * 设置横竖屏切换UI的转向
     */
    public void updateViewRoientationChage(int oritation) {
        // 0 and 180 share one set of rotations, and 90 and 270 share another. Any other value
        // leaves all three rotations unchanged.
        switch (oritation) {
            case 180://左横屏
            case 0://右横屏
                mRootLayout.setRotation(0);
                mDisConnectLayout.setRotation(270);
                mConnectLayout.setRotation(0);
                break;
            case 90://竖屏
            case 270://倒立竖屏
                mRootLayout.setRotation(180);
                mDisConnectLayout.setRotation(180);
                mConnectLayout.setRotation(270);
                break;
        }
    }

    /**
     * 根据电池状态，显示电量
     */
    private void workPowerShowState(int mode, int power) {
        // Null only if a power update arrives during construction, before the layout is inflated.
        if (mBatteryIv != null) {
            int imgRes;
            // Both branches split power into eight bands of 12.5. Because power is an int, 12
            // lands in band 1, 13 and 25 in band 2, and 26 in band 3. Mode 1 uses the ing_ icon
            // set; every other mode uses the plain set.
            if (1 == mode) {
                if (power <= 12.5) {
                    imgRes = R.mipmap.camera_device_battery_ing_1;
                } else if (power <= 25) {
                    imgRes = R.mipmap.camera_device_battery_ing_2;
                } else if (power <= 37.5) {
                    imgRes = R.mipmap.camera_device_battery_ing_3;
                } else if (power <= 50) {
                    imgRes = R.mipmap.camera_device_battery_ing_4;
                } else if (power <= 62.5) {
                    imgRes = R.mipmap.camera_device_battery_ing_5;
                } else if (power <= 75) {
                    imgRes = R.mipmap.camera_device_battery_ing_6;
                } else if (power <= 87.5) {
                    imgRes = R.mipmap.camera_device_battery_ing_7;
                } else {
                    imgRes = R.mipmap.camera_device_battery_ing_8;
                }
            } else {
                if (power <= 12.5) {
                    imgRes = R.mipmap.camera_device_battery_1;
                } else if (power <= 25) {
                    imgRes = R.mipmap.camera_device_battery_2;
                } else if (power <= 37.5) {
                    imgRes = R.mipmap.camera_device_battery_3;
                } else if (power <= 50) {
                    imgRes = R.mipmap.camera_device_battery_4;
                } else if (power <= 62.5) {
                    imgRes = R.mipmap.camera_device_battery_5;
                } else if (power <= 75) {
                    imgRes = R.mipmap.camera_device_battery_6;
                } else if (power <= 87.5) {
                    imgRes = R.mipmap.camera_device_battery_7;
                } else {
                    imgRes = R.mipmap.camera_device_battery_8;
                }
                // These tips fire only outside mode 1 and only on the exact values 25 and 13. A
                // level that skips past them shows no toast, and each update that repeats the
                // value shows it again.
                if (power == 25) {
                    CameraToastTipManager.getInstance().showLong(getContext().getString(R.string.Equipment_Tips_1));
                }
                if (power == 13) {
                    CameraToastTipManager.getInstance().showLong(getContext().getString(R.string.Equipment_Tips_2));
                }
            }
            Glide.with(getContext()).load(imgRes).into(mBatteryIv);
        }
    }

    private void startAnimation(View view) {
        stopAnimation();
        // Fades alpha from 1 to 0 and back to 1 over 2000 ms per cycle, repeating until cancelled.
        // Cancelling the previous animator first keeps two animators from fighting over the same
        // alpha.
        alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimation.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimation.start();
    }

    private void stopAnimation() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DevicesBusinessHelper.getInstance().addDevicePowerUpdateListener(this);
        // Detaching cancelled the blink, so it is restarted here if the view is still in the
        // disconnected state.
        if (mDisConnectLayout.getVisibility() == View.VISIBLE) {
            startAnimation(mBluetoothIv);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters so the helper stops calling into a detached view. The blink is stopped for
        // the same reason.
        DevicesBusinessHelper.getInstance().removeDevicePowerUpdateListener(this);
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDevicePowerUpdate(int mode, int power) {
        // Called by the helper with the device's battery mode and level, and banded the same way
        // as the heartbeat path.
        workPowerShowState(mode, power);
    }

}
