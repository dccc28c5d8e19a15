/*
 * Sets up the application object. In attachBaseContext it works out from /proc whether the current
 * process is the app's main process, and any other process gets its own WebView data directory. In
 * onCreate, crash reporting, routing and RxJava error setup run only in the main process. A static
 * reference, set in onCreate of every process, gives other code the shared in-memory login state
 * and the lazily built video cache proxy.
 */
package com.selvovan.UIKit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.danikula.videocache.HttpProxyCacheServer;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.exception.CrashHandler;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class BaseApplication extends MultiDexApplication {

    private static final String TAG = BaseApplication.class.getName();
    private static BaseApplication mApplication;
    private boolean isLogin = false;                  //  是否登录
    private String mUserId = "";              //  用户ID
    private UserData mUserData;
    boolean isShowNetToast = false;
    protected boolean isMainProcess = false;

    protected Context mAppContext;

    // My tiny proxy
    private HttpProxyCacheServer proxy;

    /**
     * The proxy is built on the first call and reused after that. The cast needs the context's
     * application to be this class or a subclass, or it throws ClassCastException.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // The cache limit is 1024 * 1024 * 1024 = 1,073,741,824 bytes.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .build();
    }

    public static BaseApplication getInstanceApp() {
        return mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This is computed before onCreate so that onCreate can decide whether to run init. The
        // WebView directory is set at the same early point because WebView.setDataDirectorySuffix
        // must be called before any WebView is used in the process.
        isMainProcess = isMainProcess();
        initWebViewDataDirectory();
        if (isMainProcess) {
            // Only the main process keeps the base context; in other processes mAppContext stays
            // null.
            mAppContext = base;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        if (isMainProcess) {
            init();
        }
    }

    private void init() {
        initCrashHandler();
        initBugLy();
        initARouter();
        setRxJavaErrorHandler();
    }

    private void initCrashHandler() {
        CrashHandler.getInstance().init();
    }

    private void initARouter() {
        ARouter.init(mApplication);
    }

    private boolean isMainProcess() {
        String packageName = getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // A process name that cannot be read counts as the main process, so initialisation still
        // runs.
        if (processName == null) {
            return true;
        }
        // Example: package "com.example" in process "com.example" gives true, and
        // "com.example:remote" gives false.
        return processName.equals(packageName);
    }

    private void initBugLy() {
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setUploadProcess(isMainProcess());
        // 初始化Bugly
        CrashReport.initCrashReport(
                getApplicationContext(),
                "YOUR_BUGLY_APP_ID",
                false,
                strategy
        );

        // Phone, name and id are attached to crash reports, with "未知" in place of any empty or
        // null value. Nothing is attached when no user data is set.
        if (mUserData != null) {
            String aPhoneNumber = mUserData.getUserphone();
            String userName = mUserData.getUsername();
            String userId = mUserData.getUserId();

            CrashReport.putUserData(getApplicationContext(), "phoneNumber", TextUtils.isEmpty(aPhoneNumber) ? "未知" : aPhoneNumber);
            CrashReport.putUserData(getApplicationContext(), "nickName", TextUtils.isEmpty(userName) ? "未知" : userName);
            CrashReport.putUserData(getApplicationContext(), "userId", TextUtils.isEmpty(userId) ? "未知" : userId);
        }
        //如果你还想上传非启动进程的Crash请同时调用UserStrategy的 setUploadProcess(isMainProcess)方法
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initWebViewDataDirectory() {
        // From Android P, processes of one app cannot share a WebView data directory, so each
        // secondary process gets its own suffix while the main process keeps the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String packageName = getPackageName();
            String processName = getProcessName(android.os.Process.myPid());
            if (packageName != null && processName != null) {
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes. trim removes them, because it
            // strips every char up to U+0020, NUL included.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private void setRxJavaErrorHandler() {
        // RxJava 2 hands errors that no subscriber can receive to this handler. Without a handler
        // they are rethrown to the thread's uncaught exception handler, so logging them here keeps
        // them from crashing the app.
        RxJavaPlugins.setErrorHandler(e -> {
            Log.e(TAG, "rxjava..error = ", e);
        });
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean hasLogin) {
        isLogin = hasLogin;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId_2() {
        return mUserId;
    }

    /**
     * Clears the id, the user data and the login flag together, whereas setLogin and setUserId
     * each change only one of them.
     */
    public void resetLoginStatus() {
        mUserId = "";
        mUserData = null;
        isLogin = false;
    }

    public void setUserData(UserData userData) {
        mUserData = userData;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public boolean getIsShowNetToast() {
        return isShowNetToast;
    }

    public void setIsShowNetToast(boolean isShowNetToast) {
        this.isShowNetToast = isShowNetToast;
    }

    int state = 1;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
