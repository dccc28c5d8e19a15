/*
 * Runs a firmware update for the connected device's GM, PD and Bluetooth modules from one screen.
 * Every step runs as a numbered message on a Handler backed by its own HandlerThread. A tap (13)
 * waits for the device, reads module versions over BLE (8), and asks the server what is due (9,
 * 10). It then downloads every file (0, then 6 or 7) and upgrades modules one at a time (2, 5)
 * until the list is empty, when versions are read again to confirm. mOtaInfoArray is the shared
 * work list, mCurrentFwInfo the module in progress, and message 4 ends a run with success or an
 * error code.
 */
package com.selvovan.pvcamera.module_home.ota;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.mvp.activity.AbsActivity;
import com.selvovan.UIKit.net.NetApi;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.ota.CustomOtaUpdater;
import com.selvovan.UIKit.ota.OtaConstants;
import com.selvovan.UIKit.ota.OtaDownLoadManager;
import com.selvovan.UIKit.ota.OtaDownLoadProgressListener;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.UIKit.ota.OtaResponse;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.NetUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.utils.BleUtils;
import com.selvovan.ble.dfu.DfuLogListener;
import com.selvovan.ble.dfu.DfuProgressListener;
import com.selvovan.ble.dfu.DfuServiceInitiator;
import com.selvovan.ble.dfu.DfuServiceListenerHelper;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.ble.manage.BleToolUtil;
import com.selvovan.ble.manage.bean.BleAppHeartbeatBean;
import com.selvovan.ble.manage.bean.BleBaseBean;
import com.selvovan.ble.manage.bean.BleFirmwareVersionBean;
import com.selvovan.ble.ota.OtaStateListener;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_ble.ui.update.DfuImpService;
import com.selvovan.pvcamera.module_home.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * OTA升级
 */

public class OtaActivity extends AbsActivity {
    private TextView mVersionInfo;
    private TextView mSizeInfo;
    private TextView mReleaseNote;
    private TextView mDevProgress;
    private TextView mTextTitle;
    private ImageView mIvBack;
    private CircleProgressBar mProgressBar;
    /**
     * Number of progress-bar shares, set to the module count plus one in requestNetSuccess so the
     * download fills one share and each finished module another; with two modules it is 3 and one
     * share is 33.3%.
     */
    private float NEED_UPDATE_NUM = 0;
    private Button mBtStart;
    private static final int UPDATE =1;
    /**
     * Used both as the handler code that starts downloading and as the start button's tag meaning
     * a retry must read versions and query the server again.
     */
    private static final int DOWNLOAD = 0;
    //下载和升级列表
    private ArrayList<OtaInfo> mOtaInfoArray;
    //正在升级的OTA
    private OtaInfo mCurrentFwInfo;

    // 返回键标志：0可以退出 非0不能退出
    private static final int CANNOT_QUIT = 1;
    private static final int CAN_QUIT = 0;
    /**
     * Summed size of all module files for this run, written by UI_updateInfo's UI runnable and
     * divided into the download progress by UI_updateProgress.
     */
    private volatile float mFileTotalSize = 0;

    //线程相关
    private Handler mOtaHandler;
    /**
     * Emitter of the pending version read: askVersionCode stores it only when this is null, and
     * getVersionCode emits into it and clears it, so at most one read is waiting at a time.
     */
    private volatile ObservableEmitter<BleFirmwareVersionBean> M_EMITTER;

    //心跳记录-升级后再重新设置心跳
    private boolean mIsStopHeartbeatFlag = false;

    //OTA升级类
    private CustomOtaUpdater mCustomOtaUpdater;

    /**
     * Failed version reads in the current round; askVersionCodeCmd resets it to 0 and
     * askVersionCode ends the run with 6001 once it reaches 5.
     */
    private AtomicInteger mRetryGetVersionCode;
    /**
     * DFU errors since the last tap; the first error retries the pass once, the second ends the
     * run with 3005.
     */
    private AtomicInteger mDfuUpgradeFailRetryCount;

    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /**
     * Entry point and bootloader flag from the Intent, used only as fields of the analytics event
     * sent on each button tap.
     */
    private String fromType;
    private int otaType;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ota;
    }

    /**
     * Keeps the screen on, marks an update as running, stops the record service if it runs, and
     * shows the OtaInfo passed in the Intent. It then builds the background handler that owns the
     * whole flow; the button and back icon only post work to it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Global flag that stays true until onDestroy clears it.
        OtaConstants.IS_OTA_UPGRADING = true;

        // Registers the @Subscribe methods for version replies (code 403) and device upgrade
        // packets (code 206); onDestroy unregisters them.
        RxBus.get().register(this);
        mDevProgress = findViewById(R.id.progress_dev);
        mTextTitle = findViewById(R.id.tv_user_titlebar_title);
        mIvBack = findViewById(R.id.iv_user_back);
        mVersionInfo = findViewById(R.id.version_info);
        mSizeInfo = findViewById(R.id.size_info);
        mReleaseNote = findViewById(R.id.text_release_note);
        mProgressBar = findViewById(R.id.circle_progress);
        mBtStart = findViewById(R.id.start_bt);
        mTextTitle.setText(R.string.OTA_3);


        // When the record service is found, RxBus code 604 is posted first and the service is then
        // stopped by class name; the stop result is only logged.
        if (isServiceRunning("com.selvovan.follow.RecordService")) {
            Log.w("lzqService", "sendServiceStop");
            //发RXBUS,通知关闭服务
            RxBus.get().post(604);
            Intent intent = new Intent();
            intent.setClassName(getApplicationContext(), "com.selvovan.follow.RecordService");
            boolean isSuccessStopServiece = stopService(intent);
            Log.w("lzqService", "stop Success?" + isSuccessStopServiece);
        }

        // 接收Intent传递过来的OTA信息
        OtaInfo otaresponse = (OtaInfo) getIntent().getParcelableExtra("ota_net_bean");
        // Defaults to 0 when the extra is missing.
        otaType = getIntent().getIntExtra("BT_BOOTLOADER", 0);
        fromType = getIntent().getStringExtra(AppUseConstant.OTA_UPDATE_ENTRY);

        // Both counters must exist before the handler can run askVersionCode or any DFU callback.
        mRetryGetVersionCode = new AtomicInteger(0);
        mDfuUpgradeFailRetryCount = new AtomicInteger(0);

        //UI更新
        UI_updateInfo(otaresponse);

        // One dedicated thread runs every step in order, so the long sleeps in startUpgrade and
        // onOtaUpgradeBtn block only this queue and not the UI; onDestroy quits its looper.
        HandlerThread mServiceThread = new HandlerThread("pv_ota_thread");
        mServiceThread.start();
        // Dispatch table for the flow: each message code is one step or UI update, and every case
        // runs on the OTA thread.
        mOtaHandler = new Handler(mServiceThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Downloads every file in msg.obj, the snapshot of the module list made by
                    // startDownLoadCMD; success posts 7, failure posts 6 with a reason.
                    case 0: {
                        //下载固件
                        UI_StartDownLoad();
                        Log.w("lzq","进入下载 :"+new Gson().toJson(mOtaInfoArray));
                        // 获取要更新的数据
                        List<OtaInfo> needDownLoadInfo = (List<OtaInfo>) msg.obj;
                        Log.w("lzqUpgrade", "receive :" + new Gson().toJson(needDownLoadInfo));
                        // A manager left from an earlier attempt is cancelled and its listener
                        // removed, so its late callbacks cannot report results for this new
                        // download.
                        if (null != mDownloadManager) {
                            mDownloadManager.cancelAll();
                            mDownloadManager.setDownLoadProgressListener(null);
                        }
                        mDownloadManager = new OtaDownLoadManager(needDownLoadInfo);
                        // Each outcome drops the manager before posting its result, so the next
                        // attempt starts from a fresh one.
                        mDownloadManager.setDownLoadProgressListener(new OtaDownLoadProgressListener() {
                            @Override
                            public void onFailed(int type) {
                                Log.w("lzq","download onFailed");
                                mDownloadManager.cancelAll();
                                mDownloadManager = null;
                                downloadFailedCmd(type);
                            }

                            @Override
                            public void onComplete() {
                                Log.w("lzq","downloadSuccess");
                                mDownloadManager.cancelAll();
                                mDownloadManager = null;
                                downloadSuccessCmd();
                            }

                            @Override
                            public void progressing(long progress) {
                                // progress is cumulative over all files, in the same unit as the
                                // summed sizes held in mFileTotalSize.
                                UI_updateProgress(progress, true);
                            }
                        });
                        //初始化下载监听
                        mDownloadManager.prepare();
                        //开始下载
                        try {
                            // An IOException is reported as download failure 5002 through the same
                            // message 6 path as listener failures.
                            mDownloadManager.downloading();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.w("lzqUpgrade","download exception");
                            downloadFailedCmd(5002);
                        }

                        break;
                    }
                    // Only logged; no step follows from it.
                    case 1: {
                        Log.w("lzq","case PROCESS_WAITING_FOR_DES");
                        break;
                    }

                    // arg1 tells startUpgrade whether a module has just finished (2) or a fresh
                    // pass over the list starts (1).
                    case 2: {
                        startUpgrade(msg.arg1);
                        break;
                    }

                    // Ends a run: msg.obj carries success and msg.arg1 the error code, 0 on
                    // success. The device gets the end command before the UI shows the result;
                    // after a failure it is sent only when a module had been started.
                    case 4: {
                        // 执行完更新操作后的收拾工作


                        boolean isSuccess = (boolean) msg.obj;
                        BleDevice bleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
                        if (!isSuccess) {
                            if (bleDevice != null && mCurrentFwInfo != null) { //取消升级

                                BleSendManager.sendBleSetDeviceUpdateFinishFun(bleDevice, 1, 0, 0, 0, 0);

                            }
                        } else {
                            if (bleDevice != null) { //升级完成
                                BleSendManager.sendBleSetDeviceUpdateFinishFun(bleDevice, 1, 1, 0, 0, 0);
                            }
                        }
                        int errorCode = msg.arg1;
                        UI_UpgradeOver(isSuccess, errorCode);
                        break;
                    }

                    // Percent of the current module, from the custom updater or the DFU listener.
                    case 3: {
                        int progress = (int) msg.obj;
                        UI_updateProgress(progress, false);
                        break;
                    }
                    // Runs after a module reports completion: removes it from the list and posts
                    // 2, so startUpgrade sends that module's finish command and picks the next
                    // one.
                    case 5: {// 一个模块升级完成
                        if (mOtaInfoArray.contains(mCurrentFwInfo)) {// 防止重复清除

                        Log.w("lzq","case PROGRESS_UPGRADE_OVER_ONE_MODULE: "+new Gson().toJson(mOtaInfoArray));
                            mOtaInfoArray.remove(mCurrentFwInfo);
                            Log.w("lzq","after size:"+mOtaInfoArray.size());
                            Log.w("lzq","after remove:"+new Gson().toJson(mOtaInfoArray));
                            startUpgradeCmd(2);
                        }
                        break;
                    }

                    // arg1 is the reason from the download listener, or 5002 from an IOException.
                    case 6: { //下载失败
                        Log.w("lzq","case download-failed");
                        int type = msg.arg1;
                        UI_downloadError(type);
                        break;
                    }

                    // Every file is on disk; message 2 with arg1 1 starts upgrading from the top
                    // of the list.
                    case 7: {
                        Log.w("lzqUpgrade","downloadSuccess id:"+Thread.currentThread().getId() +"info:"+new Gson().toJson(mOtaInfoArray));

                        UI_downloadSuccess();
                        startUpgradeCmd(1);
                        break;
                    }
                    // Reached from a tap or after every module is upgraded; the UI call tags the
                    // button DOWNLOAD so a later retry also begins here, then versions are
                    // requested.
                    case 8: {
                        UI_updating();
                        // 请求版本号

                        askVersionCode();
                        break;
                    }

                    // msg.obj is null when the device is in its Bluetooth DFU bootloader;
                    // requestNet then sends default versions.
                    case 9: {

                        BleFirmwareVersionBean bleFirmwareVersionBean = (BleFirmwareVersionBean) msg.obj;
                        requestNet(bleFirmwareVersionBean);
                        break;
                    }

                    // requestNetSuccess rebuilds the list and starts the download when anything is
                    // due; the summary it returns is filled only in that case.
                    case 10: {
                        OtaResponse response = (OtaResponse) msg.obj;
                        OtaInfo ota_info = requestNetSuccess(response);
                        UI_updateInfo(ota_info);
                        break;
                    }
                    // Retry after a failure in the upgrade phase: downloaded files are reused and
                    // the remaining list is ranked and run again.
                    case 12: {
                        Log.w("lzqUpgrade","重新升级");
                        startUpgrade(1);
                        break;
                    }

                    // arg1 1 means a first start, anything else a retry; the branch is chosen in
                    // onOtaUpgradeBtn.
                    case 13:{
                        Log.w("lzqUpgrade","start/retry-升级类型");
                        onOtaUpgradeBtn((1 == msg.arg1));
                        break;
                    }

                    // Posted by the DFU error listener for its single retry.
                    case 14: {
                        Log.w("lzqUpgrade","OTA-DFU升级失败-重试");
                        workDfuUpgradeFail();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        Log.w("lzqUpgrade", "before send");
        // The button's current text picks the action: retry (OTA_17) posts type 2, start (OTA_7)
        // posts type 1, done (OTA_16) closes the screen. The button is disabled before posting so
        // a second tap cannot queue a second run.
        mBtStart.setOnClickListener(v -> {
            if (mBtStart.getText().equals(getString(R.string.OTA_17))) {
                Log.w("lzqClick", "retry upgrade");
                mBtStart.setEnabled(false);
                onOtaUpgradeClick(2);
            } else if (mBtStart.getText().equals(getString(R.string.OTA_7))) {
                Log.w("lzqClick", "start upgrade");
                mBtStart.setEnabled(false);
                onOtaUpgradeClick(1);
            } else if (mBtStart.getText().equals(getString(R.string.OTA_16))) {
                Log.w("lzqClick", "bt_start click 升级完成");
                finish();
            }


            // The analytics event is sent on every tap, whichever branch ran, including the one
            // that closes the screen.
            UMengEventUtils.toOtaUpdate(this,
                    String.valueOf(otaType),
                    fromType,
                    "0",
                    String.valueOf(System.currentTimeMillis()),
                    String.valueOf(1),
                    "0");

        });

        // While the back icon is tagged CANNOT_QUIT, set once upgrading starts, leaving needs a
        // confirming dialog; otherwise the screen closes at once.
        mIvBack.setOnClickListener(v -> {
            if (null != mIvBack.getTag() && ((int) mIvBack.getTag()) == CANNOT_QUIT) {
                showFinishTips();
            } else {
                finish();
            }
        });
        // Storage permissions are requested up front; the flow does not wait for the answer.
        if (!checkPermission_io()) {
            askPermission();
        }
    }

    /**
     * Resets the DFU retry budget for the new attempt, stops any BLE scan running while no device
     * is available, and hands the attempt type to the OTA thread as message 13.
     */
    private void onOtaUpgradeClick(int upgradeType){
        mDfuUpgradeFailRetryCount.set(0);

        // 设备不可用且正在扫描时停止扫描
        if (!DevicesBusinessHelper.getInstance().isDeviceAvailable() && BleManager.getInstance().isScanning()) {
            Log.w("lzq", "OTA-点击停止扫描");
            BleManager.getInstance().stopScan();
        }
        if (null != mOtaHandler){
            Message msg = mOtaHandler.obtainMessage();
            msg.what = 13;
            msg.arg1 = upgradeType;
            mOtaHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the OTA thread. With no device it first waits up to 50 s for one. It then checks the
     * battery on the UI thread, stops the heartbeat and picks the first step: a start, or a retry
     * tagged DOWNLOAD, reads versions, while a retry tagged CANNOT_QUIT reruns the upgrade without
     * downloading.
     */
    private void onOtaUpgradeBtn(boolean bStart) {
        if (null == DevicesBusinessHelper.getInstance().getBleDevice()){
            // Each of the 5 rounds sleeps 10 s before checking; a reconnect request (RxBus 215) is
            // posted only after the first failed check.
            for (int i = 0; i < 5; i++) {
                try {
                    Log.w("lzqClick", "Btn Click 等10s，进行连接确认");
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                BleDevice device = DevicesBusinessHelper.getInstance().getBleDevice();
                if (device != null) {
                    Log.w("lzqClick", "Btn Click 设备已确认连接：" + device.toString());
                    break;
                }

                Log.w("lzqClick", "Btn Click BleDevice connected fail index = " + i);

                //发送重连信号
                if (i == 0) {
                    //发送重连
                    RxBus.get().post(215);
                }

                // After the fifth failed check the run ends with 7001 and nothing else is started.
                if (i == 4) {
                    updateOverCmd(false, 7001, 300);
                    return;
                }
            }
        }

        // 开始请求网络固件版本号
        Log.w("lzqClick", "Btn Click Upgrade-1 Thread id = " + Thread.currentThread().getId());
        // The rest runs on the UI thread because it reads the button tag and may show the
        // low-power dialog; the steps it picks are posted back to the OTA thread.
        runOnUiThread(() -> {

            // A low battery stops the run here, before the heartbeat is touched.
            if (otaUpgradeLimit()){return;}

            Log.w("lzqClick", "Btn Click Upgrade-2 Thread id = " + Thread.currentThread().getId());

            // The flag records that this screen stopped the heartbeat, so onDestroy restarts it.
            mIsStopHeartbeatFlag = true;
            BleHeartbeatManager.getInstance().finishHeartbeatTask();
            // Lets the connect layout reconnect this device, also under its bootloader name, while upgrading.
            DevicesBusinessHelper.getInstance().setOtaUpgradingDeviceName(DevicesBusinessHelper.getInstance().getBleDevice().getBleName());

            //开始升级或重试
            if(bStart){
                // In DFU bootloader mode the BLE version read is skipped and the server is queried
                // with a null bean, which later makes requestSuccess keep only the Bluetooth
                // module.
                if(BleUtils.isBleOtaDfuBootloader(DevicesBusinessHelper.getInstance().getBleDevice().getBleName())){
                    Log.w("lzq", "在BT Dfu Bootloader模式下，直接不请求版本号-Start");
                    requestNetCmd(null);
                } else {
                    askVersionCodeCmd();
                }
            } else {
                // The tag decides where a retry restarts. DOWNLOAD (0) is set by UI_updating and
                // UI_downloadError, and restarts by reading versions and querying the server
                // again; UI_UpgradeOver also sets it after a failure that left no tag.
                // CANNOT_QUIT (1) is set by UI_startUpgrade, and skips the download to
                // rerun the module list through message 12. With no tag, the retry is only logged.
                if(mBtStart.getTag() != null){
                    if(((int)mBtStart.getTag()) == DOWNLOAD){
                        if(BleUtils.isBleOtaDfuBootloader(DevicesBusinessHelper.getInstance().getBleDevice().getBleName())){
                            Log.w("lzq", "在BT Dfu Bootloader模式下，直接不请求版本号-Retry");
                            requestNetCmd(null);
                        } else {
                            askVersionCodeCmd();
                        }
                    } else {
                        //如果在更新期间
                        // 重新发送
                        retryCmd();
                    }
                } else {
                    Log.w("lzqClick", "click_retry_upgrade 进入到未知状态");
                }
            }
        });
    }

    /**
     * Returns true only when the run must not start: the heartbeat reports pan power below 30, and
     * the low-power dialog is then shown. Bootloader mode, a PD version of 0.0.0, or no heartbeat
     * data all let the run go ahead.
     */
    private boolean otaUpgradeLimit(){
        boolean ret = false;

        BleDevice device = DevicesBusinessHelper.getInstance().getBleDevice();
        if(BleUtils.isBleOtaDfuBootloader(device.getBleName())){
            //在DFU模式直接退出
            return ret;
        }

        BleFirmwareVersionBean bleFirmwareVersionBean = GimSetManager.getInstance().getBleFirmwareVersionBean();
        if(bleFirmwareVersionBean != null && "0.0.0".equals(bleFirmwareVersionBean.getPdFirmwareVersion())){
            return ret;
        }

        BleAppHeartbeatBean bleAppHeartbeatBean = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean();
        if(bleAppHeartbeatBean != null) {
            int power = bleAppHeartbeatBean.getPanPower();
            Log.w("lzqClick", "power = " + power);
            // Example: a power of 29 shows the dialog and blocks the run; 30 lets it continue.
            if (power < 30) {
                Log.w("lzqClick", "showLowPower = " + power);
                showLowPowerDialog();
                return true;
            }
        }
        return ret;
    }

    /**
     * Requests read and write external storage together under PERMISSIONS_REQUEST_CODE.
     */
    private void askPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
        Log.w("lzq", "apply for permission");
    }

    /**
     * Requests the permissions again when a result for that request code comes back not OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                askPermission();
            }
        }
    }

    /**
     * True only when both the read and the write storage permission are granted.
     */
    public boolean checkPermission_io() {
        return haveThisPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                haveThisPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public boolean haveThisPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initActions() {

    }


    // 正在询问版本号时只能退出
    private void UI_updating() {
        // Shown while versions are read and the server is queried: the button cannot be tapped,
        // and the DOWNLOAD tag makes a later retry restart from the version read.
        runOnUiThread(() -> {
            mBtStart.setEnabled(false);
            mBtStart.setText(R.string.OTA_12);
            mBtStart.setTag(DOWNLOAD);
        });
    }

    /**
     * Shows the release note, overall version and total size of a summary OtaInfo and stores that
     * size for download progress; null info or an empty version leaves the UI untouched.
     */
    private void UI_updateInfo(OtaInfo otaInfo) {
        Log.w("lzqUpgrade","UI_updateInfo:"+new Gson().toJson(otaInfo));
        if (otaInfo == null || TextUtils.isEmpty(otaInfo.getBigVersion())) {
            return;
        }
        runOnUiThread(() -> {
            if (mReleaseNote == null) return;
            Log.w("lzqUpgrade","release note:"+otaInfo.getRelease_note());

            mReleaseNote.setText(otaInfo.getRelease_note());
            float size = otaInfo.getSize();
            mFileTotalSize = otaInfo.getSize();
            Log.w("lzqUpgrade", "UI_updateInfo   file_total_size:" + mFileTotalSize);
            String str1 = getString(R.string.OTA_5) + "：" + otaInfo.getBigVersion();
            mVersionInfo.setText(str1);
            DecimalFormat df = new DecimalFormat("0.00");
            // The size is divided by 1000 twice and shown with two decimals: 12,345,678 becomes
            // 12.35M.
            String str2 = getString(R.string.OTA_6) + "：" + df.format(size / 1000 / 1000) + "M";
            mSizeInfo.setText(str2);
        });
    }

    /**
     * Reports a download failure as message 6 with the reason in arg1; nothing is sent if the
     * handler was never built.
     */
    private void downloadFailedCmd(int reason) {
        if (mOtaHandler != null) {
            Message message = new Message();
            message.what = 6;
            message.arg1 = reason;
            mOtaHandler.sendMessage(message);
        }
    }
    private void downloadSuccessCmd() {
        if (mOtaHandler != null) {
            mOtaHandler.sendEmptyMessage(7);
        }
    }
    /**
     * Resets the read counter so this round gets all 5 attempts, and posts the version read 400 ms
     * later.
     */
    private void askVersionCodeCmd() {
        if (mOtaHandler != null) {
            mRetryGetVersionCode.set(0);
            mOtaHandler.sendEmptyMessageDelayed(8, 400L);
        }
    }

    /**
     * Message 12 reruns startUpgrade on the current list, skipping download.
     */
    private void retryCmd() {
        if (mOtaHandler != null) {
            mOtaHandler.sendEmptyMessage(12);
        }
    }

    /**
     * 一次打包升级完成后的操作
     */
    private void updateOverCmd(boolean success, int reason,int delay) {
        Log.w("lzq", "updateOverCmd success：" + success + "   type:" +reason);
        // The boolean rides in obj and the code in arg1; delay is in milliseconds, and every
        // caller here passes 300.
        Message msg = mOtaHandler.obtainMessage();
        msg.what = 4;
        msg.obj = success;
        msg.arg1 = reason;
        mOtaHandler.sendMessageDelayed(msg,delay);
    }

    // 更新下载或升级进度
    public void UI_updateProgress(float progress, boolean downloading) {

        // Called from OTA-thread callbacks; the bar is updated on the UI thread. With downloading
        // true, cumulative download progress fills the first share; with false, a module's percent
        // fills that module's share.
        runOnUiThread(() -> {
            if (mProgressBar == null) return;
            mBtStart.setText(getString(R.string.OTA_12));
            // Size of one share in percent; with NEED_UPDATE_NUM 3 it is 33.3.
            float totality = 100f / NEED_UPDATE_NUM;
            if (downloading) {
                // Example: half of all files downloaded with 3 shares gives 0.5 / 3 * 100 = 16.7%,
                // so the download alone never passes one share.
                float downloadProgress = progress / (mFileTotalSize);
                downloadProgress = downloadProgress / NEED_UPDATE_NUM;
                downloadProgress = downloadProgress * 100;
                mProgressBar.setProgress(downloadProgress);
            } else {
                int size = mOtaInfoArray.size();

                float remain = NEED_UPDATE_NUM;
                mDevProgress.setText(R.string.OTA_12);
                // Example with 2 modules (3 shares): after the first module 1 remains, so the base
                // is 33.3 * (3 - 1) = 66.7, and a module progress of 60 adds 60 / 3 = 20, giving
                // 86.7.
                mProgressBar.setProgress(totality * (remain - size) + progress / remain);
            }
        });
    }

    // 界面转到升级状态，返回键不可用
    public void UI_startUpgrade() {
        // Both tags become CANNOT_QUIT: the back icon then asks before leaving, and a retry from
        // this point skips downloading.
        runOnUiThread(() -> {
            if (mBtStart != null) {
                mBtStart.setEnabled(false);
                mBtStart.setText(getString(R.string.OTA_12));
                mIvBack.setTag(CANNOT_QUIT);
                mBtStart.setTag(CANNOT_QUIT);
            }
        });
    }

    /**
     * The back key works only while the start button is enabled, which is between runs.
     */
    @Override
    public void onBackPressed() {
        if (mBtStart.isEnabled()) {
            super.onBackPressed();
        }
    }

    /**
     * arg1 1 starts a pass over the list; 2 first closes out the module in mCurrentFwInfo.
     */
    private void startUpgradeCmd(int i) {
        if (mOtaHandler != null) {
            Message message = mOtaHandler.obtainMessage();
            message.arg1 = i;
            message.what = 2;
            mOtaHandler.sendMessage(message);
        }
    }

    /**
     * Downloads at once on Wi-Fi or when the stored mobile_able preference (false if unset) allows
     * mobile data; otherwise a dialog lets the user cancel or download anyway.
     */
    public void prepare() {

        boolean isMobileOn = Preferences.getInstance(getApplicationContext()).getBoolean("mobile_able", false);


        if (!NetUtils.isWiFi() && !isMobileOn) {
            Log.w("lzq", "！is_mobile_able tip");
            showNetTips();

        } else {
            startDownLoadCMD();
        }

    }

    /**
     * Sets the downloading status text on the UI thread.
     */
    public void UI_StartDownLoad() {
        runOnUiThread(() -> mDevProgress.setText(getResources().getString(R.string.OTA_11)));
    }
    public void startDownLoadCMD() {
        if (null != mOtaHandler) {
            Message msg = mOtaHandler.obtainMessage();
            // The list is cloned so the download works on a fixed snapshot while startUpgrade
            // later removes finished modules from mOtaInfoArray; ArrayList.clone is shallow, so
            // both lists share the same OtaInfo objects.
            msg.obj = mOtaInfoArray.clone();
            msg.what = DOWNLOAD;
            mOtaHandler.sendMessage(msg);
        }
    }
    /*以下为升级相关*/

    public void startUpgrade(int msg_type) {
        // Runs on the OTA thread and blocks it with sleeps. It waits for a connected device,
        // closes out the module just finished when msg_type is 2, and ends with a version check
        // when the list is empty. Otherwise it ranks the remaining modules and starts the top one
        // through the custom updater or DFU. It returns once the transfer has started; completion
        // arrives later as message 5.
        Log.w("lzq", "startUpgrade  ota info size:" + mOtaInfoArray.size());
        Log.w("lzq", "startUpgrade:" + new Gson().toJson(mOtaInfoArray));


        //确认设备连接-最多等待10*5=50S
        for (int i = 0; i < 5; i++) {
            // Every call waits at least 10 s here, even with the device already connected, because
            // the sleep comes before the check.
            try {
                Log.w("lzq", "等10s，进行连接确认");
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            BleDevice device = DevicesBusinessHelper.getInstance().getBleDevice();
            if (device != null) {
                Log.w("lzq", "设备已确认连接：" + device.toString());
                break;
            }

            Log.w("lzq", "BleDevice connected fail index = " + i);

            //发送重连信号-第一次
            if (i == 0) {
                //发送重连
                RxBus.get().post(215);
            }

            // Five failed checks, about 50 s, end the run with 7001.
            if (i == 4) {
                updateOverCmd(false, 7001, 300);
                return;
            }
        }


        // Sends the finish command for the module just done and waits 2 s before the next module
        // is started; which argument is set depends on whether the type is 2, 1 or anything else.
        if (msg_type == 2) {
            BleDevice device = DevicesBusinessHelper.getInstance().getBleDevice();
            if (device != null && mCurrentFwInfo != null) {
                Log.w("lzq", "ota upgrade finish one module type = " + mCurrentFwInfo.getType());
                //发送命令关闭本次升级，并将升级的模块的标志置1
                if (mCurrentFwInfo.getType() == 2) { // 蓝牙
                    BleSendManager.sendBleSetDeviceUpdateFinishFun(device, 1, 1, 0, 0, 1);
                } else if (mCurrentFwInfo.getType() == 1) { // GM
                    BleSendManager.sendBleSetDeviceUpdateFinishFun(device, 1, 1, 1, 0, 0);
                } else { // PD和PDRS
                    BleSendManager.sendBleSetDeviceUpdateFinishFun(device, 1, 1, 0, 1, 0);
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w("lzq", "ota upgrade finish one module fail");
            }
        }


        // No module left: in test mode the run ends as a success at once, otherwise versions are
        // read again so the server can confirm nothing more is due.
        if (mOtaInfoArray.size() == 0) { // 升级完成

            if (OtaConstants.IS_TEST_MODE) {
                updateOverCmd(true, 0, 300);
            } else {
                Log.w("lzq", "OTA升级完成，重新验证版本");
                askVersionCodeCmd();
            }

            return;
        }
        // 控制界面只能退出，而不可再升级
        UI_startUpgrade();

        BleDevice device = DevicesBusinessHelper.getInstance().getBleDevice();
        // In DFU bootloader mode the first Bluetooth entry is marked forced so the ranking below
        // puts it first.
        if( null != device && BleUtils.isBleOtaDfuBootloader(device.getBleName())) { //在不同升级模式下-升级策略不同
            //DFU模式下优先蓝牙升级
            for(int i = 0 ; i< mOtaInfoArray.size(); i++){
                OtaInfo temp = mOtaInfoArray.get(i);
                if(temp.getType() == 2){
                    temp.setIsForce(1);
                    break;
                }
            }
        }

        // Holders for the Bluetooth (type 2), GM (type 1) and PD (any other type, 5 as built in
        // requestNetSuccess) entries of the list.
        OtaInfo temporaryGmInfo = null;
        OtaInfo temporaryPdInfo = null;
        OtaInfo temporaryBtInfo = null;
        for (int i = 0; i < mOtaInfoArray.size(); i++) {
            OtaInfo temp = mOtaInfoArray.get(i);
            if (temp.getType() == 2) {
                temporaryBtInfo = temp;// 蓝牙
            } else if (temp.getType() == 1) {
                temporaryGmInfo = temp;// GL或者GM-GM
            } else {
                temporaryPdInfo = temp;// PD或者PDRS
            }
        }

        // 优先级判断，强制升级的模块优先
        if (temporaryBtInfo != null) { // 蓝牙需要升级

            // Priority 3 runs first, then 2, then 1. A forced Bluetooth module goes first,
            // followed by a forced GM, or else PD before GM. A non-forced Bluetooth module goes
            // last, with a forced GM ahead of PD, or else PD ahead of GM. Example: BT not forced,
            // GM forced and PD present give GM 3, PD 2, BT 1.
            if (1 == temporaryBtInfo.getIsForce()) {
                temporaryBtInfo.setPriority(3);
                if (temporaryGmInfo != null && temporaryGmInfo.getIsForce() == 1) {
                    temporaryGmInfo.setPriority(2);
                } else {
                    if (null != temporaryPdInfo) {
                        temporaryPdInfo.setPriority(2);
                    }
                    if (null != temporaryGmInfo) {
                        temporaryGmInfo.setPriority(1);
                    }
                }
            } else {
                temporaryBtInfo.setPriority(1);
                if (temporaryGmInfo != null && 1 == temporaryGmInfo.getIsForce()) {
                    temporaryGmInfo.setPriority(3);
                    if (temporaryPdInfo != null) {
                        temporaryPdInfo.setPriority(2);
                    }
                } else {
                    if (null != temporaryPdInfo) {
                        temporaryPdInfo.setPriority(3);
                    }
                    if (null != temporaryGmInfo) {
                        temporaryGmInfo.setPriority(2);
                    }
                }
            }
        } else {
            if (temporaryGmInfo != null && 1 == temporaryGmInfo.getIsForce()) {
                temporaryGmInfo.setPriority(3);
                if (null != temporaryPdInfo) {
                    temporaryPdInfo.setPriority(2);
                }
            } else {
                if (null != temporaryPdInfo) {
                    temporaryPdInfo.setPriority(3);
                }
                if (null != temporaryGmInfo) {
                    temporaryGmInfo.setPriority(2);
                }
            }
        }
        // Sorts by descending priority (o2 minus o1), so index 0 is the module to upgrade now.
        Collections.sort(mOtaInfoArray, (o1, o2) -> o2.getPriority() - o1.getPriority());

        Log.w("lzq", "start upgrading");

        // Stays set until the next pass; case 5, case 4 and bleUpdateRequest all read it.
        mCurrentFwInfo = mOtaInfoArray.get(0);

        // 1. 升级 PD
        if (5 == mCurrentFwInfo.getType()) {
            // PD path (type 5): start the custom updater on the stored file, wait 2 s, send the PD
            // start command, wait 2 s, then send the start request.
            File firmWareFile = new File(mCurrentFwInfo.getStore_path());

            FileInputStream inputStream = null;
            try {
                mCustomOtaUpdater = null;
                inputStream = new FileInputStream(firmWareFile);
                Log.w("lzqUpgrade", "开始升级 PD");
                if (mCustomOtaUpdater == null) {
                    // Created before the device is asked to start, so packets arriving through
                    // bleUpdateRequest already have an updater to go to.
                    mCustomOtaUpdater = new CustomOtaUpdater(5);
                    mCustomOtaUpdater.setOtaSateListener(mOtaStateListener);
                    String store_path = mCurrentFwInfo.getStore_path();
                    mCustomOtaUpdater.otaStart(store_path, device);
                }

                //等待2S后再发送
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.w("lzq", "PD发送升级标志");

                //发送命令升级PD
                BleSendManager.sendBleSetDeviceUpdateFinishFun(device, 1, 2, 0, 1, 0);


                //等待2S后再发送
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Up to 10 start requests 1 s apart on the same input stream; the loop stops as
                // soon as one returns false, and ten true results end the run with 7002.
                for (int i = 0; i < 10; i++) {
                    boolean isLogin = BleSendManager.sendOtaStartRequest(inputStream, device, 5);
                    if (!isLogin) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i == 9) {
                        Log.w("lzq", "PD发送指令超时");
                        updateOverCmd(false, 7002, 300);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }

        // 2. 升级 GM
        if (1 == mCurrentFwInfo.getType()) {

            // GM path (type 1): the same sequence as PD with the GM start command and type 1.
            File firmWareFile = new File(mCurrentFwInfo.getStore_path());
            try {
                mCustomOtaUpdater = null;
                FileInputStream inputStream = new FileInputStream(firmWareFile);
                Log.w("lzqUpgrade", "开始升级 GM");

                if (mCustomOtaUpdater == null) {
                    mCustomOtaUpdater = new CustomOtaUpdater(1);
                    mCustomOtaUpdater.setOtaSateListener(mOtaStateListener);
                    String store_path = mCurrentFwInfo.getStore_path();
                    mCustomOtaUpdater.otaStart(store_path, device);
                }

                //等待2S后再发送
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.w("lzq", "GM发送升级标志");

                //发送命令升级GM
                BleSendManager.sendBleSetDeviceUpdateFinishFun(device, 1, 2, 1, 0, 0);


                //等待2S后再发送
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < 10; i++) {
                    boolean isLogin = BleSendManager.sendOtaStartRequest(inputStream, device, 1);
                    if (!isLogin) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i == 9) {
                        Log.w("lzq", "GM发送指令超时");
                        updateOverCmd(false, 7002, 300);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // 3. 升级蓝牙
        if (2 == mCurrentFwInfo.getType()) {

            Log.w("lzqUpgrade", "开始升级 BT ");
            // A Bluetooth entry with otaBtType 1 uses the custom updater like GM and PD; otaBtType
            // 0 uses the DFU service instead.
            if (1 == mCurrentFwInfo.getOtaBtType()) { //利用TL升级
                File firmWareFile = new File(mCurrentFwInfo.getStore_path());
                try {
                    mCustomOtaUpdater = null;
                    FileInputStream inputStream = new FileInputStream(firmWareFile);

                    Log.w("lzqUpgrade", "开始升级 BT-TLW");
                    if (mCustomOtaUpdater == null) {
                        mCustomOtaUpdater = new CustomOtaUpdater(2);
                        mCustomOtaUpdater.setOtaSateListener(mOtaStateListener);
                        String store_path = mCurrentFwInfo.getStore_path();
                        mCustomOtaUpdater.otaStart(store_path, device);
                    }

                    //等待2S后再发送
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Log.w("lzq", "BT-TLW发送升级标志");

                    //发送命令升级蓝牙
                    BleSendManager.sendBleSetDeviceUpdateFinishFun(device, 2, 2, 0, 0, 1);


                    //等待2S后再发送
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < 10; i++) {
                        boolean isLogin = BleSendManager.sendOtaStartRequest(inputStream, device, 2);
                        if (!isLogin) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (i == 9) {
                            Log.w("lzq", "BT-TLW发送指令超时");
                            updateOverCmd(false, 7002, 300);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else if (0 == mCurrentFwInfo.getOtaBtType()) { //利用原始蓝牙升级

                // 先发送升级标志进入升级
                BleSendManager.sendBleSetDeviceUpdateFinishFun(device, 1, 2, 0, 0, 1);

                // DFU path: the start command went out first and 3 s pass before the DFU service
                // is started on the stored file; its listener posts 5 on completion.
                Log.w("lzqUpgrade", "BT等待DFU开始升级 ");
                //等待3S后再升级
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                //DFU升级
                dfuUpdate(OtaActivity.this,device,mCurrentFwInfo.getStore_path());
            }

        }
    }

    /*===========================================更新版本号===========================================================*/

    public void requestNetCmd(BleFirmwareVersionBean bleFirmwareVersionBean) {
        // A null bean is allowed and means the device is in DFU bootloader mode.
        if (mOtaHandler != null) {
            Message message = mOtaHandler.obtainMessage();
            message.what = 9;
            message.obj = bleFirmwareVersionBean;
            mOtaHandler.sendMessage(message);
        }
    }

    public void requestFailedCmd() {
        // A failed server query ends the run as failure 6003.
        updateOverCmd(false,6003,300);
    }

    /**
     * Hands the response, already adjusted by requestSuccess, to the OTA thread as message 10.
     */
    public void requestSuccessCmd(OtaResponse otaResponse) {
        if (mOtaHandler != null) {
            Message message = mOtaHandler.obtainMessage();
            message.what = 10;
            message.obj = otaResponse;
            mOtaHandler.sendMessage(message);
        }
    }

    /**
     * 解析网络返回的OTA信息，生成升级列表
     * @param otaResponse 网络返回的OTA信息
     */
    public OtaInfo requestNetSuccess(OtaResponse otaResponse) {

        // Rebuilds mOtaInfoArray from the server response, one entry per module marked for update,
        // and sums their sizes. When modules are due it starts the download through prepare;
        // otherwise it sends the confirmed version to the device and ends with success. The
        // summary it returns carries version, size and release note only in the first case.
        Log.w("lzq", "clear info");
        // 清空info

        
        OtaInfo otaInfo = new OtaInfo();
        if (mOtaInfoArray != null) {
            mOtaInfoArray.clear();
        } else {
            mOtaInfoArray = new ArrayList<>();
        }

        Log.w("lzqUpgradeNet", "requestNetSuccess :" + new Gson().toJson(otaResponse));

        long file_total_size = 0;

        //测试代码
        Log.w("lzq", "is Test Mode:" + OtaConstants.IS_TEST_MODE);
        if (OtaConstants.IS_TEST_MODE) { //测试模式
            OtaConstants.IS_TEST_MODE = false; //单测标志
            Log.w("lzq", "otaResponse:" + new Gson().toJson(otaResponse));

        }
        // 解析升级列表
        //GM
        OtaResponse.DataBean.GmDataBean gmDataBean = otaResponse.getData().getGm_data();
        // A module is added only when its NetManager type constant selects this variant, the
        // response holds data for it and isUpdate is 1. GM and GM-GM are alternatives under
        // OTA_FIRMWARE_TYPE_GM, PD and PDRS under OTA_FIRMWARE_TYPE_PD, BT and BT-TLW under
        // OTA_FIRMWARE_TYPE_BT.
        if (1 == NetManager.OTA_FIRMWARE_TYPE_GM && gmDataBean != null
                && gmDataBean.getIsUpdate() == 1) {
            Log.w("lzq", "add gm");
            //本地存储地址
            String path = OtaConstants.FIRM_WARE_GM + "/" + gmDataBean.getDownloadPath().substring(gmDataBean.getDownloadPath().lastIndexOf("/"));

            //设置ota信息
            OtaInfo preInfo = new OtaInfo();
            preInfo.setDownload_path(gmDataBean.getDownloadPath());
            preInfo.setStore_path(path);
            preInfo.setType(1);
            preInfo.setMd5(gmDataBean.getMdKey());
            String gl_size = gmDataBean.getFileSize();
            preInfo.setIsForce(gmDataBean.getMustUpdate());
            // fileSize arrives as a string; a non-numeric value throws NumberFormatException out
            // of this method.
            file_total_size = file_total_size + Long.parseLong(gl_size);
            mOtaInfoArray.add(preInfo);
        }

        //GM-GM
        OtaResponse.DataBean.GmGmDataBean gml_data = otaResponse.getData().getGmgm_data();
        if (2 == NetManager.OTA_FIRMWARE_TYPE_GM && gml_data != null && gml_data.getIsUpdate() == 1) {
            Log.w("lzq", "add gm-gm");
            //本地存储地址
            String path = OtaConstants.FIRM_WARE_GM_GM + "/" + gml_data.getDownloadPath().substring(gml_data.getDownloadPath().lastIndexOf("/"));

            //设置ota信息
            OtaInfo preInfo = new OtaInfo();
            preInfo.setDownload_path(gml_data.getDownloadPath());
            preInfo.setStore_path(path);
            preInfo.setType(1);
            preInfo.setMd5(gml_data.getMdKey());
            String gml_size = gml_data.getFileSize();
            preInfo.setIsForce(gml_data.getMustUpdate());
            file_total_size = file_total_size + Long.parseLong(gml_size);
            mOtaInfoArray.add(preInfo);
        }
        //PD
        OtaResponse.DataBean.PdDataBean pdDataBean = otaResponse.getData().getPd_data();
        if (1 == NetManager.OTA_FIRMWARE_TYPE_PD && pdDataBean != null
                && pdDataBean.getIsUpdate() == 1) {
            Log.w("lzq", "add pd");

            //本地存储地址
            String path = OtaConstants.FIRM_WARE_PD + "/" + pdDataBean.getDownloadPath().substring(pdDataBean.getDownloadPath().lastIndexOf("/"));
            //设置ota信息
            OtaInfo preInfo = new OtaInfo();
            preInfo.setDownload_path(pdDataBean.getDownloadPath());
            preInfo.setStore_path(path);
            // PD and PDRS share type 5, the value startUpgrade sends down the PD path.
            preInfo.setType(5);
            preInfo.setMd5(pdDataBean.getMdKey());
            String pvbox_size = pdDataBean.getFileSize();
            preInfo.setIsForce(pdDataBean.getMustUpdate());
            file_total_size = file_total_size + Long.parseLong(pvbox_size);
            mOtaInfoArray.add(preInfo);

        }

        //PDRS
        OtaResponse.DataBean.PdrsDataBean pdrsDataBean = otaResponse.getData().getPdrs_data();
        if (2 == NetManager.OTA_FIRMWARE_TYPE_PD && pdrsDataBean != null
                && pdrsDataBean.getIsUpdate() == 1) {

            //本地存储地址
            String path = OtaConstants.FIRM_WARE_PD_RS + "/" + pdrsDataBean.getDownloadPath().substring(pdrsDataBean.getDownloadPath().lastIndexOf("/"));
            //设置ota信息
            OtaInfo preInfo = new OtaInfo();
            preInfo.setDownload_path(pdrsDataBean.getDownloadPath());
            preInfo.setStore_path(path);
            preInfo.setType(5);
            preInfo.setMd5(pdrsDataBean.getMdKey());
            String pdrs_size = pdrsDataBean.getFileSize();
            preInfo.setIsForce(pdrsDataBean.getMustUpdate());
            file_total_size = file_total_size + Long.parseLong(pdrs_size);
            mOtaInfoArray.add(preInfo);

        }

        //BT
        OtaResponse.DataBean.BtDataBean btDataBean = otaResponse.getData().getBt_data();
        if (1 == NetManager.OTA_FIRMWARE_TYPE_BT && btDataBean != null
                && btDataBean.getIsUpdate() == 1) {
            Log.w("lzq", "add bt");

            //本地存储地址
            String path = OtaConstants.FIRM_WARE_BT + "/" + btDataBean.getDownloadPath().substring(btDataBean.getDownloadPath().lastIndexOf("/"));
            //设置ota信息
            OtaInfo preInfo = new OtaInfo();
            preInfo.setDownload_path(btDataBean.getDownloadPath());
            preInfo.setStore_path(path);
            preInfo.setType(2);
            // otaBtType 0 routes this file through the DFU service; BT-TLW below sets 1 for the
            // custom updater.
            preInfo.setOtaBtType(0);
            preInfo.setIsForce(btDataBean.getMustUpdate());
            preInfo.setMd5(btDataBean.getMdKey());
            String bt_size = btDataBean.getFileSize();
            file_total_size = file_total_size + Long.parseLong(bt_size);
            mOtaInfoArray.add(preInfo);

        }
        //BT-TLW
        OtaResponse.DataBean.BtTlwDataBean btTlwDataBean = otaResponse.getData().getBttlw_data();
        if (2 == NetManager.OTA_FIRMWARE_TYPE_BT && btTlwDataBean != null
                && btTlwDataBean.getIsUpdate() == 1) {
            Log.w("lzq", "add bt-tlw");

            //本地存储地址
            String path = OtaConstants.FIRM_WARE_BT_TL + "/" + btTlwDataBean.getDownloadPath().substring(btTlwDataBean.getDownloadPath().lastIndexOf("/"));

            //设置ota信息
            OtaInfo preInfo = new OtaInfo();
            preInfo.setDownload_path(btTlwDataBean.getDownloadPath());
            preInfo.setStore_path(path);
            preInfo.setType(2);
            preInfo.setOtaBtType(1);
            preInfo.setIsForce(btTlwDataBean.getMustUpdate());
            preInfo.setMd5(btTlwDataBean.getMdKey());
            String tlw_size = btTlwDataBean.getFileSize();
            file_total_size = file_total_size + Long.parseLong(tlw_size);
            mOtaInfoArray.add(preInfo);

        }



        // 开始升级-下载

        if (mOtaInfoArray.size() > 0) { // 有可以更新的项目，进入更新流程
            Log.w("lzqUpgrade", "需要升级");
            Log.w("lzq", "net res:" + new Gson().toJson(mOtaInfoArray));

            // One share per module plus one for the download, so 2 modules give 3; the prepare
            // call below then starts the download or asks about mobile data.
            NEED_UPDATE_NUM = mOtaInfoArray.size() + 1;
            otaInfo.setSize(file_total_size);
            otaInfo.setBigVersion(otaResponse.getData().getVersionCode());
            //语言适配
            if(LanguageUtils.getLanguageisChina()){
                otaInfo.setRelease_note(otaResponse.getData().getReleaseNoteZh());
            } else if(LanguageUtils.getLanguageIsJapan()){
                otaInfo.setRelease_note(otaResponse.getData().getReleaseNoteJa());
            } else {
                otaInfo.setRelease_note(otaResponse.getData().getReleaseNoteEn());
            }

            // 开始更新
            prepare();
        } else {//检测完成，无需要更新项

            Log.w("lzq", "OTA升级完成，重新进行验证版本");
            // Nothing due, at the start or after an upgrade finished: the server's overall version
            // is sent to the device, 2 s pass, it is stored locally, and the run ends as a
            // success.
            String versionCode = otaResponse.getData().getVersionCode();

            //升级完成后需要更新版本号
            sendBigVersion(versionCode);

            //延迟2S
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            GimSetManager.getInstance().setFirmVersionCode(versionCode);
            updateOverCmd(true,0,300);

        }

        return otaInfo;
    }

    //升级完成后需要更新版本号
    public void sendBigVersion(String bigversion){
        // Sends an overall version "a.b.c" to the device as separate numbers, three times 500 ms
        // apart. Empty input or fewer than three parts sends nothing; a non-numeric part throws
        // NumberFormatException.
        if(TextUtils.isEmpty(bigversion)){
            return;
        }

        String[] version = bigversion.split("\\.");
        int gl, gm, pd;
        if (version.length < 3) {
            return;
        } else {
            // The first part is pd, the second gm, the third gl: "3.2.1" sends gl 1, gm 2, pd 3.
            pd = Integer.parseInt(version[0]);// 右到左
            gm = Integer.parseInt(version[1]);// 右到左
            gl = Integer.parseInt(version[2]);// 右到左
        }
        //发送多次命令
        for (int i=0;i<3;i++) {
            //等待500ms后再发送
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BleSendManager.sendBleSetDeviceVersionFun(DevicesBusinessHelper.getInstance().getBleDevice(), 0, gl, gm, pd, 0);
        }


    }

    /**
     * Runs on whichever thread posts code 403. The volatile field is copied to a local so the
     * check and both calls use the same emitter; onComplete ends the stream so its 3 s timeout no
     * longer applies.
     */
    @Subscribe(code = 403, threadMode = ThreadMode.CURRENT_THREAD)
    public void getVersionCode(BleFirmwareVersionBean bleFirmwareVersionBean) {

        Log.w("lzqUpgrade", "版本号 回调:");
        ObservableEmitter<BleFirmwareVersionBean> emitter = M_EMITTER;
        if (emitter != null) {
            emitter.onNext(bleFirmwareVersionBean);
            emitter.onComplete();
            M_EMITTER = null;
        }
    }

    /**
     * Asks the device for its versions with a 3 s timeout. A reply delivered to getVersionCode
     * posts message 9. A timeout clears the emitter and retries, 5 attempts in all after
     * askVersionCodeCmd's reset, and the fifth failure ends the run with 6001.
     */
    public void askVersionCode() {
        Log.w("lzqUpgrade", "askVersionCode start");
        Observer<BleFirmwareVersionBean> subscribe = new Observer<BleFirmwareVersionBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BleFirmwareVersionBean bleFirmwareVersionBean) {
                Log.w("lzqUpgrade", "ask version success = " + bleFirmwareVersionBean.toString());
                requestNetCmd(bleFirmwareVersionBean);
            }

            @Override
            public void onError(Throwable e) {
                Log.w("lzqUpgrade", "ask version exp = " + e.getMessage());
                // Cleared so the next attempt's emitter can be stored; a stale one would stop it
                // being saved.
                if (M_EMITTER != null) {
                    M_EMITTER = null;
                }
                mRetryGetVersionCode.set(mRetryGetVersionCode.get() + 1);
                if (mRetryGetVersionCode.get() < 5) { // 重试
                    askVersionCode();
                } else {
                    updateOverCmd(false, 6001, 300);
                }
            }

            @Override
            public void onComplete() {
                Log.w("lzqUpgrade", "ask version onComplete thread id = " + Thread.currentThread().getId());
            }
        };

        // With the trampoline scheduler the body runs on the calling thread, so the emitter is
        // stored before the BLE request goes out and a quick reply can find it.
        Observable.create((ObservableOnSubscribe<BleFirmwareVersionBean>) emitter -> {

            Log.w("lzqUpgrade", "ask version start thread id = " + Thread.currentThread().getId());
            //保存发射器，收到版本号回调时发送结果
            if (M_EMITTER == null) {
                M_EMITTER = emitter;
            }

            BleSendManager.sendBleFirmwareVersionFun(DevicesBusinessHelper.getInstance().getBleDevice());

        }).timeout(3000L, TimeUnit.MILLISECONDS).
                subscribeOn(Schedulers.trampoline()).
                observeOn(Schedulers.trampoline()).
                subscribe(subscribe);
    }

    /**
     * Queries the server with every module's firmware and bootloader versions; a null bean sends
     * 0.0.0 for all of them. A run state of 2 marks GM or PD as in bootloader, which
     * requestSuccess uses to adjust the response before it becomes message 10.
     */
    public void requestNet(BleFirmwareVersionBean bleFirmwareVersionBean) {

        String gl = bleFirmwareVersionBean == null ? "0.0.0" : bleFirmwareVersionBean.getGimFirmwareVersion();
        String pd = bleFirmwareVersionBean == null ? "0.0.0" : bleFirmwareVersionBean.getPdFirmwareVersion();
        String bt = bleFirmwareVersionBean == null ? "0.0.0" : bleFirmwareVersionBean.getBleFirmwareVersion();

        String gl_bootloader = bleFirmwareVersionBean == null ? "0.0.0" : bleFirmwareVersionBean.getGimBootLoaderVersion();
        String pd_bootloader = bleFirmwareVersionBean == null ? "0.0.0" : bleFirmwareVersionBean.getPdBootLoaderVersion();
        String bt_bootloader = bleFirmwareVersionBean == null ? "0.0.0" : bleFirmwareVersionBean.getBleBootLoaderVersion();

        String bleApp_bootloader = bleFirmwareVersionBean == null ? "0.0.0" : bleFirmwareVersionBean.getGimDeviceVersion();
        boolean is_gm_bootLoader = false, is_pd_bootLoader = false;

        if (bleFirmwareVersionBean == null) {
            Log.w("lzq", "ota-activity-request-net = bean is null");
            is_gm_bootLoader = false;
            is_pd_bootLoader = false;
            
        } else {
            is_gm_bootLoader = (bleFirmwareVersionBean.getGimRunState() == 2);
            is_pd_bootLoader = (bleFirmwareVersionBean.getPdRunState() == 2);
            Log.w("lzq", "ota-activity-request-net = " + bleFirmwareVersionBean.toString());
        }

        NetManager netManager = NetManager.getInstance();
        NetApi netApi = netManager.getNetApi();

        Observable<OtaResponse> otaResponseObservable =
                netManager.queryOtaNet(AppUtils.getVersionName(), gl, pd, bt, gl_bootloader, pd_bootloader, bt_bootloader, bleApp_bootloader);

        if (otaResponseObservable != null) {

            // Effectively final copies for use inside the anonymous observer.
            boolean isPd_bootLoader = is_pd_bootLoader;
            boolean isGm_bootLoader = is_gm_bootLoader;
            otaResponseObservable.subscribe(new Observer<OtaResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(OtaResponse otaResponse) {
                    // The response is adjusted first and posted second, so message 10 sees the
                    // adjusted data.
                    requestSuccess(bleFirmwareVersionBean, otaResponse, isPd_bootLoader, isGm_bootLoader);
                    requestSuccessCmd(otaResponse);
                }

                @Override
                public void onError(Throwable e) {
                    requestFailedCmd();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            //没有网络
            if (netApi != null) {
                // When no query observable can be built and a NetApi exists, the run ends with
                // 6000.
                updateOverCmd(false, 6000, 300);
            }
        }
    }

    /**
     * Edits the server response in place. With GM in bootloader (flagL) it forces the GM entry and
     * drops every other module, keeping gm_data over gmgm_data when both exist. Otherwise, with PD
     * in bootloader, it forces PD and PDRS and keeps the rest. A null version bean then turns GM
     * and PD off and forces Bluetooth.
     */
    private void requestSuccess(BleFirmwareVersionBean bleFirmwareVersionBean, OtaResponse response, boolean flagPd, boolean flagL) {



        OtaResponse.DataBean responseData = null;
        if (response != null) {
            responseData = response.getData();
        }

        //GM处于BootLoader模式
        if (flagL) {
            if (responseData != null && responseData.getGm_data() != null) {
                responseData.getGm_data().setMustUpdate(1); //强制升级GM
                //清除本次不需要升级的数据
                responseData.setGmgm_data(null);
                responseData.setPd_data(null);
                responseData.setPdrs_data(null);
                responseData.setBt_data(null);
                responseData.setBttlw_data(null);
            }

            if (responseData != null && responseData.getGmgm_data() != null) { //GM-GM升级应该走和GM一样的流程
                responseData.getGmgm_data().setMustUpdate(1); //强制升级GM-GM
                //清除本次不需要升级的数据
                responseData.setGm_data(null);
                responseData.setPd_data(null);
                responseData.setPdrs_data(null);
                responseData.setBt_data(null);
                responseData.setBttlw_data(null);
            }
        }
        //PD处于BootLoader模式
        else if (flagPd) {
            if (responseData != null && responseData.getPd_data() != null) {
                responseData.getPd_data().setMustUpdate(1); //强制升级PD
            }
            if (responseData != null && responseData.getPdrs_data() != null) {
                responseData.getPdrs_data().setMustUpdate(1); //强制升级PDRS
            }
        }

        if (null == bleFirmwareVersionBean) {

            Log.w("lzq", "after net 强制升级蓝牙");
            if (response != null) {

                //设置云台和PD的升级状态
                if (responseData != null && responseData.getGm_data() != null) {
                    responseData.getGm_data().setIsUpdate(0);
                }
                if (responseData != null && responseData.getGmgm_data() != null) { //GM-GM升级应该走和GM一样的流程
                    responseData.getGmgm_data().setIsUpdate(0);
                }
                if (responseData != null && responseData.getPd_data() != null) {
                    responseData.getPd_data().setIsUpdate(0);
                }
                if (responseData != null && responseData.getPdrs_data() != null) {
                    responseData.getPdrs_data().setIsUpdate(0);
                }

                //设置蓝牙的升级状态
                if (responseData != null && responseData.getBt_data() != null) {
                    responseData.getBt_data().setIsUpdate(1);
                    responseData.getBt_data().setMustUpdate(1);
                }
                if (responseData != null && responseData.getBttlw_data() != null) {
                    responseData.getBttlw_data().setIsUpdate(1);
                    responseData.getBttlw_data().setMustUpdate(1);
                }
            }
        } 
    }

    // 设备发来的升级数据，交给当前升级器处理
    @Subscribe(code = 206)
    public void bleUpdateRequest(byte[] data) {
        // Device packets posted under RxBus code 206 during a transfer; only those whose sender id
        // equals the current module type and whose inform type is 31 reach the updater, and none
        // once the screen is finishing.
        BleBaseBean bleBaseBean = BleToolUtil.bleBytes2BaseBean(data);
        Log.w("lzq", "bleUpgrade data receive ");
        if (bleBaseBean.getInformSendId() != mCurrentFwInfo.getType()) {
            Log.w("lzq", "Server要的跟我升的不是一个类型");
            return;
        }
        if (31 == bleBaseBean.getInformTypeId() && !isFinishing()) {
            if (mCustomOtaUpdater != null) {
                mCustomOtaUpdater.onChange(data);
            }
        }
    }
    /*===========================================更新版本号===========================================================*/
    /*===========================================下载相关===========================================================*/
    //下载管理器
    private OtaDownLoadManager mDownloadManager;

    /*===========================================下载相关===========================================================*/
    /*===========================================升级相关===========================================================*/

    //升级进度以及升级结果监听
    OtaStateListener mOtaStateListener = new OtaStateListener() {
        // Shared by every CustomOtaUpdater: progress becomes message 3, failure ends the run with
        // the updater's reason, and completion posts 5 so the next module starts.
        @Override
        public void onProgressing(int progress) {
            Log.w("lzqUpgrade", "fw progress：" + progress);
            upgradeProgressCmd(progress);
        }

        @Override
        public void onPrepare() {
            Log.w("lzqUpgrade", "onPrepare");
        }

        @Override
        public void onFailed(int reason) {
            Log.w("lzqUpgrade", "result onFailed：" + reason);
            // The updater is dropped before posting, so bleUpdateRequest forwards no more packets
            // to it.
            mCustomOtaUpdater = null;
            updateOverCmd(false, reason, 300);
        }

        @Override
        public void onComplete() {
            Log.w("lzqUpgrade", "result onComplete");
            mCustomOtaUpdater = null;
            upgrade_one_module_cmd();
        }

    };

    /**
     * Posts 5 after 300 ms; both the custom updater and the DFU listener report a finished module
     * through it.
     */
    public void upgrade_one_module_cmd() {

        Message message = mOtaHandler.obtainMessage();
        message.what = 5;
        if (mOtaHandler != null) {
            mOtaHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Both outcomes re-enable the button and back key and show the back icon. Success switches the
     * button to its done text and clears NOW_IS_NEED_UPGRADE. Failure shows the retry text with
     * the error code, except 7001, which shows OTA_20 instead.
     */
    public void UI_UpgradeOver(boolean isSuccess, int errorType) {
        runOnUiThread(() -> {
            if (mBtStart == null) return;
            mIvBack.setTag(CAN_QUIT);
            if (isSuccess) {
                Log.w("lzq","OTA升级完成 type = "+errorType);
                mBtStart.setEnabled(true);
                OtaConstants.NOW_IS_NEED_UPGRADE = false;
                mBtStart.setText(R.string.OTA_16);
                mDevProgress.setText(R.string.OTA_15);
                mProgressBar.onSuccess();
            } else {
                Log.w("lzq","OTA升级失败 type = "+errorType);
                mBtStart.setEnabled(true);
                // An existing CANNOT_QUIT tag is kept, so a failure after upgrading began retries
                // without downloading again; only a missing tag becomes DOWNLOAD.
                if (mBtStart.getTag() == null) {
                    mBtStart.setTag(DOWNLOAD);
                }

                mProgressBar.onFailed();
                mBtStart.setText(R.string.OTA_17);             //重新升级
                String msg = "";
                // Example: 7002 shows the OTA_23 text followed by ":7002".
                if(errorType == 7001){
                    msg = getString(R.string.OTA_20);           //设备未连接
                }
                else {
                    msg = getString(R.string.OTA_23) + ":" + errorType;             //升级失败
                }
                mDevProgress.setText(msg);
            }
            mIvBack.setVisibility(View.VISIBLE);
        });
    }


    /**
     * Any download failure sets the button tag to DOWNLOAD, so a retry reruns the whole flow.
     * Codes 5001 to 5005 and 6003 append the code to the OTA_22 text, e.g. ":5002" for an
     * IOException while downloading; any other code shows the text alone.
     */
    public void UI_downloadError(int errorType) {
        runOnUiThread(() -> {
            mIvBack.setVisibility(View.VISIBLE);
            mProgressBar.onFailed();
            mBtStart.setText(getString(R.string.OTA_17));
            mBtStart.setEnabled(true);
            mBtStart.setTag(DOWNLOAD);

            //下载包异常
            String msg = "";
            switch (errorType)
            {
                case 6003:
                    msg = getString(R.string.OTA_22) + ":" + errorType;
                    break;

                case 5001:
                    msg = getString(R.string.OTA_22) + ":" + errorType;
                    break;

                case 5002:
                    msg = getString(R.string.OTA_22) + ":" + errorType;
                    break;

                case 5003:
                    msg = getString(R.string.OTA_22) + ":" + errorType;
                    break;

                case 5004:
                    msg = getString(R.string.OTA_22) + ":" + errorType;
                    break;

                case 5005:
                    msg = getString(R.string.OTA_22) + ":" + errorType;
                    break;

                default:
                    msg = getString(R.string.OTA_22);
                    break;
            }

            mDevProgress.setText(msg);
        });
    }

    /**
     * Changes only the status text and back icon; the button is left as it is.
     */
    public void UI_downloadSuccess() {
        runOnUiThread(() -> {
            mIvBack.setVisibility(View.VISIBLE);
            mDevProgress.setText(R.string.OTA_13);

        });
    }

    /**
     * Percent progress, posted as message 3 with the value boxed in obj.
     */
    public void upgradeProgressCmd(int progress) {

        if (mOtaHandler == null) {
            return;
        }
        Message message = mOtaHandler.obtainMessage();
        message.what = 3;
        message.obj = progress;
        mOtaHandler.sendMessage(message);
    }

    /**
     * Only one TipDialog is open at a time: an open one is dismissed first, and the dismiss
     * listener clears the field. Both callbacks of this non-cancelable dialog close the screen.
     */
    private void showLowPowerDialog() {
        runOnUiThread(() -> {

            if(mTipDialog != null && mTipDialog.isShowing()){
                mTipDialog.dismiss();
                mTipDialog = null;
            }

            mTipDialog = new TipDialog(OtaActivity.this, getString(R.string.OTA_9), getString(R.string.General_2),getString(R.string.General_1),
                    () -> {
                        mTipDialog.dismiss();
                        finish();
                    }, () -> {
                mTipDialog.dismiss();
                finish();
            });
            mTipDialog.setOnDismissListener(dialog -> mTipDialog = null);
            mTipDialog.setCancelable(false);
            mTipDialog.show(true);
        });
    }

    /**
     * Single dialog slot shared by the low-power, network and quit prompts.
     */
    private TipDialog mTipDialog = null;

    /**
     * Non-cancelable prompt before downloading without Wi-Fi: one callback closes the screen, the
     * other starts the download.
     */
    private void showNetTips() {
        runOnUiThread(() -> {
            if(mTipDialog != null && mTipDialog.isShowing()){
                mTipDialog.dismiss();
                mTipDialog = null;
            }

            mTipDialog = new TipDialog(OtaActivity.this, getString(R.string.OTA_10),getString(R.string.General_1),
                    () -> {
                        mTipDialog.dismiss();
                        finish();
                    }, () -> {
                mTipDialog.dismiss();
                startDownLoadCMD();
            });
            mTipDialog.setOnDismissListener(dialog -> mTipDialog = null);
            mTipDialog.setCancelable(false);
            mTipDialog.show(true);
        });
    }

    /**
     * Confirms leaving during an upgrade; its only callback closes the screen.
     */
    private void showFinishTips() {
        runOnUiThread(() -> {
            if(mTipDialog != null && mTipDialog.isShowing()){
                mTipDialog.dismiss();
                mTipDialog = null;
            }

            mTipDialog = new TipDialog(OtaActivity.this, getString(R.string.OTA_19),getString(R.string.General_1),null,
                    () -> {
                        mTipDialog.dismiss();
                        finish();
                    });
            mTipDialog.setOnDismissListener(dialog -> mTipDialog = null);
            mTipDialog.setCancelable(false);
            mTipDialog.show(true);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w("lzqFile", "onStop");
    }

    /**
     * Stops RxBus delivery, clears pending messages, and quits the OTA looper. Then it unregisters
     * the DFU listeners, cancels any updater and download, and clears the OTA device name. It
     * restarts the heartbeat if this screen stopped it and the device is still available, and
     * finally clears the global flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unRegister(this);
        if (mOtaHandler != null) {
            // Pending messages go first; quitSafely then stops the thread once the message now
            // running, possibly a long startUpgrade, returns.
            mOtaHandler.removeCallbacksAndMessages(null);
            mOtaHandler.getLooper().quitSafely();
        }
        DfuServiceListenerHelper.unregisterProgressListener(OtaActivity.this, mDfuProgressListener);
        DfuServiceListenerHelper.unregisterLogListener(OtaActivity.this, mDfuLogListener);
        Log.w("lzqFile", "check 1");
        if (null != mCustomOtaUpdater) {
            mCustomOtaUpdater.cancel();
        }
        Log.w("lzqFile", "check 2");

        if (mDownloadManager != null) {
            mDownloadManager.cancelAll();
        }
        Log.w("lzqFile", "check 3");

        //升级任务已经结束
        DevicesBusinessHelper.getInstance().setOtaUpgradingDeviceName(null);

        //重新开启正常心跳
        if(mIsStopHeartbeatFlag && DevicesBusinessHelper.getInstance().isDeviceAvailable()){
            BleHeartbeatManager.getInstance().setSt01Mode(0);
            BleHeartbeatManager.getInstance().startHeartbeatTask();
        }


        OtaConstants.IS_OTA_UPGRADING = false;
    }

    /**
     * True when a running service's class name equals service_name exactly; a null or empty list
     * counts as not running.
     */
    private boolean isServiceRunning(String service_name) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);

        // An empty or null result means not running, so the record service is left alone.
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo aServiceList : serviceList) {
            Log.w("lzqService", "cn:" + aServiceList.service.getClassName());
            if (service_name.equals(aServiceList.service.getClassName())) {

                return true;
            }
        }
        return false;
    }

    /*================================================DFU升级===========================================================*/
    //DFU升级进度以及升级结果监听



    DfuLogListener mDfuLogListener = (deviceAddress, level, message) -> Log.w("lzqUpgrade", "onLogEvent address = " + deviceAddress + "，level = " + level + "，message = " + message);
    /**
     * Only progress, completion and errors act; the other callbacks just log. Progress goes
     * through the same message 3 as the custom updater.
     */
    DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.w("lzqUpgrade", "onDeviceConnecting");
        }


        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.w("lzqUpgrade", "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.w("lzqUpgrade", "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.w("lzqUpgrade", "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.w("lzqUpgrade", "onEnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Log.w("lzqUpgrade", "onProgressChanged：" + percent);
            // percent is the DFU transfer's own 0 to 100 value for the Bluetooth module.
            upgradeProgressCmd(percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.w("lzqUpgrade", "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.w("lzqUpgrade", "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.w("lzqUpgrade", "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.w("lzqUpgrade", "onDfuCompleted");
            // The listeners are removed on completion and in onDestroy.
            DfuServiceListenerHelper.unregisterProgressListener(OtaActivity.this, mDfuProgressListener);
            DfuServiceListenerHelper.unregisterLogListener(OtaActivity.this, mDfuLogListener);

            upgrade_one_module_cmd();

        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.w("lzqUpgrade", "onDfuAborted");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.w("lzqUpgrade", "onError ： deviceAddress:" + deviceAddress + "，error = " + error + "，errorType = " + errorType);

            //升级失败-进行重试
            mDfuUpgradeFailRetryCount.set(mDfuUpgradeFailRetryCount.get() + 1);

            // The retry budget is one: the first error posts 14 to rerun startUpgrade, the second
            // ends the run with 3005; each tap resets the count.
            if((mDfuUpgradeFailRetryCount.get() < 2)) {
                if(mOtaHandler != null) {
                    mOtaHandler.sendEmptyMessage(14);
                }
            } else {
                //升级失败给用户错误提示
                updateOverCmd(false, 3005, 300);
            }
        }
    };

    /**
     * Configures the DFU transfer for the device's address and name with the zip at firmPath, and
     * registers the listeners before starting DfuImpService so the earliest events are received.
     */
    public void dfuUpdate(Context context,BleDevice device, String firmPath) {

        DfuServiceInitiator starter = new DfuServiceInitiator(device.getBleAddress())
                .setDeviceName(device.getBleName())
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setPrepareDataObjectDelay(400L)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                .setZip(firmPath);

        // Android 8.0 and later need a notification channel before a service can show its
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context);
        }

        // 升级监听
        DfuServiceListenerHelper.registerProgressListener(OtaActivity.this, mDfuProgressListener);
        // 调试日志
        DfuServiceListenerHelper.registerLogListener(OtaActivity.this, mDfuLogListener);
        // 升级
        starter.start(context, DfuImpService.class);
    }

    /**
     * Reruns the pass with type 1; the failed module is still in the list, so it is ranked and
     * sent again after the usual 10 s connection wait.
     */
    private void workDfuUpgradeFail(){
        //DFU升级失败后重新升级
        startUpgrade(1);
    }

    /*==================================================DFU升级===========================================================*/
}
