/*
 * A dialog that lists BLE devices and drives connecting and disconnecting them. On open,
 * workManagerData either shows the already connected device (manager mode) or queries history.
 * Results from the history query, scanning (through DevicesBusinessHelper) and
 * BleSearchStateLayout callbacks then update mDeviceArray and the search state. workRvOrTipShow
 * switches between the device list and the state layout. A successful connect shrinks the list to
 * that device, posts it on RxBus, and in non-manager mode dismisses the dialog. RxBus registration
 * spans construction to window detach, and the helper listener spans initListener to dismiss.
 */
package com.selvovan.UIKit.ble.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.adapter.BleConnectAdapter;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.listener.BleHistoryDataListener;
import com.selvovan.UIKit.ble.util.BleHistoryDataManager;
import com.selvovan.UIKit.dao.bean.BleHistoryData;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.widget.BaseSpanDialog;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.utils.BleUtils;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class BleConnectDialog extends BaseSpanDialog implements View.OnClickListener,
        DevicesBusinessListener.DeviceScanConnectListener, BleHistoryDataListener,
        BleConnectAdapter.OnConnectClickListener,
        BleSearchStateLayout.OnBleConnectionStateWorkCallback,
        DialogInterface.OnDismissListener {

    private ImageView mIvBack;
    /**
     * When true, an already connected device is shown alone on open, and the dialog stays open
     * after a successful connect. When false, a successful connect dismisses it.
     */
    private boolean mIsManagerFlag;
    private RecyclerView mRvContent;
    private BleSearchStateLayout mLayoutState;
    /**
     * This list is handed to the adapter. The dialog only clears and adds in place and then calls
     * notifyDataSetChanged, so it never assigns a new list.
     */
    private List<BleDevice> mDeviceArray = new ArrayList<>();
    /**
     * A cache of the history rows filled by queryBleHistoryData. workBleHistoryData uses it to
     * decide whether a scanned device may be auto-connected.
     */
    private List<BleHistoryData> mBleHistoryDataList = new ArrayList<>();
    private BleConnectAdapter mBleConnectAdapter;
    /**
     * The device the user asked to disconnect. workBleSearchState consumes it with disconnectData,
     * and onBswSystemDisconnected drops it.
     */
    private BleDevice mDisconnectedDevice;

    public BleConnectDialog(Context context, int themeResId, boolean isManagerFlag) {
        super(context, themeResId);
        mIsManagerFlag = isManagerFlag;
        // Paired with unRegister in onDetachedFromWindow.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.ble_dialog_connect_layout;
    }

    @Override
    protected int getRootViewId() {
        return R.id.cv_bcd_corner_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvBack = findViewById(R.id.ble_iv_dialog_search_back);
        mRvContent = findViewById(R.id.ble_rv_dialog_search_content);
        mLayoutState = findViewById(R.id.ble_custom_dialog_search_state);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRvContent.setLayoutManager(linearLayoutManager);
        mBleConnectAdapter = new BleConnectAdapter(getContext(), mDeviceArray);
        mRvContent.setAdapter(mBleConnectAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // true selects the history-query path instead of going straight to the search state.
        workManagerData(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnDismissListener(this);
        mIvBack.setOnClickListener(this);
        mLayoutState.setBleSearchStateWorkCallback(this);
        mBleConnectAdapter.setOnConnectClick(this);
        // Paired with removeDeviceScanConnectListener in onDismiss.
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(this);
    }

    /**
     * Always clears the list first. In manager mode with a connected device, it stops any scan,
     * shows only that device and returns. Otherwise isQueryDB=true starts the history query, whose
     * result arrives in queryBleHistoryData, and false runs workBleSearchState directly. For
     * example, a non-manager dialog always takes the history path.
     */
    private void workManagerData(boolean isQueryDB) {
        if (mDeviceArray.size() > 0) {
            mDeviceArray.clear();
        }
        if (mIsManagerFlag) {
            BleDevice mConnectedDevice = DevicesBusinessHelper.getInstance().getBleDevice();
            if (mConnectedDevice != null) {
                if (BleManager.getInstance().isScanning()) {
                    BleManager.getInstance().stopScan();
                }
                workRvOrTipShow(true);
                mDeviceArray.add(mConnectedDevice);
                if (mBleConnectAdapter != null) {
                    Log.w("lzqDialog", "notifyDataSetChanged 133");
                    mBleConnectAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
        if (isQueryDB) {
            getHistoryData();
        } else {
            workBleSearchState();
        }
    }

    private void reBleScan() {
        workManagerData(false);
    }

    public void getHistoryData() {
        // This dialog is passed as the callback, so the result comes back through
        // queryBleHistoryData.
        BleHistoryDataManager.getInstance().worBleHistoryDataQuery(1, this);
    }

    /**
     * Bluetooth is checked before GPS. With both off, only message 1000 is sent. With Bluetooth on
     * and GPS off, message 1001 is sent. Each is sent with no delay. Returning true tells callers
     * to stop scanning and bail out.
     */
    private boolean isBleNotAllowExecution() {
        boolean bEnable = BleManager.getInstance().isBleEnable();
        if (!bEnable) {
            mLayoutState.workMsgSendFun(1000, 0);
            return true;
        }
        boolean isGpsNoOpen = BleUtils.isGpsNoOpen(BaseApplication.getInstanceApp());
        if (isGpsNoOpen) {
            mLayoutState.workMsgSendFun(1001, 0);
            return true;
        }
        return false;
    }

    /**
     * Sequence: first finish any pending user disconnect, then show the state layout. If BLE or
     * GPS is unavailable, it stops scanning and ends. Otherwise it sends message 1002 now and 1003
     * after 7000 ms. A device the helper already holds is marked and taken through the
     * connect-success path. Without one, a previously matched device is listed and possibly
     * auto-connected, and scanning starts.
     */
    private void workBleSearchState() {
        if (mDisconnectedDevice != null) {
            if (mLayoutState != null) {
                mLayoutState.workSystemDisconnectedSuccess();
            }
            BleManager.getInstance().disconnectData(mDisconnectedDevice);
            // Cleared right after use, so disconnectData is sent once per user disconnect.
            mDisconnectedDevice = null;
        }
        workRvOrTipShow(false);
        if (isBleNotAllowExecution()) {
            if (BleManager.getInstance().isScanning()) {
                BleManager.getInstance().stopScan();
            }
            return;
        }
        mLayoutState.workMsgSendFun(1002, 0);
        mLayoutState.workMsgSendFun(1003, 7000);
        BleDevice mConnectedDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        if (mConnectedDevice != null) {
            Log.w("lzqDialog", "workHadMatchDeviceConnect 209");
            workHadMatchDeviceConnect(mConnectedDevice, false);
            // workConnectSuccess posts the device on RxBus and dismisses the dialog in non-manager
            // mode.
            workConnectSuccess(mConnectedDevice);
        } else {
            BleDevice hadMatchDevice = BleUtils.getHadMatchDevice();
            if (hadMatchDevice != null) {
                Log.w("lzqDialog", "workHadMatchDeviceConnect 217");
                workHadMatchDeviceConnect(hadMatchDevice, true);
            }
            // This check avoids starting a second scan on top of a running one.
            if (!BleManager.getInstance().isScanning()) {
                BleManager.getInstance().startScan();
            }
        }
    }

    /**
     * With isConnect true, a connection starts only if the helper accepts the name for
     * auto-connect and nothing is connecting; otherwise the device is just listed. With isConnect
     * false, it is only marked with show state 1. A new device goes to the top of the list. For
     * one already listed, the first entry with the same non-empty name is marked instead.
     */
    private void workHadMatchDeviceConnect(BleDevice device, boolean isConnect) {
        if (isConnect) {
            boolean isAutoDevice = DevicesBusinessHelper.getInstance().isAutoConnectedDevice(device.getBleName());
            if (isAutoDevice) {
                boolean notConnected = DevicesBusinessHelper.getInstance().isDeviceNotConnecting();
                if (notConnected) {
                    device.setConnectShowState(1);
                    workConnectStart(device);
                }
            }
        } else {
            device.setConnectShowState(1);
        }
        if (mDeviceArray.contains(device)) {
            String deviceBleName = device.getBleName();
            // only the first entry with the same name is marked as connecting
            for (BleDevice current : mDeviceArray) {
                if (!TextUtils.isEmpty(deviceBleName) && deviceBleName.equals(current.getBleName())) {
                    current.setConnectShowState(1);
                    Log.w("lzqDialog", "workHadMatchDeviceConnect 254");
                    break;
                }
            }
        } else {
            Log.w("lzqDialog", "workHadMatchDeviceConnect 247");
            // Index 0 puts the matched or connected device above scan results, which
            // workBleHistoryData appends.
            mDeviceArray.add(0, device);
        }
        if (mBleConnectAdapter != null) {
            Log.w("lzqDialog", "notifyDataSetChanged 256");
            mBleConnectAdapter.notifyDataSetChanged();
        }
        // Brings the list back if an earlier step had switched to the state layout.
        if (View.GONE == mRvContent.getVisibility()) {
            workRvOrTipShow(true);
        }
    }

    /**
     * A scanned device counts as known when its name equals a history name ignoring case; for
     * example, "ABC" matches "abc". Known devices may auto-connect. Every device is appended once
     * and the list is shown.
     */
    private void workBleHistoryData(BleDevice device) {
        boolean containHistoryDevice = false;
        String deviceBleName = device.getBleName();
        if (mBleHistoryDataList != null && mBleHistoryDataList.size() > 0) {
            for (BleHistoryData current : mBleHistoryDataList) {
                String bleNameHistory = current.getBleName();
                if (bleNameHistory.equalsIgnoreCase(deviceBleName)) {
                    containHistoryDevice = true;
                    break;
                }
            }
        }
        if (containHistoryDevice) {
            boolean isAutoDevice = DevicesBusinessHelper.getInstance().isAutoConnectedDevice(device.getBleName());
            if (isAutoDevice) {
                boolean notConnected = DevicesBusinessHelper.getInstance().isDeviceNotConnecting();
                // workConnectStart sets the connecting flag in the helper, so any later scan
                // result in the same pass fails this check. At most one auto-connect starts until
                // that flag is cleared.
                if (notConnected) {
                    device.setConnectShowState(1);
                    workConnectStart(device);
                }
            }
        }
        if (!mDeviceArray.contains(device)) {
            mDeviceArray.add(device);
        }
        if (mBleConnectAdapter != null) {
            Log.w("lzqDialog", "notifyDataSetChanged 298");
            mBleConnectAdapter.notifyDataSetChanged();
        }
        if (View.GONE == mRvContent.getVisibility()) {
            workRvOrTipShow(true);
        }
    }

    private void workConnectStart(BleDevice bleDevice) {
        // Set before matching starts so that concurrent auto-connect and click paths see a
        // connection in progress.
        DevicesBusinessHelper.getInstance().setIsDeviceConnecting(true);
        BleUtils.matchBoundDevice(bleDevice.getBleAddress());
        if (mLayoutState != null) {
            mLayoutState.workDeviceConnecting(bleDevice);
        }
    }

    /**
     * Replaces the whole list with the connected device, so other scan results disappear from
     * view.
     */
    private void workConnectSuccess(BleDevice device) {
        if (mDeviceArray.size() > 0) {
            mDeviceArray.clear();
        }
        mDeviceArray.add(device);
        if (mBleConnectAdapter != null) {
            Log.w("lzqDialog", "notifyDataSetChanged 333");
            mBleConnectAdapter.notifyDataSetChanged();
        }
        workRvOrTipShow(true);
        // Posts code 209 with the device as payload on RxBus.
        RxBus.get().post(209, device);
        if (!mIsManagerFlag) {
            dismiss();
        }
    }

    /**
     * A system-level connection is listed and marked but never started here, because
     * workHadMatchDeviceConnect gets isConnect=false.
     */
    private void workSystemBleConnected(BleDevice device) {
        if (isBleNotAllowExecution()) {
            if (BleManager.getInstance().isScanning()) {
                BleManager.getInstance().stopScan();
            }
            return;
        }
        Log.w("lzqDialog", "workHadMatchDeviceConnect 356");
        workHadMatchDeviceConnect(device, false);
    }

    private void workDisconnected() {
        if (mLayoutState != null) {
            mLayoutState.workDisconnected();
        }
    }

    private void workConnectExp(BleDevice device, int errorCode) {
        if (2033 == errorCode) {
            workDisconnected();
        } else if (2031 == errorCode) {
            workDisconnected();
        } else if (2032 == errorCode) {
            workDisconnected();
        } else {
            workDisconnected();
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.ble_iv_dialog_search_back == view.getId()) {
            dismiss();
        }
    }

    @Override
    protected boolean getIsCancelable() {
        return false;
    }

    @Subscribe(code = 401, threadMode = ThreadMode.MAIN)
    public void monitorSpinState(Integer spinValue) {
        // The value is stored even before the root view exists. The view is updated only once
        // mRootView is non-null.
        mAngleValue = spinValue;
        if (mRootView != null) {
            setAngleViewShow(spinValue);
        }
    }

    @Override
    public void onBleOpenState(boolean open) {
        workDisconnected();
        // Posts code 210 with a null payload, while the user-disconnect path in onConnectClick
        // posts the same code with the device.
        RxBus.get().post(210, null);
    }

    @Override
    public void onLocationPermissionOpenNotify() {

    }

    @Override
    public void onGpsOpenState(boolean open) {

    }

    @Override
    public void onDeviceScanResult(BleDevice device) {
        // Already listed devices are ignored, so repeated advertisements from one device do not
        // re-run the history and auto-connect logic.
        if (!mDeviceArray.contains(device)) {
            workBleHistoryData(device);
        }
    }

    @Override
    public void onDeviceScanFail(int errorCode) {

    }

    @Override
    public void onDeviceActiveWork(int state) {

    }

    @Override
    public void onDeviceConnectSuccess(BleDevice connectedDevice) {
        workConnectSuccess(connectedDevice);
    }

    @Override
    public void onDeviceMtuNotifyTimeout(BleDevice connectedDevice) {

    }

    @Override
    public void onDeviceConnectFail(BleDevice connectedDevice) {
        workDisconnected();
    }

    @Override
    public void onDeviceConnectException(BleDevice connectedDevice, int errorCode) {
        workConnectExp(connectedDevice, errorCode);
    }

    @Override
    public void onSystemBleConnected(BleDevice systemBle, boolean connected) {
        if (connected) {
            // 蓝牙连接成功 & 蓝牙没设备
            if (!DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                DevicesBusinessHelper.getInstance().setDisconnectedDeviceName(DevicesBusinessHelper.TAG);
                if (mLayoutState != null) {
                    mLayoutState.workSystemBleFun(systemBle);
                }
            }
        }
    }

    @Override
    public void onDeviceDfuBootloaderConnectSuccess(BleDevice connectedDevice) {

    }

    @Override
    public void onDeviceDisconnected(BleDevice disconnectedDevice) {
        workDisconnected();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Scan and connect events stop reaching this dialog once it is dismissed.
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(this);
    }

    /**
     * Branches on getConnectionState: 2 disconnects the device and posts code 210 with it. 0
     * starts a connection if nothing else is connecting, and otherwise shows a toast. Any other
     * value does nothing.
     */
    @Override
    public void onConnectClick(BleDevice bleDevice, View searchResult, View disconnectResult) {
        int mShowStateValue = bleDevice.getConnectionState();
        if (2 == mShowStateValue) {
            workBleDisconnected(bleDevice);
            RxBus.get().post(210, bleDevice);
        } else if (mShowStateValue == 0) {
            boolean isDeviceNotConnecting = DevicesBusinessHelper.getInstance().isDeviceNotConnecting();
            if (isDeviceNotConnecting) {
                // Swaps the row's two result views before the connection starts.
                searchResult.setVisibility(View.VISIBLE);
                disconnectResult.setVisibility(View.GONE);
                bleDevice.setConnectShowState(1);
                workConnectStart(bleDevice);
            } else {
                ToastUtils.shortToast(R.string.Connection_61);
            }
        }
    }

    /**
     * The device list and the state layout are never visible together.
     */
    private void workRvOrTipShow(boolean isRvShow) {
        mRvContent.setVisibility(isRvShow ? View.VISIBLE : View.GONE);
        mLayoutState.setVisibility(isRvShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void queryBleHistoryData(int result, List<BleHistoryData> list) {
        // The old cache is always cleared, so a null or empty result leaves no history and
        // disables history-based auto-connect.
        if (mBleHistoryDataList.size() > 0) {
            mBleHistoryDataList.clear();
        }
        if (list != null && list.size() > 0) {
            mBleHistoryDataList.addAll(list);
        }
        // Only result 1 moves the state layout on; other results just refresh the cache.
        if (1 == result) {
            workDisconnected();
        }
    }

    @Override
    public void onBswSearchRetry() {
        workDisconnected();
    }

    @Override
    public void onBswSystemConnected(BleDevice systemBle) {
        workSystemBleConnected(systemBle);
    }

    @Override
    public void onBswDisconnected() {
        // Rescans with isQueryDB=false, so the history is not queried again.
        reBleScan();
    }

    @Override
    public void onBswSystemDisconnected() {
        // Dropping the pending device keeps workBleSearchState from calling disconnectData for it
        // later.
        mDisconnectedDevice = null;
    }

    /**
     * Deletes the device's history row (operation 3), records its name as disconnected and keeps
     * it as pending for workBleSearchState. It then cancels system pairing and shows the state
     * layout. Whether the cancel succeeded is passed to workSystemDisconnectedTimeout.
     */
    private void workBleDisconnected(BleDevice bleDevice) {
        if (bleDevice != null) {
            BleHistoryDataManager.getInstance().workBleHistoryDataDelete(bleDevice, 3, this);
            DevicesBusinessHelper.getInstance().setDisconnectedDeviceName(bleDevice.getBleName());
            mDisconnectedDevice = bleDevice;
            boolean isSystemMatchFlag = BleUtils.cancelSystemMatch(bleDevice.getBleAddress());
            workRvOrTipShow(false);
            if (mLayoutState != null) {
                mLayoutState.workSystemDisconnectedTimeout(bleDevice, isSystemMatchFlag);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters before the base class handles detachment, ending the RxBus registration made
        // in the constructor.
        RxBus.get().unRegister(this);
        super.onDetachedFromWindow();
    }
}
