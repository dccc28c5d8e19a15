/*
 * Zooms an image by scaling the whole view with its scaleX and scaleY, kept between 1x and 5x, and
 * reports single taps as fractions of its size. Every touch event goes first to a
 * ScaleGestureDetector, whose pinch multiplies the current scale, and then to a GestureDetector
 * that confirms single taps. A new drawable resets the scale to 1x.
 */
package com.selvovan.UIKit.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms between 1x and 5x (pinch, or setScale) and reports single taps.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * Bounds applied by setScale to every pinch and programmatic zoom.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;
    /**
     * Optional. Taps are ignored while it is null.
     */
    private OnPhotoTapListener mPhotoTapListener;
    private final GestureDetector mTapDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep following the gesture, so it
                // can confirm taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout passes without a second tap. The size
                // check avoids dividing by a zero width or height before layout.
                if (mPhotoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    mPhotoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale builds up from the current value: at 2x, a pinch factor of 1.1 gives 2.2.
                // A factor that would go past a bound stops at 1 or 5.
                setScale(getScale() * detector.getScaleFactor(), false);
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Reads only scaleX, since setScale and setImageDrawable always set both axes to the same
     * value. During an animation it returns the value at that moment.
     */
    public float getScale() {
        return getScaleX();
    }

    /** Zooms about the centre, kept within 1x..5x; animate eases to the new scale. */
    public void setScale(float scale, boolean animate) {
        // Clamped: 6 becomes 5 and 0.5 becomes 1.
        float s = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (animate) {
            // Eases over 200 ms using the view's property animator.
            animate().scaleX(s).scaleY(s).setDuration(200).start();
        } else {
            setScaleX(s);
            setScaleY(s);
        }
    }

    /** A new picture starts unzoomed. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Resets without animation, so a new picture is never shown at the previous zoom.
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scale is fed first, then taps. Both see every event, including those of a pinch.
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        // Claims every event, so parent views do not receive these touches through this view's
        // onTouchEvent.
        return true;
    }
}
