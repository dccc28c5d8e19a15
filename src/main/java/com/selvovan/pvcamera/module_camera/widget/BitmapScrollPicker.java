/*
 * Draws each bitmap of a ScrollPickerView as a square centred in its item cell, scaled to the
 * cell's shorter edge.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.List;

/**
 * 图片滚动选择器：每项绘制一张缩略图，选中项不缩小。
 */
public class BitmapScrollPicker extends ScrollPickerView<Bitmap> {

    /**
     * A single rectangle is reused for every item, so drawItem does not allocate on each frame.
     */
    private final RectF mRect = new RectF();

    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawItem(Canvas canvas, List<Bitmap> data, int position, int relative, float left, float top, float itemSize) {
        Bitmap bitmap = data.get(position);
        // Null entries leave their cell empty.
        if (bitmap == null) {
            return;
        }
        // A cell spans itemSize along the scroll axis and the whole view across it.
        float w = isHorizontal() ? itemSize : getWidth();
        float h = isHorizontal() ? getHeight() : itemSize;
        // The square's side is 90% of the cell's shorter edge for the centre item and 70%
        // otherwise. A 300x100 horizontal view has 100x100 cells, giving 90 px and 70 px squares.
        float side = Math.min(w, h) * (relative == 0 ? 0.9f : 0.7f);
        // A null source rect takes the whole bitmap and stretches it into this square, so
        // non-square bitmaps are distorted.
        mRect.set(left + (w - side) / 2, top + (h - side) / 2, left + (w + side) / 2, top + (h + side) / 2);
        canvas.drawBitmap(bitmap, null, mRect, null);
    }
}
