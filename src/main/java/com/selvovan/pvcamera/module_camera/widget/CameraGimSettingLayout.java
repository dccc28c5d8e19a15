/*
 * Shows the gimbal settings panel on the camera screen: it loads the current values from
 * GimSetManager into text labels and toggle icons, then lets the user change them. On/off toggles
 * flip local state and post a three-entry SparseArray on RxBus code 300. List-type rows open a
 * CameraGimSettingOptionLayout that replaces the main panel until back is pressed, and the picked
 * item goes back through the same setters used at load. A touch-consuming overlay covers the panel
 * while no device is available, driven by DevicesBusinessHelper listeners. Subscriptions are added
 * on construction and on each attach and removed on detach, and each attach reloads all values.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * Acts as the click listener for every row and icon, and as the connected-state listener that
 * hides or shows the not-connected overlay.
 */
public class CameraGimSettingLayout extends FrameLayout implements View.OnClickListener, DevicesBusinessListener.ConnectedStateDialogListener {
    private Context mContext;
    private ScrollView mScrollView;
    private FrameLayout mPanSettingLayout;
    private View mPanSettingNo;

    private TextView tvFollowMode;
    private ImageView ivMoveMode;
    private TextView tvFocusSpeed;
    private TextView tvRockerSpeed;
    private TextView tvOrientation;
    private ImageView ivHorReserve;
    private ImageView ivVerReserve;
    private TextView tvClickMButton;
    private ImageView mIvDemoMode;

    /**
     * 运动模式-默认关
     */
    private boolean moveModeSelected = false;
    /**
     * 水平反转
     */
    private boolean horReserveSelected = false;
    /**
     * 俯仰反转
     */
    private boolean verReserveSelected = false;
    /**
     * 演示模式-默认关
     */
    private boolean mDemoModeSelected = false;

    /**
     * 当前云台设置选中的跟随模式
     */
    private int mSelectPanTaskMode = 0;
    /**
     * 当前云台设置选中的变焦速度
     */
    private int mSelectPanZoomSpeed = 0;
    /**
     * 当前云台设置选中的摇杆速度
     */
    private int mSelectRockerSpeed = 0;
    /**
     * 当前云台设置选中的摇杆方向
     */
    private int mSelectPanControlDirection = 0;

    /**
     * 当前云台设置选中的M键功能
     */
    private int mSelectPanFunctionKey = 0;

    /**
     * Holds the most recently built option page; the back callback removes whatever this field
     * points to when it fires.
     */
    private CameraGimSettingOptionLayout mGimSettingOptionLayout;

    public CameraGimSettingLayout(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Registration with RxBus and DevicesBusinessHelper happens here and again in
     * onAttachedToWindow, paired with the removal in onDetachedFromWindow.
     */
    private void initView(Context context) {
        RxBus.get().register(this);

        mContext = context;
        // Inflating with this as root adds the layout as this view's children, so the lookups
        // below search inside this view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_camera_pan_setting, this);

        mScrollView = view.findViewById(R.id.scroller);
        mPanSettingLayout = view.findViewById(R.id.pan_setting_layout);
        mPanSettingNo = view.findViewById(R.id.view_camera_pan_setting_no);

        LinearLayout ll_follow = view.findViewById(R.id.ll_follow);
        ll_follow.setOnClickListener(this);
        tvFollowMode = view.findViewById(R.id.tv_follow_mode);
        ivMoveMode = view.findViewById(R.id.iv_move_mode);
        ivMoveMode.setOnClickListener(this);
        LinearLayout ll_focus_speed = view.findViewById(R.id.ll_focus_speed);
        tvFocusSpeed = view.findViewById(R.id.tv_focus_speed);
        ll_focus_speed.setOnClickListener(this);
        LinearLayout ll_rocker_speed = view.findViewById(R.id.ll_rocker_speed);
        tvRockerSpeed = view.findViewById(R.id.tv_rocker_speed);
        ll_rocker_speed.setOnClickListener(this);
        LinearLayout ll_orientation = view.findViewById(R.id.ll_orientation);
        tvOrientation = view.findViewById(R.id.tv_orientation);
        ll_orientation.setOnClickListener(this);
        ivHorReserve = view.findViewById(R.id.iv_hor_reserve);
        ivHorReserve.setOnClickListener(this);
        ivVerReserve = view.findViewById(R.id.iv_ver_reverse);
        ivVerReserve.setOnClickListener(this);
        LinearLayout ll_click_M_button = view.findViewById(R.id.ll_click_M_button);
        tvClickMButton = view.findViewById(R.id.tv_click_M_button);
        ll_click_M_button.setOnClickListener(this);
        LinearLayout ll_auto_calibration = view.findViewById(R.id.ll_auto_calibration);
        ll_auto_calibration.setOnClickListener(this);
        LinearLayout ll_horizontal_tuning = view.findViewById(R.id.ll_horizontal_tuning);
        ll_horizontal_tuning.setOnClickListener(this);
        mIvDemoMode = view.findViewById(R.id.iv_demo_mode);
        mIvDemoMode.setOnClickListener(this);

        DevicesBusinessHelper.getInstance().addConnectedStateDialogListener(this);
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(mDeviceScanConnectListener);

        // The overlay's touch handler is installed before initBlePanParams decides whether the
        // overlay is shown.
        workBleNoConnected();
        initBlePanParams();
    }

    /**
     * 未连接遮罩拦截触摸，并把拖动转给滚动视图
     */
    private void workBleNoConnected() {
        // Returning true for every action consumes all touches, so taps never reach the rows
        // underneath while the overlay is visible; only drags are passed on as scrolling.
        mPanSettingNo.setOnTouchListener((v, event) -> {
            float x;
            float y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMoveDistanceX = event.getX();
                    mMoveDistanceY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = event.getX();
                    y = event.getY();
                    // The horizontal delta is applied as is and the vertical delta is inverted, so
                    // content follows the finger: a down at y=200 then a move to y=150 calls
                    // scrollBy(0, 50), scrolling content up.
                    mScrollView.scrollBy((int) (x - mMoveDistanceX), (int) (mMoveDistanceY - y));
                    mMoveDistanceX = x;
                    mMoveDistanceY = y;
                    break;
            }
            return true;
        });
    }

    /**
     * 初始化蓝牙的相机设置参数
     */
    public void initBlePanParams() {
        // Showing first, then hiding when a device is available, leaves the overlay visible
        // exactly when no device is available, whatever its earlier state.
        showPanSettingNo();
        if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
            hidePanSettingNo();
        }

        int panInform_taskMode = GimSetManager.getInstance().getGimInformTaskMode();
        // When the camera manager reports mode 4, follow mode 2 is shown regardless of the stored
        // value.
        setFollowMode(4 == CameraManager.getInstance().getCameraMode() ? 2 : panInform_taskMode);
        int panInform_Function = GimSetManager.getInstance().getGimInformSportMode();
        // Only a stored value of 1 counts as on; any other value shows the toggle as off. The same
        // rule is used for the reverse and demo toggles below.
        moveModeSelected = panInform_Function == 1;
        ivMoveMode.setSelected(moveModeSelected);
        setFocusSpeed(GimSetManager.getInstance().getGimInformZoomSpeed());
        setRockerSpeed(GimSetManager.getInstance().getGimInformRemoteSpeed());
        setOrientation(GimSetManager.getInstance().getGimInformDirection());
        int panInform_HRZ = GimSetManager.getInstance().getGimInformHorizontalReverse();
        horReserveSelected = panInform_HRZ == 1;
        ivHorReserve.setSelected(horReserveSelected);
        int panInform_VER = GimSetManager.getInstance().getGimInformVerticalReverse();
        verReserveSelected = panInform_VER == 1;
        ivVerReserve.setSelected(verReserveSelected);
        int panInform_ClickMKey = GimSetManager.getInstance().getGimInformFunction();
        setClickMenuButton(panInform_ClickMKey);
        int panInform_DemoModel = GimSetManager.getInstance().getGimInformDemoMode();
        mDemoModeSelected = panInform_DemoModel == 1;
        mIvDemoMode.setSelected(mDemoModeSelected);
    }

    /**
     * 设置跟随模式
     *
     * @param panTaskModel 0、1、2
     */
    private void setFollowMode(Integer panTaskModel) {
        // The raw value is stored even when it is not 0, 1 or 2, in which case the label stays at
        // the default text.
        mSelectPanTaskMode = panTaskModel;
        int tipId = R.string.Shooting_Settings_16;
        if (panTaskModel == 0) {
            tipId = R.string.Shooting_Settings_16;
        } else if (panTaskModel == 1) {
            tipId = R.string.Shooting_Settings_17;
        } else if (panTaskModel == 2) {
            tipId = R.string.Shooting_Settings_18;
        }
        tvFollowMode.setText(tipId);
    }

    /**
     * 设置镜头变焦速度
     */
    private void setFocusSpeed(Integer speedValue) {
        // Maps a 0 to 100 speed to a three-step index, with the index reversed relative to speed:
        // 20 gives index 2, 50 gives index 1, 85 gives index 0. A value below 0 or above 100 shows
        // the default label and leaves the stored index unchanged.
        int tipId = R.string.Shooting_Settings_27;
        if (speedValue >= 0 && speedValue <= 30) {
            tipId = R.string.Shooting_Settings_29;
            mSelectPanZoomSpeed = 2;
        } else if (speedValue > 30 && speedValue <= 70) {
            tipId = R.string.Shooting_Settings_28;
            mSelectPanZoomSpeed = 1;
        } else if (speedValue > 70 && speedValue <= 100) {
            tipId = R.string.Shooting_Settings_27;
            mSelectPanZoomSpeed = 0;
        }
        tvFocusSpeed.setText(tipId);
    }

    /**
     * 设置摇杆速度
     *
     * @param speedValue 速度值 0-100
     */
    private void setRockerSpeed(Integer speedValue) {
        // Same banding and reversed index as setFocusSpeed, but stored in mSelectRockerSpeed; for
        // example 30 falls in the first band and gives index 2.
        int tipId = R.string.Shooting_Settings_27;
        if (speedValue >= 0 && speedValue <= 30) {
            tipId = R.string.Shooting_Settings_29;
            mSelectRockerSpeed = 2;
        } else if (speedValue > 30 && speedValue <= 70) {
            tipId = R.string.Shooting_Settings_28;
            mSelectRockerSpeed = 1;
        } else if (speedValue > 70 && speedValue <= 100) {
            tipId = R.string.Shooting_Settings_27;
            mSelectRockerSpeed = 0;
        }
        tvRockerSpeed.setText(tipId);
    }

    /**
     * 设置摇杆方向
     *
     * @param controlDirection 0、1
     */
    private void setOrientation(Integer controlDirection) {
        // Any value other than 0 or 1 is still stored but keeps the default label.
        mSelectPanControlDirection = controlDirection;
        int tipId = R.string.Shooting_Settings_34;
        if (controlDirection == 0) {
            tipId = R.string.Shooting_Settings_34;
        } else if (controlDirection == 1) {
            tipId = R.string.Shooting_Settings_35;
        }
        tvOrientation.setText(tipId);
    }

    /**
     * 设置M键功能
     */
    private void setClickMenuButton(Integer functionValue) {
        int tipId;
        // Only 2 selects index 1; every other value, including 0 and unknown ones, selects index
        // 0.
        if (functionValue == 2) {
            tipId = R.string.Shooting_Settings_49;
            mSelectPanFunctionKey = 1;
        } else {
            tipId = R.string.Shooting_Settings_50;
            mSelectPanFunctionKey = 0;
        }
        tvClickMButton.setText(tipId);
    }

    @Override
    public void onClick(View v) {
        // Each list-type row builds a fresh option page, seeds it with its type number (1 to 5)
        // and the current index, then swaps it in for the main panel.
        if (R.id.ll_follow == v.getId()) {
            buildPanSettingOptionLayout();
            mGimSettingOptionLayout.initGimSettingOptionData(1, mSelectPanTaskMode);
            removeAndAddOptionView(mGimSettingOptionLayout, true);
        } else if (R.id.iv_move_mode == v.getId()) {//运动模式
            moveModeSelected = !moveModeSelected;
            ivMoveMode.setSelected(moveModeSelected);
            // The posted array carries 1 under key 0, this toggle's item number under key 1 and
            // the new state as 0 or 1 under key 2. The horizontal reverse, vertical reverse and
            // demo toggles post the same shape with item numbers 16, 17 and 53.
            int value = moveModeSelected ? 1 : 0;
            SparseArray<Object> array = new SparseArray<>(3);
            array.put(0, 1);
            array.put(1, 13);
            array.put(2, value);
            RxBus.get().post(300, array);
            //UMeng统计
            UMengEventUtils.toSportsModeUse(mContext, 13);
        } else if (R.id.ll_focus_speed == v.getId()) {
            buildPanSettingOptionLayout();
            mGimSettingOptionLayout.initGimSettingOptionData(2, mSelectPanZoomSpeed);
            removeAndAddOptionView(mGimSettingOptionLayout, true);
        } else if (R.id.ll_rocker_speed == v.getId()) {
            buildPanSettingOptionLayout();
            mGimSettingOptionLayout.initGimSettingOptionData(3, mSelectRockerSpeed);
            removeAndAddOptionView(mGimSettingOptionLayout, true);
        } else if (R.id.ll_orientation == v.getId()) {
            buildPanSettingOptionLayout();
            mGimSettingOptionLayout.initGimSettingOptionData(4, mSelectPanControlDirection);
            removeAndAddOptionView(mGimSettingOptionLayout, true);
        } else if (R.id.iv_hor_reserve == v.getId()) {
            horReserveSelected = !horReserveSelected;
            ivHorReserve.setSelected(horReserveSelected);
            int value = horReserveSelected ? 1 : 0;
            SparseArray<Object> array = new SparseArray<>(3);
            array.put(0, 1);
            array.put(1, 16);
            array.put(2, value);
            RxBus.get().post(300, array);
        } else if (R.id.iv_ver_reverse == v.getId()) {
            verReserveSelected = !verReserveSelected;
            ivVerReserve.setSelected(verReserveSelected);
            int value = verReserveSelected ? 1 : 0;
            SparseArray<Object> array = new SparseArray<>(3);
            array.put(0, 1);
            array.put(1, 17);
            array.put(2, value);
            RxBus.get().post(300, array);
        } else if (R.id.ll_click_M_button == v.getId()) {
            buildPanSettingOptionLayout();
            mGimSettingOptionLayout.initGimSettingOptionData(5, mSelectPanFunctionKey);
            removeAndAddOptionView(mGimSettingOptionLayout, true);
        } else if (R.id.ll_auto_calibration == v.getId()) {
            // Only the dialog's confirm callback posts the key 0 = 3, key 1 = 80, key 2 = 0 array
            // and opens the calibration dialog; the analytics call below runs on every tap,
            // confirmed or not.
            new TipSpinDialog(mContext, CameraCache.getInstance().getCurrnetOrientation(),
                    mContext.getString(R.string.Shooting_Settings_36), mContext.getString(R.string.Shooting_Settings_37), 1, mContext.getString(R.string.General_9), () -> {
                SparseArray<Object> array = new SparseArray<>(3);
                array.put(0, 3);
                array.put(1, 80);
                array.put(2, 0);
                RxBus.get().post(300, array);

                new PanAutoCaliDialog(mContext, CameraCache.getInstance().getCurrnetOrientation()).show(false);
            }).show(false);
            //UMeng统计
            UMengEventUtils.toCalibrationUse(mContext);
        } else if (R.id.ll_horizontal_tuning == v.getId()) {
            // Opens the adjustment dialog directly, without any RxBus post from this view.
            new PanAdjustDialog(mContext, CameraCache.getInstance().getCurrnetOrientation()).show(false);
            //UMeng统计
            UMengEventUtils.toHorizontalUse(mContext);
        } else if (R.id.iv_demo_mode == v.getId()) {
            mDemoModeSelected = !mDemoModeSelected;
            mIvDemoMode.setSelected(mDemoModeSelected);
            int value = mDemoModeSelected ? 1 : 0;
            SparseArray<Object> array = new SparseArray<>(3);
            array.put(0, 1);
            array.put(1, 53);
            array.put(2, value);
            RxBus.get().post(300, array);
        }
    }

    /**
     * 构造Pan条目布局
     */
    private void buildPanSettingOptionLayout() {
        // A new option page is created on every call; its item callback routes by type number to
        // the matching setter, using the same numbers onClick passes to initGimSettingOptionData.
        mGimSettingOptionLayout = new CameraGimSettingOptionLayout(mContext, new CameraGimSettingOptionLayout.OnPanSettingOptionClickListener() {
            @Override
            public void onClickBack() {
                // Reads the field rather than a captured instance, so it removes the page that is
                // currently stored there.
                removeAndAddOptionView(mGimSettingOptionLayout, false);
            }

            @Override
            public void onClickItem(int optionItemType, int optionItemState) {
                if (1 == optionItemType) {
                    setFollowMode(optionItemState);
                } else if (2 == optionItemType) {
                    setFocusSpeed(optionItemState);
                } else if (3 == optionItemType) {
                    setRockerSpeed(optionItemState);
                } else if (4 == optionItemType) {
                    setOrientation(optionItemState);
                } else if (5 == optionItemType) {
                    setClickMenuButton(optionItemState);
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so the dialog can be built here directly; it only informs and
     * passes no callback.
     */
    @Subscribe(code = 313, threadMode = ThreadMode.MAIN)
    public void panAutoCaliSuccess() {
        new TipSpinDialog(mContext, CameraCache.getInstance().getCurrnetOrientation(),
                mContext.getString(R.string.Shooting_Settings_36), mContext.getString(R.string.Shooting_Settings_39), 3, mContext.getString(R.string.General_1), null).show(false);
    }

    @Subscribe(code = 314, threadMode = ThreadMode.MAIN)
    public void panAutoCaliFail() {
        // The retry button repeats the same post and calibration dialog as the auto-calibration
        // row.
        new TipSpinDialog(mContext, CameraCache.getInstance().getCurrnetOrientation(), mContext.getString(R.string.Shooting_Settings_40), mContext.getString(R.string.Shooting_Settings_37), 1, mContext.getString(R.string.General_5), () -> {
            SparseArray<Object> array = new SparseArray<>(3);
            array.put(0, 3);
            array.put(1, 80);
            array.put(2, 0);
            RxBus.get().post(300, array);

            new PanAutoCaliDialog(mContext, CameraCache.getInstance().getCurrnetOrientation()).show(false);
        }).show(false);
    }

    /**
     * Last touch position seen by the overlay; each move updates it, so every scrollBy applies
     * only the distance since the previous event.
     */
    private float mMoveDistanceX;
    private float mMoveDistanceY;

    /**
     * Only connect failures and exceptions show the overlay here; hiding it comes from
     * onDialogConnectedState or from initBlePanParams.
     */
    private DevicesBusinessListener.AbsDeviceScanConnectListener mDeviceScanConnectListener = new DevicesBusinessListener.AbsDeviceScanConnectListener() {
        @Override
        public void onDeviceConnectFail(BleDevice bleDevice) {
            super.onDeviceConnectFail(bleDevice);
            showPanSettingNo();
        }

        @Override
        public void onDeviceConnectException(BleDevice bleDevice, int exception) {
            super.onDeviceConnectException(bleDevice, exception);
            showPanSettingNo();
        }
    };

    private void showPanSettingNo() {
        // Changes only a GONE overlay to VISIBLE; an INVISIBLE overlay is left as it is. The null
        // check covers callbacks that arrive before the overlay is looked up.
        if (mPanSettingNo != null && View.GONE == mPanSettingNo.getVisibility()) {
            mPanSettingNo.setVisibility(VISIBLE);
        }
    }

    private void hidePanSettingNo() {
        // Mirrors showPanSettingNo: only a VISIBLE overlay becomes GONE.
        if (mPanSettingNo != null && View.VISIBLE == mPanSettingNo.getVisibility()) {
            mPanSettingNo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogConnectedState(BleDevice bleDevice) {
        hidePanSettingNo();
    }

    @Override
    public void onDialogDisconnectedState(BleDevice bleDevice) {
        showPanSettingNo();
    }

    /**
     * 删除添加选项界面
     */
    private void removeAndAddOptionView(View panSettingOptionLayout, boolean add) {
        // Removing first means the page has no parent when addView runs, since ViewGroup.addView
        // throws if the child already has one; an exception here is only logged.
        try {
            //先删除，再添加
            removeView(panSettingOptionLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (add) {
            // The main panel is hidden while an option page is shown and made visible again in the
            // back branch.
            mPanSettingLayout.setVisibility(GONE);
            addView(panSettingOptionLayout);
        } else {
            mPanSettingLayout.setVisibility(VISIBLE);
            removeView(panSettingOptionLayout);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers again, matching the removals in onDetachedFromWindow.
        RxBus.get().register(this);
        DevicesBusinessHelper.getInstance().addConnectedStateDialogListener(this);
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(mDeviceScanConnectListener);
        // Reloads every value on attach, so the panel reflects settings changed while it was
        // detached.
        initBlePanParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before super stops RxBus and device callbacks from reaching a detached
        // view.
        RxBus.get().unRegister(this);

        DevicesBusinessHelper.getInstance().removeConnectedStateDialogListener(this);
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(mDeviceScanConnectListener);

        super.onDetachedFromWindow();
    }
}
