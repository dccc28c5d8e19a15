package com.selvovan.UIKit.exception;

import android.os.Build;

import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局未捕获异常处理：把崩溃信息写到 crash 目录，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.e("CrashHandler", "uncaught in " + thread.getName() + ": " + ex);
        try {
            File file = new File(FileManager.getSaveDir("crash"), "crash_" + System.currentTimeMillis() + ".txt");
            try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
                pw.println("version: " + AppUtils.getVersionName());
                pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
                pw.println("thread: " + thread.getName());
                ex.printStackTrace(pw);
            }
        } catch (Exception e) {
            LogUtils.e("CrashHandler", "saving the crash log failed: " + e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
