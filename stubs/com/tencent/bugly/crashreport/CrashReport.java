// Stand-in for Tencent Bugly (com.tencent.bugly), whose served build reaches its vendor server at start.
// Nothing is uploaded: initCrashReport keeps the settings and adds a handler that logs an uncaught crash
// with the user data, then hands it on to the handler that was there before.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> sUserData = new LinkedHashMap<>();
    private static boolean sInstalled;

    public static synchronized void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.d(TAG, "init " + appId + (strategy != null && !strategy.uploadProcess ? " (not the upload process)" : ""));
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "crash in " + thread.getName() + " user " + userData(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        sUserData.put(key, value);
    }

    private static synchronized Map<String, String> userData() {
        return new LinkedHashMap<>(sUserData);
    }

    public static class UserStrategy {
        boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }
}
