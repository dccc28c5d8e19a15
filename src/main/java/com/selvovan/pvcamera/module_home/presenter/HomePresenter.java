/*
 * Drives the home screen: it fetches banner and home-page lists, runs the gimbal activation
 * request alongside a simulated progress value, sends optionally delayed setting requests to a BLE
 * device, and prepares the MNN detection model on creation. Network calls run on the io scheduler
 * and report on the main thread. Each view callback first checks getView(), so a detached view
 * receives nothing. onDestroy stops the activation request and the progress ticker.
 */
package com.selvovan.pvcamera.module_home.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.BannerDataModel;
import com.selvovan.UIKit.net.model.HomePageModel;
import com.selvovan.UIKit.threadpool.ThreadPoolManager;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.SystemUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.mnndetect.MnnDetectJava;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.pvcamera.module_home.view.HomeMvpView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomePresenter extends AbsPresenter<HomeMvpView> {

    private static final String TAG = HomePresenter.class.getSimpleName();

    /**
     * Kept so onDestroy can dispose an activation request that is still running.
     */
    private Disposable mBleDeviceActiveDisposable;
    /**
     * Ticker for the simulated progress; it is replaced on each start and cleared by
     * cancelImitateBleActivateProcess.
     */
    private Disposable mImitateBleActivateProcessDisposable;
    /**
     * Progress value shared by the ticker and the cancel method; it rises from 0 and stops at 98.
     */
    private int mBleActivateProgress = 0;

    public HomePresenter(Context context) {
        super(context);
    }

    //云台激活
    public void requestBleDeviceActive() {
        // The request carries the current time formatted by TimeUtils, the stored user id and the
        // serial code held by GimSetManager.
        String dataStr = TimeUtils.parserTimeToYmdHmSpace(System.currentTimeMillis());
        String userId = BaseApplication.getInstanceApp().getUserId_2();
        String deviceSn = GimSetManager.getInstance().getDevicePsnCode();

        // A null response, any other code or an error all end in bleActivateFail.
        mBleDeviceActiveDisposable = NetManager.getInstance().getNetApi()
                .bleDeviceActivate("", userId, deviceSn, dataStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (getView() != null) {
                        if (response != null) {
                            int nRet = response.getCode();
                            if (nRet == 0 || 15 == nRet) {//0和15均视为激活成功
                                getView().bleActivateSuccess();
                            } else {
                                getView().bleActivateFail();
                            }
                        } else {
                            getView().bleActivateFail();
                        }
                    }
                }, throwable -> {
                    if (getView() != null) {
                        getView().bleActivateFail();
                    }
                });
    }

    public void imitateBleActivateProcess() {
        if (mImitateBleActivateProcessDisposable != null) mImitateBleActivateProcessDisposable.dispose();
        // Ticks every 20 ms on RxJava's default computation scheduler and is observed on the main
        // thread; from 0 the view sees 1, 2, ... and holds at 98 after about 98 ticks, roughly two
        // seconds. An earlier ticker is disposed here, but the counter is not reset, so restarting
        // without cancelling continues from the current value.
        mImitateBleActivateProcessDisposable = Observable.interval(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (getView() != null) {
                        // The counter advances only while a view is attached.
                        mBleActivateProgress++;
                        if (mBleActivateProgress >= 98) mBleActivateProgress = 98;
                        getView().bleActivateProgress(mBleActivateProgress);
                    }
                });
    }

    public void cancelImitateBleActivateProcess() {
        // Reset even when no ticker is running, so the next run starts again from 1.
        mBleActivateProgress = 0;
        if (mImitateBleActivateProcessDisposable != null && !mImitateBleActivateProcessDisposable.isDisposed()) {
            mImitateBleActivateProcessDisposable.dispose();
            mImitateBleActivateProcessDisposable = null;
        }
    }

    //可选延迟后，向云台发送设置信息请求
    public void requestGetGimInform(final BleDevice device, final int addPitch, final int addRoll, final int addYaw, final long delay) {
        // A null device returns without scheduling anything.
        if (null == device) {
            return;
        }
        // The sleep and the send run on a pool thread, so the caller is not blocked. A delay of 0
        // or less sends at once; a delay of 500 waits 500 ms first.
        ThreadPoolManager.getInstance().execute(() -> {
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // An interrupted sleep only prints the trace, and the request below is still
                    // sent.
                    e.printStackTrace();
                }
            }
            BleSendManager.sendSetInformRequest(device, addPitch, addRoll, addYaw);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        deviceDetectForMnn();
    }

    @Override
    public void onDestroy() {
        // Both streams are disposed before the base teardown, so neither activation results nor
        // progress ticks reach the view afterwards.
        if (mBleDeviceActiveDisposable != null && !mBleDeviceActiveDisposable.isDisposed()) {
            mBleDeviceActiveDisposable.dispose();
            mBleDeviceActiveDisposable = null;
        }
        cancelImitateBleActivateProcess();
        super.onDestroy();
    }

    /**
     * 检测MNN模型
     */
    private void deviceDetectForMnn() {
        // Skipped when the device model equals PCDM10, ignoring case.
        if (!"PCDM10".equalsIgnoreCase(SystemUtils.getDeviceModel())) {
            ThreadPoolManager.getInstance().execute(() -> {
                // The model is loaded from FileManager's MNN directory only when the
                // check-and-copy from assets reports success.
                if (MnnDetectManager.getInstance().checkMnnModelAndCopyFromAssets()) {
                    MnnDetectJava.preVisualLoad(FileManager.getMnnModelDir(), 0);
                }
            });
        }
    }

    public void getHeaderBannerData() {
        NetManager.getInstance().getNetApi().queryMarketingBanner(LanguageUtils.getCountryCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<BannerDataModel>>() {
                    @Override
                    protected void onSucceed(List<BannerDataModel> models) {
                        HomeMvpView view = getView();
                        if (view != null) {
                            // A null or empty list is reported as a failure with status -1 and an
                            // empty message.
                            if (models == null || models.isEmpty()) {
                                view.onGetBannerDataFail(-1, "");
                            } else {
                                view.onGetBannerDataSuccess(models);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        // SimpleObserver's own failure handling runs first; the view then gets the
                        // exception's status and message.
                        super.onFailed(e);
                        HomeMvpView view = getView();
                        if (view != null) {
                            view.onGetBannerDataFail(e.getStatus(), e.getMessage());
                        }
                    }
                });
    }

    public void getHomePageData() {
        // Same flow as the banner request, but with no country code.
        NetManager.getInstance().getNetApi().queryHomePageData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<HomePageModel>>() {
                    @Override
                    protected void onSucceed(List<HomePageModel> models) {
                        HomeMvpView view = getView();
                        if (view != null) {
                            if (models == null || models.isEmpty()) {
                                view.getHomePageDataFailed(-1, "");
                            } else {
                                view.getHomePageDataSuccess(models);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        super.onFailed(e);
                        Log.d("homePageData", "-------onFailed eCode = " + e.getMessage());
                        HomeMvpView view = getView();
                        if (view != null) {
                            view.getHomePageDataFailed(e.getStatus(), e.getMessage());
                        }
                    }
                });
    }
}
