/*
 * Turns a standard seek bar vertical by swapping width and height during measuring and sizing, and
 * by rotating the canvas before the superclass draws. The bar's horizontal layout then runs along
 * the view's height, with the minimum at the bottom. Its own touch handling maps the finger's Y
 * position to progress and shows thumb and track at full opacity while touched. Two seconds after
 * release it fades them back and reports each alpha change to an optional listener.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.selvovan.lib_common.utils.LogUtils;

public class VerticalSeekBar extends AppCompatSeekBar {
    private static final String TAG = VerticalSeekBar.class.getSimpleName();
    private Drawable thumbDrawable, progressDrawable;
    private Handler handler = new Handler(Looper.getMainLooper());
    private VerticalSeekBar.onTouchViewAlphaChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalSeekBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * At rest the progress track is invisible and the thumb partly transparent.
     */
    private void init(Context context) {
        thumbDrawable = getThumb();
        thumbDrawable.setAlpha(100);
        progressDrawable = getProgressDrawable();
        progressDrawable.setAlpha(0);
    }


    @Override
    protected void onSizeChanged( int w, int h , int oldw, int oldh) {
        // Passes the size with width and height swapped so the superclass lays out its track along
        // the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs exchanged, then swaps the result back, so the view's height
        // takes the bar's length.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and shifting by the height maps the superclass's left-to-right
        // drawing onto bottom-to-top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        LogUtils.i("getHeight()", getHeight() + "");
        super.onDraw(canvas);
    }

    int currentProgress = 0;   //当前seek 值

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        getThumb();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending fade from an earlier release so it cannot dim the bar during
                // this touch.
                handler.removeCallbacksAndMessages(null);
                progressDrawable.setAlpha(255);
                thumbDrawable.setAlpha(255);
                if (listener != null) {
                    listener.onViewAlphaChanged(255);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                progressDrawable.setAlpha(255);
                thumbDrawable.setAlpha(255);
                int maxProgress = getMax();
                int eventY = (int) event.getY();
                int height = getHeight();
                if (eventY < 0)
                    eventY = 0;
                if (eventY > height)
                    eventY = height;
                Log.d(TAG, "onTouchEvent: " + eventY + " " + height);
                // Inverted mapping, so the top gives the maximum. Example: max 100, height 400 and
                // finger at y 100 give 100 - 25 = 75.
                int p = maxProgress - (eventY * maxProgress / height);
                // Values equal to 0 or to the maximum are never set from touch, so the end
                // positions are reached only through setProgress.
                if (getProgress() != p && p > 0 && p < maxProgress) {
                    setProgress(p);
                    currentProgress = p;
                    Log.d(TAG, "Progress = " + getProgress());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // The fade waits 2000 ms and is removed again by the next down event.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDrawable.setAlpha(0);
                        thumbDrawable.setAlpha(100);
                        if (listener != null) {
                            listener.onViewAlphaChanged(100);
                        }
                    }
                }, 2000);
                break;
        }
        return true;
    }

    public void setViewAlphaChangeListener(onTouchViewAlphaChangeListener listener) {
        this.listener = listener;
    }

    public interface onTouchViewAlphaChangeListener {
        public void onViewAlphaChanged(int alpha);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the size path with the current size, which the override swaps, so the superclass
        // places the thumb again for the new value in the rotated layout.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Changes only the thumb; the track's alpha stays as it is.
     */
    public void setAlphaValue(int alpha) {
        thumbDrawable.setAlpha(alpha);
    }
}
