/*
 * Draws a capture-frame mask over the whole area of its parent for panorama shooting: four outline
 * lines plus translucent shading outside the frame. Sizes are read from the parent on every draw,
 * and the shape depends on the orientation degree, set in the constructor and changed by
 * onScreenDirectionChange, which also forces a redraw.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.selvovan.pvcamera.module_camera.R;

/**
 * Meant to be added to a ViewGroup; without one, onDraw draws nothing.
 */
public class CameraPanoramaCloneMaskView extends View {
    private static final String TAG = CameraPanoramaCloneMaskView.class.getSimpleName();

    private int mDisplayOrientation = 0;

    private int mParentViewWidth, mParentViewHeight;

    private Paint mLinePaint, mShadowPaint;

    /**
     * Stroke width in raw pixels, shared by the line and shadow paints.
     */
    private int mLineStrokeWidth = 4;

    /**
     * Constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public CameraPanoramaCloneMaskView(Context context, int displayOrientation) {
        super(context);
        mDisplayOrientation = displayOrientation;
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mLineStrokeWidth);
        mLinePaint.setColor(getResources().getColor(R.color.color_ff_aaa));

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setStrokeWidth(mLineStrokeWidth);
        mShadowPaint.setColor(getResources().getColor(R.color.black_alpha_30));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Parent size is fetched here rather than cached, so a resize of the parent takes effect
        // on the next draw.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            mParentViewWidth = parent.getWidth();
            mParentViewHeight = parent.getHeight();

            // Before layout the parent reports zero size, so nothing is drawn instead of a
            // collapsed frame.
            if (mParentViewWidth <= 0 || mParentViewHeight <= 0) {
                return;
            }

            switch (mDisplayOrientation) {
                case 0: // up
                case 180: // down
                    // At 0 or 180 the frame is the full width minus a band of one sixth of the
                    // height at top and bottom; a 1080x1920 parent gives 320, so the frame spans y
                    // 320 to 1600 and both bands are shaded.
                    int height = mParentViewHeight / 6;
                    // 上边线
                    canvas.drawLine(0, height, mParentViewWidth, height, mLinePaint);
                    // 左边线
                    canvas.drawLine(0, height, 0, mParentViewHeight - height, mLinePaint);
                    // 右边线
                    canvas.drawLine(mParentViewWidth, height, mParentViewWidth, mParentViewHeight - height, mLinePaint);
                    // 下边线
                    canvas.drawLine(0, mParentViewHeight - height, mParentViewWidth, mParentViewHeight - height, mLinePaint);

                    RectF rectF = new RectF();
                    rectF.set(0, 0, mParentViewWidth, height);
                    canvas.drawRect(rectF, mShadowPaint);
                    rectF.set(0, mParentViewHeight - height, mParentViewWidth, mParentViewHeight);
                    canvas.drawRect(rectF, mShadowPaint);
                    break;
                default:
                    // Other degrees give a centred square whose side is the parent height; a
                    // 1920x1080 parent gives left 420 and right 1500. The halving is integer
                    // division, done before conversion to float.
                    float left = (mParentViewWidth - mParentViewHeight) / 2;
                    float right = mParentViewWidth - left;
                    // 上边线
                    canvas.drawLine(left, 0, right, 0, mLinePaint);
                    // 左边线
                    canvas.drawLine(left, 0, left, mParentViewHeight, mLinePaint);
                    // 下边线
                    canvas.drawLine(left, mParentViewHeight, right, mParentViewHeight, mLinePaint);
                    // 右边线
                    canvas.drawLine(right, 0, right, mParentViewHeight, mLinePaint);

                    RectF rectF1 = new RectF();
                    rectF1.set(0, 0, left, mParentViewHeight);
                    canvas.drawRect(rectF1, mShadowPaint);
                    rectF1.set(right, 0, mParentViewWidth, mParentViewHeight);
                    canvas.drawRect(rectF1, mShadowPaint);
                    break;
            }
        }
    }

    /**
     * Any value other than 0 or 180 selects the centred-square shape.
     */
    public void onScreenDirectionChange(int degree) {
        mDisplayOrientation = degree;
        invalidate();
    }

}
