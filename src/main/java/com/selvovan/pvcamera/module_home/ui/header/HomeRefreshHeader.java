/*
 * A custom pull-to-refresh header for SmartRefreshLayout that inflates one image view and drives
 * it from the layout's callbacks. While the user drags, onMoving scales the image by how far the
 * header has been pulled. onStateChanged swaps in a still frame or a frame animation as the
 * refresh state changes, and onFinish stops any animation that was started. The remaining
 * callbacks of the interface are left empty.
 */
package com.selvovan.pvcamera.module_home.ui.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvovan.pvcamera.module_home.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class HomeRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Image view from home_list_refresh_header; every drag update and state change acts on this
     * one view.
     */
    private ImageView mHeaderIv;
    /**
     * Set when Refreshing is reached and kept so onFinish can stop it; null until that state first
     * occurs, and mAnimPull likewise for ReleaseToRefresh.
     */
    private AnimationDrawable mAnimRefresh;
    private AnimationDrawable mAnimPull;

    public HomeRefreshHeader(Context context) {
        this(context, null);
    }

    public HomeRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final View thisView = View.inflate(context, R.layout.home_list_refresh_header, this);
        mHeaderIv = thisView.findViewById(R.id.refresh_header_iv);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    /**
     * 下拉过程中按比例缩放头部图片
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The image grows with the pull fraction only up to full size: at percent 0.5 it is drawn
        // at half size, and at 1 or beyond nothing is set, so it is never scaled above 1.
        if (percent < 1) {
            mHeaderIv.setScaleX(percent);
            mHeaderIv.setScaleY(percent);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                // Pulling before the release point shows a single still frame.
                mHeaderIv.setImageResource(R.drawable.loadinghome_04_00018);
                break;
            case Refreshing:
                // The cast requires this resource to inflate to an AnimationDrawable;
                // getDrawable() is read right after setImageResource, so it returns the new
                // animation.
                mHeaderIv.setImageResource(R.drawable.anim_test_pull_refreshing);
                mAnimRefresh = (AnimationDrawable) mHeaderIv.getDrawable();
                mAnimRefresh.start();
                break;
            case ReleaseToRefresh:
                // ReleaseToRefresh loads the same animation resource, kept in its own field so
                // onFinish can stop it as well.
                mHeaderIv.setImageResource(R.drawable.anim_test_pull_refreshing);
                mAnimPull = (AnimationDrawable) mHeaderIv.getDrawable();
                mAnimPull.start();
                break;
        }
    }

    /**
     * 停止正在运行的动画
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Each animation is stopped only if it was created and is still running, since either can
        // be null when its state was never reached.
        if (mAnimRefresh != null && mAnimRefresh.isRunning()) {
            mAnimRefresh.stop();
        }

        if (mAnimPull != null && mAnimPull.isRunning()) {
            mAnimPull.stop();
        }

        // 0 tells the layout there is no extra delay before it closes the header.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal dragging is turned off, which is why onHorizontalDrag is left empty.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public View getView() {
        // The header is its own view, so the layout adds this LinearLayout directly.
        return this;
    }
}
