/*
 * Base activity that runs a fixed setup order in onCreate and keeps a single reusable loading
 * dialog. A layout id of 0 skips setContentView. The screen is kept on when the subclass's
 * isKeepScreenOn returns true. The loading dialog is created on first use, reused afterwards, and
 * dismissed in onDestroy.
 */
package com.selvovan.UIKit.mvp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity: getLayoutResId() is asked before setContentView, then initView, initActions and
 * initData run in that order inside onCreate.
 */
public abstract class AbsActivity extends AppCompatActivity {
    /**
     * Created lazily by showLoadingDialog and reused for the life of the activity.
     */
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResId = getLayoutResId();
        if (isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // 0 means the subclass sets up its own content, or none. initView still runs.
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

    /**
     * Subclasses override this to return true, which sets FLAG_KEEP_SCREEN_ON on the window before
     * the content is set.
     */
    protected boolean isKeepScreenOn() {
        return false;
    }

    /**
     * Asked by screens that need quick repeated taps (MediaPreview); this base filters no taps.
     */
    protected boolean isKeepDoubleClick() {
        return false;
    }

    public void showLoadingDialog(boolean cancelable) {
        // Does nothing once the activity is finishing, so no dialog is shown over a closing
        // window.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.setContentView(new ProgressBar(this));
        }
        // Applied on every call, so the latest caller decides whether back or an outside touch can
        // close the dialog.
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

    /** Paints the status bar with the given colour resource. */
    protected void updateStateBarColor(int colorRes) {
        getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, colorRes));
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is closed while the activity is
        // still valid.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
