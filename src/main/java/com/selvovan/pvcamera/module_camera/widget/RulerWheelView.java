/*
 * Horizontal ruler that draws one tick per string, spaced mSpacing apart, with the selected index
 * under the view's centre. A drag adds to mOffset; once the offset passes half a tick, the
 * selection moves by whole ticks. mOffset is then shifted back by the same distance so the drawn
 * ruler does not jump, and onChanged reports the old and new values. Releasing resets mOffset to
 * zero, so the chosen tick snaps to the centre.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平刻度尺选择器：中线处为选中值，拖动时逐格回调变化。
 * 数据模式 1：每个刻度下方显示其文字，0：只显示选中值的文字。
 */
public class RulerWheelView extends View {

    public interface OnWheelScrollListener<T> {
        void onScrollingStarted(RulerWheelView wheel);

        void onChanged(RulerWheelView wheel, T oldValue, T newValue, int index);

        void onScrollingFinished(RulerWheelView wheel);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at 24 dp in pixels, set when the view is constructed.
     */
    private final float mSpacing;
    private List<String> mData = new ArrayList<>();
    /**
     * Index of the tick under the centre line.
     */
    private int mSelected;
    /**
     * 1 labels every tick; any other value labels only the selected tick.
     */
    private int mDataModel;
    /**
     * Drag distance in pixels not yet turned into a selection change. After each move it stays
     * within half a tick of zero, except when the selection is clamped at either end.
     */
    private float mOffset;
    private float mLastX;
    private OnWheelScrollListener<String> mListener;

    public RulerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public void setData(List<String> data) {
        // Keeps the caller's list reference without copying it.
        mData = data == null ? new ArrayList<String>() : data;
        // Clamps the old index into the new range. For an empty list, size - 1 is -1 and max turns
        // it into 0, so mSelected is 0 with no item behind it. The loop bound in onDraw and the
        // empty check in onTouchEvent keep that index from being read.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        invalidate();
    }

    public void setDataModel(int model) {
        mDataModel = model;
        invalidate();
    }

    public void setSelectedValue(String value) {
        // A value missing from the list is ignored. Neither case calls the listener; a match also
        // clears any drag offset.
        int index = mData.indexOf(value);
        if (index >= 0) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public int getSelectedIndex() {
        return mSelected;
    }

    public void setScrollingListener(OnWheelScrollListener<String> listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float h = getHeight();
        for (int i = 0; i < mData.size(); i++) {
            // Example: width 300, spacing 24, selected index 5 and no offset place tick 7 at 150 +
            // 2 * 24 = 198.
            float x = cx + (i - mSelected) * mSpacing + mOffset;
            // Ticks outside the view are skipped, so a long list draws only what fits.
            if (x < 0 || x > getWidth()) {
                continue;
            }
            mPaint.setColor(i == mSelected ? 0xFFFFC10A : Color.WHITE);
            // Each tick is a vertical line from the top down to a third of the height; labels sit
            // on a baseline at 80% of the height.
            canvas.drawLine(x, 0, x, h / 3, mPaint);
            if (mDataModel == 1 || i == mSelected) {
                canvas.drawText(mData.get(i), x, h * 0.8f, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or empty passes the gesture on and skips
        // onScrollingStarted.
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                if (mListener != null) {
                    mListener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getX() - mLastX;
                mLastX = event.getX();
                // Example with 24 px spacing: a drag that leaves mOffset at -13 gives round(13 /
                // 24) = round(0.54) = 1 step. The next index is chosen and mOffset becomes 11, so
                // every tick stays where it was drawn.
                int steps = Math.round(-mOffset / mSpacing);
                // Clamping to the list means that at either end the offset keeps growing, and the
                // ruler can be pulled past its last tick until release.
                int target = Math.max(0, Math.min(mData.size() - 1, mSelected + steps));
                if (target != mSelected) {
                    mOffset += (target - mSelected) * mSpacing;
                    select(target);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the selected tick back to the centre at once, with no animation.
                mOffset = 0;
                invalidate();
                if (mListener != null) {
                    mListener.onScrollingFinished(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void select(int index) {
        // The old value is read before mSelected changes; index must already be in range.
        String old = mData.get(mSelected);
        mSelected = index;
        if (mListener != null) {
            mListener.onChanged(this, old, mData.get(index), index);
        }
    }
}
