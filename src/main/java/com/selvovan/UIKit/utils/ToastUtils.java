/*
 * Shows a short toast from any thread, posting to the main looper when the caller is on another
 * thread.
 */
package com.selvovan.UIKit.utils;

import android.os.Looper;
import android.widget.Toast;

import com.selvovan.lib_common.utils.AppUtils;

/**
 * Toast 工具类，任何线程都可调用
 */
public class ToastUtils {

    public static void shortToast(int resId) {
        shortToast(AppUtils.getApp().getString(resId));
    }

    public static void shortToast(String msg) {
        // On the main thread the toast shows at once. Otherwise it is built inside the posted
        // runnable, so it is created on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
        } else {
            AppUtils.getMainHandler().post(() -> Toast.makeText(AppUtils.getApp(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}
