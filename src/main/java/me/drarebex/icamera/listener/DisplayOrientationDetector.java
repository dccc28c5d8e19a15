/*
 * Turns raw OrientationEventListener degree readings into one of four Surface rotations. Only when
 * the rotation changes does it store the matching degree value and pass it to the abstract
 * onDisplayOrientationChanged. Readings are ignored until enable supplies a Display and again
 * after disable clears it; the Display is only tested for null. Subclasses supply the callback and
 * can read the last dispatched value through getLastKnownDisplayOrientation.
 */
package me.drarebex.icamera.listener;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * 摄像头预览 View 角度变化的回调
 */
public abstract class DisplayOrientationDetector {

    private static final String TAG = DisplayOrientationDetector.class.getSimpleName();

    /**
     * Maps each Surface.ROTATION_ constant to its degree value, so the band chosen below is
     * reported as 0, 90, 180 or 270.
     */
    private static final SparseIntArray DISPLAY_ORIENTATIONS = new SparseIntArray();

    static {
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_0, 0);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_90, 90);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_180, 180);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_270, 270);
    }

    /**
     * Stays 0 until the first dispatch.
     */
    private int lastKnownDisplayOrientation = 0;

    private Display display;

    private final OrientationEventListener orientationEventListener;

    protected DisplayOrientationDetector(Context context) {
        orientationEventListener = new OrientationEventListener(context) {
            // Starts at -1, which matches no rotation, so the first reading inside a band always
            // dispatches; readings in the gaps before it dispatch nothing.
            private int mLastKnownRotation = -1;
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN || display == null) {
                    return;
                }
                // Readings that fall in the gaps between the bands, e.g. 45, keep the last rotation.
                int rotation = mLastKnownRotation;
                // Band ends are exclusive: a reading of 90 gives ROTATION_90 and is reported as
                // 90, while a reading of exactly 0, 30 or 359 matches no band.
                if ((orientation > 0 && orientation < 30) ||
                        (orientation > 330 && orientation < 359)) {
                    rotation = Surface.ROTATION_0;
                } else if (orientation > 60 && orientation < 120) {
                    rotation = Surface.ROTATION_90;
                } else if (orientation > 150 && orientation < 210) {
                    rotation = Surface.ROTATION_180;
                } else if (orientation > 240 && orientation < 300) {
                    rotation = Surface.ROTATION_270;
                }
                if (mLastKnownRotation != rotation) {
                    mLastKnownRotation = rotation;
                    dispatchOnDisplayOrientationChanged(DISPLAY_ORIENTATIONS.get(mLastKnownRotation));
                }
            }
        };
    }

    /**
     * Stores the display before starting the sensor listener, so the first reading is not dropped
     * by the null check.
     */
    public void enable(Display display) {
        this.display = display;
        orientationEventListener.enable();
    }

    /**
     * The anonymous listener's last rotation is not reset, so after a later enable the same band
     * does not dispatch again.
     */
    public void disable() {
        orientationEventListener.disable();
        display = null;
    }

    public int getLastKnownDisplayOrientation() {
        return lastKnownDisplayOrientation;
    }

    public abstract void onDisplayOrientationChanged(int displayOrientation);

    /**
     * Stores the value before calling the subclass, so getLastKnownDisplayOrientation already
     * returns it inside the callback.
     */
    private void dispatchOnDisplayOrientationChanged(int displayOrientation) {
        lastKnownDisplayOrientation = displayOrientation;
        onDisplayOrientationChanged(displayOrientation);
    }
}
