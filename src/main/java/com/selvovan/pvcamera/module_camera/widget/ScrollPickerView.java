/*
 * Base view that splits one axis into VISIBLE_ITEM_COUNT equal cells and keeps mSelected in the
 * centre cell, calling the subclass's drawItem for it and its neighbours. Dragging adds to
 * mMoveLength, which shifts every drawn item and reports onScrollPickerMoving. On release the drag
 * is rounded to whole cells, clamped to the data and passed to setSelectedPosition.
 * setSelectedPosition clears the offset and calls onSelected only when the position actually
 * changed.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器基类：显示若干项，中间一项为选中项；拖动后停在最近的一项并回调选中。
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);

        void onScrollPickerMoving();
    }

    /**
     * With 3, VISIBLE_ITEM_COUNT / 2 is 1, so the centre cell starts one cell in from the top or
     * left.
     */
    private static final int VISIBLE_ITEM_COUNT = 3;
    private List<T> mData = new ArrayList<>();
    private int mSelected;
    /**
     * Drag offset in pixels since the touch went down; it is not rounded to cells until release.
     */
    private float mMoveLength;
    private float mLastTouch;
    private boolean mHorizontal;
    /**
     * When true, onTouchEvent declines every event so the picker cannot be dragged, but
     * setSelectedPosition still works.
     */
    private boolean mDisallowTouch;
    private Drawable mCenterItemBackground;
    private OnSelectedListener mListener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 绘制第 position 项，relative 为相对中间项的偏移（0 为中间项），[left, top] 起点，itemSize 为单项宽/高 */
    public abstract void drawItem(Canvas canvas, List<T> data, int position, int relative, float left, float top, float itemSize);

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // An empty list leaves mSelected at 0 with no item behind it; the bound check in onDraw
        // and the empty check in onTouchEvent keep it unread. No onSelected call is made here.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return mData;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored without any callback.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        // The listener hears only real changes, but the offset is cleared and the view redrawn
        // either way.
        boolean changed = position != mSelected;
        mSelected = position;
        mMoveLength = 0;
        invalidate();
        if (changed && mListener != null) {
            mListener.onSelected(this, position);
        }
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public void setHorizontal(boolean horizontal) {
        mHorizontal = horizontal;
        invalidate();
    }

    public boolean isHorizontal() {
        return mHorizontal;
    }

    public void setDisallowTouch(boolean disallowTouch) {
        mDisallowTouch = disallowTouch;
    }

    public void setCenterItemBackground(Drawable drawable) {
        mCenterItemBackground = drawable;
        invalidate();
    }

    public void setCenterItemBackground(int color) {
        setCenterItemBackground(new ColorDrawable(color));
    }

    protected float getItemSize() {
        // A 300 px tall vertical picker has 100 px cells; before layout the size is 0.
        return (mHorizontal ? getWidth() : getHeight()) / (float) VISIBLE_ITEM_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getItemSize();
        // Nothing is drawn until the view has a size.
        if (size <= 0) {
            return;
        }
        float center = size * (VISIBLE_ITEM_COUNT / 2);
        if (mCenterItemBackground != null) {
            if (mHorizontal) {
                mCenterItemBackground.setBounds((int) center, 0, (int) (center + size), getHeight());
            } else {
                mCenterItemBackground.setBounds(0, (int) center, getWidth(), (int) (center + size));
            }
            mCenterItemBackground.draw(canvas);
        }
        // half is 2, so relative runs from -2 to 2; the extra item on each side fills the gap that
        // opens at the edge while dragging.
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int relative = -half; relative <= half; relative++) {
            int position = mSelected + relative;
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            // Example with 100 px cells and a drag of 30: the item at relative 1 starts at 100 +
            // 100 + 30 = 230.
            float start = center + relative * size + mMoveLength;
            drawItem(canvas, mData, position, relative, mHorizontal ? start : 0, mHorizontal ? 0 : start, size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining ACTION_DOWN means the rest of that gesture is not delivered to this view.
        if (mDisallowTouch || mData.isEmpty()) {
            return false;
        }
        // Only the coordinate along the scroll axis is used.
        float pos = mHorizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch = pos;
                return true;
            case MotionEvent.ACTION_MOVE:
                mMoveLength += pos - mLastTouch;
                mLastTouch = pos;
                if (mListener != null) {
                    mListener.onScrollPickerMoving();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float size = getItemSize();
                // Example with 100 px cells: a drag of -160 gives round(1.6) = 2 and moves two
                // items forward, while -40 rounds to 0 and the picker springs back.
                int steps = size <= 0 ? 0 : Math.round(-mMoveLength / size);
                mMoveLength = 0;
                // Clamping means a drag past either end lands on the first or last item.
                int target = Math.max(0, Math.min(mData.size() - 1, mSelected + steps));
                // An unchanged position needs only the redraw for the cleared offset, and
                // onSelected is not called.
                if (target == mSelected) {
                    invalidate();
                } else {
                    setSelectedPosition(target);
                }
                return true;
            default:
                return true;
        }
    }
}
