/*
 * Draws a full track ring, a progress arc starting at the top, and the whole-number percentage in
 * the middle. setProgress, onSuccess and onFailed only change the arc length or colour and request
 * a redraw. Stroke, oval and text size are recomputed from the view's current bounds on every
 * draw.
 */
package com.selvovan.pvcamera.module_home.ota;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selvovan.pvcamera.module_home.R;

/**
 * Ring that fills with the upgrade progress (0-100) and turns to the success or failure colour
 * when the upgrade ends.
 */
public class CircleProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Kept within 0-100 by setProgress. onSuccess sets it to 100, and onFailed leaves the last
     * value in place.
     */
    private float mProgress;
    /**
     * Colour of the progress arc. setProgress resets it to the progress colour, so any progress
     * update after onFailed or onSuccess replaces that colour.
     */
    private int mRingColor;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.color_white));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mRingColor = ContextCompat.getColor(context, R.color.ota_ring_progress);
    }

    public void setProgress(float progress) {
        // Example: 120 is stored as 100, and -5 is stored as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        mRingColor = ContextCompat.getColor(getContext(), R.color.ota_ring_progress);
        invalidate();
    }

    public void onSuccess() {
        mProgress = 100;
        mRingColor = ContextCompat.getColor(getContext(), R.color.ota_ring_success);
        invalidate();
    }

    public void onFailed() {
        mRingColor = ContextCompat.getColor(getContext(), R.color.ota_ring_failed);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, so a 240x240 view gets a 20 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        // The stroke is centred on the oval's edge, so insetting the oval by a full stroke keeps
        // the ring inside the view.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.ota_ring_track));
        // The track is drawn first so that the progress arc lies over it.
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(mRingColor);
        // Start angle -90 is the top, and 3.6 degrees per percent makes 100 a full circle; 25
        // gives a 90 degree arc.
        canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mPaint);
        // Text size is 2.5 strokes, 50 px in a 240 px view, and the baseline is pushed one stroke
        // below the centre.
        mTextPaint.setTextSize(stroke * 2.5f);
        // The int cast truncates, so 99.9 shows as 99%.
        canvas.drawText((int) mProgress + "%", getWidth() / 2f, getHeight() / 2f + stroke, mTextPaint);
    }
}
