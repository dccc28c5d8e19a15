/*
 * Base dialog that gives a subclass-supplied container a fixed size. Unless the angle is 90 or
 * 270, it rotates the container by -90 degrees inside a window of swapped size. Subclasses supply
 * the layout, the container id and whether the dialog can be cancelled. onCreate sets the content
 * and computes the size, then runs initView, initListener and initData; initData applies the
 * rotation. show(boolean) can wrap the standard show with NavigationBarUtil calls.
 */
package com.selvovan.UIKit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.common_base.R;

/**
 * 自定义dialog整体旋转
 */

public abstract class BaseSpanDialog extends Dialog {
    protected int mScreenHeight;
    // 目标view
    protected View mRootView;
    // 旋转角度
    protected int mAngleValue;
    protected int mDialogShowWidth = 0;
    protected int mDialogShowHeight = 0;
    /**
     * Captured after the Dialog constructor has created the window; both the rotation and
     * show(boolean) use it.
     */
    private Window mWindow = getWindow();

    public BaseSpanDialog(Context context, int angle) {
        super(context, R.style.TranslucentNoTitle);
        mAngleValue = angle;
    }

    /**
     * Passing a height of 0 still triggers the computed default size, which also replaces the
     * given width.
     */
    public BaseSpanDialog(Context context, int angle, int width, int height) {
        this(context, angle);
        mDialogShowHeight = height;
        mDialogShowWidth = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());

        setCancelable(getIsCancelable());
        // The size must be known before initData, because the rotation reads mDialogShowWidth and
        // mDialogShowHeight.
        workWidthHeight();
        // 根据id在布局中找到控件对象
        initView();
        initListener();
        initData();

    }

    protected abstract int getLayoutResID();//设置dialog的布局id

    protected abstract int getRootViewId();//设置dialog的需处理角度问题的容器布局id

    protected abstract boolean getIsCancelable();//设置dialog是否可取消

    private void workWidthHeight() {
        // 计算Dialog显示的宽高
        if (0 == mDialogShowHeight) {
            mScreenHeight = ScreenUtils.getScreenHeight(getContext());
            // Default size comes from the screen height: e.g. 1920 gives width 1680 and height
            // 1680*13/16 = 1365.
            mDialogShowWidth = mScreenHeight * 7 / 8;
            mDialogShowHeight = mDialogShowWidth * 13 / 16;
        }
    }

    protected void initView() {
        // 找出要旋转的布局
        mRootView = findViewById(getRootViewId());
    }

    protected void initListener() {

    }

    protected void initData() {
        setAngleViewShow(mAngleValue);
    }

    protected void setAngleViewShow(int angle) {
        // Requires initView to have found the container, and the container's layout params must
        // already exist.
        if (null == mWindow || null == mRootView)
            return;

        int rotaionAngle = 0;
        int x = 0;
        int y = 0;

        // App正常显示时，角度为90或270，此时窗口宽高自适应
        if (angle == 90 || angle == 270) {
            mWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {    // 其它状态
            // Rotating the w-by-h container about its centre and shifting it by half the size
            // difference centres it in the swapped window; e.g. 1680 by 1365 gives x = -157, y =
            // 157 and a 1366 by 1681 window.
            rotaionAngle = -90;
            x = (mDialogShowHeight - mDialogShowWidth) / 2;
            y = (mDialogShowWidth - mDialogShowHeight) / 2;
            mWindow.setLayout(mDialogShowHeight + 1, mDialogShowWidth + 1);
        }

        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        params.width = mDialogShowWidth;
        params.height = mDialogShowHeight;
        mRootView.setLayoutParams(params);
        // 执行动画
        mRootView.animate().rotation(rotaionAngle).translationX(x).translationY(y).setDuration(0);
    }

    /**
     * 显示box，parentWholePage表示是否为应用层notifyview
     *
     * @param parentWholePage
     */
    public void show(boolean parentWholePage) {
        if (parentWholePage) { // 表示父类布局为应用层（非系统栏。虚拟栏）
            show();
            return;
        }

        if (null == mWindow) {
            show();
            return;
        }

        NavigationBarUtil.focusNotAle(mWindow);
        show();
        NavigationBarUtil.hideNavigationBar(mWindow);
        NavigationBarUtil.clearFocusNotAle(mWindow);
    }

}
