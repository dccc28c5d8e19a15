/*
 * Static holder of the Application set by init(), which also registers lifecycle callbacks that
 * track the most recent created or resumed activity through a weak reference. A main-thread
 * Handler is created lazily unless one was set. The remaining methods read package version data,
 * build and locale values and the first IPv4 address, and start the package installer or this
 * app's settings page. init() must run before getApp(), getVersionName() or the FileManager paths
 * are used, since they read sApp.
 */
package com.selvovan.lib_common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.selvovan.lib_common.FileManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 应用信息工具类：应用实例、主线程 Handler、版本、系统信息、栈顶 Activity
 */
public class AppUtils {

    private static Application sApp;
    private static Handler sMainHandler;
    /**
     * Weak, so the tracked activity can still be garbage-collected.
     */
    private static WeakReference<Activity> sTopActivity;

    /**
     * Keeps the application and tracks the resumed activity as the top one.
     */
    public static void init(Application app) {
        sApp = app;
        // Each init() call registers another set of callbacks.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create as well, so a new activity counts as top before it resumes.
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Pause and stop do not clear it, so the top activity may be one that is no longer
                // visible.
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the top one; a newer top is
                // kept.
                if (getTopActivity() == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }

    public static void setMainHandler(Handler handler) {
        // Replaces any handler, including one created earlier by getMainHandler().
        sMainHandler = handler;
    }

    /**
     * The handler set by the application, or one on the main looper when none was set.
     */
    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static Activity getTopActivity() {
        return sTopActivity == null ? null : sTopActivity.get();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Queries this app's own package; a missing package gives null, which the callers turn
            // into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        return getVersion(sApp);
    }

    /**
     * The version name, e.g. "1.1.6"; "" when unknown.
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The device's own IPv4 address, read from its network interfaces; "" when it has none.
     */
    public static String getNetExtraNetIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface order, skipping IPv6. Any
            // exception, including a null interface list, is logged and gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("AppUtils", "getNetExtraNetIpAddress: " + e);
        }
        return "";
    }

    /**
     * Opens the package installer for a file in the APK download folder.
     */
    public static void installApk(Context context, String fileName) {
        // fileName is relative to the APK download folder; a missing file returns silently.
        File file = new File(FileManager.getApkDownLoadDir(), fileName);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N on, a file Uri passed to another app throws, so a FileProvider Uri with
        // authority "<package>.fileprovider" and a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void toSelfSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
