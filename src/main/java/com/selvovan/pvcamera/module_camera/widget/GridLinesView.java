/*
 * Draws composition guide lines across its whole area: a rule-of-thirds grid, the grid plus both
 * diagonals, or nothing, depending on a mode. onLayout caches the size that the draw helpers read.
 * setLineMode stores the mode and requests a redraw, and onDraw picks the lines from it.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridLinesView extends View {
    /**
     * Height and Width stay -1 until the first layout pass fills them in.
     */
    private int Height = -1;
    private int Width = -1;
    private Paint linePaint = new Paint();
    /**
     * Mode 0 draws nothing, 1 draws the grid only, and 2 (the default) draws the grid plus
     * diagonals.
     */
    private int mLineMode = 2;

    public GridLinesView(Context context) {
        super(context);
        initView();
    }

    public GridLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GridLinesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Caching the size here lets the draw helpers read plain fields on every frame.
        Height = getHeight();
        Width = getWidth();
    }

    private void drawGridLines(Canvas canvas){
        // Integer division places the lines: on a 1080-pixel-high view the horizontal lines fall
        // at y=360 and y=720.
        canvas.drawLine(0, Height / 3, Width, Height / 3, linePaint);
        canvas.drawLine(0, Height * 2 / 3, Width, Height * 2 / 3, linePaint);
        canvas.drawLine(Width / 3, 0, Width / 3, Height, linePaint);
        canvas.drawLine(Width * 2 / 3, 0, Width * 2 / 3, Height, linePaint);
    }

    private void drawDiagonalLines(Canvas canvas){
        canvas.drawLine(0, 0, Width, Height, linePaint);
        canvas.drawLine(0, Height, Width, 0, linePaint);
    }

    public void setLineMode(int lineMode) {
        // Out-of-range values such as 3 or -1 fall back to 0, which hides every line.
        if (lineMode > 2 || lineMode < 0) {
            lineMode = 0;
        }

        mLineMode = lineMode;
        // postInvalidate may be called from any thread and schedules onDraw with the new mode.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawtLines(canvas);
    }

    private void drawtLines(Canvas canvas) {
        if (mLineMode == 0) {
            return;
        }else if (mLineMode == 1) {
            drawGridLines(canvas);
        }else if (mLineMode == 2) {
            drawGridLines(canvas);
            drawDiagonalLines(canvas);
        }
    }

}
