/*
 * Draws a gray vertical thumb that tracks a RecyclerView's vertical scroll and jumps the list when
 * touched. attachRecyclerView must be called first: it stores the list and invalidates this view
 * on every scroll, and until then drawing and touches do nothing. Thumb size and position come
 * from the list's computeVerticalScroll* range, extent and offset. A touch maps its y fraction of
 * this view to an adapter position.
 */
package com.selvovan.UIKit.list.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll thumb beside a RecyclerView: shows where the list is and scrolls it when dragged.
 */
public class RecyclerFastScroller extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until attachRecyclerView; every other method checks for this.
     */
    private RecyclerView mRecyclerView;

    public RecyclerFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
    }

    /**
     * Gives 0 when the content fits (range <= extent), which hides the thumb and disables touch.
     * Otherwise the thumb is this view's height scaled by extent/range, and never shorter than
     * this view's width. Example: height 1000, extent 500, range 5000 gives 100; with width 24,
     * max(100, 24) is 100.
     */
    private int thumbHeight() {
        int range = mRecyclerView.computeVerticalScrollRange();
        int extent = mRecyclerView.computeVerticalScrollExtent();
        return range <= extent || range == 0 ? 0 : Math.max(getHeight() * extent / range, getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRecyclerView == null || thumbHeight() == 0) {
            return;
        }
        // This is positive here, because a non-zero thumbHeight implies range > extent, so the
        // division below cannot be by zero.
        int scrollable = mRecyclerView.computeVerticalScrollRange() - mRecyclerView.computeVerticalScrollExtent();
        float top = (getHeight() - thumbHeight()) * (float) mRecyclerView.computeVerticalScrollOffset() / scrollable;
        canvas.drawRect(0, top, getWidth(), top + thumbHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null || thumbHeight() == 0 || mRecyclerView.getAdapter() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamped to 0..1 so drags past either end stop at the first or last item. Example: 20
            // items with a touch halfway down gives round(0.5 * 19) = 10.
            float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            int last = mRecyclerView.getAdapter().getItemCount() - 1;
            mRecyclerView.scrollToPosition(Math.round(fraction * last));
            invalidate();
        }
        // Consumes every event of the gesture once the thumb is active, so later MOVE events keep
        // arriving here.
        return true;
    }
}
