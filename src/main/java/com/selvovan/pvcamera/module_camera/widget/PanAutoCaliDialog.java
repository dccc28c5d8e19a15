/*
 * Shows the progress of a pan auto-calibration and closes itself on the outcome. initData queues a
 * 10-second timeout message, and the first code-312 event removes it. The event's state then
 * decides what happens: 0 updates the progress bar and percent text, 1 posts 313 and dismisses,
 * and 2 or 3 post 314 and dismiss. If the timeout fires first, the handler posts 314 and
 * dismisses. Bus registration happens in the constructor and is undone in onDismiss, which also
 * removes any pending timeout.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.UIKit.widget.BaseSpanDialog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.pvcamera.module_camera.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class PanAutoCaliDialog extends BaseSpanDialog implements DialogInterface.OnDismissListener {

    public PanAutoCaliDialog(Context context, int themeResId) {
        super(context, themeResId);
        Log.w("testAutoCali", "RxBus-Register-38");
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_dialog_auto_cali;
    }

    @Override
    protected int getRootViewId() {
        return R.id.cv_dac_corner_layout;
    }

    private static final int SEND_FAIL_TIP = 1000;
    private static final int PAN_AUTO_CALI_TIMEOUT = 10 * 1000;
    private ProgressBar mPbProgress;
    private TextView mTvProgress;
    private PanAutoCaliHandler mPacHandler;

    @Override
    protected void initView() {
        super.initView();
        mPbProgress = findViewById(R.id.pb_dac_progress);
        mTvProgress = findViewById(R.id.tv_dac_progress);
    }

    @Override
    protected void initData() {
        super.initData();
        Log.w("testAutoCali", "initData-66");
        mPacHandler = new PanAutoCaliHandler(this);
        // If no code-312 event arrives within 10 seconds, the handler reports failure.
        mPacHandler.sendEmptyMessageDelayed(SEND_FAIL_TIP, PAN_AUTO_CALI_TIMEOUT);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnDismissListener(this);
    }

    @Subscribe(code = 401, threadMode = ThreadMode.MAIN)
    public void monitorSpinState(Integer integer) {
        mAngleValue = integer;
        if (mRootView != null) {
            setAngleViewShow(mAngleValue);
        }
    }

    @Subscribe(code = 312, threadMode = ThreadMode.MAIN)
    public void progressChangeFun(HashMap<String, Integer> stateMap) {
        // Any progress event, including state 0, cancels the timeout, and it is never queued
        // again. After the first report the dialog waits with no deadline.
        if (mPacHandler != null && mPacHandler.hasMessages(SEND_FAIL_TIP)) {
            Log.w("testAutoCali", "progressChangeFun-88");
            mPacHandler.removeMessages(SEND_FAIL_TIP);
        }
        if (stateMap != null) {
            Integer integer = stateMap.get("PV_PAN_AUTO_CALI_STATE");
            if (integer != null) {
                switch (integer) {
                    // calibration in progress
                    case 0:
                        Integer aReal = stateMap.get("PV_PAN_AUTO_CALI_PROGRESS");
                        if (mPbProgress != null && mTvProgress != null && aReal != null) {
                            // Reported progress is scaled by ten: a value of 7 sets 70 on the bar
                            // and shows "70%".
                            int progress = aReal * 10;
                            mPbProgress.setProgress(progress);
                            mTvProgress.setText(String.format(Locale.ENGLISH, "%d%%", progress));
                        }
                        UMengUtils.getInstance().setAutoCaliState(integer);
                        break;
                    // calibration succeeded
                    case 1:
                        // On success the text jumps to 100% before code 313 announces the result.
                        mTvProgress.setText(String.format(Locale.ENGLISH, "%d%%", 100));
                        UMengUtils.getInstance().setAutoCaliState(integer);
                        RxBus.get().post(313);
                        Log.w("testAutoCali", "progressChangeFun-119");
                        // Dismissing triggers onDismiss, which removes the timeout and unregisters
                        // from the bus.
                        if (isShowing()) {
                            dismiss();
                        }
                        break;
                    // calibration failed
                    case 2:
                    // States 2 and 3 are both handled as failure and post 314, the same code the
                    // timeout uses.
                    case 3:
                        mTvProgress.setText(String.format(Locale.ENGLISH, "%d%%", 100));
                        UMengUtils.getInstance().setAutoCaliState(integer);
                        RxBus.get().post(314);
                        Log.w("testAutoCali", "progressChangeFun-131");
                        if (isShowing()) {
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.w("testAutoCali", "RxBus-UnRegister-145");
        if (mPacHandler != null) {
            // Removing the message keeps a queued timeout from posting 314 after the dialog has
            // closed.
            mPacHandler.removeMessages(SEND_FAIL_TIP);
        }
        RxBus.get().unRegister(this);
    }

    @Override
    protected boolean getIsCancelable() {
        return false;
    }

    /**
     * Handles only SEND_FAIL_TIP; any other message does nothing beyond the base handler.
     */
    private static class PanAutoCaliHandler extends Handler {
        private PanAutoCaliDialog mPanAutoCaliDialog;

        PanAutoCaliHandler(PanAutoCaliDialog activity) {
            WeakReference<PanAutoCaliDialog> weakReference = new WeakReference<>(activity);
            mPanAutoCaliDialog = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timeout path reports failure like states 2 and 3, and its dismiss runs the
            // onDismiss cleanup.
            if (SEND_FAIL_TIP == msg.what) {
                Log.w("testAutoCali", "handleMessage-163");
                RxBus.get().post(314);
                if (mPanAutoCaliDialog != null) {
                    mPanAutoCaliDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        Log.w("testAutoCali", "onDetachedFromWindow-174");
        // Nothing is cleaned up here; unregistration and timeout removal happen in onDismiss.
        super.onDetachedFromWindow();
    }
}
