/*
 * Draws a horizontal level meter of 20 rounded bars, filling the first ones in white up to the
 * current value and the rest in a translucent color. setValue clamps its input to the range 0..20
 * and triggers a redraw. Bar geometry is computed once, from the size at the first draw.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvovan.pvcamera.module_camera.R;

public class CameraVolumeView extends View {
    private Paint linePaint;
    private Context context;
    private RectF mReftfDefault = new RectF();
    /**
     * After the first draw this stays false, so later size changes do not move or resize the bars.
     */
    boolean init = true;
    private float width = 60;
    private float height = 10;
    private float offsetX = 0;
    private float rectWidth;
    private int volumeValue = 0;

    public CameraVolumeView(Context context) {
        super(context);
        initView(context);
    }

    public CameraVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (init) {
            width = getWidth();
            height = getHeight();
            // The width is split into 60 units, and each bar is a 1-unit gap plus a 2-unit bar, so
            // 20 bars fill it exactly. For example, a width of 300 gives a gap of 5 and a bar of
            // 10. Bar i then spans 5+15i to 15(i+1), and the last bar ends at 300.
            offsetX = (width / 60);
            rectWidth = 2 * offsetX;
            init = false;
        }
        drawtLines(canvas);
    }

    private void drawtLines(Canvas canvas) {

        for (int i = 0; i < 20; i++) {
            mReftfDefault.left = offsetX + ((rectWidth + offsetX) * i);
            mReftfDefault.top = 0;
            mReftfDefault.right = (offsetX + rectWidth) * (i + 1);
            mReftfDefault.bottom = height;

            // Bars with an index below the volume are white, and the remaining bars use the
            // white_alpha_80 color resource.
            if (i < volumeValue) {
                linePaint.setColor(Color.WHITE);
                canvas.drawRoundRect(mReftfDefault, 2, 2, linePaint);
            } else {
                linePaint.setColor(context.getResources().getColor(R.color.white_alpha_80));
                canvas.drawRoundRect(mReftfDefault, 2, 2, linePaint);
            }
        }
    }

    public void setValue(int value) {
        // Values below 0 light no bars; values from 20 up light all 20 bars.
        if (value < 0) {
            volumeValue = 0;
        } else if (value >= 20) {
            volumeValue = 20;
        } else {
            volumeValue = value;
        }
        invalidate();
    }

}
