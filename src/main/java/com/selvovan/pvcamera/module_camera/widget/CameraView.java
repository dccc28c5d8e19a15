/*
 * Hosts the camera preview and the overlay views drawn over it: the exposure box, the tap
 * rectangle and the mode tips view. A size listener registered on CameraManager resizes this
 * layout to the reported preview size. A display orientation detector, active only while attached,
 * passes rotations to CameraManager and rotates the overlays. Touch handling turns two-finger
 * pinches into zoom-in or zoom-out callbacks. A single-finger tap, relayed through
 * TouchRectangleView, moves the exposure box and posts a focus metering area on RxBus. Overlays
 * are supplied from outside through the add methods, while the tips view is created in the
 * constructor.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.utils.FocusOverlayManager;

import me.drarebex.icamera.ThreadCheckUtils;
import me.drarebex.icamera.config.ConfigurationProvider;
import me.drarebex.icamera.config.size.Size;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.listener.CameraSizeListener;
import me.drarebex.icamera.listener.DisplayOrientationDetector;
import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.preview.CameraPreview;
import me.drarebex.icamera.preview.impl.MyGlSurfaceView;
import me.drarebex.icamera.util.CameraHelper;
import me.drarebex.icamera.util.XLog;

public class CameraView extends FrameLayout {

    private static final String TAG = CameraView.class.getSimpleName();
    private CameraOrientationChangedListener mCameraOrientationChangedListener;
    private DisplayOrientationDetector displayOrientationDetector;
    private CameraExposureLayout mCameraExposureView;
    private TouchRectangleView mTouchRectangleView;
    private CameraModeTipsLayout mCameraModeTipsView;
    private MyGlSurfaceView mGLView;
    /**
     * Stays at 1920x1080 until the size listener reports a real preview size.
     */
    private Size mPreviewSize = Size.of(1920, 1080);
    private Size mPictureSize = Size.of(1920, 1080);

    private boolean mShowCameraModeTipsView = false;
    private Context mContext;

    /**
     * Only setAspectRatio changes this, and onMeasure adjusts the measured size only while it is
     * above zero.
     */
    private double mTargetAspect = -1.0;     // initially use default window size

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCameraView(context, attrs, defStyleAttr, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCameraView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Stores the device default orientation in ConfigurationProvider, builds the orientation
     * detector and adds the hidden tips view. The detector only starts reporting once
     * onAttachedToWindow enables it.
     */
    private void initCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        // get device default display orientation
        int defaultOrientation = CameraHelper.getDeviceDefaultOrientation(getContext());
        XLog.d(TAG, "initCameraView: defaultOrientation = " + defaultOrientation);
        // Only a value of 2 is passed through, and every other value is stored as 1.
        if (defaultOrientation == 2)
            ConfigurationProvider.get().setDeviceDefaultOrientation(2);
        else
            ConfigurationProvider.get().setDeviceDefaultOrientation(1);

        // CameraManager is told first, then the external listener, then both overlays are rotated
        // to match the new orientation.
        displayOrientationDetector = new DisplayOrientationDetector(mContext) {
            @Override
            public void onDisplayOrientationChanged(int displayOrientation) {
                CameraManager.getInstance().setDisplayOrientation(displayOrientation);
                if (mCameraOrientationChangedListener != null)
                    mCameraOrientationChangedListener.onOrientationChanged(displayOrientation);

                cameraExposureLayoutOrientationChanged(displayOrientation);
                cameraModeChangedTipsLayoutOrientationChanged(displayOrientation);
            }
        };
        initCameraModeTipsView();
    }

    public CameraPreview getPreview() {
        return mGLView;
    }

    /**
     * set camera size listener
     */
    public void setCameraSizeChangeListener() {
        // The view height is fixed to the full screen height, and the width follows the preview's
        // width/height ratio. For example, on a 1080x2340 screen a 1080x1920 preview gives width
        // (int)(2340*0.5625) = 1316. That leaves margins of (1080-1316)/2 = -118 on each side, so
        // the overflow is split evenly on the left and right. The cast requires the parent to
        // supply FrameLayout.LayoutParams; any other type throws ClassCastException.
        CameraManager.getInstance().addCameraSizeListener(new CameraSizeListener() {
            @Override
            public void onPreviewSizeUpdated(Size size) {
                mPreviewSize = size;
                Log.w("lzq", "onPreviewSizeUpdated");

                final int screenWidth = PhoneUtils.getScreenWidth(CameraView.this.getContext());
                final int screenHight = PhoneUtils.getScreenHeight(CameraView.this.getContext());

                int viewHeight = screenHight;

                int viewWidth = (int) (viewHeight * ((float) size.width / size.height));


                FrameLayout.LayoutParams cameraPreviewLayoutParams = (LayoutParams) getLayoutParams();

                int leftMargin = (screenWidth - viewWidth) / 2;
                int rightMargin = (screenWidth - viewWidth) / 2;

                cameraPreviewLayoutParams.height = viewHeight;
                cameraPreviewLayoutParams.width = viewWidth;

                XLog.d(TAG, "onPreviewSizeUpdated : screenWidth = " + screenWidth + "  screenHight = " + screenHight
                        + "  viewHeight = " + viewHeight + "  viewWidth = " + viewWidth);
                XLog.d(TAG, "onPreviewSizeUpdated : leftMargin = " + leftMargin + "  rightMargin = " + rightMargin);

                cameraPreviewLayoutParams.setMargins(leftMargin, 0, rightMargin, 0);
                cameraPreviewLayoutParams.gravity = Gravity.CENTER;
                CameraView.this.setLayoutParams(cameraPreviewLayoutParams);
                // Afterwards configureTransform schedules the overlays to be recentred once the
                // new size has been laid out.
                configureTransform(viewWidth, viewHeight, size);
                requestLayout();
            }

            @Override
            public void onVideoSizeUpdated(Size size) {

            }

            @Override
            public void onPictureSizeUpdated(Size size) {
                Log.w("lzq", "onPictureSizeUpdated");
                // The picture size is only recorded here; getPictureSize returns it, and it does
                // not affect the layout.
                mPictureSize = Size.of(size.width, size.height);
            }
        });
    }

    public Size getPictureSize() {
        return mPictureSize;
    }

    /**
     * Builds a matrix that maps the view rectangle onto a buffer rectangle with its sides swapped,
     * scales it to cover the view and rotates it by -90 degrees. It then posts the recentring of
     * the exposure and tips views 100 ms later, so that they read getWidth/getHeight after the
     * requested relayout rather than the old size.
     */
    private void configureTransform(int viewWidth, int viewHeight, Size size) {
        Log.w("lzq", "configureTransform viewWidth:" + viewWidth + "  viewHeight:  ," +
                "size:" + viewHeight + size.toString());
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped because the buffer is treated as lying at 90 degrees to the
        // view, which matches the -90 rotation below.
        RectF bufferRect = new RectF(0, 0, size.height, size.width);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        int rotation = 1;
        XLog.d(TAG, "configureTransform, rotation = " + rotation);
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        // Takes the larger ratio so the scaled buffer fills both dimensions. With a 1316x2340 view
        // and a 1080x1920 size, the ratios are 2340/1080 = 2.17 and 1316/1920 = 0.69, so 2.17 is
        // used.
        float scale = Math.max(
                (float) viewHeight / size.height,
                (float) viewWidth / size.width);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(-90, centerX, centerY);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutCameraExposureView(getWidth() / 2, getHeight() / 2, false);
                layoutCameraModeChangedTipsView(getWidth() / 2, getHeight() / 2);
            }
        }, 100);

    }

    /**
     * Enables the {@link DisplayOrientationDetector} so display orientation changes are passed
     * to {@link CameraManager}.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor the detector is never enabled, and onDetachedFromWindow likewise
        // skips disabling it.
        if (!isInEditMode()) displayOrientationDetector.enable(ViewCompat.getDisplay(this));
    }

    /**
     * Disables the {@link DisplayOrientationDetector} and drops the zoom listener.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) displayOrientationDetector.disable();

        if (null != mOnZoomControlChangeListener) {
            // The zoom listener must be set again after the view is reattached.
            mOnZoomControlChangeListener = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * get a Preview size.
     *
     * @return preview size
     */
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public void setCameraOrientationChangedListener(CameraOrientationChangedListener mCameraOrientationChangedListener) {
        this.mCameraOrientationChangedListener = mCameraOrientationChangedListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two or more pointers the gesture is taken from the children so that pinches reach
        // onTouchEvent. Single-pointer events follow the normal FrameLayout path, so taps can
        // still reach child views.
        int pointCount = ev.getPointerCount();
        if (pointCount >= 2) {
            // The event that starts the intercept never reaches onTouchEvent, so the pinch
            // baseline is taken here.
            oldPointsDistance = getPointsDistance(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Position of the last ACTION_DOWN, the origin for the movement threshold.
     */
    private int downX;
    private int downY;
    private boolean mMoveEventTrigger = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int pointCount = event.getPointerCount();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoveEventTrigger = false;
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // movement threshold of 20 px on both axes
                if (Math.abs(x - downX) > 20 && Math.abs(y - downY) > 20) {
                    mMoveEventTrigger = true;
                }
                // Each move compares the finger distance with the stored baseline and sends at
                // most one zoom step. The baseline is then updated, so every step is relative to
                // the previous event. An unchanged distance sends nothing.
                if (pointCount >= 2) {
                    float newDistance = getPointsDistance(event);
                    if (newDistance > oldPointsDistance) {
                        Log.d("touch_event", " 33333333   zoomIn   ");
                        sendZoomValue(true);
                        oldPointsDistance = newDistance;
                    }
                    if (newDistance < oldPointsDistance) {
                        Log.d("touch_event", "  33333333  zoomOut  ");
                        sendZoomValue(false);
                        oldPointsDistance = newDistance;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a single-pointer release is forwarded. TouchRectangleView reports it back
                // through onTouchUpEvent, which moves the exposure box with touch focus enabled.
                if (pointCount == 1 && null != mTouchRectangleView) {
                    if (mTouchRectangleView != null) {
                        mTouchRectangleView.onTouchEvent(event);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Resets the baseline when an extra finger lands, so the first pinch move is
                // measured from the new pair rather than from a stale distance.
                oldPointsDistance = getPointsDistance(event);
                Log.d("touch_event", "  44444  oldPointsDistance=" + oldPointsDistance);

        }
        return false;
    }

    /**
     * Distance in pixels between the first two pointers at the last zoom step or finger landing.
     */
    float oldPointsDistance = 0;

    /**
     * Euclidean distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50. Callers
     * invoke it only when at least two pointers are down.
     */
    private float getPointsDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Centres a 160 dp square on the given point using margins, with the right and bottom margins
     * chosen so the size is kept. For example, on a 1080x2340 view at density 3 the square is 480
     * px; centred at (540,1170) this gives left 300, top 930, right 300 and bottom 930. Margins
     * are not clamped, so points near an edge give negative values.
     */
    private void layoutCameraExposureView(int centerX, int centerY, boolean isTouchFocus) {
        Log.d(TAG, "layoutCameraExposureView, centerX = " + centerX + " centerY = " + centerY);
        if (null != mCameraExposureView) {
            final FrameLayout.LayoutParams params = (LayoutParams) mCameraExposureView.getLayoutParams();
            int cameraViewW = getWidth();
            int cameraViewH = getHeight();

            int w = PhoneUtils.dip2px(mContext, 160);
            int h = PhoneUtils.dip2px(mContext, 160);

            Log.d(TAG, "layoutCameraExposureView, cameraViewW = " + cameraViewW + " cameraViewH = " + cameraViewH);
            Log.d(TAG, "layoutCameraExposureView, viewW = " + w + " viewH = " + h);
            params.leftMargin = centerX - w / 2;
            params.topMargin = centerY - h / 2;
            params.rightMargin = cameraViewW - params.leftMargin - w;
            params.bottomMargin = cameraViewH - params.topMargin - h;
            Log.d(TAG, "layoutCameraExposureView, params.leftMargin = " + params.leftMargin
                    + " params.topMargin = " + params.topMargin + "  params.rightMargin = " + params.rightMargin
                    + " params.bottomMargin = " + params.bottomMargin);
            mCameraExposureView.setLayoutParams(params);
            mCameraExposureView.resetViewState();

            // Only a tap-driven call refreshes FocusOverlayManager with the current view size,
            // converts the point into a MeteringRectangle and posts it on RxBus under event code
            // 21, stored at key 0 of the SparseArray.
            if (isTouchFocus) {
                //焦点
                FocusOverlayManager.getInstance().onPreviewChanged(cameraViewW, cameraViewH);
                final MeteringRectangle focusArea = FocusOverlayManager.getInstance().getFocusArea(centerX, centerY);
                SparseArray<Object> messages = new SparseArray<>();
                messages.put(0, focusArea);
                RxBus.get().post(21, messages);
            }
        }
    }

    /**
     * Uses the same margin centring as the exposure box with an 86 dp square. It re-shows the tips
     * view only while the flag is set, so a tip that has been dismissed stays hidden after
     * relayout.
     */
    private void layoutCameraModeChangedTipsView(int centerX, int centerY) {
        Log.d(TAG, "layoutCameraModeChangedTipsView, centerX = " + centerX + " centerY = " + centerY);
        if (null != mCameraModeTipsView) {
            final FrameLayout.LayoutParams params = (LayoutParams) mCameraModeTipsView.getLayoutParams();
            int cameraViewW = getWidth();
            int cameraViewH = getHeight();
            int w = PhoneUtils.dip2px(mContext, 86);
            int h = PhoneUtils.dip2px(mContext, 86);

            params.leftMargin = centerX - w / 2;
            params.topMargin = centerY - h / 2;
            params.rightMargin = cameraViewW - params.leftMargin - w;
            params.bottomMargin = cameraViewH - params.topMargin - h;
            Log.d(TAG, "layoutCameraModeChangedTipsView, params.leftMargin = " + params.leftMargin
                    + " params.topMargin = " + params.topMargin + "  params.rightMargin = " + params.rightMargin
                    + " params.bottomMargin = " + params.bottomMargin);
            mCameraModeTipsView.setLayoutParams(params);
            if (mShowCameraModeTipsView) {
                mCameraModeTipsView.setVisibility(VISIBLE);
                mCameraModeTipsView.bringToFront();
            }
        }

    }


    /**
     * Adds the rectangle as a child and routes each tap-up on it into a touch-focus relayout of
     * the exposure box.
     */
    public void addCameraTouchRectangleView(TouchRectangleView cameraTouchRectangleView) {
        this.mTouchRectangleView = cameraTouchRectangleView;
        this.addView(mTouchRectangleView);
        this.mTouchRectangleView.setTouchEventListener(new TouchRectangleView.TouchEventListener() {
            @Override
            public void onTouchUpEvent(int x, int y) {
                layoutCameraExposureView(x, y, true);
            }
        });
    }


    public void addCameraExposureView(CameraExposureLayout cameraExposureView) {
        mCameraExposureView = cameraExposureView;
        this.addView(mCameraExposureView);
    }

    /**
     * The tips view is added before any other overlay and so sits below them. That is why every
     * show call also brings it to the front. Dismissal clears the flag and hides the view.
     */
    private void initCameraModeTipsView() {
        mCameraModeTipsView = new CameraModeTipsLayout(mContext);
        mCameraModeTipsView.setCameraModeTipsViewDismissListener(new CameraModeTipsLayout.CameraModeTipsViewDismissListener() {
            @Override
            public void onCameraModeTipsViewDismissed() {
                mShowCameraModeTipsView = false;
                mCameraModeTipsView.setVisibility(View.GONE);
            }
        });
        addView(mCameraModeTipsView);
        mCameraModeTipsView.setVisibility(View.GONE);
        mShowCameraModeTipsView = false;
    }

    public void showCameraModeChangedTipsView(int normalMode, int parameter1, int parameter2) {
        Log.d(TAG, "showCameraModeChangedTipsView, cameraMode = " + normalMode);
        if (null != mCameraModeTipsView) {
            Log.d(TAG, "showCameraModeChangedTipsView, null != mCameraModeTipsView ");
            mCameraModeTipsView.onShowCameraModeChangedTips(normalMode, parameter1, parameter2);
            mCameraModeTipsView.setVisibility(VISIBLE);
            mCameraModeTipsView.bringToFront();
            // The flag makes later relayouts from configureTransform keep the tip visible.
            mShowCameraModeTipsView = true;
        }
    }

    /**
     * 延时摄影子项切换时候展示
     *
     * @param cameraMode
     * @param timeLapseMode
     */
    public void showCameraTimeLapseTypeChangedView(int cameraMode, int timeLapseMode) {
        Log.d(TAG, "showCameraTimeLapseTypeChangedView, cameraMode = " + cameraMode + " timeLapseMode = " + timeLapseMode);
        if (null != mCameraModeTipsView) {
            Log.d(TAG, "showCameraTimeLapseTypeChangedView, null != mCameraModeTipsView ");
            mCameraModeTipsView.showCameraTimeLapseTypeChangedTips(timeLapseMode);
            mCameraModeTipsView.setVisibility(VISIBLE);
            mCameraModeTipsView.bringToFront();
        }
    }

    public void showGimSportModeChangedView(int gimSportModeEnabled) {
        Log.d(TAG, "showGimSportModeChangedView, gimSportModeEnabled = " + gimSportModeEnabled);
        if (null != mCameraModeTipsView) {
            Log.d(TAG, "showGimSportModeChangedView, null != mCameraModeTipsView ");
            mCameraModeTipsView.showGimSportModeChangedTips(gimSportModeEnabled);
            mCameraModeTipsView.setVisibility(VISIBLE);
            mCameraModeTipsView.bringToFront();
        }
    }

    private void cameraExposureLayoutOrientationChanged(int displayOrientation) {
        if (null == mCameraExposureView) return;
        // Orientations 0 and 180 keep the overlay upright, and every other value, such as 90 or
        // 270, rotates it by 90 degrees.
        if (displayOrientation == 180 || displayOrientation == 0) {
            mCameraExposureView.setRotation(0);
        } else {
            mCameraExposureView.setRotation(90);
        }
    }

    public void showCameraExposureLayout(boolean isVisibility) {
        if (null == mCameraExposureView) return;
        mCameraExposureView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    private void cameraModeChangedTipsLayoutOrientationChanged(int displayOrientation) {
        if (null == mCameraModeTipsView) return;
        if (displayOrientation == 180 || displayOrientation == 0) {
            mCameraModeTipsView.setRotation(0);
        } else {
            mCameraModeTipsView.setRotation(90);
        }
    }

    /**
     * call {@link CameraManager#onActivityCreated()} when activity oncreate
     */
    public void onActivityCreated() {
        ThreadCheckUtils.ThreadMain();
        CameraManager.getInstance().onActivityCreated();


    }

    /**
     * Negative ratios throw an exception. Zero is accepted and turns the aspect adjustment in
     * onMeasure off. Setting the same value again skips the relayout.
     */
    public void setAspectRatio(double aspectRatio) {
        Log.w("lzq", "setAspectRatio  aspectRatio:" + aspectRatio);
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        Log.d(TAG, "Setting aspect ratio to " + aspectRatio + " (was " + mTargetAspect + ")");
        if (mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
            requestLayout();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetAspect > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);
            // padding
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            double viewAspectRatio = (double) initialWidth / initialHeight;
            double aspectDifference = mTargetAspect / viewAspectRatio - 1;
            if (Math.abs(aspectDifference) < 0.01) {
                // We're very close already.  We don't want to risk unexpected scaling due to
                // insignificant differences, so keep the dimensions we have.
                Log.d(TAG, "aspect ratio is good (target=" + mTargetAspect + ", view=" +
                        initialWidth + "x" + initialHeight + ")");
            } else {
                if (aspectDifference > 0) {
                    // limited by narrow width; reduce height
                    initialHeight = (int) (initialWidth / mTargetAspect);
                } else {
                    // limited by short height; restrict width
                    initialWidth = (int) (initialHeight * mTargetAspect);
                }
                Log.d(TAG, "new size=" + initialWidth + "x" + initialHeight + " + padding " +
                        horizontalPadding + "x" + verticalPadding);
                initialWidth += horizontalPadding;
                initialHeight += verticalPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Without a listener a pinch step is dropped.
     */
    private void sendZoomValue(boolean isZoomIn) {
        if (null != mOnZoomControlChangeListener) {
            mOnZoomControlChangeListener.onZoomChange(isZoomIn);
        }
    }

    private OnZoomControlChangeListener mOnZoomControlChangeListener;

    public void setOnZoomControlChangeListener(OnZoomControlChangeListener mOnZoomControlChangeListener) {
        this.mOnZoomControlChangeListener = mOnZoomControlChangeListener;
    }

    public interface OnZoomControlChangeListener {
        void onZoomChange(boolean isZoomIn);
    }
}
