/*
 * Presenter for the camera screen, linking device helpers to a CameraMvpView. onCreate registers
 * the panorama progress listener, builds the shutter sound player on a pool thread and loads the
 * MNN detection model. onDestroy cancels the timer and then undoes each of those steps. A handler
 * loop posts what=0 once a second to count a time-lapse up, when unlimited, or down to zero,
 * reporting each tick to the view. The time and unlimited fields are shared between
 * setTimeLapseCountDown, handleMessage and removeHandlerMsg.
 */
package com.selvovan.pvcamera.module_camera.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Range;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.panorama.PanoramaManager;
import com.selvovan.UIKit.sound.PvMediaActionSound;
import com.selvovan.UIKit.threadpool.ThreadPoolManager;
import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.lib_common.utils.SystemUtils;
import com.selvovan.mnndetect.MnnDetectJava;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;

import java.io.File;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraPresenter extends AbsPresenter<CameraMvpView> implements
        CameraModeSelector.OnSelectorIndexChangeListener {
    
    private final static String TAG = CameraPresenter.class.getSimpleName();

    private PvMediaActionSound mMediaActionSound;

    /**
     * At progress 100 the frame buffer is saved to a timestamped panorama file, media-scanned,
     * shown as a final preview with its path, and the panorama is stopped. Lower values only
     * update the progress overlay, with no path.
     */
    private final PanoramaManager.PanoramaProcessStatusListener mPanoramaProcessStatusListener = (progress, yuyvData, width, height) -> {
        if (progress == 100) {
            //全景拍摄完成
            File file = FileManager.getSavedPanoramaPhotoFile(System.currentTimeMillis());
            FileUtils.saveRgbaDataToFile(file, yuyvData, width, height);
            ImageUtil.scanFile(BaseApplication.getInstanceApp(), file.getAbsolutePath());

            if (getView() != null) {
                getView().onShowPanoramaPhotoPreviewView(false, progress, file.getAbsolutePath());
            }

            PanoramaManager.getInstance().stopPanorama();
        } else {
            Log.d(TAG, "onPanoramaProgress, current thread = " + Thread.currentThread().getId());
            if (getView() != null) getView().onShowPanoramaPhotoPreviewView(true, progress, null);    //全景拍摄区域
        }
    };

    public CameraPresenter(Context context) {
        super(context);
        initCamerPresenter();
    }

    /**
     * Counter shown by the time-lapse timer, one step per one-second tick: remaining in a fixed
     * shoot, elapsed in an unlimited one.
     */
    private int time = 0;
    boolean unlimited = false;//判断时间，无限或者自定义时间

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        registerReceivers();
        initMediaActionSound();
        loadMnnModelFile();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pending ticks are cancelled first, so no timer update reaches the view during teardown.
     */
    @Override
    public void onDestroy() {
        removeHandlerMsg();
        unregisterReceivers();
        DevicesBusinessHelper.getInstance().setShowGimSportModeChangedViewTips(false);
        releaseMediaActionSound();
        unloadMnnModelFile();
        super.onDestroy();
    }

    @Override
    protected boolean needMonitorScreenStateChanged() {
        return true;
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
        CameraMvpView view = getView();
        if (view != null) view.onStopVideoRecordForScreenOff();
    }

    /**
     * The player is created asynchronously by initMediaActionSound and nulled on release, so a
     * sound requested before creation or after release is skipped.
     */
    public void playMediaActionSound(int soundName) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mMediaActionSound != null) mMediaActionSound.play(soundName);
            }
        });
    }

    private void initMediaActionSound() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mMediaActionSound = new PvMediaActionSound();
            }
        });
    }

    /**
     * Runs on the pool like init and nulls the field, so later play calls do nothing.
     */
    private void releaseMediaActionSound() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mMediaActionSound != null) {
                    mMediaActionSound.release();
                    mMediaActionSound = null;
                }
            }
        });
    }

    private void registerReceivers() {
        PanoramaManager.getInstance().registerPanoramaProcessListener(mPanoramaProcessStatusListener);
    }

    private void unregisterReceivers() {
        PanoramaManager.getInstance().unRegisterPanoramaProcessListener();
    }

    /**
     * The model is loaded from the MNN model directory unless the device model equals "PCDM10",
     * compared case-insensitively.
     */
    private void loadMnnModelFile() {
        if (!"PCDM10".equalsIgnoreCase(SystemUtils.getDeviceModel())) {
            MnnDetectJava.preVisualLoad(FileManager.getMnnModelDir(), 1);
        }
    }

    private void unloadMnnModelFile() {
        MnnDetectJava.visualRelease();
    }

    @Override
    public void onCameraModeChanged() {
        CameraMvpView view = getView();
        if (view != null) {
            view.onCameraModeChangedNotify();
        }
    }
    /**
     * 获取设备信息
     * type 19 序列号  21 固件版本  10 云台信息
     */
    public void requestGetGimInform(final BleDevice bleDevice, final int ins, final int child0, final int child1, final long time, final int type) {
        // Returns at once for a null or disconnected device. Otherwise a pool thread sleeps time
        // ms if positive, so the caller is not blocked. It then sends a serial number request with
        // "0" for type 19, a firmware version request for 21, or an info request with ins, child0
        // and child1 for 10. Any other type sends nothing.
        if (bleDevice == null || !bleDevice.isConnected()) return;
        ThreadPoolManager.getInstance().execute(() -> {
            if (time > 0) {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (19 == type) {
                BleSendManager.sendBleSetPsnFun(bleDevice,ins,"0");
            } else if (21 == type) {
                BleSendManager.sendBleFirmwareVersionFun(bleDevice);
            } else if (10 == type) {
                BleSendManager.sendSetInformRequest(bleDevice, ins, child0, child1);
            }
        });
    }

    //曝光
    public Range<Integer> getCameraExposureRange() {
        return CameraManager.getInstance().getAeCompensationRange(1);
    }

    /**
     * 定时拍摄定时器
     */

    public void setTimeLapseCountDown(){
        // Clearing pending ticks first keeps repeated calls from running two tick chains at once.
        removeHandlerMsg();
        // -1 means unlimited, counting up from 0. Otherwise the count goes down from the duration.
        // With 5, the ticks show 4, 3, 2, 1 and 0, and the next tick finds 0 and calls
        // onUpdateTimeLapseFinish.
        int timing_count = CameraCache.getInstance().getTimeLapseShootDuration();

        //无限拍摄
        if (timing_count == -1) {
            unlimited = true;
        } else {
            unlimited = false;
        }

        if (unlimited) {
            time = 0;
        } else {
            time = timing_count;
        }
        getMessageHandler().sendEmptyMessageDelayed(0, 1000);
    }
    /**
     * 1s刷新时间事件
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // Only what=0 is handled. A tick that changes time reschedules the next one via
        // updateTimeValue, but the finish branch does not, so a countdown stops there. Unlimited
        // mode keeps ticking until removeHandlerMsg.
        super.handleMessage(msg);
        if (msg.what == 0) {
            if (unlimited) {    //无限拍摄模式
                time++;
                updateTimeValue();
            } else {
                if (time > 0) {
                    time--;
                    updateTimeValue();
                } else {
                    if (getView() != null) getView().onUpdateTimeLapseFinish();
                }
            }
        }
    }

    /**
     * 停止录像
     */
    public void isStopRecord() {
        // Posted to the main handler so the check and toast run on the main thread. Only in camera
        // mode 2 with too little free space does it stop the trace (type 1) or static time-lapse,
        // post event 24 and cancel the timer.
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int mode = CameraCache.getInstance().getCameraModeStatus();
                int type = CameraCache.getInstance().getTimeLapsePhotographyType();
                if (2 == mode) {
                    if (!PhoneMemoryUtils.checkFreeSpace()) {    //存储空间不足
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_76));
                        if (1 == type) {
                            DevicesBusinessHelper.getInstance().stopTraceTimeLapsePhotography();
                        } else {
                            DevicesBusinessHelper.getInstance().stopStaticTimeLapsePhotography();
                        }
                        RxBus.get().post(24);
                        removeHandlerMsg();
                    }
                }
            }
        });
    }

    /**
     * 延迟1秒
     */
    private void updateTimeValue() {
        // The next tick is scheduled whether or not a view is attached, so the count keeps
        // advancing while the view is absent.
        getMessageHandler().sendEmptyMessageDelayed(0, 1000);
        CameraMvpView view = getView();
        if (view != null) {
            view.onUpdateTimeLapseValue(time);
        }
    }

    /**
     * 清除handler
     */
    public void removeHandlerMsg() {
        // Cancels pending what=0 ticks and zeroes the counter; unlimited keeps its value until the
        // next setTimeLapseCountDown.
        getMessageHandler().removeMessages(0);
        time = 0;
    }

    private void initCamerPresenter(){
    }

}
