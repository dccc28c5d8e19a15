/*
 * Acts as a single hub between the Bluetooth, GPS and RxBus layers and the UI code that drives a
 * connected gimbal device. init registers the instance with RxBus, BleManager and
 * GpsMonitorManager. From then on the @Subscribe methods receive events by bus code, update the
 * shared connection state (mBleDevice, the connecting flag and the sport-mode tip flag) and pass
 * each event on to listener lists or single listener slots. Most command methods return early
 * while mBleDevice is null, so they act only between a connect-success event and the next
 * disconnect, failure or Bluetooth-off. Panorama commands are resent by a Handler every four
 * seconds until a device reply arrives or the retry limit is passed.
 */
package com.selvovan.UIKit.ble.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.ble.util.GpsMonitorManager;
import com.selvovan.UIKit.ble.util.HeartBeatGimDataUtil;
import com.selvovan.UIKit.model.PVCameraPanoModeHelper;
import com.selvovan.UIKit.model.PvGimSettingModeHelper;
import com.selvovan.UIKit.ota.OtaConstants;
import com.selvovan.UIKit.threadpool.ThreadPoolManager;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.ble.base.BleLog;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.callback.BleStatusCallback;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.ble.manage.bean.BleDevicePsnBean;
import com.selvovan.ble.manage.bean.BleTimeLapseBean;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.oplogs.OPLog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.DeviceInfoHelper;
import com.selvovan.lib_common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * Implements both callback interfaces so that one instance hears GPS switch changes and Bluetooth
 * status changes; init hands the instance to both managers.
 */
public class DevicesBusinessHelper implements GpsMonitorManager.GpsMonitorChangedListener, BleStatusCallback {

    /**
     * Besides logging, TAG is the default and reset value of mDisconnectedDeviceName, so it acts
     * as the marker for "no device name is blocked from auto-connect".
     */
    public static final String TAG = DevicesBusinessHelper.class.getSimpleName();

    /**
     * These lists are plain ArrayLists walked with for-each loops, so a listener must not add or
     * remove entries of the same list inside its callback; the iterator would throw
     * ConcurrentModificationException. The add methods skip entries that are already present.
     */
    private List<DevicesBusinessListener.DeviceScanConnectListener> mDeviceScanConnectListenerArray = new ArrayList<>();
    private List<DevicesBusinessListener.ConnectedStateDialogListener> mConnectedStateDialogListenerArray = new ArrayList<>();
    private List<DevicesBusinessListener.DevicePowerUpdateListener> mDevicePowerUpdateListenerArray = new ArrayList<>();
    private List<DevicesBusinessListener.GimKeyFunListener> mGimKeyFunListenerArray = new ArrayList<>();
    /**
     * Unlike the other lists, this is a CopyOnWriteArrayList, so bleHvModeChange iterates a
     * snapshot and a listener may remove itself inside onGimDirectionChanged.
     */
    private List<DevicesBusinessListener.GimDirectionChangeListener> mGimDirectionChangeListenerList = new CopyOnWriteArrayList<>();
    /**
     * Single-slot listeners: each setter replaces the previous one, and passing null turns the
     * callback off.
     */
    private DevicesBusinessListener.FollowGimKeyFunListener mFollowGimKeyFunListener;
    private DevicesBusinessListener.CameraGuideBleCmdListener mCameraGuideBleCmdListener;
    private DevicesBusinessListener.CameraGuideFrontRearCamerasListener mCameraGuideFrontRearCamerasListener;
    /**
     * Only bleConnectSuccess and bleDfuBootloaderConnectSuccess set this field.
     * onBleDeviceDisconnected clears it, and getBleDevice also clears it when BleManager no longer
     * reports the address as connected.
     */
    private BleDevice mBleDevice = null;

    /**
     * Holds at most one name. isAutoConnectedDevice compares against it ignoring case, and a
     * connect success or destroy puts TAG back.
     */
    private String mDisconnectedDeviceName = TAG;//不自动连接的一种机制
    /**
     * Callers raise this flag through setIsDeviceConnecting. It is lowered again on every connect
     * success and in onBleDeviceDisconnected.
     */
    private boolean mIsConnectingFlag = false;
    /**
     * Becomes true on the first sport-mode event and false again on each connect success and
     * disconnect.
     */
    private boolean mShowGimSportModeChangedView = false;

    /**
     * An empty string means no OTA device is tracked; otherwise the field holds the name as
     * reduced by setOtaUpgradingDeviceName.
     */
    private String mOtaUpgradingDeviceName = "";

    //////////////////////全景拍照/////////////////////////////
    private PVCameraPanoModeHelper.PVCameraPanoData mPVCameraPanoramaData = null;
    /**
     * The only message id the retry Handler acts on. It is removed whenever a new panorama command
     * starts or the device replies.
     */
    private static final int MSG_ID_PANORAMA_RETRY_SEND_TO_GIM = 1000;
    /**
     * Checked as retryTimes > 5, so up to six resends follow the first send before the error
     * callback fires.
     */
    private static final int PANORAMA_RETRY_TOTAL_TIMES = 5;
    /**
     * Delay in milliseconds between panorama retry timer fires.
     */
    private static final int PANORAMA_RETRY_DURATION = 4 * 1000;
    private DevicesBusinessListener.PanoramaStatusListener mPanoramaStatusListener;

    //////////////////////延时拍照/////////////////////////////
    private DevicesBusinessListener.TimeLapseStatusListener mTimeLapseStatusListener;

    private DevicesBusinessListener.BleGetDevicePsnCodeListener mGetDevicePsnCodeListener;

    /**
     * The JVM initializes Holder only on the first getInstance call, so the instance is created
     * lazily and once, even with concurrent callers. Building the instance also builds
     * mPanoramaDataRetryHandler with the no-argument Handler constructor, so that first call must
     * run on a thread that has a Looper.
     */
    private static class Holder {
        private static final DevicesBusinessHelper INSTANCE = new DevicesBusinessHelper();
    }

    private DevicesBusinessHelper() {

    }

    public static DevicesBusinessHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        RxBus.get().register(this);
        BleManager.getInstance().setBleStatusCallback(this);
        GpsMonitorManager.getInstance().registerGpsMonitor(this);
    }

    /**
     * Only the scan-connect, power and key listener lists are emptied here. The dialog and
     * direction lists, the single-slot listeners and the three registrations made in init are left
     * as they are.
     */
    public void destroy() {
        setDisconnectedDeviceName(TAG);
        if (mDeviceScanConnectListenerArray.size() > 0) {
            mDeviceScanConnectListenerArray.clear();
        }
        if (mDevicePowerUpdateListenerArray.size() > 0) {
            mDevicePowerUpdateListenerArray.clear();
        }
        if (mGimKeyFunListenerArray.size() > 0) {
            mGimKeyFunListenerArray.clear();
        }
    }

    /**
     * The stored value is dereferenced in isAutoConnectedDevice, so a null argument makes that
     * later call throw NullPointerException.
     */
    public void setDisconnectedDeviceName(String deviceName) {
        mDisconnectedDeviceName = deviceName;
    }

    /**
     * Example: after setDisconnectedDeviceName("Gim-01"), a scan title of "gim-01" returns false
     * and every other title returns true. A null scanTitle never matches, so it returns true.
     */
    public boolean isAutoConnectedDevice(String scanTitle) {
        if (mDisconnectedDeviceName.equalsIgnoreCase(scanTitle)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The check against BleManager happens on read, so a device that dropped without a disconnect
     * event is cleared here, and null is returned from then on.
     */
    public BleDevice getBleDevice() {
        if (mBleDevice != null && BleManager.getInstance().isNoConnected(mBleDevice.getBleAddress())) {
            mBleDevice = null;
        }
        return mBleDevice;
    }

    public void setOtaUpgradingDeviceName(String otaDeviceName) {
        // A null or empty name clears the OTA tracking, so isOtaUpgradingDevice then returns false
        // for every name.
        if (TextUtils.isEmpty(otaDeviceName)) {
            mOtaUpgradingDeviceName = "";
        } else {
            // The two DFU names are matched ignoring case and stored as passed in, with their own
            // dash kept.
            if ("MG10-DFU".equalsIgnoreCase(otaDeviceName) || "S1-DFU".equalsIgnoreCase(otaDeviceName)) {
                mOtaUpgradingDeviceName = otaDeviceName;
            } else if (otaDeviceName.lastIndexOf("-") < 0) {
                // A name without a dash is stored whole.
                mOtaUpgradingDeviceName = otaDeviceName;
            } else {
                // The suffix from the last dash is dropped, e.g. "ABC-12-9F" is stored as
                // "ABC-12". The two DFU names are kept whole.
                mOtaUpgradingDeviceName = otaDeviceName.substring(0, otaDeviceName.lastIndexOf("-"));
            }
            Log.w("lzq", "ota upgrading name = " + mOtaUpgradingDeviceName);
        }
    }

    public boolean isOtaUpgradingDevice(String deviceName) {
        // An empty stored name or an empty argument always gives false.
        if (TextUtils.isEmpty(mOtaUpgradingDeviceName) || TextUtils.isEmpty(deviceName)) {
            return false;
        }
        // While a DFU name is stored, any non-empty deviceName counts as the upgrading device.
        if ("MG10-DFU".equalsIgnoreCase(mOtaUpgradingDeviceName) || "S1-DFU".equalsIgnoreCase(mOtaUpgradingDeviceName)) {
            return true;
        } else {
            // A deviceName without "-" is compared whole, as setOtaUpgradingDeviceName stores it.
            // This compare is case-sensitive, unlike the DFU check above.
            int dash = deviceName.lastIndexOf("-");
            return mOtaUpgradingDeviceName.equals(dash < 0 ? deviceName : deviceName.substring(0, dash));
        }

    }

    public boolean isDeviceNotConnecting() {
        return !mIsConnectingFlag;
    }

    public void setIsDeviceConnecting(boolean connectingFlag) {
        mIsConnectingFlag = connectingFlag;
    }

    /**
     * This reads the field directly, without the BleManager check done in getBleDevice, so it can
     * stay true for a dropped device until a disconnect event clears mBleDevice.
     */
    public boolean isDeviceAvailable() {
        return null != mBleDevice;
    }

    /**
     * contains uses equals, so registering the same listener twice keeps a single entry.
     */
    public void addDeviceScanConnectListener(DevicesBusinessListener.DeviceScanConnectListener scanConnectListener) {
        if (!mDeviceScanConnectListenerArray.contains(scanConnectListener)) {
            mDeviceScanConnectListenerArray.add(scanConnectListener);
        }
    }

    public void clearDeviceScanConnectListeners() {
        if (null != mDeviceScanConnectListenerArray && mDeviceScanConnectListenerArray.size() > 0) {
            mDeviceScanConnectListenerArray.clear();
        }
    }

    public void removeDeviceScanConnectListener(DevicesBusinessListener.DeviceScanConnectListener scanConnectListener) {
        mDeviceScanConnectListenerArray.remove(scanConnectListener);
    }

    /**
     * Every caller runs this before notifying listeners, so callbacks already see no device, a
     * lowered connecting flag and a stopped heartbeat task.
     */
    private void onBleDeviceDisconnected() {
        mBleDevice = null;
        mShowGimSportModeChangedView = false;
        setIsDeviceConnecting(false);
        HeartBeatGimDataUtil.getInstance().resetStatus();
        BleHeartbeatManager.getInstance().finishHeartbeatTask();
    }

    /**
     * 监听GPS开关状态
     */
    @Override
    public void onMonitorChanged(boolean isOpen) {
        // GPS switch changes only go to the scan-connect listeners; no connection state is
        // touched.
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onGpsOpenState(isOpen);
                }
            }
        }
    }

    /**
     * 监听蓝牙开关状态
     */
    @Override
    public void onBluetoothStatusChanged(boolean isOpen) {
        // On Bluetooth-off the connection state is reset before the listeners hear about it;
        // switching on only notifies.
        if (!isOpen) {
            onBleDeviceDisconnected();
        }
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onBleOpenState(isOpen);
                }
            }
        }
    }

    /**
     * 监听系统蓝牙连接状态变化
     */
    @Override
    public void onBluetoothConnectChanged(BleDevice bleDevice, boolean isOpenState) {
        // A system-level connect change is only forwarded; mBleDevice and the flags stay as they
        // are.
        Log.w("lzqService", "onBluetoothConnectChanged: " + isOpenState);
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onSystemBleConnected(bleDevice, isOpenState);
                }
            }
        }
    }

    /**
     * Bus code 213 carries no payload; the event is simply passed to each scan-connect listener.
     */
    @Subscribe(code = 213, threadMode = ThreadMode.MAIN)
    public void bleLocationPermissionOpenNotify() {
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onLocationPermissionOpenNotify();
                }
            }
        }
    }

    @Subscribe(code = 200, threadMode = ThreadMode.MAIN)
    public void bleScanResult(BleDevice bleDevice) {
        // The decision is made while holding BleManager's lock. Results are forwarded only while
        // no device is held; once one is, a late result stops a running scan instead of reaching
        // the listeners.
        synchronized (BleManager.getInstance().getLocker()) {
            if (null == mBleDevice) {
                if (mDeviceScanConnectListenerArray.size() > 0) {
                    for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                        if (null != listener) {
                            listener.onDeviceScanResult(bleDevice);
                        }
                    }
                }
            } else {
                if (BleManager.getInstance().isScanning()) {
                    BleManager.getInstance().stopScan();
                }
            }
        }
    }

    @Subscribe(code = 201, threadMode = ThreadMode.MAIN)
    public void bleScanFail(Integer failState) {
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceScanFail(failState);
                }
            }
        }
        // failState is unboxed here after the listeners have run, so a null value throws at this
        // point. Only code 2008 adds a short toast.
        if (2008 == failState) {
            ToastUtils.shortToast(R.string.General_28);
        }
    }

    @Subscribe(code = 212, threadMode = ThreadMode.MAIN)
    public void bleMtuNotifyTimeout(BleDevice bleDevice) {
        // bleDevice.toString() is called unconditionally, so this event must carry a non-null
        // device.
        BleLog.d("mtu-notify = ", bleDevice.toString());
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceMtuNotifyTimeout(bleDevice);
                }
            }
        }

    }

    @Subscribe(code = 202, threadMode = ThreadMode.MAIN)
    public void bleConnectSuccess(BleDevice bleDevice) {
        Log.w("lzqConnectSuccess", "ble connect success tip");
        // A success event for an address that BleManager already reports as not connected is
        // dropped with no state change. A null device skips this check and goes on.
        if (null != bleDevice && BleManager.getInstance().isNoConnected(bleDevice.getBleAddress())) {
            return;
        }
        // Scanning stops first, so no further scan results arrive while the connection is set up.
        if (BleManager.getInstance().isScanning()) {
            BleManager.getInstance().stopScan();
        }
        mBleDevice = bleDevice;
        setIsDeviceConnecting(false);
        mShowGimSportModeChangedView = false;
        // Resetting to TAG lifts any earlier block, so every scanned name may auto-connect again
        // after a successful connection.
        setDisconnectedDeviceName(TAG);

        //更新连接成功后的设备状态信息
        BleSendManager.sendSetInformRequest(bleDevice, 2, 12, 0);

        // The heartbeat is started only when no OTA upgrade is running; its mode is set to 0
        // before the task starts.
        if (!OtaConstants.IS_OTA_UPGRADING) {
            BleHeartbeatManager.getInstance().setSt01Mode(0);
            BleHeartbeatManager.getInstance().startHeartbeatTask();
        }

        // Listeners are notified last, after mBleDevice, the flags and the heartbeat are updated.
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceConnectSuccess(bleDevice);
                }
            }
        }
    }

    @Subscribe(code = 214, threadMode = ThreadMode.MAIN)
    public void bleDfuBootloaderConnectSuccess(BleDevice bleDevice) {
        // The bootloader path resets the same state as a normal connect, but it has no
        // stale-address check, sends no inform request and starts no heartbeat.
        if (BleManager.getInstance().isScanning()) {
            BleManager.getInstance().stopScan();
        }
        mBleDevice = bleDevice;
        setIsDeviceConnecting(false);
        mShowGimSportModeChangedView = false;
        setDisconnectedDeviceName(TAG);

        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceDfuBootloaderConnectSuccess(bleDevice);
                }
            }
        }
    }

    @Subscribe(code = 203, threadMode = ThreadMode.MAIN)
    public void bleConnectFail(BleDevice bleDevice) {
        // The connection state is reset before listeners hear about the failure.
        onBleDeviceDisconnected();
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceConnectFail(bleDevice);
                }
            }
        }
    }

    @Subscribe(code = 204, threadMode = ThreadMode.MAIN)
    public void bleConnectExp(SparseArray<Object> sparseArray) {
        onBleDeviceDisconnected();
        // The payload layout is fixed: index 0 holds the BleDevice and index 1 the Integer error
        // code. Other types at those keys throw ClassCastException.
        BleDevice bleDevice = (BleDevice) sparseArray.get(0);
        Integer errCode = (Integer) sparseArray.get(1);
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceConnectException(bleDevice, errCode);
                }
            }
        }
    }

    @Subscribe(code = 211, threadMode = ThreadMode.MAIN)
    public void bleDisConnected(BleDevice bleDevice) {
        // A disconnect resets the state first, then notifies, the same order as a connect failure.
        onBleDeviceDisconnected();
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceDisconnected(bleDevice);
                }
            }
        }
    }

    @Subscribe(code = 317, threadMode = ThreadMode.MAIN)
    public void bleDeviceActiveState(Integer needActiveState) {
        // A missing value is replaced by 1 before it reaches the listeners.
        if (null == needActiveState) {
            needActiveState = 1;
        }
        if (mDeviceScanConnectListenerArray.size() > 0) {
            for (DevicesBusinessListener.DeviceScanConnectListener listener : mDeviceScanConnectListenerArray) {
                if (null != listener) {
                    listener.onDeviceActiveWork(needActiveState);
                }
            }
        }
    }

    /**
     * Duplicates are ignored, as in the other add methods.
     */
    public void addConnectedStateDialogListener(DevicesBusinessListener.ConnectedStateDialogListener connectedStateDialogListener) {
        if (!mConnectedStateDialogListenerArray.contains(connectedStateDialogListener)) {
            mConnectedStateDialogListenerArray.add(connectedStateDialogListener);
        }
    }

    public void removeConnectedStateDialogListener(DevicesBusinessListener.ConnectedStateDialogListener connectedStateDialogListener) {
        mConnectedStateDialogListenerArray.remove(connectedStateDialogListener);
    }

    public void clearConnectedStateDialogListener() {
        if (mConnectedStateDialogListenerArray.size() > 0) {
            mConnectedStateDialogListenerArray.clear();
        }
    }

    /**
     * Bus code 209 goes to the dialog listeners only; no connection state changes here.
     */
    @Subscribe(code = 209, threadMode = ThreadMode.MAIN)
    public void onDialogConnected(BleDevice bleDevice) {
        if (mConnectedStateDialogListenerArray.size() > 0) {
            for (DevicesBusinessListener.ConnectedStateDialogListener listener : mConnectedStateDialogListenerArray) {
                if (null != listener) {
                    listener.onDialogConnectedState(bleDevice);
                }
            }
        }
    }

    /**
     * Bus code 210 is the counterpart of onDialogConnected and also leaves all state untouched.
     */
    @Subscribe(code = 210, threadMode = ThreadMode.MAIN)
    public void onDialogConnectedNo(BleDevice bleDevice) {
        if (mConnectedStateDialogListenerArray.size() > 0) {
            for (DevicesBusinessListener.ConnectedStateDialogListener listener : mConnectedStateDialogListenerArray) {
                if (null != listener) {
                    listener.onDialogDisconnectedState(bleDevice);
                }
            }
        }
    }

    public void addDevicePowerUpdateListener(DevicesBusinessListener.DevicePowerUpdateListener powerUpdateListener) {
        if (!mDevicePowerUpdateListenerArray.contains(powerUpdateListener)) {
            mDevicePowerUpdateListenerArray.add(powerUpdateListener);
        }
    }

    public void removeDevicePowerUpdateListener(DevicesBusinessListener.DevicePowerUpdateListener powerUpdateListener) {
        mDevicePowerUpdateListenerArray.remove(powerUpdateListener);
    }

    @Subscribe(code = 402, threadMode = ThreadMode.MAIN)
    public void onDevicePowerChange(Integer power) {
        // A null power becomes 0, so listeners always get a number.
        if (null == power) {
            power = 0;
        }

        // The status comes from the heartbeat bean's battery mode and stays 0 while no heartbeat
        // bean exists. Example: power 80 with no bean gives onDevicePowerUpdate(0, 80).
        int deviceStatus = 0;
        BleAppHeartbeatBean bleAppHeartbeatBean = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean();
        if (null != bleAppHeartbeatBean) {
            deviceStatus = bleAppHeartbeatBean.getPs1BatMode();
        }

        if (mDevicePowerUpdateListenerArray.size() > 0) {
            for (DevicesBusinessListener.DevicePowerUpdateListener listener : mDevicePowerUpdateListenerArray) {
                if (null != listener) {
                    listener.onDevicePowerUpdate(deviceStatus, power);
                }
            }
        }
    }

    public void setFollowGimKeyFunListener(DevicesBusinessListener.FollowGimKeyFunListener gimKeyFunListener) {
        mFollowGimKeyFunListener = gimKeyFunListener;
    }

    /**
     * Single slot; the PSN reply for bus code 216 goes only to the last listener set.
     */
    public void setBleGetDevicePsnCodeListener(DevicesBusinessListener.BleGetDevicePsnCodeListener listener) {
        mGetDevicePsnCodeListener = listener;
    }

    /**
     * This overload shares its name with the Integer version; RxBus keeps them apart by code, 216
     * here and 317 there.
     */
    @Subscribe(code = 216, threadMode = ThreadMode.MAIN)
    public void bleDeviceActiveState(BleDevicePsnBean bleDevicePsnBean) {
        // The bean is dereferenced whenever a listener is set, so this event must carry a non-null
        // bean.
        if (null != mGetDevicePsnCodeListener) {
            mGetDevicePsnCodeListener.onDevicePsnCodeFun(bleDevicePsnBean.getPsnCodeStr());
        }
    }

    private void requestGetGimInform(BleDevice bleDevice, int cmdType, int cmdId, int cmdValue, long delayTime) {
        // Nothing is queued when no device is connected.
        if (mBleDevice == null) {
            LogUtils.d(TAG, "sendPanTargetFollowData, mBleDevice is null, return!");
            return;
        }
        // The send runs on a pool thread, so the optional sleep does not block the caller. An
        // interrupted sleep is logged and the command is still sent.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                if (delayTime > 0) {
                    Thread.sleep(delayTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BleSendManager.sendSetInformRequest(bleDevice, cmdType, cmdId, cmdValue);
        });
    }

    /**
     * 发送目标跟随数据
     *
     * @param xPos        :目标X坐标
     * @param yPos        :目标Y坐标
     * @param frameWidth  :画面宽度
     * @param frameHeight :画面高度
     * @param lostTarget  :是否跟丢
     * @param cameraState :相机状态
     * @param zoomValue   :变焦数据值
     * @param frameType   :画面类型
     */
    public void sendGimTargetFollowData(int xPos, int yPos, int frameWidth, int frameHeight, boolean lostTarget, int cameraState, int zoomValue, int tiltY, int frameType) {
        // The parameters are sent unchanged except lostTarget, which becomes 1 for true and 0 for
        // false.
        LogUtils.d(TAG, "sendGimTargetFollowData, xPos = " + xPos + " yPos = " + yPos + " frameWidth = " + frameWidth + " frameHeight = " + frameHeight
                + " lostTarget = " + lostTarget + " zoomValue = " + zoomValue + " cameraState = " + cameraState + " frameType = " + frameType);
        if (mBleDevice == null) {
            LogUtils.d(TAG, "sendGimTargetFollowData, mBleDevice is null, return!");
            return;
        }
        BleSendManager.sendBlePosFun(mBleDevice, xPos, yPos, frameWidth, frameHeight,
                lostTarget ? 1 : 0, cameraState, zoomValue, tiltY, frameType);
    }

    public void startStaticTimeLapsePhotography(int duration,
                                                DevicesBusinessListener.TimeLapseStatusListener listener) {
        LogUtils.d(TAG, "startStaticTimeLapsePhotography, duration = " + duration);
        // Returns before touching mTimeLapseStatusListener, so without a device the previous
        // listener stays in place.
        if (mBleDevice == null) {
            LogUtils.d(TAG, "startStaticTimeLapsePhotography, mBleDevice is null, return!");
            return;
        }
        // The slot holds one listener; each start, add or delete call replaces it with the one
        // passed in.
        mTimeLapseStatusListener = listener;
        // Every static time-lapse call passes 1 as the first value and every trace call passes 2.
        // onBleTimeLapseData reads replies by the same type values.
        BleSendManager.sendTimeLapseRequest(mBleDevice, 1, 3, 0, 0, duration);
    }

    public void stopStaticTimeLapsePhotography() {
        LogUtils.d(TAG, "stopStaticTimeLapsePhotography");
        if (mBleDevice == null) {
            LogUtils.d(TAG, "stopStaticTimeLapsePhotography, mBleDevice is null, return!");
            return;
        }
        // Stop calls take no listener, so replies go to whichever listener was set last.
        BleSendManager.sendTimeLapseRequest(mBleDevice, 1, 4, 0, 0, 0);
    }

    public void startTraceTimeLapsePhotography(int pointNum, int duration,
                                               DevicesBusinessListener.TimeLapseStatusListener listener) {
        LogUtils.d(TAG, "startTraceTimeLapsePhotography, pointNum = " + pointNum + " duration = " + duration);
        if (mBleDevice == null) {
            LogUtils.d(TAG, "startTraceTimeLapsePhotography, mBleDevice is null, return!");
            return;
        }

        // As in the static path, the listener is replaced only after the device check passes.
        mTimeLapseStatusListener = listener;
        BleSendManager.sendTimeLapseRequest(mBleDevice, 2, 3, 0, pointNum, duration);
    }

    public void stopTraceTimeLapsePhotography() {
        LogUtils.d(TAG, "stopTraceTimeLapsePhotography");
        if (mBleDevice == null) {
            LogUtils.d(TAG, "stopTraceTimeLapsePhotography, mBleDevice is null, return!");
            return;
        }
        BleSendManager.sendTimeLapseRequest(mBleDevice, 2, 4, 0, 0, 0);
    }

    public void addTimeLapseTracePoint(int pointNum,
                                       DevicesBusinessListener.TimeLapseStatusListener listener) {
        if (mBleDevice == null) {
            LogUtils.d(TAG, "addTimeLapseTracePoint, mBleDevice is null, return!");
            return;
        }
        mTimeLapseStatusListener = listener;
        LogUtils.d(TAG, "addTimeLapseTracePoint, pointNum = " + pointNum);
        // The point number is the fourth value; the duration slot is 0 for point edits.
        BleSendManager.sendTimeLapseRequest(mBleDevice, 2, 1, 0, pointNum, 0);
    }

    public void deleteTimeLapseTracePoint(int pointNum,
                                          DevicesBusinessListener.TimeLapseStatusListener listener) {
        if (mBleDevice == null) {
            LogUtils.d(TAG, "deleteTimeLapseTracePoint, mBleDevice is null, return!");
            return;
        }
        mTimeLapseStatusListener = listener;
        LogUtils.d(TAG, "deleteTimeLapseTracePoint, pointNum = " + pointNum);
        BleSendManager.sendTimeLapseRequest(mBleDevice, 2, 2, 0, pointNum, 0);
    }

    public void deleteTimeLapseAllTracePoint(DevicesBusinessListener.TimeLapseStatusListener listener) {
        if (mBleDevice == null) {
            LogUtils.d(TAG, "deleteTimeLapseAllTracePoint, mBleDevice is null, return!");
            return;
        }
        mTimeLapseStatusListener = listener;
        // Both numeric slots are 0 because the operation covers every trace point.
        BleSendManager.sendTimeLapseRequest(mBleDevice, 2, 5, 0, 0, 0);
    }

    /**
     * Clears the slot; later replies in onBleTimeLapseData are then dropped.
     */
    public void removeTimeLapseStatusListener() {
        mTimeLapseStatusListener = null;
    }

    /**
     * 云台全景拍照控制
     *
     * @param isStopPhoto 是否是结束全景拍摄
     */
    public boolean controlPanoramaPhotography(boolean isStopPhoto) {
        // With no device nothing is scheduled and false tells the caller that no command was sent.
        if (mBleDevice == null) {
            LogUtils.d(TAG, "controlPanoramaPhotography, mBleDevice is null, return!");
            return false;
        }

        // Pending retries are cancelled before the data is replaced, so an earlier timer cannot
        // resend an old command.
        mPVCameraPanoramaData = null;
        mPanoramaDataRetryHandler.removeMessages(MSG_ID_PANORAMA_RETRY_SEND_TO_GIM);

        mPVCameraPanoramaData = new PVCameraPanoModeHelper.PVCameraPanoData();
        mPVCameraPanoramaData.retryTimes = 0;
        mPVCameraPanoramaData.cmdType = 1;//开始拍摄

        String message = "====== 开始全景拍摄";
        // Start sends 0x00 and stop sends 0x01, the same values the retry path resends for cmdType
        // 1 and 2.
        int shootState = 0x00;//开始拍摄代码
        if (isStopPhoto) {
            mPVCameraPanoramaData.cmdType = 2;//结束拍摄
            shootState = 0x01;
            message = "====== 结束全景拍摄";
        }

        OPLog.d(TAG, message);
        // The timer is armed before the send, and the send itself runs later on a pool thread. A
        // reply handled by onBlePanoramaStatus cancels this timer.
        mPanoramaDataRetryHandler.sendEmptyMessageDelayed(MSG_ID_PANORAMA_RETRY_SEND_TO_GIM, PANORAMA_RETRY_DURATION);
        requestGetGimInform(mBleDevice, 1, 43, shootState, 0);
        return true;
    }

    /**
     * 发送云台全景拍照参数
     *
     * @param photoMode    拍摄模式：1=3*3，2=240，其他=clone
     * @param photoCount   全景模式索引
     * @param photoContent 拍摄内容（未使用）
     */
    public boolean sendPanoramaPhotographyParams(int photoMode, int photoCount, int photoContent) {
        // Without a device this returns false before any retry state changes.
        if (mBleDevice == null) {
            Log.e(TAG, "sendPanoramaPhotographyParams, mBleDevice is null, return!");
            return false;
        }

        try {

            // A missing heartbeat bean or pano mode throws here and lands in the catch. Nothing was
            // sent, so the method reports onPanoramaStatusError, as the retry chain does, and
            // returns false.
            boolean isCloneCarst = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean().getPs2GimHvState() == 1;
            PVCameraPanoModeHelper.PVCameraPanoMode panoMode = PVCameraPanoModeHelper.getInstance().getPVCameraPanoMode(photoCount);
            int panoData_pitch = panoMode.pitch;
            int panoData_yaw = panoMode.yaw;
            int panoData_roll = panoMode.roll;
            // The pitch gets 5 added only when the camera face is not 0, the mode is 2 or 3, the
            // panoramic-window option is on and the heartbeat HV state is 1. Example: pitch 30
            // becomes 35.
            if (CameraManager.getInstance().getCameraFace() != 0 && (2 == photoMode || 3 == photoMode)  && DeviceInfoHelper.getInstance().isPanoramicModeIntoWindow() && isCloneCarst) {
                panoData_pitch = panoData_pitch + 5;
            }

            // All three angles are scaled by 100 before sending. Example: pitch 35 becomes 3500
            // and yaw -120 becomes -12000.
            panoData_pitch = (panoData_pitch) * 100;
            panoData_yaw = (panoData_yaw) * 100;
            panoData_roll = (panoData_roll) * 100;

            Log.d(TAG, "sendPanoramaPhotographyParams, pitchValue = " + panoData_pitch + "  yawValue = " + panoData_yaw);

            // The label is only for logging: 1 gives "3*3", 2 gives "240", and any other value
            // gives "clone".
            String photoModeString = 1 == photoMode ? "3*3" : 2 == photoMode ? "240" : "clone";
            String message = "====== 全景拍照模式:" + photoModeString + " index:" + photoCount + " pitchValue:" + panoData_pitch +
                    " yawValue:" + panoData_yaw + " rollValue:" + panoData_roll;
            OPLog.d(TAG, message);

            // panoMode is stored with cmdType 3 so that the retry path can rebuild the same angles
            // without the caller's arguments.
            mPVCameraPanoramaData = new PVCameraPanoModeHelper.PVCameraPanoData();
            mPVCameraPanoramaData.retryTimes = 0;
            mPVCameraPanoramaData.cmdType = 3;//发送数据
            mPVCameraPanoramaData.panoMode = panoMode;

            mPanoramaDataRetryHandler.sendEmptyMessageDelayed(MSG_ID_PANORAMA_RETRY_SEND_TO_GIM, PANORAMA_RETRY_DURATION);
            // The argument order is roll, pitch, yaw, the same order the retry path uses.
            BleSendManager.sendBlePanoramaFun(mBleDevice, panoData_roll, panoData_pitch, panoData_yaw);

        } catch (Exception e) {
            e.printStackTrace();
            // Posted, so the caller's step ends before the panorama is reset.
            mPanoramaDataRetryHandler.post(() -> {
                if (null != mPanoramaStatusListener) {
                    mPanoramaStatusListener.onPanoramaStatusError();
                }
            });
            return false;
        }
        return true;
    }

    private void retryToSendPanoramaDataToGim(PVCameraPanoModeHelper.PVCameraPanoData panoData) {
        // Returning here schedules no new timer, so the retry chain ends without an error callback
        // when the device is gone.
        if (null == panoData || null == mBleDevice) {
            Log.e(TAG, "retryToSendPanoramaDataToGim, null == panoData, return!");
            return;
        }
        // Trace: the first send is at 0 s and the timer fires at 4 s (count 0 to 1), then at 8,
        // 12, 16, 20 and 24 s (count 5 to 6). At 28 s the count 6 exceeds 5 and the error is
        // reported once, with no further timer.
        if (panoData.retryTimes > PANORAMA_RETRY_TOTAL_TIMES) {
            if (null != mPanoramaStatusListener) {
                Log.e(TAG, "retryToSendPanoramaDataToGim, onPanoramaStatusError, panoData.retryTimes >5");
                mPanoramaStatusListener.onPanoramaStatusError();
            }
            return;
        }

        // The count is raised before the resend, so the log below shows the attempt number.
        int recallTimes = panoData.retryTimes;
        panoData.retryTimes = recallTimes + 1;

        int pitchValue, yawValue, rollValue;
        String message = "";
        if (panoData.cmdType == 1) {
            //开始拍摄
            requestGetGimInform(mBleDevice, 1, 43, 0x00, 0);
            message = "开始";
        } else if (panoData.cmdType == 2) {
            //结束拍摄
            requestGetGimInform(mBleDevice, 1, 43, 0x01, 0);
            message = "结束";
        } else {
            // The angles are rebuilt from panoMode.modeType, not from the caller's photoMode. The
            // heartbeat bean is read only when the camera face is not 0.
            if (null != panoData.panoMode) {
                pitchValue = panoData.panoMode.pitch;
                yawValue = panoData.panoMode.yaw;
                rollValue = panoData.panoMode.roll;
                if (CameraManager.getInstance().getCameraFace() != 0) {
                    boolean isCloneCarst = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean().getPs2GimHvState() == 1;
                    if ((2 == panoData.panoMode.modeType || 3 == panoData.panoMode.modeType) && DeviceInfoHelper.getInstance().isPanoramicModeIntoWindow() && isCloneCarst) {
                        pitchValue = pitchValue + 5;
                    }
                }
                // The same 100x scaling as the first send, so a retry carries identical values.
                pitchValue = (pitchValue) * 100;
                yawValue = (yawValue) * 100;
                rollValue = (rollValue) * 100;
                BleSendManager.sendBlePanoramaFun(mBleDevice, rollValue, pitchValue, yawValue);
                message = "发送数据";

            } else {
                message = "";
                //程序出错
                if (null != mPanoramaStatusListener) {
                    Log.e(TAG, "retryToSendPanoramaDataToGim, onPanoramaStatusError, panoData.panoMode == null");
                    mPanoramaStatusListener.onPanoramaStatusError();
                    return;
                }
            }
        }
        message = "====== 全景拍照模式: 云台指令：" + message + "  重试次数:" + panoData.retryTimes;
        OPLog.d(TAG, message);
        // Each successful resend arms one new timer, keeping the chain alive until a reply, the
        // limit or a lost device ends it.
        mPanoramaDataRetryHandler.sendEmptyMessageDelayed(MSG_ID_PANORAMA_RETRY_SEND_TO_GIM, PANORAMA_RETRY_DURATION);
    }

    /**
     * The no-argument constructor binds the Handler to the Looper of the thread that built the
     * singleton, so retries and the error callback posted from sendPanoramaPhotographyParams run
     * on that thread.
     */
    private Handler mPanoramaDataRetryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (MSG_ID_PANORAMA_RETRY_SEND_TO_GIM == msg.what) {
                Log.d(TAG, "====== 全景拍照模式, MSG_ID_PANORAMA_RETRY_SEND_TO_GIM == msg.what");
                // A reply or a new command clears mPVCameraPanoramaData, so a timer message still
                // in flight then does nothing.
                if (null != mPVCameraPanoramaData) {
                    retryToSendPanoramaDataToGim(mPVCameraPanoramaData);
                }
            }
        }
    };

    public void setPanoramaPhotographyStatusListener(DevicesBusinessListener.PanoramaStatusListener listener) {
        mPanoramaStatusListener = listener;
    }

    public void removePanoramaPhotographyStatusListener() {
        mPanoramaStatusListener = null;
    }

    /**
     * The same flag is also set by the first sport-mode event and cleared on connect and
     * disconnect.
     */
    public void setShowGimSportModeChangedViewTips(boolean isShow) {
        mShowGimSportModeChangedView = isShow;
    }

    public boolean changeGimDirection(boolean isHorizontal, DevicesBusinessListener.GimDirectionChangeListener directionChangeListener) {
        // Without a device the listener is not registered and false is returned.
        if(null == mBleDevice){
            return false;
        }

        // The listener stays registered after the direction reply; callers remove it themselves or
        // through clearGimDirectionChangeListener.
        addGimDirectionChangeListener(directionChangeListener);
        // The value 0x00 is sent when isHorizontal is true and 0x01 otherwise, the same encoding
        // bleHvModeChange receives.
        requestGetGimInform(mBleDevice, 1, 51, (isHorizontal ? 0X00 : 0x01), 0);//横竖屏切换
        return true;
    }

    /**
     * Unlike the other subscribers, this one declares no thread mode; setGimWorkMode also calls it
     * directly.
     */
    @Subscribe(code = 300)
    public void setBleFanSetParams(SparseArray<Object> sparseArray) {
        // All three entries are unboxed to int, so each must be a non-null Integer or this throws.
        int cmdType = (Integer) sparseArray.get(0);
        int cmdId = (Integer) sparseArray.get(1);
        int cmdValue = (Integer) sparseArray.get(2);
        LogUtils.d(TAG, "setBleFanSetParams, address = " + cmdId + "  value = " + cmdValue);

        if (isDeviceAvailable()) {
            // Only cmdId 11 triggers onBeforeWorkModeChanged. The listeners run before the command
            // is sent, and nothing happens when no device is connected.
            if (cmdId == 11) {
                if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
                    for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                        if (null != listener) {
                            listener.onBeforeWorkModeChanged(cmdValue);
                        }
                    }
                }
            }
            BleSendManager.sendSetInformRequest(mBleDevice, cmdType, cmdId, cmdValue);
        }
    }

    /**
     * 云台按键监听
     */
    public void addGimKeyFunListener(DevicesBusinessListener.GimKeyFunListener gimKeyFunListener) {
        // Duplicates are ignored. A null listener can be added, but the dispatch loops skip null
        // entries.
        if (mGimKeyFunListenerArray != null && !mGimKeyFunListenerArray.contains(gimKeyFunListener)) {
            mGimKeyFunListenerArray.add(gimKeyFunListener);
        }
    }

    public void removeGimKeyFunListener(DevicesBusinessListener.GimKeyFunListener gimKeyFunListener) {
        if (mGimKeyFunListenerArray != null) {
            mGimKeyFunListenerArray.remove(gimKeyFunListener);
        }
    }

    public void addGimDirectionChangeListener(DevicesBusinessListener.GimDirectionChangeListener directionChangeListener){
        // Null listeners are refused, which is why bleHvModeChange can call each entry without a
        // null check.
        if (null != directionChangeListener && !mGimDirectionChangeListenerList.contains(directionChangeListener)) {
            mGimDirectionChangeListenerList.add(directionChangeListener);
        }
    }

    public void removeGimDirectionChangeListener(DevicesBusinessListener.GimDirectionChangeListener directionChangeListener){
        if (mGimDirectionChangeListenerList.isEmpty() || null == directionChangeListener) {
            return;
        }
        mGimDirectionChangeListenerList.remove(directionChangeListener);
    }

    public void clearGimDirectionChangeListener(){
        if (null != mGimDirectionChangeListenerList && mGimDirectionChangeListenerList.size() > 0) {
            mGimDirectionChangeListenerList.clear();
        }
    }

    /**
     * 根据相机模式获取对应的云台模式
     *
     * @param picMode 相机模式
     */
    public int getGimWorkModeWithCameraMode(int picMode) {
        // -1 marks "no device"; with a device the mapping comes from the stored
        // camera-mode-to-gimbal-mode table.
        if (mBleDevice == null) {
            LogUtils.d(TAG, "getGimWorkMode, mBleDevice is null, return!");
            return -1;
        }
        int gimWorkMode = PvGimSettingModeHelper.getInstance().getGimWorkModeWithCameraMode(picMode);
        LogUtils.d(TAG, "getGimWorkModeWithCameraMode, gimWorkMode = " + gimWorkMode);
        return gimWorkMode;
    }

    /**
     * 云台当前模式，0为跟随，未连接时为-1
     */
    private int getGimWorkMode() {
        // -1 while disconnected, so isGimFollowWorkMode then returns false.
        if (mBleDevice == null) {
            LogUtils.d(TAG, "getGimWorkMode, mBleDevice is null, return!");
            return -1;
        }
        return GimSetManager.getInstance().getGimInformTaskMode();
    }

    /**
     * 是否是跟随模式
     */
    public boolean isGimFollowWorkMode() {
        // Follow mode is mode 0, so a disconnected device (-1) is never reported as following.
        boolean isFollowWorkMode = getGimWorkMode() == 0;
        LogUtils.d(TAG, "isGimFollowWorkMode, isFollowWorkMode = " + isFollowWorkMode);
        return isFollowWorkMode;
    }

    /**
     * 设置云台模式
     *
     * @param workMode   云台模式，取值0到2
     * @param setPicMode 是否设置跟画面模式相关
     */
    public void setGimWorkMode(int workMode, boolean setPicMode) {
        LogUtils.d(TAG, "setGimWorkMode, gimMode = " + workMode);
        // Values outside 0 to 2 are dropped silently, with nothing sent or saved.
        if (workMode < 0 || workMode > 2) {
            return;
        }
        // The array is built in the bus payload layout (1, 11, workMode), so the call goes through
        // setBleFanSetParams and fires onBeforeWorkModeChanged first.
        SparseArray<Object> sparseArray = new SparseArray<>(3);
        sparseArray.put(0, 1);
        sparseArray.put(1, 11);
        sparseArray.put(2, workMode);
        setBleFanSetParams(sparseArray);

        // The camera-mode mapping is saved even when no device is connected and nothing was sent.
        if (setPicMode) {
            int picMode = CameraManager.getInstance().getCameraMode();
            PvGimSettingModeHelper.getInstance().saveGimWorkModeWithCameraMode(picMode, workMode);
        }
    }

    /**
     * 是否是菜单模式
     */
    public boolean isGimMKeyShortcutMenuMode() {
        LogUtils.d(TAG, "isGimMKeyShortcutMenuMode");
        if (mBleDevice == null) {
            LogUtils.d(TAG, "isGimMKeyShortcutMenuMode, mBleDevice is null, return!");
            return false;
        }
        // Reports menu mode when the stored function value is 2, and always false without a
        // device.
        boolean isGimMKeyShortcutMenuMode = GimSetManager.getInstance().getGimInformFunction() == 2;
        return isGimMKeyShortcutMenuMode;
    }

    @Subscribe(code = 315, threadMode = ThreadMode.MAIN)
    public void onBlePanoramaStatus(Integer errorStatusPanorama) {
        LogUtils.d(TAG, "onBlePanoramaStatus: " + errorStatusPanorama);
        Log.d(TAG, "====== 全景拍照模式, onBlePanoramaStatus, 云台返回");
        // Any reply, whatever its status value, ends the retry chain before the listener hears
        // about it.
        mPVCameraPanoramaData = null;
        mPanoramaDataRetryHandler.removeMessages(MSG_ID_PANORAMA_RETRY_SEND_TO_GIM);

        if (null != mPanoramaStatusListener) {
            mPanoramaStatusListener.onPanoramaStatusChanged(errorStatusPanorama);
        }
    }

    @Subscribe(code = 400, threadMode = ThreadMode.MAIN)
    public void onBleTimeLapseData(BleTimeLapseBean bleTimeLapseBean) {
        // The bean is dereferenced for logging, so this event must carry a non-null bean.
        LogUtils.d(TAG, "onBleTimeLapseData: " + bleTimeLapseBean.toString());

        // Type 1 reports only status 1; type 2 maps status 1 to init finished, 2 and 3 to point
        // added with 0 and 1, 4 to point deleted and 5 to all deleted. Any other type or status is
        // ignored.
        if (bleTimeLapseBean.getTimeLapseType() == 1) {
            if (bleTimeLapseBean.getTimeLapseStatus() == 1) {
                if (null != mTimeLapseStatusListener) {
                    mTimeLapseStatusListener.onFanInitFinished();
                }
            }
        } else if (bleTimeLapseBean.getTimeLapseType() == 2) {
            if (bleTimeLapseBean.getTimeLapseStatus() == 1) {
                //正在开始
                if (null != mTimeLapseStatusListener) {
                    mTimeLapseStatusListener.onFanInitFinished();
                }
            } else if (bleTimeLapseBean.getTimeLapseStatus() == 2) {
                if (null != mTimeLapseStatusListener) {
                    mTimeLapseStatusListener.onPanTracePointAdded(0);
                }
            } else if (bleTimeLapseBean.getTimeLapseStatus() == 3) {
                if (null != mTimeLapseStatusListener) {
                    mTimeLapseStatusListener.onPanTracePointAdded(1);
                }
            } else if (bleTimeLapseBean.getTimeLapseStatus() == 4) {
                //删除节点成功
                if (null != mTimeLapseStatusListener) {
                    mTimeLapseStatusListener.onPanTracePointDeleted(1);
                }
            } else if (bleTimeLapseBean.getTimeLapseStatus() == 5) {
                //删除全部节点
                if (null != mTimeLapseStatusListener) {
                    mTimeLapseStatusListener.onGimAllTracePointDeleted();
                }
            }
        }
    }

    @Subscribe(code = 301, threadMode = ThreadMode.MAIN)
    public void bleWorkTakePhoto(Integer takePhotoState) {
        LogUtils.d(TAG, "bleWorkTakePhoto, takePhotoType = " + takePhotoState);
        // The follow listener hears the shoot key before the key listener list does.
        if (null != mFollowGimKeyFunListener) {
            mFollowGimKeyFunListener.onGimShootKeyFun(takePhotoState);
        }

        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onShootKeyFun(takePhotoState);
                }
            }
        }
    }

    @Subscribe(code = 302, threadMode = ThreadMode.MAIN)
    public void bleWorkUpFun(Integer workUpState) {
        LogUtils.d(TAG, "bleWorkFrontFun, pressState = " + workUpState);
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onUpKeyFun(workUpState);
                }
            }
        }

        // The camera-guide callback runs for every press state of this key, not only for one
        // value.
        if (null != mCameraGuideBleCmdListener) {
            mCameraGuideBleCmdListener.onCameraGuideDcUp();
        }
    }

    @Subscribe(code = 303, threadMode = ThreadMode.MAIN)
    public void bleWorkDownFun(Integer workDownState) {
        LogUtils.d(TAG, "bleWorkBehindFun, pressState = " + workDownState);

        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onDownKeyFun(workDownState);
                }
            }
        }
        // As with the up key, the guide callback ignores the press state.
        if (null != mCameraGuideBleCmdListener) {
            mCameraGuideBleCmdListener.onCameraGuideDcDown();
        }
    }

    @Subscribe(code = 304, threadMode = ThreadMode.MAIN)
    public void bleWorkLeftFun(Integer workLeftState) {
        LogUtils.d(TAG, "bleWorkLeftFun, pressState = " + workLeftState);
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onLeftKeyFun(workLeftState);
                }
            }
        }

        // The guide callback runs for every press state, like the other direction keys.
        if (null != mCameraGuideBleCmdListener) {
            mCameraGuideBleCmdListener.onCameraGuideDcLeft();
        }
    }

    @Subscribe(code = 305, threadMode = ThreadMode.MAIN)
    public void bleWorkRightFun(Integer workRightState) {
        LogUtils.d(TAG, "bleWorkRightFun, pressState = " + workRightState);

        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onRightKeyFun(workRightState);
                }
            }
        }

        // The guide callback runs for every press state, like the other direction keys.
        if (null != mCameraGuideBleCmdListener) {
            mCameraGuideBleCmdListener.onCameraGuideDcRight();
        }
    }

    @Subscribe(code = 308, threadMode = ThreadMode.MAIN)
    public void bleWorkFuncFun(Integer workFuncState) {
        // All key listeners get every state, but the camera-guide callback fires only for state 2.
        LogUtils.d(TAG, "bleWorkFuncFun, pressState = " + workFuncState);
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onFunctionKeyFun(workFuncState);
                }
            }
        }
        //云台引导模式A键事件
        if (null != mCameraGuideBleCmdListener && 2 == workFuncState) {
            mCameraGuideBleCmdListener.onCameraGuideHvChange();
        }
    }

    @Subscribe(code = 309, threadMode = ThreadMode.MAIN)
    public void bleWorkCenterFun(Integer workCenterState) {
        // Key listeners get every state. The guide callback fires only for state 2, and the
        // front/rear camera callback only for state 3.
        LogUtils.d(TAG, "bleWorkCenterFun, pressState = " + workCenterState);
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onCenterKeyFun(workCenterState);
                }
            }
        }
        //云台引导模式B键事件
        if (null != mCameraGuideBleCmdListener && 2 == workCenterState) {
            mCameraGuideBleCmdListener.onCameraGuideGimBack();
        }
        //双击拨轮
        if (null != mCameraGuideFrontRearCamerasListener && 3 == workCenterState) {
            mCameraGuideFrontRearCamerasListener.onCameraGuideFrontRearCameras();
        }
    }

    @Subscribe(code = 306, threadMode = ThreadMode.MAIN)
    public void bleWorkZoomFun(Integer workZoomState) {
        // Bus code 306 maps to onZoomOutKeyFun.
        LogUtils.d(TAG, "bleWorkZoomFun, pressState = " + workZoomState);
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onZoomOutKeyFun(workZoomState);
                }
            }
        }
    }

    @Subscribe(code = 307, threadMode = ThreadMode.MAIN)
    public void bleWorkNarrowFun(Integer workNarrowState) {
        // Bus code 307 maps to onZoomInKeyFun.
        LogUtils.d(TAG, "bleWorkNarrowFun, pressState = " + workNarrowState);
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onZoomInKeyFun(workNarrowState);
                }
            }
        }
    }

    @Subscribe(code = 316, threadMode = ThreadMode.MAIN)
    public void bleWorkModeChanged(Integer mWorkMode) {
        // When a device is connected, an inform request is sent before the listeners are told
        // about the new mode.
        if(null != mBleDevice) {
            BleSendManager.sendSetInformRequest(mBleDevice, 2, 19, 0);
        }
        LogUtils.d(TAG, "bleWorkModeChanged, workMode = " + mWorkMode);
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onAfterWorkModeChanged(mWorkMode);
                }
            }
        }
    }

    @Subscribe(code = 318, threadMode = ThreadMode.MAIN)
    public void bleSportModeChange(Integer mSportMode) {
        // The flag is set on the first sport-mode event and stays true until the next connect or
        // disconnect.
        if (!mShowGimSportModeChangedView) {
            mShowGimSportModeChangedView = true;
        }
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onSportModeChange(mSportMode);
                }
            }
        }
    }

    /**
     * 云台横竖屏模式切换
     *
     * @param hvMode 横竖屏模式 0x00横屏，0x01竖屏
     */
    @Subscribe(code = 319, threadMode = ThreadMode.MAIN)
    public void bleHvModeChange(Integer hvMode) {
        // Iterates the copy-on-write snapshot; listeners added by changeGimDirection keep
        // receiving every later change.
        if (!mGimDirectionChangeListenerList.isEmpty()) {
            for (DevicesBusinessListener.GimDirectionChangeListener listener : mGimDirectionChangeListenerList) {
                listener.onGimDirectionChanged(hvMode);
            }
        }
    }

    /**
     * 演示模式变化
     */
    @Subscribe(code = 321, threadMode = ThreadMode.MAIN)
    public void bleDemoModeChange(Integer demoMode) {
        // Demo-mode changes go to the key listener list only.
        if (mGimKeyFunListenerArray != null && mGimKeyFunListenerArray.size() > 0) {
            for (DevicesBusinessListener.GimKeyFunListener listener : mGimKeyFunListenerArray) {
                if (null != listener) {
                    listener.onDemoModeChange(demoMode);
                }
            }
        }
    }

    /************************CameraGuide******************************/
    public void setCameraGuideBleCmdListener(DevicesBusinessListener.CameraGuideBleCmdListener listener) {
        // Single slot shared by the direction, function and center key handlers; null turns guide
        // callbacks off.
        this.mCameraGuideBleCmdListener = listener;
    }

    /**
     * Only bleWorkCenterFun uses this slot, for press state 3.
     */
    public void setCameraGuideFrontRearCamerasListener(DevicesBusinessListener.CameraGuideFrontRearCamerasListener listener) {
        this.mCameraGuideFrontRearCamerasListener = listener;
    }
}
