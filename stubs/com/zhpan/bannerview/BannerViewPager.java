// Stand-in for BannerViewPager 3.x (com.zhpan.bannerview), which no registry serves. A FrameLayout over a
// ViewPager2: pages from a BaseBannerAdapter, page margin and reveal width, automatic turning every interval
// while its lifecycle is resumed (back to the first page after the last), page clicks, and a row of dots
// (slider colours and radius) for the current page. Indicator/page style numbers are kept but draw the same.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseBannerAdapter<T> mAdapter;
    private OnPageClickListener mPageClickListener;
    private Lifecycle mLifecycle;
    private int mInterval = 3000;
    private int mScrollDuration;
    private int mIndicatorSlideMode;
    private int mPageStyle;
    private int mIndicatorStyle;
    private int mSliderRadius = 8;
    private int mNormalColor = 0x80FFFFFF;
    private int mCheckedColor = 0xFFFFFFFF;
    private boolean mLooping;
    private boolean mDisallowParentIntercept;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    private final LifecycleEventObserver mLifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            stopLoop();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    public BannerViewPager<T> setPageMargin(int margin) {
        mViewPager.setPageTransformer(new MarginPageTransformer(margin));
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        RecyclerView rv = (RecyclerView) mViewPager.getChildAt(0);
        rv.setPadding(revealWidth, 0, revealWidth, 0);
        rv.setClipToPadding(false);
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    /**
     * The duration is stored but never read, so page turns keep ViewPager2's own speed, whereas
     * the library's setScrollDuration changes how long a turn takes.
     */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int mode) {
        mIndicatorSlideMode = mode;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        mPageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int indicatorStyle) {
        mIndicatorStyle = indicatorStyle;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        mSliderRadius = radius;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        mNormalColor = normalColor;
        mCheckedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
        if (mAdapter != null) {
            mAdapter.mPageClickListener = listener;
        }
        return this;
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
        mLifecycle = lifecycle;
        lifecycle.addObserver(mLifecycleObserver);
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.mPageClickListener = mPageClickListener;
        return this;
    }

    public void create(List<T> data) {
        mViewPager.setAdapter(mAdapter);
        refreshData(data);
        if (mLifecycle == null || mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            startLoop();
        }
    }

    public void refreshData(List<T> data) {
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
        invalidate();
    }

    /** While a finger is down on the banner, its parents do not take the gesture. */
    public void disallowInterceptTouchEvent(boolean disallow) {
        mDisallowParentIntercept = disallow;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        if (mDisallowParentIntercept && ev.getActionMasked() == android.view.MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public void onDestroy() {
        stopLoop();
        if (mLifecycle != null) {
            mLifecycle.removeObserver(mLifecycleObserver);
        }
    }

    private void startLoop() {
        if (!mLooping && mInterval > 0) {
            mLooping = true;
            mHandler.postDelayed(mTurn, mInterval);
        }
    }

    private void stopLoop() {
        mLooping = false;
        mHandler.removeCallbacks(mTurn);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (count < 2) {
            return;
        }
        // Half the given radius is used as the dot radius, so the default 8 gives dots of radius 4
        // with centres 12 apart, whereas the library takes the value as the radius itself and
        // draws slides twice that wide.
        float r = mSliderRadius / 2f;
        float gap = mSliderRadius * 1.5f;
        float x = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() - mSliderRadius * 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mViewPager.getCurrentItem() ? mCheckedColor : mNormalColor);
            canvas.drawCircle(x + i * gap, y, r, mPaint);
        }
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }
}
