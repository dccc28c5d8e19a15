/*
 * Checks whether the connected device's firmware needs an upgrade, in two stages that start on one
 * background handler thread. askVersionCmd queues a message that makes askVersionCode send a BLE
 * firmware-version command and wait up to 3 seconds for the reply, with retries on timeout. The
 * reply arrives through the RxBus subscriber getVersionCode, which completes the shared emitter
 * M_EMITTER. The reply is posted back to the handler, sent to the server by
 * decodeBeanAndRequestNet, and requestSuccess turns the answer into OtaInfo entries and calls the
 * registered CheckListeners. askVersionCmd only queues a check while mOtaState reads idle.
 */
package com.selvovan.UIKit.ota;

import static com.selvovan.UIKit.ota.OtaConstants.GET_VERSION_SUCCESS;
import static com.selvovan.UIKit.ota.OtaConstants.GO_GET_VERSION;
import static com.selvovan.UIKit.ota.OtaConstants.OTA_FIRMWARE_TYPE_BT_NORDIC;
import static com.selvovan.UIKit.ota.OtaConstants.OTA_FIRMWARE_TYPE_BT_TLW;
import static com.selvovan.UIKit.ota.OtaConstants.OTA_FIRMWARE_TYPE_GM_GM;
import static com.selvovan.UIKit.ota.OtaConstants.OTA_FIRMWARE_TYPE_GM_ZY;
import static com.selvovan.UIKit.ota.OtaConstants.OTA_FIRMWARE_TYPE_PD_NX;
import static com.selvovan.UIKit.ota.OtaConstants.OTA_FIRMWARE_TYPE_PD_RS;
import static com.selvovan.UIKit.ota.OtaConstants.OTA_STATE_IDLE;
import static com.selvovan.UIKit.ota.OtaConstants.REQUEST_OTA_FIRM_VERSION_DELAY_TIME;
import static com.selvovan.UIKit.ota.OtaConstants.RETRY_GET_VERSION_CODE_MAX_COUNT;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.ble.manage.bean.BleFirmwareVersionBean;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 此类处理
 * 1、获取遥控器固件版本号
 * 2、询问是否需要升级以及获取下载地址等（网络请求）
 * 注意:此类必须串行调用不可并发
 */
public class OtaCheckManager {

    private final static String TAG = "lzqCheck";

    /**
     * Holds OTA_STATE_IDLE (5) when no check runs, 1 while the version is asked over BLE and 0
     * while the server request is made; askVersionCmd only queues work when it reads idle.
     */
    private volatile int mOtaState = OTA_STATE_IDLE;

    /**
     * Update entries built by requestSuccess, at most one per firmware family in the order BT, PD,
     * GM; cleared at the start of each version request and each server answer.
     */
    public ArrayList<OtaInfo> mOtaInfoArray = new ArrayList<>();
    /**
     * Counts consecutive failed version requests; reset to 0 when a reply arrives and by
     * initRequestValue.
     */
    private AtomicInteger mRetryCount;
    /**
     * Guarded by its own monitor; the notify methods iterate a copy of it.
     */
    private ArrayList<CheckListener> mCheckListenerArray = new ArrayList<>();
    /**
     * Emitter of the version request in flight; getVersionCode completes and clears it, and the
     * timeout path clears it before retrying so the next request can store its own.
     */
    private volatile ObservableEmitter<BleFirmwareVersionBean> M_EMITTER;//TODO 将其引用的释放和置空放在合适的地方

    /**
     * Holder idiom: the instance, with its thread and RxBus registration, is built on the first
     * getInstance call, and JVM class initialisation makes that happen once.
     */
    private static class SingleHelper {
        private static OtaCheckManager INSTANCE = new OtaCheckManager();
    }

    public static OtaCheckManager getInstance() {
        return SingleHelper.INSTANCE;
    }

    /**
     * Single looper thread that serialises the GO_GET_VERSION and GET_VERSION_SUCCESS steps;
     * started in the constructor and not stopped by release.
     */
    private final HandlerThread otaCheckThread;

    private final Handler handler;

    private OtaCheckManager() {
        RxBus.get().register(this);
        mRetryCount = new AtomicInteger(0);
        otaCheckThread = new HandlerThread("ota_check_thread");
        otaCheckThread.start();
        handler = new Handler(otaCheckThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // msg.obj carries the BLE reply; the state returns to idle once
                    // decodeBeanAndRequestNet returns, that is after the server query is
                    // subscribed.
                    case GET_VERSION_SUCCESS:
                        mOtaState = 0;
                        decodeBeanAndRequestNet((BleFirmwareVersionBean) msg.obj);
                        mOtaState = OTA_STATE_IDLE;
                        break;
                    case GO_GET_VERSION:
                        // The check stays busy from here until the version reply leads to
                        // GET_VERSION_SUCCESS or the retries run out.
                        mOtaState = 1;
                        askVersionCode();
                    default:
                        break;
                }
            }
        };
    }

    /**
     * RxBus delivery of the device's firmware-version reply, run on the posting thread. It feeds
     * the reply into the waiting request's emitter; if none is set, because no request is pending
     * or it already timed out, the reply is only logged and dropped.
     */
    @Subscribe(code = 403, threadMode = ThreadMode.CURRENT_THREAD)
    public void getVersionCode(BleFirmwareVersionBean bleFirmwareVersionBean) {
        // Read once into a local so a concurrent clear from the timeout path cannot null it
        // between the check and the calls.
        ObservableEmitter<BleFirmwareVersionBean> emitter = M_EMITTER;
        if (null != emitter) {
            Log.w(TAG, "get version code success");
            emitter.onNext(bleFirmwareVersionBean);
            emitter.onComplete();
            M_EMITTER = null;
        } else {
            Log.w(TAG, " get version code success timeout is short");
        }

    }


    // 获取到状态码后组装信息并添加至列表中
    public void requestSuccess(final OtaResponse otaResponse, final boolean isPd_bootLoader, final boolean isGm_bootLoader) {
        // Each server answer rebuilds the list from scratch.
        mOtaInfoArray.clear();
        long pack_size = 0;
        // Test mode marks the Nordic BT package as available whatever the server said.
        if (OtaConstants.IS_TEST_MODE) {
            otaResponse.getData().getBt_data().setIsUpdate(1);
        }
        // Each block adds an entry only when NetManager's chosen variant for that family matches,
        // the server section exists and its isUpdate is 1. Type codes are 2 for BT (otaBtType 0
        // Nordic, 1 TL), 5 for PD and 1 for GM; since both variants of a family compare against
        // one NetManager value, at most one entry per family is added.
        if (OTA_FIRMWARE_TYPE_BT_NORDIC == NetManager.OTA_FIRMWARE_TYPE_BT && null != otaResponse.getData().getBt_data() && 1 == otaResponse.getData().getBt_data().getIsUpdate()) {
            OtaInfo otaBtInfo = new OtaInfo();
            otaBtInfo.setType(2);
            otaBtInfo.setOtaBtType(0);
            if (1 == otaResponse.getData().getBt_data().getMustUpdate()) {
                otaBtInfo.setIsForce(1);
            }
            mOtaInfoArray.add(otaBtInfo);
            // fileSize is a decimal string summed over all added packages, e.g. BT "1000" plus GM
            // "2500" gives 3500; a non-numeric value makes parseLong throw.
            pack_size += Long.parseLong(otaResponse.getData().getBt_data().getFileSize());
            // Stores the running total as text; at this point it includes only the Nordic BT size.
            AppUseConstant.OTA_UPDATE_TIME = String.valueOf(pack_size);
        }

        if (OTA_FIRMWARE_TYPE_BT_TLW == NetManager.OTA_FIRMWARE_TYPE_BT && null != otaResponse.getData().getBttlw_data() && 1 == otaResponse.getData().getBttlw_data().getIsUpdate()) {
            OtaInfo otaBtTlInfo = new OtaInfo();
            otaBtTlInfo.setType(2);
            otaBtTlInfo.setOtaBtType(1);
            if (1 == otaResponse.getData().getBttlw_data().getMustUpdate()) {
                otaBtTlInfo.setIsForce(1);
            }
            mOtaInfoArray.add(otaBtTlInfo);
            pack_size += Long.parseLong(otaResponse.getData().getBttlw_data().getFileSize());
        }

        if (OTA_FIRMWARE_TYPE_PD_NX == NetManager.OTA_FIRMWARE_TYPE_PD && null != otaResponse.getData().getPd_data() && 1 == otaResponse.getData().getPd_data().getIsUpdate()) {
            OtaInfo otaPdInfo = new OtaInfo();
            otaPdInfo.setType(5);
            // A PD running in its bootloader (run state 2) is forced even when the server does not
            // demand it; the GM blocks do the same with isGm_bootLoader.
            if (1 == otaResponse.getData().getPd_data().getMustUpdate() || isPd_bootLoader) {
                otaPdInfo.setIsForce(1);
            }
            mOtaInfoArray.add(otaPdInfo);
            pack_size += Long.parseLong(otaResponse.getData().getPd_data().getFileSize());
        }

        if (OTA_FIRMWARE_TYPE_PD_RS == NetManager.OTA_FIRMWARE_TYPE_PD && null != otaResponse.getData().getPdrs_data() && 1 == otaResponse.getData().getPdrs_data().getIsUpdate()) {
            OtaInfo otaPdRsInfo = new OtaInfo();
            otaPdRsInfo.setType(5);
            if (1 == otaResponse.getData().getPdrs_data().getMustUpdate() || isPd_bootLoader) {
                otaPdRsInfo.setIsForce(1);
            }
            mOtaInfoArray.add(otaPdRsInfo);
            pack_size += Long.parseLong(otaResponse.getData().getPdrs_data().getFileSize());
        }

        if (OTA_FIRMWARE_TYPE_GM_ZY == NetManager.OTA_FIRMWARE_TYPE_GM && null != otaResponse.getData().getGm_data() && 1 == otaResponse.getData().getGm_data().getIsUpdate()) {
            OtaInfo otaGmInfo = new OtaInfo();
            otaGmInfo.setType(1);
            if (1 == otaResponse.getData().getGm_data().getMustUpdate() || isGm_bootLoader) {
                otaGmInfo.setIsForce(1);
            }
            mOtaInfoArray.add(otaGmInfo);
            pack_size += Long.parseLong(otaResponse.getData().getGm_data().getFileSize());
        }

        if (OTA_FIRMWARE_TYPE_GM_GM == NetManager.OTA_FIRMWARE_TYPE_GM && null != otaResponse.getData().getGmgm_data() && 1 == otaResponse.getData().getGmgm_data().getIsUpdate()) {
            OtaInfo otaGmInfo = new OtaInfo();
            otaGmInfo.setType(1);
            if (1 == otaResponse.getData().getGmgm_data().getMustUpdate() || isGm_bootLoader) {
                otaGmInfo.setIsForce(1);
            }
            mOtaInfoArray.add(otaGmInfo);
            pack_size += Long.parseLong(otaResponse.getData().getGmgm_data().getFileSize());
        }
        // Only the first entry gets the server version, the release note in the UI language and
        // the total size, so listeners and getOtaInfo read them from there.
        if (mOtaInfoArray.size() > 0) { //需要升级
            //释放note
            String release_note;
            if (LanguageUtils.getLanguageisChina()) {
                release_note = otaResponse.getData().getReleaseNoteZh();
            } else if (LanguageUtils.getLanguageIsJapan()) {
                release_note = otaResponse.getData().getReleaseNoteJa();
            } else {
                release_note = otaResponse.getData().getReleaseNoteEn();
            }
            Log.w(TAG, "releaseNote:" + release_note);
            mOtaInfoArray.get(0).setBigVersion(otaResponse.getData().getVersionCode());
            mOtaInfoArray.get(0).setRelease_note(release_note);
            mOtaInfoArray.get(0).setSize(pack_size);

            // One forced entry is enough to make the whole upgrade forced.
            boolean isNeedForce = false;
            for (int i = 0; i < mOtaInfoArray.size(); i++) {
                if (1 == mOtaInfoArray.get(i).getIsForce()) {
                    isNeedForce = true;
                    break;
                }
            }
            if (isNeedForce) {
                notifyNeed(true, true, mOtaInfoArray.get(0));
            } else {
                notifyNeed(true, false, mOtaInfoArray.get(0));
            }

        } else { //不需要升级
            Log.w(TAG, "不需要升级!");
            // With nothing to upgrade, the server's version is written to the device and listeners
            // get onFailed, the same callback used for errors.
            sendBigVersion(otaResponse.getData().getVersionCode());
            notifyFailed();
        }
    }

    /**
     * Runs on the handler thread. Run state 2 marks a module as in its bootloader, which later
     * forces its upgrade; the app version and the reply's firmware, bootloader and device versions
     * go to the server query.
     */
    public void decodeBeanAndRequestNet(BleFirmwareVersionBean bleFirmwareVersionBean) {
        boolean isGm_bootloader = bleFirmwareVersionBean.getGimRunState() == 2;
        boolean isPd_bootLoader = bleFirmwareVersionBean.getPdRunState() == 2;
        Log.w("lzq", "isGm_bootloader:" + isGm_bootloader);
        Log.w("lzq", "isPd_bootLoader:" + isPd_bootLoader);
        Observable<OtaResponse> otaResponseObservable = NetManager.getInstance().queryOtaNet(AppUtils.getVersionName(),
                bleFirmwareVersionBean.getGimFirmwareVersion(),
                bleFirmwareVersionBean.getPdFirmwareVersion(),
                bleFirmwareVersionBean.getBleFirmwareVersion(),
                bleFirmwareVersionBean.getGimBootLoaderVersion(),
                bleFirmwareVersionBean.getPdBootLoaderVersion(),
                bleFirmwareVersionBean.getBleBootLoaderVersion(),
                bleFirmwareVersionBean.getGimDeviceVersion());
        // A null observable means no query is made and no listener is notified.
        if (null != otaResponseObservable) {
            otaResponseObservable.subscribe(new Observer<OtaResponse>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(OtaResponse otaResponse) {
                    requestSuccess(otaResponse, isPd_bootLoader, isGm_bootloader);
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(TAG, "ota check ask net onError = " + e.getMessage());
                    // Network errors reach listeners as onFailed, like a no-upgrade answer.
                    notifyFailed();

                }

                @Override
                public void onComplete() {
                    Log.d(TAG, "ota check ask net onComplete");
                }
            });
        }
    }


    private void reTryCmd() {
        if (null != handler) {
            Log.w(TAG, "reTryCmd");
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Returns the check to its starting state and drops every listener, so callers must add theirs
     * again afterwards; an already queued GO_GET_VERSION message is not removed.
     */
    public void initRequestValue() {
        mOtaState = OTA_STATE_IDLE;
        mRetryCount.set(0);
        M_EMITTER = null;
        if (null != mOtaInfoArray && mOtaInfoArray.size() > 0) {
            mOtaInfoArray.clear();
        }
        if (null != mCheckListenerArray && mCheckListenerArray.size() > 0) {
            synchronized (mCheckListenerArray) {
                mCheckListenerArray.clear();
            }
        }
    }


    /**
     * Queues a version request REQUEST_OTA_FIRM_VERSION_DELAY_TIME (400 ms) later, only when the
     * state is idle.
     */
    public void askVersionCmd() {
        Log.w(TAG, "askVersionCmd = " + mOtaState);
        if (null != handler && mOtaState == OTA_STATE_IDLE) {
            handler.sendEmptyMessageDelayed(GO_GET_VERSION, REQUEST_OTA_FIRM_VERSION_DELAY_TIME);
        }
    }

    /**
     * A listener already present, by equals, is not added twice.
     */
    public void addCheckListener(CheckListener checkListener) {
        synchronized (mCheckListenerArray) {
            if (!mCheckListenerArray.contains(checkListener)) {
                mCheckListenerArray.add(checkListener);
            }
        }
    }

    public void removeCheckListener(CheckListener checkListener) {
        synchronized (mCheckListenerArray) {
            mCheckListenerArray.remove(checkListener);
        }
    }

    /**
     * Copies the list under the lock and calls listeners outside it, so a callback may add or
     * remove listeners without disturbing the loop.
     */
    public void notifyFailed() {
        ArrayList<CheckListener> clone;
        synchronized (mCheckListenerArray) {
            clone = (ArrayList<CheckListener>) mCheckListenerArray.clone();
        }
        for (int i = 0; i < clone.size(); i++) {
            clone.get(i).onFailed();
        }
    }

    public void notifyNeed(boolean isNeed, boolean isForce, OtaInfo ota) {
        ArrayList<CheckListener> clone;
        synchronized (mCheckListenerArray) {
            clone = (ArrayList<CheckListener>) mCheckListenerArray.clone();
        }
        for (int i = 0; i < clone.size(); i++) {
            clone.get(i).onSuccess(isNeed, isForce, ota);
        }
    }

    /**
     * Moves the BLE reply onto the handler thread as GET_VERSION_SUCCESS.
     */
    public void requestNetCmd(BleFirmwareVersionBean bleFirmwareVersionBean) {
        if (null != handler) {
            Message message = handler.obtainMessage();
            message.what = GET_VERSION_SUCCESS;
            message.obj = bleFirmwareVersionBean;
            handler.sendMessage(message);
        }
    }

    /**
     * Only stops RxBus delivery; the handler thread keeps running and the singleton stays in
     * place.
     */
    public void release() {
        RxBus.get().unRegister(this);
    }

    /**
     * Runs on the calling thread through trampoline schedulers. With
     * RETRY_GET_VERSION_CODE_MAX_COUNT 5, failures 1 to 4 call this method again and the fifth
     * sets idle and sends onFailed, so at most five commands are sent.
     */
    public void askVersionCode() {
        Log.w(TAG, "askVersionCode thread id = " + Thread.currentThread().getId());
        // Clears results of any earlier check.
        mOtaInfoArray.clear();
        Observer<BleFirmwareVersionBean> observer = new Observer<BleFirmwareVersionBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BleFirmwareVersionBean bleFirmwareVersionBean) {
                Log.w(TAG, "ota check ask version code success = " + bleFirmwareVersionBean.toString());
                // A reply ends the retry sequence.
                mRetryCount.set(0);
                //请求服务器是否需要升级
                requestNetCmd(bleFirmwareVersionBean);
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "ota check ask version code exp = " + e.getMessage());

                if (M_EMITTER != null) {
                    M_EMITTER = null;
                }
                // The timeout error is signalled on RxJava's computation scheduler, so retries
                // after a timeout run there rather than on the handler thread.
                mRetryCount.set(mRetryCount.get() + 1);
                //未达到重试次数则再次发送查询版本号指令
                if (mRetryCount.get() < RETRY_GET_VERSION_CODE_MAX_COUNT) {
                    askVersionCode();
                    //超过最大次数则通知查询失败
                } else {
                    mOtaState = OTA_STATE_IDLE;
                    notifyFailed();
                }
            }

            @Override
            public void onComplete() {
                Log.w(TAG, "ota check ask version code onComplete thread id = " + Thread.currentThread().getId());
            }
        };


        // The create block runs synchronously on subscribe: it stores the emitter only when none
        // is pending, then sends the command, and getVersionCode later completes that emitter.
        Observable.<BleFirmwareVersionBean>create(emitter -> {
            Log.w(TAG, "ota check ask version code start thread id = " + Thread.currentThread().getId());
            if (M_EMITTER == null) {
                M_EMITTER = emitter;
            }
            BleSendManager.sendBleFirmwareVersionFun(DevicesBusinessHelper.getInstance().getBleDevice());
        }).timeout(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(observer);
    }

    /**
     * Writes a dotted server version to the device: "2.3.15" gives big 2, middle 3, small 15 and
     * sends 0, 15, 3, 2, 0. An empty string or fewer than three parts is ignored, extra parts are
     * dropped, and a non-numeric part makes parseInt throw.
     */
    public void sendBigVersion(String version) {
        if (TextUtils.isEmpty(version)) return;
        String[] split = version.split("\\.");
        if (split.length < 3) {
            return;
        }
        int i_big = Integer.parseInt(split[0]);
        int i_middle = Integer.parseInt(split[1]);
        int i_small = Integer.parseInt(split[2]);

        BleSendManager.sendBleSetDeviceVersionFun(DevicesBusinessHelper.getInstance().getBleDevice(),
                0, i_small, i_middle, i_big, 0);
    }

    /**
     * Returns the first entry, which holds the version, note and total size, or null when no
     * upgrade was found.
     */
    public OtaInfo getOtaInfo() {
        if (mOtaInfoArray.size() > 0) {
            return mOtaInfoArray.get(0);
        }
        return null;
    }


}
