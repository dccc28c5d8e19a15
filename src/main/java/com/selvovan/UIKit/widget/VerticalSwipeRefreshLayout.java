/*
 * Lets a pull-to-refresh layout ignore mostly horizontal drags so that children can handle them.
 * While a refresh is running it takes every touch for itself.
 */
package com.selvovan.UIKit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * description：禁止水平方向的滚动
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Claiming every event during a refresh keeps children from scrolling until it ends.
        if (isRefreshing()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only updated on touch-down, so the drift below is measured from where the finger
                // first landed.
                mPrevX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // The threshold is the system slop plus 60 px. For example, with a slop of 24 the
                // layout stops intercepting once the finger drifts more than 84 px sideways.
                if (xDiff > mTouchSlop+60) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}
