/*
 * Shows the connected device's settings inside the camera screen: device manager and name rows,
 * firmware version with an upgrade entry, serial number, and a reserve-power slider. Values are
 * read from GimSetManager and DevicesBusinessHelper when the view is built. After that, connection
 * state drives a covering view through listeners added in onAttachedToWindow and removed in
 * onDetachedFromWindow. An application-wide lifecycle callback refreshes the firmware text and
 * upgrade tip when CameraActivity resumes. Slider releases are sent out over RxBus rather than
 * applied here.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.ble.widget.BleConnectDialog;
import com.selvovan.UIKit.ota.OtaCheckManager;
import com.selvovan.UIKit.ota.OtaConstants;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.activity.CameraActivity;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.util.Locale;

/**
 * Acts as its own click, seek-bar and connection-dialog listener, so those callbacks share the
 * view fields directly.
 */
public class CameraGeneralSettingLayout extends LinearLayout implements OnClickListener, SeekBar.OnSeekBarChangeListener, DevicesBusinessListener.ConnectedStateDialogListener {

    private ScrollView mScroller;
    private LinearLayout mContentLayout, mLayout2, mLayout3, mLlSerialNum,
            mLlDeviceManager, mLlDeviceName, mLlFirmwareUpgrade;
    private TextView mLayoutNameTv,
            mLayoutVersionTv, mLayoutCodeTv, mLayoutHintTv, mLayoutNameTv2, mTvFirmwareUpgrade, mTvSerialNum, mTvBatteryText;
    private SeekBar mLayoutSeekBar;
    /**
     * mViewFirmwareTip doubles as a gate, because tapping the firmware entry opens OTA only while
     * it is visible. mViewGeneralSettingNo covers the panel while no device is available.
     */
    private View mViewFirmwareTip, mViewGeneralSettingNo;
    private TextView mLayoutTv3;
    private ImageView mIvRightArrowOne;
    private FrameLayout mGeneralSettingLayout;

    public CameraGeneralSettingLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_general_setting, this);
        mGeneralSettingLayout = view.findViewById(R.id.general_setting_layout);
        mViewGeneralSettingNo = view.findViewById(R.id.view_camera_general_setting_no);
        mScroller = view.findViewById(R.id.scroller);
        mContentLayout = view.findViewById(R.id.content_layout);

        mLlDeviceManager = view.findViewById(R.id.ll_device_manager);
        mLayoutNameTv = view.findViewById(R.id.layout_name_tv);
        mIvRightArrowOne = view.findViewById(R.id.iv_right_arrow_one);

        mLlDeviceName = view.findViewById(R.id.ll_device_name);
        mLayoutNameTv2 = view.findViewById(R.id.layout_name_tv2);

        mLlFirmwareUpgrade = view.findViewById(R.id.ll_firmware_upgrade);
        mLayoutVersionTv = view.findViewById(R.id.layout_version_tv);
        mTvFirmwareUpgrade = view.findViewById(R.id.tv_firmware_upgrade);
        mViewFirmwareTip = view.findViewById(R.id.view_firmware_upgrade_tip);

        mLlSerialNum = view.findViewById(R.id.ll_serial_num);
        mLayoutCodeTv = view.findViewById(R.id.layout_code_tv);
        mTvSerialNum = view.findViewById(R.id.tv_serial_num);

        mLayout2 = view.findViewById(R.id.layout2);

        mLayout3 = view.findViewById(R.id.layout3);

        mLayoutTv3 = view.findViewById(R.id.layout_tv3);
        mTvBatteryText = view.findViewById(R.id.tv_battery_text);
        mLayoutHintTv = view.findViewById(R.id.layout_hint_tv);

        mLayoutSeekBar = view.findViewById(R.id.layout_seek_bar);
        // initData runs after every lookup above so the fields it writes are set. initListener
        // comes last, so the setProgress in initData happens before this view listens to the seek
        // bar.
        initData();
        initListener();
    }

    private void initListener() {
        mLlDeviceManager.setOnClickListener(this);

        mLlDeviceName.setOnClickListener(this);
        mTvFirmwareUpgrade.setOnClickListener(this);
        // The cover has a click listener but no branch in onClick, so taps on it are consumed with
        // no effect while it shows.
        mViewGeneralSettingNo.setOnClickListener(this);
        mLayoutSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Rereads firmware version, serial, power and device name from the singletons each time it is
     * called.
     */
    public void initData() {
        workBleNoConnected();

        // Read the firmware version and serial number of the device
        GimSetManager mGimSetManager = GimSetManager.getInstance();
        String firmVersionCode = mGimSetManager.getFirmVersionCode();
        Log.w("devlog", "firm version code = " + firmVersionCode);
        mTvFirmwareUpgrade.setText(firmVersionCode);
        String psnCode = mGimSetManager.getDevicePsnCode();
        mTvSerialNum.setText(psnCode);
        // Passes true so the slider position, not just the percent text, starts at the stored
        // power.
        setReservePower(mGimSetManager.getReservePower(), true);
        BleDevice bleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        // Without a current BLE device the name row keeps whatever text it already has.
        if (bleDevice != null) {
            mLayoutNameTv2.setText(bleDevice.getBleName());
        }
    }


    /**
     * Shows the cover first and hides it only if DevicesBusinessHelper reports the device
     * available, so any other state ends with the cover shown.
     */
    private void workBleNoConnected() {
        showGeneralSettingNo();
        if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
            hideGeneralSettingNo();
        }
    }

    /**
     * Formats with Locale.ENGLISH so the digits stay ASCII in any device locale; for example, 45
     * becomes "45%".
     */
    private void setReservePower(int Pvalue, boolean isSetSeekBarValue) {
        if (null != mTvBatteryText) {
            mTvBatteryText.setText(String.format(Locale.ENGLISH, "%d%%", Pvalue));
        }
        if (isSetSeekBarValue && null != mLayoutSeekBar) {
            mLayoutSeekBar.setProgress(Pvalue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Passes false because the bar already holds this progress, so only the text follows the
        // drag. Nothing is sent out until release.
        setReservePower(progress, false);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends only the final value, once per drag. The array holds 1 at key 0, 37 at key 1 and
        // the progress at key 2, posted under event code 300, so releasing at 60 posts {1, 37,
        // 60}.
        if (seekBar != null) {
            int progress = seekBar.getProgress();
            SparseArray<Integer> sparseArray = new SparseArray<>(3);
            sparseArray.put(0, 1);
            sparseArray.put(1, 37);//0x25
            sparseArray.put(2, progress);
            RxBus.get().post(300, sparseArray);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ll_device_manager == id) {
            // Both dialogs receive the current orientation from CameraCache so they open matching
            // the camera screen.
            new BleConnectDialog(getContext(), CameraCache.getInstance().getCurrnetOrientation(), true).show(false);
        } else if (R.id.ll_device_name == id) {
            new DeviceNameDialog(getContext(), CameraCache.getInstance().getCurrnetOrientation()).show(false);
        } else if (R.id.tv_firmware_upgrade == id) {
            // The entry marker is set on every tap of the firmware text, even when no upgrade
            // screen opens.
            AppUseConstant.OTA_UPDATE_ENTRY = "Camera";
            if (null != mViewFirmwareTip && mViewFirmwareTip.getVisibility() == View.VISIBLE) {
                // Whether this opens depends on the tip's visibility, which onAttachedToWindow and
                // the resume callback set from OtaConstants.NOW_IS_NEED_UPGRADE.
                RouterUtil.Home.getOtaActivity(DevicesBusinessHelper.getInstance().getBleDevice(), OtaCheckManager.getInstance().getOtaInfo(), 0, AppUseConstant.OTA_UPDATE_ENTRY);
            }
        }
    }

    /**
     * Registered on the whole application, so it hears every activity; only CameraActivity resumes
     * act.
     */
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof CameraActivity) {
                // Refresh the firmware version and upgrade tip
                GimSetManager mGimSetManager = GimSetManager.getInstance();
                mTvFirmwareUpgrade.setText(mGimSetManager.getFirmVersionCode());
                if (OtaConstants.NOW_IS_NEED_UPGRADE) {
                    showFirmwareUpgradeTip();
                } else {
                    hideFirmwareUpgradeTip();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here is undone in onDetachedFromWindow. Without that, the application
        // and helper singletons would keep calling into a detached view.
        BaseApplication.getInstanceApp().registerActivityLifecycleCallbacks(this.callbacks);
        DevicesBusinessHelper.getInstance().addConnectedStateDialogListener(this);
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(this.mDeviceScanConnectListener);
        // Rechecks connection and upgrade state on every attach, since either may have changed
        // while the view was off screen.
        workBleNoConnected();
        if (OtaConstants.NOW_IS_NEED_UPGRADE) {
            showFirmwareUpgradeTip();
        } else {
            hideFirmwareUpgradeTip();
        }
    }

    public void showFirmwareUpgradeTip() {
        // Only switches from GONE, so a tip set INVISIBLE elsewhere stays as it is.
        if (null != mViewFirmwareTip && View.GONE == mViewFirmwareTip.getVisibility()) {
            mViewFirmwareTip.setVisibility(View.VISIBLE);
        }
    }

    public void hideFirmwareUpgradeTip() {
        if (null != mViewFirmwareTip && mViewFirmwareTip.getVisibility() == View.VISIBLE) {
            mViewFirmwareTip.setVisibility(View.GONE);
        }
    }

    private void showGeneralSettingNo() {
        if (null != mViewGeneralSettingNo && View.GONE == mViewGeneralSettingNo.getVisibility()) {
            mViewGeneralSettingNo.setVisibility(View.VISIBLE);
        }
        if (null != mLlDeviceManager) {
            // The device-manager row gets a dark background while the cover shows;
            // hideGeneralSettingNo clears it with resource 0.
            mLlDeviceManager.setBackgroundResource(R.color.color_80_000000);
        }
    }

    private void hideGeneralSettingNo() {
        if (null != mViewGeneralSettingNo && mViewGeneralSettingNo.getVisibility() == View.VISIBLE) {
            mViewGeneralSettingNo.setVisibility(View.GONE);
        }
        if (null != mLlDeviceManager) {
            mLlDeviceManager.setBackgroundResource(0);
        }
    }

    @Override
    public void onDialogConnectedState(BleDevice bleDevice) {
        // Dialog connect and disconnect events toggle the cover directly, without rechecking
        // isDeviceAvailable.
        hideGeneralSettingNo();
    }

    @Override
    public void onDialogDisconnectedState(BleDevice bleDevice) {
        showGeneralSettingNo();
    }

    /**
     * Only the failure and exception paths are overridden, and both show the cover; success
     * reaches this view through onDialogConnectedState.
     */
    private final DevicesBusinessListener.AbsDeviceScanConnectListener mDeviceScanConnectListener = new DevicesBusinessListener.AbsDeviceScanConnectListener() {
        @Override
        public void onDeviceConnectFail(BleDevice bleDevice) {
            super.onDeviceConnectFail(bleDevice);
            showGeneralSettingNo();
        }

        @Override
        public void onDeviceConnectException(BleDevice bleDevice, int errorEvent) {
            super.onDeviceConnectException(bleDevice, errorEvent);
            showGeneralSettingNo();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Undoes all three registrations from onAttachedToWindow, so a view attached again
        // registers afresh.
        DevicesBusinessHelper.getInstance().removeConnectedStateDialogListener(this);
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(this.mDeviceScanConnectListener);
        BaseApplication.getInstanceApp().unregisterActivityLifecycleCallbacks(this.callbacks);
        super.onDetachedFromWindow();
    }
}
