/*
 * Draws the dots itself in onDraw, reading the page count from the attached pager's adapter on
 * each draw. setViewPager2 stores the pager, copies its current item and registers the page
 * callback. Each selected page updates the highlighted index, triggers a redraw and is passed to
 * the optional listener. Nothing is drawn until a pager with an adapter is attached.
 */
package com.selvovan.UIKit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Row of dots, one per page of the attached ViewPager2; the current page's dot is highlighted.
 * Page changes are passed on to the listener.
 */
public class PagerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager2 mViewPager2;
    private IPagerChangedListener mListener;
    private int mCurrent = 0;

    /**
     * One callback instance is kept so it can be unregistered from the previous pager.
     */
    private final ViewPager2.OnPageChangeCallback mCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            mCurrent = position;
            invalidate();
            if (mListener != null) {
                mListener.onPagerChanged(position);
            }
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager2(ViewPager2 viewPager2) {
        // Attaching again (or to another pager) first drops the old callback, so each change is
        // reported once.
        if (mViewPager2 != null) {
            mViewPager2.unregisterOnPageChangeCallback(mCallback);
        }
        mViewPager2 = viewPager2;
        // The pager must not be null. Its current item is copied so the right dot is lit before
        // any page change.
        mCurrent = viewPager2.getCurrentItem();
        viewPager2.registerOnPageChangeCallback(mCallback);
        invalidate();
    }

    public void setPagerChangedListener(IPagerChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Count is 0 when no pager or adapter is attached, and then nothing is drawn.
        int count = mViewPager2 == null || mViewPager2.getAdapter() == null ? 0 : mViewPager2.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        // Dot radius is a quarter of the height and centers are four radii apart. Example: height
        // 20, width 200, 3 pages gives radius 5 and step 20. The first center is (200 − 40) / 2 =
        // 80, so the dots sit at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += step) {
            mPaint.setColor(i == mCurrent ? 0xFFFFC10A : Color.GRAY);
            canvas.drawCircle(x, getHeight() / 2f, radius, mPaint);
        }
    }

    public interface IPagerChangedListener {
        void onPagerChanged(int index);
    }
}
