// Stand-in for MobSDK/ShareSDK (com.mob, cn.sharesdk), which no registry serves. Keeps the user's privacy-policy answer,
// the app key/secret (from init, or else the manifest meta-data "Mob-AppKey"/"Mob-AppSecret") and the
// context; nothing is sent anywhere.
package com.mob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {
    private static Context sContext;
    private static String sAppKey;
    private static String sAppSecret;
    private static Boolean sPolicyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        sPolicyGranted = granted;
        if (callback != null) {
            // Here the callback always gets onComplete on the main thread and never onFailure,
            // whereas the real MobSDK submits the answer to its server and can report a failure
            // there.
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(null));
        }
    }

    public static void init(Context context, String appKey, String appSecret) {
        sContext = context.getApplicationContext();
        sAppKey = appKey != null ? appKey : metaData("Mob-AppKey");
        sAppSecret = appSecret != null ? appSecret : metaData("Mob-AppSecret");
    }

    private static String metaData(String name) {
        try {
            ApplicationInfo info = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPolicyGranted() {
        return Boolean.TRUE.equals(sPolicyGranted);
    }

    public static String getAppkey() {
        return sAppKey;
    }

    public static String getAppSecret() {
        return sAppSecret;
    }

    public static Context getContext() {
        return sContext;
    }
}
