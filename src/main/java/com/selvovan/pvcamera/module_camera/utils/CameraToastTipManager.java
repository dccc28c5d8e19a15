/*
 * Singleton, created on first getInstance through the holder class, that owns one
 * CameraToastTipDialog and shows timed text tips on it. Every operation is posted to the main
 * handler, so the dialog is created, updated and destroyed on that thread in posting order. A show
 * posted while no dialog exists is silently dropped, so init must come first. onDestroy releases
 * the dialog, and a later init can build a new one.
 */
package com.selvovan.pvcamera.module_camera.utils;

import android.content.Context;

import com.selvovan.UIKit.widget.CameraToastTipDialog;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.lang.ref.WeakReference;

public class CameraToastTipManager {

    /**
     * Delays handed to the dialog with each tip: showShort passes 1500 and showLong passes 3000.
     */
    public static final int TOAST_TIP_DELAY_TIME_1000=1500;
    public static final int TOAST_TIP_DELAY_TIME_3000=3000;
    private CameraToastTipDialog mToastTipDialog = null;

    private static class SingleHelper {
        private static CameraToastTipManager INSTANCE = new CameraToastTipManager();
    }

    public static CameraToastTipManager getInstance() {
        return SingleHelper.INSTANCE;
    }

    private CameraToastTipManager() {

    }

    public void init(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        final Context useContext = contextWeakReference.get();
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only the first init creates a dialog; later calls keep the existing dialog and
                // its Context until onDestroy clears the field.
                if (null == mToastTipDialog) {
                    mToastTipDialog = new CameraToastTipDialog(useContext);
                }
            }
        });
    }

    private void show(final String textStr,final long delayTime) {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mToastTipDialog) {
                    // The orientation is read when the runnable runs on the main thread, not when
                    // show was called.
                    mToastTipDialog.updateText(textStr, CameraCache.getInstance().getCurrnetOrientation(),delayTime);
                }
            }
        });
    }

    public void showShort(String text) {
        show(text,TOAST_TIP_DELAY_TIME_1000);
    }

    public void showLong(String text) {
        show(text,TOAST_TIP_DELAY_TIME_3000);
    }

    public void onDestroy() {
        AppUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mToastTipDialog) {
                    mToastTipDialog.onDestroy();
                    // Nulling the field lets the next init build a fresh dialog and makes pending
                    // show calls do nothing.
                    mToastTipDialog = null;
                }
            }
        });
    }
}
