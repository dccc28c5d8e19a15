/*
 * Sets up the app process at startup: attachBaseContext stamps a start time, and onCreate, only
 * when the base class flags the main process, installs multidex, publishes a main-thread Handler
 * through AppUtils, registers an activity counter, configures BLE, pre-initialises UMeng, warms up
 * WebView and initialises push and sharing. The full UMeng init and the push manager wait for
 * initThirdSdkAfterAgree, which something outside this class must call. Resources are returned
 * with a default configuration, and each configuration change applies the saved language again.
 */
package com.selvovan.pvcamera;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.BleWrapperCallbackImp;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.ble.base.BleLog;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.lib_ali_push.manager.AliPushManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_share.ShareUtil;
import com.umeng.commonsdk.UMConfigure;


public class MainApplication extends BaseApplication {

    private static final String TAG = MainApplication.class.getSimpleName();
    /**
     * Number of activities started and not yet stopped; the 0 to 1 step marks going to the
     * foreground and the 1 to 0 step marks going to the background.
     */
    private int mActivityState;
    /**
     * Created on the main thread in onCreate, so it posts to the main looper; AdActivity reaches
     * it through AppUtils.getMainHandler.
     */
    private Handler mHandler;
    /**
     * Set in attachBaseContext, which runs before onCreate, so the last onCreate log reports the
     * total startup time measured from attach.
     */
    private long mStartTime = 0;

    @Override
    protected void attachBaseContext(Context base) {
        mStartTime = System.currentTimeMillis();
        Log.d(TAG, "start attachBaseContext startTime = " + mStartTime);
        super.attachBaseContext(base);
        Log.d(TAG, "end  attachBaseContext cost time = " + (System.currentTimeMillis() - mStartTime));
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "start onCreate start time = " + System.currentTimeMillis() + "  isMainProcess = " + isMainProcess + " id:" + this.hashCode());
        super.onCreate();

        // Other processes of the app skip all of this, so they get no BLE, push, sharing or
        // WebView setup.
        if (isMainProcess) {
            MultiDex.install(this);

            // A Handler built without a looper binds to the calling thread's looper, and onCreate
            // runs on the main thread, so this handler posts to the main thread.
            mHandler = new Handler();
            AppUtils.setMainHandler(mHandler);
            AppUtils.init(this);
            modulesApplicationInit(isMainProcess);
            //监听app各个界面的生命周期
            registerLifecycleCallbacks();
            initBle();
            // Only the pre-init step happens here; UMengUtils.init runs later, from
            // initThirdSdkAfterAgree.
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "android");
            initWebView();
            PushInitConfig configuration = new PushInitConfig.Builder().application(this).build();
            PushServiceFactory.init(configuration);
            ShareUtil.regToWx(this);
        }
        Log.d(TAG, "start onCreate cost time = " + (System.currentTimeMillis() - mStartTime));
    }

    //完成WebView预加载
    private void initWebView() {
        // Building the first WebView loads the browser engine, and destroying it at once keeps no
        // instance alive, so later WebViews open faster.
        WebView webView = new WebView(this);
        webView.destroy();
    }

    /**
     * Configures the shared BleOptions and creates the BLE manager with up to 3 connect retries, a
     * 5000 ms connect timeout, at most 7 connections and no auto-connect; a ScanFilter built with
     * no criteria matches any device.
     */
    private void initBle() {
        //蓝牙初始化
        BleOptions options = BleOptions.getInstance()
                .setThrowBleException(true)
                .setAutoConnect(false)
                .setIgnoreRepeat(false)
                .setConnectFailedRetryCount(3)
                .setConnectTimeout(5*1000)
                .setScanPeriod(-1)
                .setMaxConnectNum(7)
                .setScanFilter(new ScanFilter.Builder().build())
                .setBleWrapperCallback(new BleWrapperCallbackImp());

        // Both callbacks only log the outcome; nothing else reacts to success or to the error
        // code.
        BleManager.create(BaseApplication.getInstanceApp(), options, new BleManager.InitCallback() {
            @Override
            public void success() {
                BleLog.d(TAG, "init success");
            }

            @Override
            public void failed(int error) {
                BleLog.d(TAG, "init error = " + error);
            }
        });
        // Runs as soon as create returns, without waiting for either callback.
        DevicesBusinessHelper.getInstance().init();
    }


    private void modulesApplicationInit(boolean isMainProcess) {
    }

    private void registerLifecycleCallbacks() {
        // Counting starts and stops works because a new activity starts before the old one stops:
        // opening B over A goes 1, 2, 1 and never reaches 0, while leaving the last activity goes
        // from 1 to 0.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityState++;
                if (mActivityState == 1) {//说明当前app运行到了前台
                    turnToForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityState--;
                if (mActivityState == 0) {//说明当前app运行到了后台
                    turnToBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initPush() {
        AliPushManager.getInstance().initPush(this);
    }

    /**
     * Nothing in this class calls this; the push manager starts here only in the main process, and
     * UMeng starts in every process.
     */
    public void initThirdSdkAfterAgree() {
        Log.d("init_sdks", "initThirdSdkAfterAgree....");
        ShareUtil.submitReuslt(this);
        if (isMainProcess) {
            initPush();
        }
        initUmeng();
    }


    private void initUmeng() {
        UMengUtils.init(this);
    }

    private void turnToBackground() {
    }

    private void turnToForeground() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the language stored by LanguageUtils again after the system configuration
        // changes.
        LanguageUtils.attachBaseContext(this, LanguageUtils.getLanguage());
    }

    /**
     * Each call writes a freshly defaulted Configuration into the resources, for example fontScale
     * back to 1.0, so the system font size setting does not scale the app's text.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }



}
