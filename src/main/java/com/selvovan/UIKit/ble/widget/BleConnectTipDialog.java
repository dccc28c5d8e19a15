/*
 * Shows a short-lived tip dialog with a BLE device's name and whether it connected or
 * disconnected, then closes it about 1500 ms later. onCreate inflates the layout, registers the
 * dialog on RxBus and calls initData. initData sizes the window, applies the current rotation
 * angle, fills in the texts and queues the dismiss message on a ConnectTipHandler. While
 * registered, angle events with code 401 re-run the same layout step, and onDetachedFromWindow
 * undoes the registration.
 */
package com.selvovan.UIKit.ble.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvovan.UIKit.utils.DensityUtils;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;

import java.lang.ref.WeakReference;

public class BleConnectTipDialog extends Dialog {
    /**
     * This is the message id that the handler checks before dismissing; it is not a time.
     */
    private static final int BLE_TIP_DISMISS_DELAY_FLAG = 1000; // 消失标识
    private static final int BLE_CONNECTED_TIP_DELAY_TIME = 1500; // 提示消失时间
    protected View mRootView;
    private TextView mTvConnectedName;
    private TextView mTvConnectedState;

    private int mDialogShowWidth;
    private int mDialogShowHeight;
    private int mTbMargin;
    private int mScreenWidth;
    private int mAngleValue;
    /**
     * When true the dialog uses the connected look and text, and when false the disconnected one.
     */
    private boolean mIsConnectFlag;
    private BleDevice mBleDevice;
    private Window mWindow;

    public BleConnectTipDialog(Context context, int angleValue, BleDevice device, boolean isConnect) {
        super(context, R.style.TranslucentNoTitle);
        // The window is kept from the constructor so that setAngleViewShow and show(boolean) can
        // adjust it; both skip their window work if it is null.
        mWindow = getWindow();
        mAngleValue = angleValue;
        mBleDevice = device;
        mIsConnectFlag = isConnect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        setContentView(R.layout.ble_layout_connected_state);
        mRootView = findViewById(R.id.rl_lcs_tip_layout);
        mTvConnectedName = findViewById(R.id.tv_lcs_tip_name);
        mTvConnectedState = findViewById(R.id.tv_lcs_tip_state);
        initData();
    }

    private void initData() {
        workWidthHeight();
        setAngleViewShow(mAngleValue);
        setConnectStateTip();
        ConnectTipHandler mConnectTipHandler = new ConnectTipHandler(this);
        // The handler is bound to the looper of the thread running onCreate, so the dismiss check
        // runs there 1500 ms after onCreate.
        mConnectTipHandler.sendEmptyMessageDelayed(BLE_TIP_DISMISS_DELAY_FLAG, BLE_CONNECTED_TIP_DELAY_TIME);
    }

    /**
     * 计算宽高
     */
    private void workWidthHeight() {
        mTbMargin = DensityUtils.dp2px(20);
        int lrMargin = DensityUtils.dp2px(16);
        // Using the shorter screen side keeps the sizes the same in portrait and landscape; for
        // example, with a 1080-pixel short side and dp2px(16) returning 48, the card is 1080 − 96
        // = 984 pixels wide.
        mScreenWidth = Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        mDialogShowWidth = mScreenWidth - 2 * lrMargin;
        mDialogShowHeight = DensityUtils.dp2px(64);
    }

    /**
     * 设置连接提示语
     */
    private void setConnectStateTip() {
        // Without a device, or if the text views were not found, the texts stay as the layout
        // defines them.
        if (mBleDevice == null) {
            return;
        }
        if (mTvConnectedName == null || mTvConnectedState == null) {
            return;
        }

        mTvConnectedName.setText(mBleDevice.getBleName());
        if (mIsConnectFlag) {
            // The selected state on the root and on the state text lets any state-based drawable
            // or colour on them follow the connection result.
            mRootView.setSelected(true);
            mTvConnectedState.setSelected(true);
            mTvConnectedState.setText(R.string.Connection_59);
        } else {
            mRootView.setSelected(false);
            mTvConnectedState.setSelected(false);
            mTvConnectedState.setText(R.string.Connection_60);
        }

    }

    // 页面角度过渡显示
    @Subscribe(code = 401, threadMode = ThreadMode.MAIN)
    public void monitorSpinState(Integer value) {
        // Stores the latest angle and re-lays out the card; the null check skips the layout step
        // if the root view was not found.
        mAngleValue = value;
        if (mRootView != null) {
            setAngleViewShow(value);
        }
    }

    /**
     * 根据横竖向切换显示
     *
     * @param value 角度
     */
    private void setAngleViewShow(int value) {
        if (mWindow == null || mRootView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        float viewRotation = 0;
        float viewTranslationX = 0;
        float viewTranslationY = 0;
        // At 90 or 270 the card sits unrotated at the top of a window one margin taller than the
        // card, and is pushed down by that margin.
        if (value == 90 || value == 270) {
            mWindow.setGravity(Gravity.TOP);
            viewTranslationY = mTbMargin;
            mWindow.setLayout(mDialogShowWidth, mDialogShowHeight + mTbMargin);
        } else {
            // Every other angle, 0 and 180 included, rotates the card by −90 degrees and shifts
            // it; e.g. with a 984×192 card, a 60 margin and a 1080 short side, translationX = (192
            // − 984) / 2 + 120 = −276, translationY = 540 − 60 = 480, and the window becomes 312
            // wide and 2064 tall.
            mWindow.setGravity(Gravity.TOP | Gravity.START);
            viewRotation = -90;
            viewTranslationX = (mDialogShowHeight - mDialogShowWidth) / 2 + 2 * mTbMargin;
            viewTranslationY = (mScreenWidth / 2) - mTbMargin;
            mWindow.setLayout(mDialogShowHeight + 2 * mTbMargin, mDialogShowWidth + mScreenWidth);
        }

        // The card keeps its unrotated size in both branches; only rotation and translation
        // differ.
        layoutParams.width = mDialogShowWidth;
        layoutParams.height = mDialogShowHeight;
        // The zero-duration animation that follows applies the rotation and offsets at once
        // instead of animating them.
        mRootView.setLayoutParams(layoutParams);
        // 页面转向
        mRootView.animate().rotation(viewRotation).translationX(viewTranslationX).translationY(viewTranslationY).setDuration(0);
    }

    /**
     * 显示提示
     *
     * @param immersiveNavigationBar 为 false 时隐藏导航栏显示
     */
    public void show(boolean immersiveNavigationBar) {
        // With true the dialog is shown plainly; with false the window is prepared by
        // NavigationBarUtil before show, and hiding the navigation bar and clearing that
        // preparation both happen only after show.
        if (immersiveNavigationBar) {
            this.show();
        } else {
            // A null window falls back to a plain show.
            if (mWindow == null) {
                show();
                return;
            }
            NavigationBarUtil.focusNotAle(mWindow);
            this.show();
            NavigationBarUtil.hideNavigationBar(mWindow);
            NavigationBarUtil.clearFocusNotAle(mWindow);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // This pairs with the register in onCreate, so RxBus stops delivering angle events to this
        // dialog once it leaves the window.
        RxBus.get().unRegister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Holding the dialog weakly stops the pending dismiss message from keeping a closed dialog
     * reachable.
     */
    private static class ConnectTipHandler extends Handler {
        private WeakReference<BleConnectTipDialog> mTipDialog;

        public ConnectTipHandler(BleConnectTipDialog dialog) {
            this.mTipDialog = new WeakReference<BleConnectTipDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (BLE_TIP_DISMISS_DELAY_FLAG == msg.what) {
                BleConnectTipDialog mTipDialog = this.mTipDialog.get();
                // The dialog is dismissed only while it is still showing and its owner activity is
                // set and not finishing; otherwise the message is dropped and the dialog stays
                // open.
                if (mTipDialog != null && mTipDialog.isShowing()) {
                    Activity ownerActivity = mTipDialog.getOwnerActivity();
                    if (ownerActivity != null && !ownerActivity.isFinishing()) {
                        // dismiss can throw IllegalArgumentException when the window is no longer
                        // attached to the window manager; the error is logged and ignored.
                        try {
                            mTipDialog.dismiss();
                        } catch(IllegalArgumentException e) {
                            Log.e("lzq", "ble dialog generate IllegalArgumentException");
                        }

                    }
                }
            }
        }
    }
}
