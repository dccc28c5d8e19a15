/*
 * Drives a Bluetooth device connection panel: it runs scanning, lists found and remembered
 * devices, connects to one, runs the device activation handshake, and then shows the connected
 * panel with battery time and an upgrade entry. Nearly every screen change and timed step goes
 * through ConnectionHandler messages. The handler either calls a work method or hands a state code
 * to workBleShowState, which sets the visibility of the search, activate and connected view groups
 * together. The host must call setConnectListener to register this view with the
 * DevicesBusinessHelper singleton, and removeRegisterListener to undo that and drop queued
 * messages. The history query started at construction restarts the search when it returns with id
 * 1.
 */
package com.selvovan.UIKit.ble.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.adapter.BleConnectStateAdapter;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.listener.BleHistoryDataListener;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.util.BleHistoryDataManager;
import com.selvovan.UIKit.dao.bean.BleHistoryData;
import com.selvovan.UIKit.list.ScrollRecycleView;
import com.selvovan.UIKit.ota.CheckListener;
import com.selvovan.UIKit.ota.OtaCheckManager;
import com.selvovan.UIKit.ota.OtaConstants;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.CommonUtils;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.UIKit.widget.WrapContentLinerLayoutManager;
import com.selvovan.ble.base.BleLog;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.utils.BleUtils;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the scan and connect listener, the history-data callback, the list item click target,
 * the power listener and the PSN listener at once, so all device events arrive here and are routed
 * into the shared fields below.
 */
public class BleConnectLayout extends FrameLayout implements View.OnClickListener, DevicesBusinessListener.DeviceScanConnectListener, BleHistoryDataListener,
        BleConnectStateAdapter.OnConnectClickListener, DevicesBusinessListener.DevicePowerUpdateListener, DevicesBusinessListener.BleGetDevicePsnCodeListener {
    private static final String TAG = "lzqConnect";
    private BleConnectLayoutListener mConnectListener;

    private TextView mTvLcNoOpen;
    private ImageView mIvLcSearchProcess,mIvLcSearchOff;
    private TextView mTvLcSearchTip;
    private TextView mTvLcSearchStart;
    private TextView mTvLcSearchHelp;
    private ScrollRecycleView mRvLcContent;

    private TextView mTvLcHcActivateTip;
    private TextView mTvLcHcActivateBtn;
    private ProgressBar mPbLcHcActivateProcessProgress;
    private TextView mTvLcHcActivateProcessTip;

    private ConstraintLayout mClConnected;
    private TextView mTvLcHcConnectedName;
    private TextView mTvLcHcConnectedPower;

    private TextView mTvFollowUpInto;
    private View mViewCameraInto;

    private Group mGpLcSearch;
    private Group mGpLcHcActivate;
    private Group mGpLcHcConnected;

    /**
     * Backs the list adapter by reference. Scan results are appended, system-matched or remembered
     * devices are inserted at index 0, and reBleScan clears the list. Each change is followed by
     * notifyDataSetChanged.
     */
    private final List<BleDevice> mDeviceArray = new ArrayList<>();
    /**
     * Replaced as a whole in queryBleHistoryData. Entries are matched to devices by name, ignoring
     * case, to decide auto-connect and whether activation was already recorded.
     */
    private final List<BleHistoryData> mBleHistoryDataList = new ArrayList<>();
    private BleConnectStateAdapter mStateAdapter;

    /**
     * Reset to 0 on every workBleShowState call, and set to the blocking code (999, 1000 or 1001)
     * when one is shown. onClick reads it to pick the permission callback or the Bluetooth/GPS
     * dialog.
     */
    private int mIsBleGpsStartFlag = 0;
    /**
     * mDisconnectedDevice holds a device whose disconnect message is still queued. It is cleared
     * when that message runs, or earlier when workBleSearchState disconnects it at once.
     */
    private BleDevice mConnectedBleDevice = null,mDisconnectedDevice;
    /**
     * 0 means idle. ACTIVATE_EXE_TASK_ACTIVATE_STATE is set while the activation-state query runs,
     * and ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT is set from outside through
     * setCurrentActivateStage. onDeviceActiveWork ignores replies in any other stage.
     */
    private int mCurrentActivateStage = 0;

    /**
     * The first flag sends the follow and camera entries to the bootloader upgrade dialog. The
     * second is true only after the device reported it is not activated; only then does a PSN
     * reply call getDevicePsnCodeSuccess, and only then do used-up PSN retries end in
     * workActiveFail.
     */
    private boolean mIsDfuBootloaderFlag = false,mIsGetPsnNeedActivateFlag = false;

    private ConnectionHandler mConnectionHandler;
    /**
     * Both counters are set back to 0 before each new request sequence and allow
     * ACTIVATE_STATE_QUERY_RETRY_COUNT sends each.
     */
    private int mRequestActivateStateRetryCount = 0,mRequestDevicePsnCodeRetryCount = 0;
    /**
     * Kept so showUpgradeInfo can refuse to open a second dialog while one is showing. The
     * dialog's first action sets it back to null.
     */
    private TipDialog mUpgradeDialog;

    /**
     * All three constructors end in initView, so the views, the handler and the history query
     * exist however the layout is inflated.
     */
    public BleConnectLayout(Context context) {
        super(context);
        initView();
    }

    public BleConnectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BleConnectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Callbacks the host screen implements to open system settings, drive activation, show or hide
     * the upgrade entry and change its background.
     */
    public interface BleConnectLayoutListener {
        void onNotEnabledClick();

        void onLocationNoGranted();

        void setDeviceCode();

        void showDownloadEnter(OtaInfo checkModel, int otaType);

        void hideDownLoadEnter();

        void requestActivateSet();

        void workNewsGuide();

        void getDevicePsnCodeSuccess();

        void bleDeviceActivateEnd();

        void bleConnectLayoutBgChange(boolean isSearching);

        void unbindTag();
    }

    /**
     * The layout is inflated directly into this FrameLayout, so findViewById on this and on the
     * inflated view give the same result.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ble_layout_connect, this);
        mTvLcNoOpen = view.findViewById(R.id.tv_lc_no_open);
        mIvLcSearchProcess = view.findViewById(R.id.iv_lc_search_process);
        mIvLcSearchOff = view.findViewById(R.id.iv_lc_search_off);
        mTvLcSearchTip = view.findViewById(R.id.tv_lc_search_tip);
        mTvLcSearchStart = view.findViewById(R.id.tv_lc_search_start);
        mTvLcSearchHelp = view.findViewById(R.id.tv_lc_search_help);
        mRvLcContent = view.findViewById(R.id.rv_lc_content);

        mTvLcHcActivateTip = findViewById(R.id.tv_lc_hc_activate_tip);
        mTvLcHcActivateBtn = findViewById(R.id.tv_lc_hc_activate_btn);
        mPbLcHcActivateProcessProgress = findViewById(R.id.pb_lc_hc_activate_process_progress);
        mTvLcHcActivateProcessTip = findViewById(R.id.tv_lc_hc_activate_process_tip);

        mClConnected = findViewById(R.id.cl_lc_hc_connected);
        mTvLcHcConnectedName = findViewById(R.id.tv_lc_hc_connected_name);
        mTvLcHcConnectedPower = findViewById(R.id.tv_lc_hc_connected_power);

        mTvFollowUpInto = findViewById(R.id.tv_lc_hc_follow_up_into);
        mViewCameraInto = findViewById(R.id.view_lc_hc_camera_into);

        mGpLcSearch = view.findViewById(R.id.gp_lc_search);
        mGpLcHcActivate = findViewById(R.id.gp_lc_hc_activate);
        mGpLcHcConnected = findViewById(R.id.gp_lc_hc_connected);
        workGifShowFun();
        // Created before initData, because the history query it starts can lead to
        // checkBlueStatus, and every state change there is sent through this handler.
        mConnectionHandler = new ConnectionHandler(this);
        // When the language is Japanese, the follow entry gets an explicit text size.
        if (LanguageUtils.getLanguageIsJapan()) {
            mTvFollowUpInto.setTextSize(ScreenUtils.dpToPx(getContext().getApplicationContext(), 3));
        }
        initListener();
        initData();
    }

    /**
     * The adapter gets the same mDeviceArray instance, so later edits to that list only need
     * notifyDataSetChanged.
     */
    private void initData() {
        WrapContentLinerLayoutManager llm = new WrapContentLinerLayoutManager(getContext());
        mRvLcContent.setLayoutManager(llm);
        mStateAdapter = new BleConnectStateAdapter(getContext(), mDeviceArray);
        mStateAdapter.setOnConnectClick(this);
        mRvLcContent.setAdapter(mStateAdapter);
        getHistoryData();
    }

    private void initListener() {
        mTvLcNoOpen.setOnClickListener(this);
        mTvLcSearchStart.setOnClickListener(this);
        mTvLcSearchHelp.setOnClickListener(this);
        mTvLcHcActivateBtn.setOnClickListener(this);
        mClConnected.setOnClickListener(this);
        mTvFollowUpInto.setOnClickListener(this);
        mViewCameraInto.setOnClickListener(this);
    }

    /**
     * Loads the animated searching image that workSearchProcessImgShow shows while a scan is
     * running.
     */
    private void workGifShowFun() {
        Glide.with(getContext()).asGif().load(R.drawable.icon_ble_searching).into(mIvLcSearchProcess);
    }

    /**
     * Also registers this view with the helper singleton. The PSN listener is set rather than
     * added, and removeRegisterListener clears it by setting null.
     */
    public void setConnectListener(BleConnectLayoutListener connectListener) {
        mConnectListener = connectListener;
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(this);
        DevicesBusinessHelper.getInstance().addDevicePowerUpdateListener(this);
        DevicesBusinessHelper.getInstance().setBleGetDevicePsnCodeListener(this);
    }

    /**
     * Clearing every handler message also cancels queued connects, disconnects, retry timeouts and
     * pending UI states. The OTA check listener is removed as well.
     */
    public void removeRegisterListener() {
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(this);
        DevicesBusinessHelper.getInstance().removeDevicePowerUpdateListener(this);
        DevicesBusinessHelper.getInstance().setBleGetDevicePsnCodeListener(null);
        if (null != mConnectionHandler) {
            mConnectionHandler.removeCallbacksAndMessages(null);
        }
        if (null != mCheckListener) {
            OtaCheckManager.getInstance().removeCheckListener(mCheckListener);
        }
    }

    /**
     * With the stage back at 0, a late activation reply reaching onDeviceActiveWork matches
     * neither stage and is ignored.
     */
    private void currentStateReset() {
        mCurrentActivateStage = 0;
    }

    /**
     * A phone without Bluetooth LE support only gets a toast, and no scan or UI state change
     * follows.
     */
    private void checkBlueStatus() {
        if (!BleManager.getInstance().isSupportBle(getContext())) {
            ToastUtils.shortToast(R.string.Connection_63);
            return;
        }
        workBleSearchState();
    }

    /**
     * Clears the list first, so devices seen earlier must be found again. During an OTA upgrade it
     * shows the scan screen and then only tries to reach the upgrading device, instead of running
     * the full search.
     */
    public void reBleScan() {
        if (null != mDeviceArray && mDeviceArray.size() > 0) {
            mDeviceArray.clear();
            if (null != mStateAdapter) {
                mStateAdapter.notifyDataSetChanged();
            }
        }
        if (OtaConstants.IS_OTA_UPGRADING) {
            // Skips the scan state when the tip is already showing the re-scan text, so that text
            // is not replaced by the plain searching text.
            if (mTvLcSearchTip.getVisibility() != View.VISIBLE || !getContext().getString(R.string.Connection_8).equalsIgnoreCase(mTvLcSearchTip.getText().toString())) {
                mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_SCAN);
            }
            // After 7000 ms the tip switches to the re-scan text, unless workBleShowState removes
            // this message first by showing any state other than SHOW_SCAN.
            mConnectionHandler.sendEmptyMessageDelayed(BLE_DEVICE_SHOW_STATE_RE_SCAN, 7000);
            workOtaUpgradingConnect(null);
        } else {
            workBleSearchState();
        }
    }

    /**
     * Uses issue id 1, and queryBleHistoryData runs checkBlueStatus only for that id, so a refresh
     * of history also restarts the search.
     */
    public void getHistoryData() {
        BleHistoryDataManager.getInstance().worBleHistoryDataQuery(1, this);
    }

    /**
     * Reads the last heartbeat. If there is none, it passes existenceFlag false, which hides the
     * battery text rather than showing 0.
     */
    private void setRemainingBattery() {
        BleHeartbeatManager bleHeartbeatManager = BleHeartbeatManager.getInstance();
        if (null != bleHeartbeatManager) {
            BleAppHeartbeatBean bleAppHeartbeatBean = bleHeartbeatManager.getBleAppHeartbeatBean();
            boolean existenceFlag = null != bleAppHeartbeatBean;
            workRemainingBatteryShow(existenceFlag ? bleAppHeartbeatBean.getPanPower() : 0, existenceFlag);
        }
    }

    /**
     * A quantity of 1 or less shows a single fixed text. Above that it shows a prefix followed by
     * the time that remainingBatteryAvailableTimeCalculation builds from the quantity and two unit
     * strings. Visibility only moves between INVISIBLE and VISIBLE, so a view set to GONE
     * elsewhere stays GONE.
     */
    private void workRemainingBatteryShow(int quantity, boolean existenceFlag) {
        if (null != mTvLcHcConnectedPower) {
            if (existenceFlag) {
                String powerShowValue;
                if (quantity <= 1) {
                    powerShowValue = getContext().getString(R.string.Connection_72);
                } else {
                    powerShowValue = getContext().getString(R.string.Connection_34) + BleAppHeartbeatBean.remainingBatteryAvailableTimeCalculation(quantity, getContext().getString(R.string.General_34), getContext().getString(R.string.General_35));
                }
                if (View.INVISIBLE == mTvLcHcConnectedPower.getVisibility()) {
                    mTvLcHcConnectedPower.setVisibility(View.VISIBLE);
                }
                mTvLcHcConnectedPower.setText(powerShowValue);
            } else {
                if (mTvLcHcConnectedPower.getVisibility() == View.VISIBLE) {
                    mTvLcHcConnectedPower.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // UI state codes handled by workBleShowState
    private static final int BLE_IS_NOT_OPEN = 1000, BLE_LOCATION_PERMISSION_NOT_GRANTED = 999,
            GPS_IS_NOT_OPEN = 1001;
    /**
     * Values with no branch of their own in ConnectionHandler reach workBleShowState through its
     * fallback branch. A code that no branch there handles is only logged, and every view group
     * ends up hidden.
     */
    private static final int BLE_UPDATE_UI_SHOW_SCAN = 1002, BLE_DEVICE_SHOW_STATE_RE_SCAN = 1003, BLE_UPDATE_UI_SHOW_CONNECTED = 1004
            , BLE_UPDATE_UI_SHOW_ACTIVATE_CONFIRM = 1005, BLE_UPDATE_UI_SHOW_ACTIVATE_IN = 1006, BLE_UPDATE_UI_SHOW_ACTIVATE_FAIL = 1007, BLE_UPDATE_UI_SHOW_ACTIVATE_SUCCESS = 1008;

    /**
     * In milliseconds, except the count. Trace of the query: the first send schedules a retry at
     * 2500 ms, the second send schedules one at 5000 ms, and that third run finds the count at 2
     * and ends with workDeviceActive(0, true).
     */
    private static final int ACTIVATE_STATE_QUERY_RETRY_COUNT = 2, ACTIVATE_EXE_TIMEOUT = 3000, ACTIVATE_STATE_QUERY_TIMEOUT = 2500;
    /**
     * 3000 and 3001 are only stored in mCurrentActivateStage. 3002 to 3004 are handler messages
     * for the state-query retry, the PSN retry and the activation command timeout.
     */
    private static final int ACTIVATE_EXE_TASK_ACTIVATE_STATE = 3000, ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT = 3001, ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT_FINISH = 3002, ACTIVATE_PSN_EXE_TIMEOUT_FINISH = 3003, ACTIVATE_EXE_TASK_ACTIVATE_QUERY_TIMEOUT = 3004;
    /**
     * Handler messages for connection work. For 2000, 2002 and 2003 the message carries the
     * BleDevice in msg.obj.
     */
    private static final int BLE_DISCONNECTED_RESULT = 2000, BLE_DEVICE_DISCONNECT_SCAN = 2001, BLE_DEVICE_WORK_CONNECT_START = 2002, BLE_DEVICE_WORK_DISCONNECT_START = 2003;

    /**
     * Receives the result of the firmware version check. Its info and force flag are stored as
     * tags on the follow entry, where workDeviceActive, workActiveFinish, onClick and
     * isOtaNeedForciblyUpgrade read them later. The download entry is shown here only if the
     * connected device is already activated; 4001 marks a forced upgrade and 4000 an optional one.
     */
    public CheckListener mCheckListener = new CheckListener() {
        @Override
        public void onSuccess(boolean jumpToOta, boolean isForce, OtaInfo mOtaInfo) {
            // The work is wrapped in post so the view and tag updates run on this view's thread.
            post(() -> {
                Log.w(TAG, "OTA检测-需升级返回：jumpToOta = " + jumpToOta + "，isForce =" + isForce);
                if (jumpToOta) {
                    OtaConstants.NOW_IS_NEED_UPGRADE = true;
                    if (null == mTvFollowUpInto) {
                        return;
                    }
                    // Storing the info lets the download entry appear later, when activation
                    // completes, if the device is not activated yet.
                    mTvFollowUpInto.setTag(R.id.tag_info, mOtaInfo);
                    mTvFollowUpInto.setTag(R.id.tag_force, isForce);
                    if (null != mConnectedBleDevice) {
                        boolean isActivateFlag = 1 == mConnectedBleDevice.getIsActivate();
                        if (isActivateFlag) {
                            if (null != mConnectListener) {
                                mConnectListener.showDownloadEnter(mOtaInfo, isForce ? 4001 : 4000);
                            }
                        } else {
                            Log.w(TAG, "need active !force");
                        }
                    } else {
                        Log.w(TAG, "no need active !force");
                    }
                } else {
                    Log.w(TAG, "no need upgrade");
                    OtaConstants.NOW_IS_NEED_UPGRADE = false;
                }
            });
            // Runs before the posted block, so each registration takes one success result.
            // otaUpgradeFun and workDfuBootloaderConnectSuccess register the listener again.
            // onFailed does not remove it.
            OtaCheckManager.getInstance().removeCheckListener(mCheckListener);
        }

        @Override
        public void onFailed() {

        }
    };

    /**
     * Every visibility starts as GONE, and only the matching branch turns views on. All views are
     * applied together at the end, so each state fully replaces the previous one, and an unknown
     * code hides everything.
     */
    private void workBleShowState(int state) {
        mIsBleGpsStartFlag = 0;
        // Without this, a re-scan text queued 7 s earlier could overwrite the device list or the
        // activation views.
        if (BLE_UPDATE_UI_SHOW_SCAN != state && mConnectionHandler.hasMessages(BLE_DEVICE_SHOW_STATE_RE_SCAN)) {
            mConnectionHandler.removeMessages(BLE_DEVICE_SHOW_STATE_RE_SCAN);
        }
        // Scan and re-scan keep a queued list update, so a device found while searching still
        // switches to the list. Every other state cancels it.
        if (BLE_UPDATE_UI_SHOW_SCAN != state && BLE_DEVICE_SHOW_STATE_RE_SCAN != state && mConnectionHandler.hasMessages(BLE_UPDATE_UI_SHOW_CONNECTED)) {
            mConnectionHandler.removeMessages(BLE_UPDATE_UI_SHOW_CONNECTED);
        }
        int searchLayoutVisible = View.GONE, notEnableVisible = View.GONE, startScanVisible = View.GONE, helpVisible = View.GONE, recycleVisible = View.GONE;
        int activateLayoutVisible = View.GONE, activateBtnVisible = View.GONE, activateProcessVisible = View.GONE
                , activateProcessTipVisible = View.GONE, connectedLayoutVisible = View.GONE;
        // The three blocking states look alike: the search group with a start button, help and the
        // static image. They differ in text and in the flag stored for onClick.
        if (BLE_LOCATION_PERMISSION_NOT_GRANTED == state) {
            mIsBleGpsStartFlag = BLE_LOCATION_PERMISSION_NOT_GRANTED;
            searchLayoutVisible = View.VISIBLE;
            notEnableVisible = View.GONE;
            startScanVisible = View.VISIBLE;
            helpVisible = View.VISIBLE;
            mTvLcSearchTip.setText(R.string.Connection_73);
            mTvLcSearchStart.setText(R.string.Connection_74);
            workSearchProcessImgShow(false);
        } else if (BLE_IS_NOT_OPEN == state) {
            BleLog.d(TAG, "ble-is-open-state-2 = " + BleManager.getInstance().isBleEnable());
            mIsBleGpsStartFlag = BLE_IS_NOT_OPEN;
            searchLayoutVisible = View.VISIBLE;
            notEnableVisible = View.GONE;
            startScanVisible = View.VISIBLE;
            helpVisible = View.VISIBLE;
            mTvLcSearchTip.setText(R.string.Connection_22);
            mTvLcSearchStart.setText(R.string.Start_1);
            workSearchProcessImgShow(false);
        } else if (GPS_IS_NOT_OPEN == state) {
            mIsBleGpsStartFlag = GPS_IS_NOT_OPEN;
            searchLayoutVisible = View.VISIBLE;
            notEnableVisible = View.GONE;
            startScanVisible = View.VISIBLE;
            helpVisible = View.VISIBLE;
            mTvLcSearchTip.setText(R.string.Connection_68);
            mTvLcSearchStart.setText(R.string.Start_1);
            workSearchProcessImgShow(false);
        } else if (BLE_UPDATE_UI_SHOW_SCAN == state) {
            if (null != mConnectListener) {
                mConnectListener.bleConnectLayoutBgChange(true);
            }
            searchLayoutVisible = View.VISIBLE;
            notEnableVisible = View.VISIBLE;
            startScanVisible = View.GONE;
            helpVisible = View.VISIBLE;
            recycleVisible = View.GONE;
            mTvLcSearchTip.setText(R.string.Connection_5);
            workSearchProcessImgShow(true);
        } else if (BLE_DEVICE_SHOW_STATE_RE_SCAN == state) {
            searchLayoutVisible = View.VISIBLE;
            notEnableVisible = View.VISIBLE;
            startScanVisible = View.GONE;
            helpVisible = View.VISIBLE;
            recycleVisible = View.GONE;
            mTvLcSearchTip.setText(R.string.Connection_8);
            workSearchProcessImgShow(true);
        } else if (BLE_UPDATE_UI_SHOW_CONNECTED == state) {
            // found devices: show only the device list
            searchLayoutVisible = View.GONE;
            notEnableVisible = View.GONE;
            startScanVisible = View.GONE;
            helpVisible = View.GONE;
            recycleVisible = View.VISIBLE;
        } else if (BLE_UPDATE_UI_SHOW_ACTIVATE_CONFIRM == state) {
            mTvLcHcActivateTip.setText(R.string.Connection_27);
            mTvLcHcActivateBtn.setText(R.string.Connection_28);
            activateLayoutVisible = View.VISIBLE;
            activateBtnVisible = View.VISIBLE;
            activateProcessVisible = View.GONE;
            activateProcessTipVisible = View.GONE;
        } else if (BLE_UPDATE_UI_SHOW_ACTIVATE_IN == state) {
            mTvLcHcActivateTip.setText(R.string.Connection_29);
            activateLayoutVisible = View.VISIBLE;
            activateBtnVisible = View.GONE;
            activateProcessVisible = View.VISIBLE;
            activateProcessTipVisible = View.VISIBLE;
        } else if (BLE_UPDATE_UI_SHOW_ACTIVATE_FAIL == state) {
            mTvLcHcActivateTip.setText(R.string.Connection_31);
            mTvLcHcActivateBtn.setText(R.string.Connection_32);
            activateLayoutVisible = View.VISIBLE;
            activateBtnVisible = View.VISIBLE;
            activateProcessVisible = View.GONE;
            activateProcessTipVisible = View.GONE;
        } else if (BLE_UPDATE_UI_SHOW_ACTIVATE_SUCCESS == state) {
            if (null != mConnectListener) {
                mConnectListener.bleConnectLayoutBgChange(false);
                mConnectListener.workNewsGuide();
            }
            if (null != mPbLcHcActivateProcessProgress) {
                mPbLcHcActivateProcessProgress.setProgress(100);
            }
            connectedLayoutVisible = View.VISIBLE;
            setRemainingBattery();
        } else {
            BleLog.d(TAG, "update ui exp = " + state);
        }
        mGpLcSearch.setVisibility(searchLayoutVisible);
        mTvLcNoOpen.setVisibility(notEnableVisible);
        mTvLcSearchStart.setVisibility(startScanVisible);
        mTvLcSearchHelp.setVisibility(helpVisible);
        mRvLcContent.setVisibility(recycleVisible);

        mGpLcHcActivate.setVisibility(activateLayoutVisible);
        mTvLcHcActivateBtn.setVisibility(activateBtnVisible);
        mPbLcHcActivateProcessProgress.setVisibility(activateProcessVisible);
        mTvLcHcActivateProcessTip.setVisibility(activateProcessTipVisible);

        mGpLcHcConnected.setVisibility(connectedLayoutVisible);
        BleLog.d(TAG, "update ui = " + state);
    }

    /**
     * Runs all timed and queued work for the layout through a single dispatch on msg.what.
     */
    private static class ConnectionHandler extends Handler {
        private final BleConnectLayout mLayout;

        public ConnectionHandler(BleConnectLayout layout) {
            this.mLayout = new WeakReference<>(layout).get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != mLayout) {
                int code = msg.what;
                // Activation command timed out without a reply.
                if (ACTIVATE_EXE_TASK_ACTIVATE_QUERY_TIMEOUT == code) {
                    mLayout.workActiveFail();
                } else if (ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT_FINISH == code) {
                    mLayout.requestActivateState();
                } else if (ACTIVATE_PSN_EXE_TIMEOUT_FINISH == code) {
                    mLayout.requestDevicePsnCode();
                } else if (BLE_DISCONNECTED_RESULT == code) {
                    mLayout.workSystemBleConnected((BleDevice) msg.obj);
                } else if (BLE_DEVICE_DISCONNECT_SCAN == code) {
                    mLayout.reBleScan();
                } else if (BLE_DEVICE_WORK_CONNECT_START == code) {
                    // The connect call runs here, 150 ms after workConnectStart queued it.
                    BleManager.getInstance().connect((BleDevice) msg.obj);
                } else if (BLE_DEVICE_WORK_DISCONNECT_START == code) {
                    // The field is cleared first, so a later workBleSearchState does not
                    // disconnect the same device again.
                    mLayout.mDisconnectedDevice = null;
                    BleManager.getInstance().disconnect((BleDevice) msg.obj, null);
                } else {
                    // Remaining codes are UI states.
                    mLayout.workBleShowState(code);
                }
            }
        }
    }

    /**
     * The animated and static images are never shown together. onLocationPermissionOpenNotify
     * reads the animated one's visibility to decide whether scanning should resume.
     */
    private void workSearchProcessImgShow(boolean isShow) {
        mIvLcSearchProcess.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mIvLcSearchOff.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Any pending disconnect is finished and the activation stage is reset before the
     * preconditions are checked. If the helper already holds a connected device, it is put at the
     * top of the list and treated as connected without scanning. Otherwise a remembered device may
     * be auto-connected, and a scan starts.
     */
    private void workBleSearchState() {
        if (null != mConnectListener) {
            mConnectListener.workNewsGuide();
        }
        BaseApplication.getInstanceApp().setState(1);
        if (null != mDisconnectedDevice) {
            if (mConnectionHandler.hasMessages(BLE_DEVICE_WORK_DISCONNECT_START)) {
                mConnectionHandler.removeMessages(BLE_DEVICE_WORK_DISCONNECT_START);
            }
            // The disconnect is done at once, and its queued message is removed so it cannot run
            // later against a new connection.
            BleManager.getInstance().disconnectData(mDisconnectedDevice);
            mDisconnectedDevice = null;
        }
        currentStateReset();
        // Scanning stops before the precondition check, so a blocked state does not leave a scan
        // running.
        if (BleManager.getInstance().isScanning()) {
            BleManager.getInstance().stopScan();
        }
        if (isBleNotAllowExecution()) {
            return;
        }
        if (mTvLcSearchTip.getVisibility() != View.VISIBLE || !getContext().getString(R.string.Connection_8).equalsIgnoreCase(mTvLcSearchTip.getText().toString())) {
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_SCAN);
        }
        mConnectionHandler.sendEmptyMessageDelayed(BLE_DEVICE_SHOW_STATE_RE_SCAN, 7000);
        BleDevice systemMatchDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        if (null != systemMatchDevice) {
            BleLog.d(TAG, "ble history data0 = " + systemMatchDevice.toString());
            // Passing false only marks the device as connecting in the list. The connected
            // handling just after it completes the switch.
            workHadMatchDeviceConnect(systemMatchDevice, false);
            boolean isOtaDfuBootloaderFlag = BleUtils.isBleOtaDfuBootloader(systemMatchDevice.getBleName());
            if (isOtaDfuBootloaderFlag) {
                workDfuBootloaderConnectSuccess(systemMatchDevice);
            } else {
                workConnectSuccess(systemMatchDevice, false);
            }
        } else {
            // A device recorded as matched is added and may be auto-connected. The scan then runs
            // anyway, to fill the rest of the list.
            BleDevice hadMatchDevice = BleUtils.getHadMatchDevice();
            if (null != hadMatchDevice) {
                BleLog.d(TAG, "ble history data1 = " + hadMatchDevice.toString());
                workHadMatchDeviceConnect(hadMatchDevice, true);
            }
            if (!BleManager.getInstance().isScanning()) {
                BleManager.getInstance().startScan();
            }
        }
    }

    /**
     * Display states used here: 0 idle, 1 connecting, 2 connected. With isNeedConnectFlag, a
     * connect starts only if the helper allows auto-connect for this name and nothing else is
     * connecting. A device already in the list is found again by name and marked 1; a new one goes
     * to index 0.
     */
    private void workHadMatchDeviceConnect(BleDevice device, boolean isNeedConnectFlag) {
        if (isNeedConnectFlag) {
            if (DevicesBusinessHelper.getInstance().isAutoConnectedDevice(device.getBleName()) && DevicesBusinessHelper.getInstance().isDeviceNotConnecting()) {
                device.setConnectShowState(1);
                Log.w(TAG, "had match device connect isNeedConnectFlag = true");
                workConnectStart(device);
            }
        } else {
            device.setConnectShowState(1);
        }
        if (mDeviceArray.contains(device)) {
            String deviceName = device.getBleName();
            for (BleDevice d : mDeviceArray) {
                if (!TextUtils.isEmpty(deviceName) && deviceName.equals(d.getBleName())) {
                    d.setConnectShowState(1);
                    break;
                }
            }
        } else {
            mDeviceArray.add(0, device);
        }
        if (null != mStateAdapter) {
            mStateAdapter.notifyDataSetChanged();
        }
        // Switches to the list only when it is hidden, so repeated finds do not queue extra state
        // messages.
        if (View.GONE == mRvLcContent.getVisibility()) {
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_CONNECTED);
        }
    }

    /**
     * Handles a new scan result. Nameless devices are dropped. A device auto-connects only if its
     * name is in the history, ignoring case, and the helper allows it. New devices are appended
     * after the remembered ones.
     */
    private void workBleHistoryData(BleDevice device) {
        BleLog.d(TAG, "ble history data3 = " + device.toString());
        String deviceName = device.getBleName();
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }
        boolean matchFlag = false;
        if (null != mBleHistoryDataList && mBleHistoryDataList.size() > 0) {
            for (BleHistoryData history : mBleHistoryDataList) {
                if (history.getBleName().equalsIgnoreCase(deviceName)) {
                    matchFlag = true;
                    break;
                }
            }
        }
        if (matchFlag && DevicesBusinessHelper.getInstance().isAutoConnectedDevice(device.getBleName()) && DevicesBusinessHelper.getInstance().isDeviceNotConnecting()) {
            device.setConnectShowState(1);
            Log.w(TAG, "ble history data connect isNeedAutoConnected = true");
            workConnectStart(device);
        }
        if (!mDeviceArray.contains(device)) {
            mDeviceArray.add(device);
        }
        if (null != mStateAdapter) {
            mStateAdapter.notifyDataSetChanged();
        }
        if (View.GONE == mRvLcContent.getVisibility()) {
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_CONNECTED);
        }
    }

    /**
     * Marks the helper as connecting, which makes isDeviceNotConnecting false and blocks other
     * connect attempts. Devices not in bootloader mode are first matched by address. The connect
     * itself follows 150 ms later from the handler.
     */
    private void workConnectStart(BleDevice bleDeviceNeedConnect) {
        BleLog.d(TAG, "workConnectStart = " + bleDeviceNeedConnect.toString());
        DevicesBusinessHelper.getInstance().setIsDeviceConnecting(true);
        boolean isOtaDfuBootloaderFlag = BleUtils.isBleOtaDfuBootloader(bleDeviceNeedConnect.getBleName());
        if (!isOtaDfuBootloaderFlag) {
            BleUtils.matchBoundDevice(bleDeviceNeedConnect.getBleAddress());
        }
        Message message = mConnectionHandler.obtainMessage();
        message.obj = bleDeviceNeedConnect;
        message.what = BLE_DEVICE_WORK_CONNECT_START;
        mConnectionHandler.sendMessageDelayed(message, 150);
    }

    /**
     * Bootloader mode skips activation: the device is shown as connected at once and the download
     * entry opens with type 4002 and no info. The check listener is added without askVersionCmd.
     */
    private void workDfuBootloaderConnectSuccess(BleDevice bleDevice) {
        mIsDfuBootloaderFlag = true;
        mConnectedBleDevice = bleDevice;
        String deviceName = bleDevice.getBleName();
        if (null != mTvLcHcConnectedName) {
            mTvLcHcConnectedName.setText((TextUtils.isEmpty(deviceName) ? "" : deviceName));
        }
        currentStateReset();
        mConnectedBleDevice.setConnectShowState(2);
        mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_ACTIVATE_SUCCESS);
        if (null != mConnectListener) {
            mConnectListener.showDownloadEnter(null, 4002);
        }
        OtaCheckManager.getInstance().initRequestValue();
        OtaCheckManager.getInstance().addCheckListener(mCheckListener);
    }

    /**
     * During an OTA upgrade the device counts as activated. Otherwise the history decides: a
     * recorded activation goes straight to the connected state, and anything else starts the
     * activation-state query. In both of those cases the version check runs afterwards.
     */
    private void workConnectSuccess(BleDevice device, boolean isOta) {
        mIsDfuBootloaderFlag = false;
        BaseApplication.getInstanceApp().setState(2);
        mConnectedBleDevice = device;
        String deviceName = device.getBleName();
        if (null != mTvLcHcConnectedName) {
            mTvLcHcConnectedName.setText((TextUtils.isEmpty(deviceName) ? "" : deviceName));
        }
        mIsGetPsnNeedActivateFlag = false;
        if (OtaConstants.IS_OTA_UPGRADING) {
            Log.w(TAG, "ota upgrading default had active");
            workDeviceActive(1, false);
        } else {
            boolean isMatchFlag = false, isActivateFlag = false;
            if (null != mBleHistoryDataList && mBleHistoryDataList.size() > 0) {
                for (BleHistoryData history : mBleHistoryDataList) {
                    if (history.getBleName().equalsIgnoreCase(deviceName)) {
                        isMatchFlag = true;
                        isActivateFlag = 1 == history.getActiveState();
                        break;
                    }
                }
            }
            if (isActivateFlag) {
                workDeviceActive(1, isOta);
            } else {
                if (!isMatchFlag) {
                    // A state-0 record is saved only for names not in the history yet; an existing
                    // unactivated record is not written again.
                    workHistoryDataSave(device, 0, mBleHistoryDataList);
                }
                mRequestActivateStateRetryCount = 0;
                requestActivateState();
            }
            otaUpgradeFun();
        }
    }

    /**
     * Checked in order: location permission, Bluetooth on, GPS on. Only the first failure is
     * shown; for example, with permission missing and Bluetooth off, only the permission state
     * appears.
     */
    private boolean isBleNotAllowExecution() {
        if (!BleUtils.isHaveLocationPermission(BaseApplication.getInstanceApp())) {
            mConnectionHandler.sendEmptyMessage(BLE_LOCATION_PERMISSION_NOT_GRANTED);
            return true;
        }
        if (!BleManager.getInstance().isBleEnable()) {
            mConnectionHandler.sendEmptyMessage(BLE_IS_NOT_OPEN);
            return true;
        }
        if (BleUtils.isGpsNoOpen(BaseApplication.getInstanceApp())) {
            mConnectionHandler.sendEmptyMessage(GPS_IS_NOT_OPEN);
            return true;
        }
        return false;
    }

    /**
     * When a precondition fails, a running scan is stopped as well, so the blocked state and
     * scanning never coexist.
     */
    private void workSystemBleConnected(BleDevice bleDevice) {
        if (isBleNotAllowExecution()) {
            if (BleManager.getInstance().isScanning()) {
                BleManager.getInstance().stopScan();
            }
            return;
        }
        workHadMatchDeviceConnect(bleDevice, true);
    }

    /**
     * First, a helper device that is not the upgrading one is disconnected. Next, a remembered
     * device that is the upgrading one is connected. Otherwise a null argument starts a scan, and
     * a scan result connects only if its name is the upgrading device's.
     */
    private void workOtaUpgradingConnect(BleDevice bleDevice) {
        BleDevice ds = DevicesBusinessHelper.getInstance().getBleDevice();
        if (null != ds && !DevicesBusinessHelper.getInstance().isOtaUpgradingDevice(ds.getBleName())) {
            BleLog.d(TAG, "ble ota re scan disconnected");
            workBleDisconnected(ds, false);
            return;
        }
        BleDevice hd = BleUtils.getHadMatchDevice();
        if (null != hd && DevicesBusinessHelper.getInstance().isOtaUpgradingDevice(hd.getBleName())) {
            BleLog.d(TAG, "ble ota re scan = " + hd.toString());
            workHadMatchDeviceConnect(hd, true);
            return;
        }
        if (null == bleDevice) {
            BleLog.d(TAG, "ble ota re scan start scan");
            if (!BleManager.getInstance().isScanning()) {
                BleManager.getInstance().startScan();
            }
        } else if (DevicesBusinessHelper.getInstance().isOtaUpgradingDevice(bleDevice.getBleName())) {
            BleLog.d(TAG, "ble ota re scan result connected");
            workHadMatchDeviceConnect(bleDevice, true);
        }
    }

    /**
     * Resets the check's request values before asking for the version, then registers
     * mCheckListener to receive the result.
     */
    private void otaUpgradeFun() {
        OtaCheckManager.getInstance().initRequestValue();
        OtaCheckManager.getInstance().askVersionCmd();
        OtaCheckManager.getInstance().addCheckListener(mCheckListener);
    }

    /**
     * Outside an OTA upgrade, a failed connect clears the stored upgrade info and hides the
     * download entry. deviceDisconnectedResult then cancels pending activation work and queues a
     * new scan.
     */
    private void workConnectFail(BleDevice bleDevice) {
        if (!OtaConstants.IS_OTA_UPGRADING && null != mConnectListener) {
            resetOta(true);
            mConnectListener.hideDownLoadEnter();
        }
        bleDevice.setConnectShowState(0);
        deviceDisconnectedResult();
    }

    /**
     * Each code, whether 2031, 2032, 2033 or any other, ends in workConnectFail.
     */
    private void workConnectExp(BleDevice bleDevice, int code) {
        if (2033 == code) {
            workConnectFail(bleDevice);
        } else if (2031 == code) {
            workConnectFail(bleDevice);
        } else if (2032 == code) {
            workConnectFail(bleDevice);
        } else {
            workConnectFail(bleDevice);
        }
    }

    /**
     * Each send arms a 2500 ms retry, and the reply arrives in onDeviceActiveWork while the stage
     * is ACTIVATE_EXE_TASK_ACTIVATE_STATE. After two sends without a reply, the device is treated
     * as not activated and the confirm screen is shown.
     */
    private void requestActivateState() {
        mCurrentActivateStage = ACTIVATE_EXE_TASK_ACTIVATE_STATE;
        if (mRequestActivateStateRetryCount < ACTIVATE_STATE_QUERY_RETRY_COUNT) {
            if (null != mConnectionHandler) {
                mRequestActivateStateRetryCount += 1;
                mConnectionHandler.sendEmptyMessageDelayed(ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT_FINISH, ACTIVATE_STATE_QUERY_TIMEOUT);
            }
            BleSendManager.sendSetInformRequest(mConnectedBleDevice, 2, 44, 0);
        } else {
            workDeviceActive(0, true);
        }
    }

    /**
     * Called when the state reply arrives, so the pending retry does not send the query again.
     */
    private void removeRequestActivateStateTimeout() {
        if (null != mConnectionHandler) {
            mConnectionHandler.removeMessages(ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT_FINISH);
        }
    }

    /**
     * Arms a 3000 ms timeout that ends in workActiveFail, unless removeActivateCmdTimeout runs
     * first. onDeviceActiveWork does that when the stage is
     * ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT.
     */
    public void addActivateCmdTimeout() {
        if (null != mConnectionHandler) {
            mConnectionHandler.sendEmptyMessageDelayed(ACTIVATE_EXE_TASK_ACTIVATE_QUERY_TIMEOUT, ACTIVATE_EXE_TIMEOUT);
        }
    }

    private void removeActivateCmdTimeout() {
        if (null != mConnectionHandler) {
            mConnectionHandler.removeMessages(ACTIVATE_EXE_TASK_ACTIVATE_QUERY_TIMEOUT);
        }
    }

    /**
     * Same retry pattern as requestActivateState: two sends 2500 ms apart. When the retries are
     * used up, activation fails only if it needed the PSN; otherwise nothing more happens.
     */
    private void requestDevicePsnCode() {
        if (mRequestDevicePsnCodeRetryCount < ACTIVATE_STATE_QUERY_RETRY_COUNT) {
            if (null != mConnectionHandler) {
                mRequestDevicePsnCodeRetryCount += 1;
                mConnectionHandler.sendEmptyMessageDelayed(ACTIVATE_PSN_EXE_TIMEOUT_FINISH, ACTIVATE_STATE_QUERY_TIMEOUT);
            }
            BleSendManager.sendBleSetPsnFun(mConnectedBleDevice, 2, "0");
        } else {
            if (mIsGetPsnNeedActivateFlag) {
                Log.w(TAG, "active psn fail");
                workActiveFail();
            }
        }
    }

    /**
     * Called on a PSN reply, which cancels the pending retry.
     */
    private void removeDevicePsnCode() {
        if (null != mConnectionHandler) {
            mConnectionHandler.removeMessages(ACTIVATE_PSN_EXE_TIMEOUT_FINISH);
        }
    }

    /**
     * Setting ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT here makes onDeviceActiveWork treat the
     * next reply as the activation command result.
     */
    public void setCurrentActivateStage(int stage) {
        this.mCurrentActivateStage = stage;
    }

    /**
     * Shows the in-progress screen with progress at 0, then starts a fresh PSN request sequence.
     */
    public void workActiveStart() {
        if (null != mConnectionHandler) {
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_ACTIVATE_IN);
        }
        if (null != mPbLcHcActivateProcessProgress) {
            mPbLcHcActivateProcessProgress.setProgress(0);
        }
        mRequestDevicePsnCodeRetryCount = 0;
        requestDevicePsnCode();
    }

    public void setActiveProgress(int progress) {
        if (null != mPbLcHcActivateProcessProgress) {
            mPbLcHcActivateProcessProgress.setProgress(progress);
        }
    }

    /**
     * Tells the host activation ended, then shows the fail screen, whose button retries through
     * requestActivateSet.
     */
    public void workActiveFail() {
        if (null != mConnectListener) {
            mConnectListener.bleDeviceActivateEnd();
        }
        if (null != mConnectionHandler) {
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_ACTIVATE_FAIL);
        }
    }

    /**
     * Records the device as activated and sets progress to 99. The success state follows after 100
     * ms and sets 100, so the bar moves 99 then 100. Upgrade info stored earlier is shown now.
     */
    private void workActiveFinish() {
        workHistoryDataSave(mConnectedBleDevice, 1, mBleHistoryDataList);
        if (null != mConnectListener) {
            mConnectListener.bleDeviceActivateEnd();
        }
        if (null != mPbLcHcActivateProcessProgress) {
            mPbLcHcActivateProcessProgress.setProgress(99);
        }
        if (null != mConnectionHandler) {
            mConnectionHandler.sendEmptyMessageDelayed(BLE_UPDATE_UI_SHOW_ACTIVATE_SUCCESS, 100);
        }
        if (null != mTvFollowUpInto && null != mTvFollowUpInto.getTag(R.id.tag_info) && null != mConnectListener) {
            mConnectListener.showDownloadEnter((OtaInfo) mTvFollowUpInto.getTag(R.id.tag_info), isOtaNeedForciblyUpgrade() ? 4001 : 4000);
        }
    }

    /**
     * mConnectedBleDevice must be set. State 0 sets the flag that ties PSN handling to activation
     * and shows the confirm screen. Any other state shows success, marks the device activated, and
     * with isOtaFlag also requests the PSN without that flag.
     */
    private void workDeviceActive(int state, boolean isOtaFlag) {
        currentStateReset();
        mConnectedBleDevice.setConnectShowState(2);
        if (0 == state) {
            mIsGetPsnNeedActivateFlag = true;
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_ACTIVATE_CONFIRM);
        } else {
            if (isOtaFlag) {
                mIsGetPsnNeedActivateFlag = false;
                mRequestDevicePsnCodeRetryCount = 0;
                requestDevicePsnCode();
            }
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_ACTIVATE_SUCCESS);
            mConnectedBleDevice.setIsActivate(1);
            if (null != mTvFollowUpInto && null != mTvFollowUpInto.getTag(R.id.tag_info) && null != mConnectListener) {
                mConnectListener.showDownloadEnter((OtaInfo) mTvFollowUpInto.getTag(R.id.tag_info), isOtaNeedForciblyUpgrade() ? 4001 : 4000);
            }
        }
    }

    /**
     * Passes issue id 2, unlike the 1 used by getHistoryData; queryBleHistoryData runs
     * checkBlueStatus only for id 1.
     */
    private void workHistoryDataSave(BleDevice device, int state, List<BleHistoryData> query) {
        BleHistoryDataManager.getInstance().workBleHistoryDataSave(device, state, 2, query, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_lc_no_open == id) {
            if (null != mConnectListener) {
                mConnectListener.onNotEnabledClick();
            }
        } else if (R.id.tv_lc_search_start == id) {
            // Missing location permission goes to the host. For Bluetooth or GPS, a dialog is
            // shown whose action posts bus event 208 for Bluetooth and 207 for GPS.
            if (BLE_LOCATION_PERMISSION_NOT_GRANTED == mIsBleGpsStartFlag) {
                if (null != mConnectListener) {
                    mConnectListener.onLocationNoGranted();
                }
            } else {
                boolean isChangeBle = BLE_IS_NOT_OPEN == mIsBleGpsStartFlag;
                TipDialog showDialog = new TipDialog(getContext(),
                        getContext().getString(isChangeBle ? R.string.Connection_58 : R.string.Connection_70)
                        , getContext().getString(R.string.General_2)
                        , getContext().getString(R.string.General_1), null, () -> {
                    if (isChangeBle) {
                        RxBus.get().post(208);
                    } else {
                        RxBus.get().post(207);
                    }
                });
                showDialog.show(true);
            }
        } else if (R.id.tv_lc_search_help == id) {
            RouterUtil.Ble.getBleConnectHelpActivity();
        } else if (R.id.tv_lc_hc_activate_btn == id) {
            if (null != mConnectListener) {
                mConnectListener.requestActivateSet();
            }
        } else if (R.id.tv_lc_hc_follow_up_into == id) {
            // Bootloader devices always get the upgrade dialog. A forced upgrade gets it with the
            // stored info. Otherwise the follow screen opens.
            if (mIsDfuBootloaderFlag) {
                showUpgradeInfo(mConnectedBleDevice, null, OtaConstants.OTA_UPGRADE_ACTIVITY_DATA_TYPE_DFU_BOOTLOADER);
            } else {
                if (isOtaNeedForciblyUpgrade()) {
                    showUpgradeInfo(mConnectedBleDevice, ((OtaInfo) mTvFollowUpInto.getTag(R.id.tag_info)), OtaConstants.OTA_UPGRADE_ACTIVITY_DATA_TYPE_DEFAULT);
                } else {
                    jumpToFollow();
                }
            }
            UMengEventUtils.toPowerFollowClick(this.getContext(), CommonUtils.getPhoneModel(), String.valueOf(System.currentTimeMillis()));
        } else if (R.id.view_lc_hc_camera_into == id) {
            // Same upgrade gating as the follow entry; when no upgrade is due, bus event 600 is
            // posted instead.
            if (mIsDfuBootloaderFlag) {
                showUpgradeInfo(mConnectedBleDevice, null, OtaConstants.OTA_UPGRADE_ACTIVITY_DATA_TYPE_DFU_BOOTLOADER);
            } else {
                if (isOtaNeedForciblyUpgrade()) {
                    showUpgradeInfo(mConnectedBleDevice, ((OtaInfo) mTvFollowUpInto.getTag(R.id.tag_info)), OtaConstants.OTA_UPGRADE_ACTIVITY_DATA_TYPE_DEFAULT);
                } else {
                    RxBus.get().post(600);
                }
            }
            UMengEventUtils.toShootingClick(this.getContext());
        } else if (R.id.cl_lc_hc_connected == id) {
            new TipDialog(getContext(), getContext().getString(R.string.Connection_42)
                    , getContext().getString(R.string.Connection_43_1) + mConnectedBleDevice.getBleName() + getContext().getString(R.string.Connection_43_2)
                    , 1
                    , getContext().getString(R.string.Connection_44)
                    , getContext().getString(R.string.General_2)
                    , () -> workBleDisconnected(mConnectedBleDevice, true)
                    , () -> deviceUserEvent()).show(true);
        }
    }

    private void deviceUserEvent() {
        UMengEventUtils.toDeviceUse(getContext());
    }

    /**
     * True only when the force tag is present and holds true; a missing or false tag means
     * optional.
     */
    private boolean isOtaNeedForciblyUpgrade() {
        return null != mTvFollowUpInto && null != mTvFollowUpInto.getTag(R.id.tag_force) && (boolean) mTvFollowUpInto.getTag(R.id.tag_force);
    }

    /**
     * The guide preference defaults to true, so the guide screen opens until something stores
     * false.
     */
    public void jumpToFollow() {
        boolean guideFlag = Preferences.getInstance(getContext().getApplicationContext()).getBoolean("need_guide", true);
        if (guideFlag) {
            RouterUtil.Follow.getFollowGuideAcitivity(true);
        } else {
            RouterUtil.Follow.getFollowMainActivity();
        }
    }

    /**
     * Returns without showing anything unless this view's context is the top activity and no
     * upgrade dialog is open. The second action opens the OTA screen with the given device, info
     * and request type.
     */
    public void showUpgradeInfo(final BleDevice bleDevice, final OtaInfo checkModel, int otaActivityRequestType) {
        if (getContext() != AppUtils.getTopActivity()) {
            return;
        }
        if (null != mUpgradeDialog && mUpgradeDialog.isShowing()) {
            return;
        }
        AppUseConstant.OTA_UPDATE_ENTRY = "Home";
        mUpgradeDialog = new TipDialog(this.getContext(), this.getContext().getString(R.string.OTA_3),
                getContext().getString(R.string.OTA_2),
                1, getContext().getString(R.string.Edit_8), getContext().getString(R.string.OTA_7),
                () -> mUpgradeDialog = null,
                () -> RouterUtil.Home.getOtaActivity(bleDevice, checkModel, otaActivityRequestType, AppUseConstant.OTA_UPDATE_ENTRY));

        mUpgradeDialog.show();
    }

    /**
     * Clears both OTA tags, which turns off forced-upgrade gating and pending entries; isVerifyOta
     * is only logged.
     */
    public void resetOta(boolean isVerifyOta) {
        if (mTvFollowUpInto != null) {
            mTvFollowUpInto.setTag(R.id.tag_info, null);
            mTvFollowUpInto.setTag(R.id.tag_force, false);
        }
        Log.w("lzqTag", "reset ota info is null VerifyOtaFlag = " + isVerifyOta);
    }

    /**
     * Bluetooth turning on or off both lead to the disconnect path, whose rescan checks the
     * preconditions again and shows the matching state.
     */
    @Override
    public void onBleOpenState(boolean isOpen) {
        deviceDisconnectedResult();
    }

    /**
     * Same handling as the Bluetooth state change, for GPS.
     */
    @Override
    public void onGpsOpenState(boolean isOpen) {
        deviceDisconnectedResult();
    }

    /**
     * Scanning resumes only if the searching animation is showing.
     */
    @Override
    public void onLocationPermissionOpenNotify() {
        if (mIvLcSearchProcess.getVisibility() == View.VISIBLE) {
            if (!BleManager.getInstance().isScanning()) {
                BleManager.getInstance().startScan();
            }
        }
    }

    /**
     * During an OTA upgrade, results only feed the reconnect search. Otherwise each device not yet
     * listed starts at state 0 and goes through the history check.
     */
    @Override
    public void onDeviceScanResult(BleDevice device) {
        if (OtaConstants.IS_OTA_UPGRADING) {
            workOtaUpgradingConnect(device);
        } else {
            if (!mDeviceArray.contains(device)) {
                BleLog.d(TAG, "ble history data2 = " + device.toString());
                device.setConnectShowState(0);
                workBleHistoryData(device);
            }
        }
    }

    @Override
    public void onDeviceScanFail(int code) {

    }

    /**
     * An MTU timeout disconnects without deleting history, so the device can auto-connect later.
     */
    @Override
    public void onDeviceMtuNotifyTimeout(BleDevice bleDevice) {
        Log.w(TAG, "set mtu notify timeout");
        workBleDisconnected(bleDevice, false);
    }

    /**
     * Passing true lets workDeviceActive also request the PSN for a device that is already
     * activated.
     */
    @Override
    public void onDeviceConnectSuccess(BleDevice device) {
        BleLog.d(TAG, "connect success = " + device.toString());
        workConnectSuccess(device, true);
        deviceUserEvent();
    }

    @Override
    public void onDeviceDfuBootloaderConnectSuccess(BleDevice device) {
        workDfuBootloaderConnectSuccess(device);
    }

    @Override
    public void onDeviceConnectFail(BleDevice device) {
        workConnectFail(device);
        deviceUserEvent();
    }

    @Override
    public void onDeviceConnectException(BleDevice bleDevice, int code) {
        workConnectExp(bleDevice, code);
        deviceUserEvent();
    }

    /**
     * Acts only when isOta is true and the helper reports no available device. The disconnected
     * name is set to the helper's TAG, and the reconnect runs on the handler.
     */
    @Override
    public void onSystemBleConnected(BleDevice bleDevice, boolean isOta) {
        if (isOta && !DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
            DevicesBusinessHelper.getInstance().setDisconnectedDeviceName(DevicesBusinessHelper.TAG);
            Message m = mConnectionHandler.obtainMessage();
            m.obj = bleDevice;
            m.what = BLE_DISCONNECTED_RESULT;
            mConnectionHandler.sendMessage(m);
        }
    }

    /**
     * Removes every queued activation retry, timeout and activation screen state, so none can run
     * after the scan screen returns, and then queues a rescan. The host is told to unbind.
     */
    public void deviceDisconnectedResult() {
        if (null != mConnectionHandler) {
            if (mConnectionHandler.hasMessages(ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT_FINISH)) {
                mConnectionHandler.removeMessages(ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT_FINISH);
            }
            if (mConnectionHandler.hasMessages(ACTIVATE_PSN_EXE_TIMEOUT_FINISH)) {
                mConnectionHandler.removeMessages(ACTIVATE_PSN_EXE_TIMEOUT_FINISH);
            }
            if (mConnectionHandler.hasMessages(ACTIVATE_EXE_TASK_ACTIVATE_QUERY_TIMEOUT)) {
                mConnectionHandler.removeMessages(ACTIVATE_EXE_TASK_ACTIVATE_QUERY_TIMEOUT);
            }
            if (mConnectionHandler.hasMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_CONFIRM)) {
                mConnectionHandler.removeMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_CONFIRM);
            }
            if (mConnectionHandler.hasMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_IN)) {
                mConnectionHandler.removeMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_IN);
            }
            if (mConnectionHandler.hasMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_FAIL)) {
                mConnectionHandler.removeMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_FAIL);
            }
            if (mConnectionHandler.hasMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_SUCCESS)) {
                mConnectionHandler.removeMessages(BLE_UPDATE_UI_SHOW_ACTIVATE_SUCCESS);
            }
            mConnectionHandler.sendEmptyMessage(BLE_DEVICE_DISCONNECT_SCAN);
        }
        if (null != mConnectListener) {
            mConnectListener.unbindTag();
        }
    }

    /**
     * Beyond the shared disconnect handling, also hides the download entry, even during an OTA
     * upgrade, unlike workConnectFail.
     */
    @Override
    public void onDeviceDisconnected(BleDevice device) {
        device.setConnectShowState(0);
        deviceDisconnectedResult();
        if (null != mConnectListener) {
            mConnectListener.hideDownLoadEnter();
        }
    }

    /**
     * With isOnly, the history record is deleted and the name is given to the helper. The
     * disconnect waits 5000 ms when cancelSystemMatch reports a system connection and runs at once
     * otherwise, while the scan screen shows immediately. A search started before the delay ends
     * disconnects right away.
     */
    private void workBleDisconnected(BleDevice bleDevice, boolean isOnly) {
        if (null != bleDevice) {
            if (isOnly) {
                BleHistoryDataManager.getInstance().workBleHistoryDataDelete(bleDevice, 3, this);
                DevicesBusinessHelper.getInstance().setDisconnectedDeviceName(bleDevice.getBleName());
            }
            mDisconnectedDevice = bleDevice;
            boolean systemConnected = BleUtils.cancelSystemMatch(bleDevice.getBleAddress());
            Message m = mConnectionHandler.obtainMessage();
            m.obj = bleDevice;
            m.what = BLE_DEVICE_WORK_DISCONNECT_START;
            if (systemConnected) {
                Log.w(TAG, "system connected state true");
                mConnectionHandler.sendMessageDelayed(m, 5000);
            } else {
                Log.w(TAG, "system connected state false");
                mConnectionHandler.sendMessage(m);
            }
            mConnectionHandler.sendEmptyMessage(BLE_UPDATE_UI_SHOW_SCAN);
            if (null != mConnectListener) {
                mConnectListener.unbindTag();
            }
        }
    }

    /**
     * Stage ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT means the reply is to the activation command;
     * code 1 finishes and anything else fails. Stage ACTIVATE_EXE_TASK_ACTIVATE_STATE means it
     * answers the state query. In any other stage the reply is dropped.
     */
    @Override
    public void onDeviceActiveWork(int code) {
        if (ACTIVATE_EXE_TASK_ACTIVATE_STATE_TIMEOUT == mCurrentActivateStage) {
            removeActivateCmdTimeout();
            if (1 == code) {
                workActiveFinish();
            } else {
                workActiveFail();
            }
        } else if (!(ACTIVATE_EXE_TASK_ACTIVATE_STATE != mCurrentActivateStage)) {
            removeRequestActivateStateTimeout();
            if (1 == code) {
                // Saved before workDeviceActive so the next connect finds the activation in
                // history and skips the query.
                workHistoryDataSave(mConnectedBleDevice, 1, mBleHistoryDataList);
            }
            // Code 0 leads to the confirm screen; any non-zero code is handled as activated.
            workDeviceActive(code, true);
        }
    }

    /**
     * Only one connection may be in progress. A tap while connecting shows a toast and leaves the
     * list unchanged.
     */
    @Override
    public void onConnectClick(BleDevice bleDevice) {
        if (DevicesBusinessHelper.getInstance().isDeviceNotConnecting()) {
            bleDevice.setConnectShowState(1);
            if (null != mStateAdapter) {
                mStateAdapter.notifyDataSetChanged();
            }
            Log.w(TAG, "ble click connect");
            workConnectStart(bleDevice);
        } else {
            ToastUtils.shortToast(R.string.Connection_61);
        }
    }

    /**
     * An empty or null result leaves the list empty, so no device counts as remembered. Only id 1
     * continues into the Bluetooth check.
     */
    @Override
    public void queryBleHistoryData(int mIssueId, List<BleHistoryData> query) {
        if (mBleHistoryDataList.size() > 0) {
            mBleHistoryDataList.clear();
        }
        if (null != query && query.size() > 0) {
            mBleHistoryDataList.addAll(query);
        }
        if (1 == mIssueId) {
            checkBlueStatus();
        }
    }

    /**
     * The reason is not used; every update shows the battery text for the given quantity.
     */
    @Override
    public void onDevicePowerUpdate(int reason, int quantity) {
        workRemainingBatteryShow(quantity, true);
    }

    /**
     * setDeviceCode is called for every PSN reply. getDevicePsnCodeSuccess is called only when the
     * PSN was needed for activation.
     */
    @Override
    public void onDevicePsnCodeFun(String psnStr) {
        removeDevicePsnCode();
        if (null != mConnectListener) {
            if (mIsGetPsnNeedActivateFlag) {
                Log.w(TAG, "active psn success");
                mConnectListener.getDevicePsnCodeSuccess();
            }
            mConnectListener.setDeviceCode();
        }
    }
}
