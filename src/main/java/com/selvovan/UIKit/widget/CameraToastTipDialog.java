/*
 * Toast-style dialog that shows a tip text in a box sized to the text and dismisses itself after a
 * delay. The box wraps the measured text width into rows. updateText measures the text, sets it,
 * applies the rotation for the given angle, restarts the dismissal timer and shows the dialog if
 * it is hidden. Angle changes also arrive through the RxBus subscription on code 401 and re-run
 * the rotation. The constructor registers the dialog with RxBus, and onDestroy unregisters it.
 */
package com.selvovan.UIKit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvovan.UIKit.utils.DensityUtils;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;

import java.lang.ref.WeakReference;

public class CameraToastTipDialog extends Dialog {
    /**
     * Holds the shorter screen side, so line width and rotated offsets use the same value in
     * either orientation.
     */
    private int mScreenWidth;//屏幕宽
    private int mDialogShowWidth;//显示宽
    private int mDialogShowHeight;//显示高

    private int mTipLrPadding;//toast tip左右间距
    private int mTipTbPadding;//toast tip上下间距
    private int mTibTopMargin;//距顶间距
    private int mTipTextHeight;//每行高
    private int mLineShowLength;//每行显示宽

    private Rect mTextRect;//显示宽高矩形块
    private Paint mTextPaint;

    protected View mRootView;//整体根布局
    private TextView mTvToastTip;//tip

    private ToastTipHandler mHandler;
    /**
     * Used as the Message.what code for the delayed dismissal, not as a time.
     */
    private static final int TOAST_TIP_DISMISS_DELAY_FLAG = 200;//dialog hide时间处理

    private Window mWindow = getWindow();//window变量

    public CameraToastTipDialog(Context context) {
        super(context, R.style.ToastDialog);
        initView();
    }

    private void initView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_camera_toast, null);
        setContentView(content);

        mRootView = content.findViewById(R.id.rl_camera_toast_layout);
        mTvToastTip = content.findViewById(R.id.tv_camera_toast_tip);

        // Registers this instance for its @Subscribe methods; onDestroy must be called to
        // unregister it.
        RxBus.get().register(this);

        initData();
    }

    private void initData() {
        mTextRect = new Rect();
        mTextPaint = mTvToastTip.getPaint();
        workWidthHeight();
        // A handler created here binds to the looper of the thread that constructs the dialog.
        mHandler = new ToastTipHandler(this);
    }

    private void workWidthHeight() {
        mScreenWidth = Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        mTipLrPadding = DensityUtils.dp2px(15);
        mTipTbPadding = DensityUtils.dp2px(10);
        mTibTopMargin = DensityUtils.dp2px(20);//距离顶部20dp
        mTipTextHeight = DensityUtils.dp2px(16);//每行高16dp

        // The line width subtracts four horizontal paddings from the short side; e.g. 1080 px with
        // 15dp = 45 px gives 900 px.
        mLineShowLength = mScreenWidth - mTipLrPadding * 4;
    }

    private void workTipWidthHeight(String tipText) {
        if (null == mTvToastTip || null == mTextPaint || null == mTextRect)
            return;

        // The width is measured as one unwrapped line, and tipText must be non-null.
        mTextPaint.getTextBounds(tipText, 0, tipText.length(), mTextRect);
        int showLength = mTextRect.width();
        if (showLength > mLineShowLength) {
            // Rows wrap by pixel width: e.g. 2000 px in 900 px lines gives rowCount 2 with
            // remainder 200. That makes 3 rows, and the height is two vertical paddings plus 3
            // line heights.
            int rowCount = showLength / mLineShowLength;
            int mod = showLength % mLineShowLength;

            mDialogShowWidth = mTipLrPadding * 2 + mLineShowLength;
            if (mod > 0) {
                mDialogShowHeight = mTipTbPadding * 2 + mTipTextHeight * (rowCount + 1);
            } else {
                mDialogShowHeight = mTipTbPadding * 2 + mTipTextHeight * rowCount;
            }
        } else {
            // Short text gets a box exactly its width plus side paddings, one line high.
            mDialogShowWidth = mTipLrPadding * 2 + showLength;
            mDialogShowHeight = mTipTbPadding * 2 + mTipTextHeight;
        }
    }

    /**
     * 更新提示内容
     *
     * @param message 提示内容
     * @param angle   屏幕旋转角度
     * @param delay   隐藏时间
     */
    public void updateText(String message, int angle, long delay) {
        // Null or empty messages leave the dialog and its timer untouched.
        if (null == mTvToastTip || TextUtils.isEmpty(message))
            return;

        // The size is computed before setAngleViewShow, which reads it.
        workTipWidthHeight(message);
        mTvToastTip.setText(message);

        setAngleViewShow(angle);

        if (null != mHandler) {
            // Each update drops any pending dismissal and schedules a new one, so the tip stays up
            // for delay ms after the latest update.
            if (mHandler.hasMessages(TOAST_TIP_DISMISS_DELAY_FLAG)) {
                mHandler.removeMessages(TOAST_TIP_DISMISS_DELAY_FLAG);
            }
            mHandler.sendEmptyMessageDelayed(TOAST_TIP_DISMISS_DELAY_FLAG, delay);
        }

        if (!isShowing()) {
            showToast();
        }
    }

    /**
     * Re-applies the rotation for the angle posted on RxBus code 401, on the main thread.
     */
    @Subscribe(code = 401, threadMode = ThreadMode.MAIN)
    public void monitorSpinState(Integer energy) {
        if (null == mRootView)
            return;

        setAngleViewShow(energy);
    }

    private void setAngleViewShow(int angle) {
        if (null == mWindow || null == mRootView)
            return;

        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        int rotationAngle = 0;
        int x = 0;
        int y = 0;
        // App正常显示时，角度为90或270
        if (angle == 90 || angle == 270) {
            mWindow.setGravity(Gravity.TOP);
            y = mTibTopMargin;
            mWindow.setLayout(mDialogShowWidth, mDialogShowHeight + y);
        } else {    // 其它状态
            mWindow.setGravity(Gravity.START | Gravity.TOP);
            // Otherwise the box is rotated -90 degrees in a top-left window; e.g. a 500 by 108 box
            // with a 60 px margin and a 1080 px short side gives x = -76, y = 480 and a 228 by
            // 1580 window.
            rotationAngle = -90;
            x = (mDialogShowHeight - mDialogShowWidth) / 2 + mTibTopMargin * 2;
            y = mScreenWidth / 2 - mTibTopMargin;
            mWindow.setLayout(mDialogShowHeight + mTibTopMargin * 2, mDialogShowWidth + mScreenWidth);
        }

        params.width = mDialogShowWidth;
        params.height = mDialogShowHeight;
        mRootView.setLayoutParams(params);
        // 执行动画
        mRootView.animate().rotation(rotationAngle).translationX(x).translationY(y).setDuration(0);
    }

    public void showToast() {
        // Same NavigationBarUtil sequence around show() as BaseSpanDialog.show(false).
        NavigationBarUtil.focusNotAle(mWindow);
        show();
        NavigationBarUtil.hideNavigationBar(mWindow);
        NavigationBarUtil.clearFocusNotAle(mWindow);
    }

    private static class ToastTipHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep the dialog from being
         * collected.
         */
        private WeakReference<CameraToastTipDialog> mTipDialog;

        public ToastTipHandler(CameraToastTipDialog toastTipDialog) {
            this.mTipDialog = new WeakReference<>(toastTipDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraToastTipDialog mTipDialog = this.mTipDialog.get();
            switch (msg.what) {
                case TOAST_TIP_DISMISS_DELAY_FLAG:
                    if (null != mTipDialog) {
                        // Exceptions from dismiss are printed and swallowed so they do not
                        // propagate out of the handler.
                        try {
                            mTipDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Unregisters from RxBus and drops the handler reference, so later updateText calls schedule
     * no dismissal.
     */
    public void onDestroy() {
        RxBus.get().unRegister(this);

        if (null != mHandler) {
            mHandler = null;
        }
    }

}
