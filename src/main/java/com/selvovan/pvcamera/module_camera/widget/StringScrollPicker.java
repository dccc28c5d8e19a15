/*
 * Draws each string centred in its ScrollPickerView cell with one shared Paint whose colour and
 * size are reset for every item.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.List;

/**
 * 文字滚动选择器：选中项高亮、加大字号。
 */
public class StringScrollPicker extends ScrollPickerView<String> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Base size of 14 sp in pixels; the centre item uses 1.2 times this, which is 16.8 sp.
     */
    private final float mTextSize;

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawItem(Canvas canvas, List<String> data, int position, int relative, float left, float top, float itemSize) {
        // Colour and size are set on every call because mPaint is shared by all items.
        mPaint.setColor(relative == 0 ? 0xFFFFC10A : Color.WHITE);
        mPaint.setTextSize(relative == 0 ? mTextSize * 1.2f : mTextSize);
        float w = isHorizontal() ? itemSize : getWidth();
        float h = isHorizontal() ? getHeight() : itemSize;
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down.
        // This centres the glyphs on the cell's middle instead of sitting them on it.
        float y = top + h / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.drawText(data.get(position), left + w / 2, y, mPaint);
    }
}
