package com.selvovan.UIKit.mvp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity: getLayoutResId() is asked before setContentView, then initView, initActions and
 * initData run in that order inside onCreate.
 */
public abstract class AbsActivity extends AppCompatActivity {
    private static final long DOUBLE_CLICK_INTERVAL = 300;

    private Dialog mLoadingDialog;
    private long mLastTouchDownTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        if (isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        initView(savedInstanceState);
        initActions();
        initData();
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initActions();

    protected abstract void initData();

    protected boolean isKeepScreenOn() {
        return false;
    }

    /**
     * False drops a second touch that comes within DOUBLE_CLICK_INTERVAL of the last one.
     */
    protected boolean isKeepDoubleClick() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isKeepDoubleClick()) {
            long now = SystemClock.uptimeMillis();
            long last = mLastTouchDownTime;
            mLastTouchDownTime = now;
            if (now - last < DOUBLE_CLICK_INTERVAL) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showLoadingDialog(boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.setContentView(new ProgressBar(this));
        }
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
