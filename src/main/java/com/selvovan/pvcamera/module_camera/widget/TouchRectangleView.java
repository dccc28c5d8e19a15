/*
 * Draws one of two rectangles over the view. While a finger drags far enough, it draws the
 * rectangle spanned from the press point to the current point. Otherwise it draws the first
 * detection box given to getVisionDetectInfo, filled when the target is lost and outlined when it
 * is tracked, with short bracket lines at its four corners. Touch handling updates mRect and the
 * isTouch flag and requests redraws, and onDraw reads them. On release, a large enough drag goes
 * to every registered ThouchGuideListener when target follow is available, and a gesture that
 * never became a drag goes to the TouchEventListener as a tap. getVisionDetectInfo and onDraw both
 * synchronize on the view, so detection data can be pushed from another thread.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;

public class TouchRectangleView extends View {
    private Paint mPaint;
    private Paint mContentPaint;
    private int mRectangleLineColor;  //外界传递进来信息
    private int mStrokeWidth = 10;    //外界传递进来信息
    private int mFollowStrokeWidth = 6;
    private int mContentColor = Color.GRAY;        //外界传递进来信息
    /**
     * Raw drag rectangle: left/top hold the press point and right/bottom the latest finger point,
     * so right may be less than left and bottom less than top.
     */
    private Rect mRect = new Rect(0, 0, 0, 0);
    /**
     * Scratch rectangle rebuilt on every draw, either normalized from mRect or clamped from the
     * target box, and reused by drawAideLines for its corner positions.
     */
    private Rect mShadowRect = new Rect(0, 0, 0, 0);
    private Paint mAidePaint, mLostAidePaint, mFollowLinePaint;
    private Paint mLostContentPaint;
    private int mAideLineColor = Color.BLUE;

    private int mLostAideLineColor = Color.BLUE;
    private int mLostContentColor = Color.GRAY;

    private int mFollowLineColor = Color.WHITE;
    private TouchEventListener mTouchEventListener;

    private int mAideLineLength = 20;

    /**
     * Selects the lost-target paints in onDraw and drawAideLines; written by getVisionDetectInfo.
     */
    private boolean mLostTarget = false;

    /**
     * Detection boxes as parallel arrays, clamped against the view's width and height when drawn;
     * only index 0 of each is used.
     */
    private float[] targetX, targetY, targetWidth, targetHeight;

    /**
     * Receives the top-left corner and the size of a completed drag rectangle.
     */
    public interface ThouchGuideListener {
        void onTouchView(int vx, int vy, int vWeith, int vHeight);
    }

    /**
     * Stores new detection data and schedules a redraw; postInvalidate lets this run off the UI
     * thread. The lost flag is always updated, but the arrays are replaced only when all four are
     * non-null, otherwise the previous box keeps being drawn. The arrays are kept by reference,
     * not copied.
     */
    public synchronized void getVisionDetectInfo(float[] targetX, float[] targetY, float[] targetWidth, float[] targetHeight, boolean losttarget) {
        this.mLostTarget = losttarget;
        if (targetX != null && targetY != null && targetWidth != null && targetHeight != null) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }
        postInvalidate();
    }

    /**
     * Listeners notified when a valid drag is released; setThouchGuideListener keeps duplicates
     * out.
     */
    private List<ThouchGuideListener> thouchGuideListenerList = new ArrayList<>();
    /**
     * Size of the last drag rectangle, computed in the ACTION_UP branch.
     */
    int weith, height;

    /**
     * Code-created view: context is stored before initTypedArray because that method uses it for
     * dp conversion; colors and sizes come from resources rather than attributes.
     */
    public TouchRectangleView(Context context) {
        super(context);
        this.context = context;
        initTypedArray();
    }

    /**
     * Inflated view: colors and stroke width come from XML attributes, and values not read there
     * keep their field defaults.
     */
    public TouchRectangleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public TouchRectangleView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet);
    }

    /**
     * Attributes must be read before initPaint, since each Paint takes its color and stroke width
     * at creation.
     */
    private void init(Context context, AttributeSet attributeSet) {
        initTypedArray(attributeSet);
        this.context = context;
        initPaint();
    }

    /**
     * With a null attribute set nothing is read, and the fields keep their initial values.
     */
    private void initTypedArray(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.TouchRectangleView, 0, 0);
            mRectangleLineColor = typedArray.getColor(R.styleable.TouchRectangleView_touch_rec_line_color, Color.GREEN);
            mAideLineColor = typedArray.getColor(R.styleable.TouchRectangleView_touch_rec_aide_line_color, Color.BLUE);
            mStrokeWidth = (int) typedArray.getDimension(R.styleable.TouchRectangleView_touch_rec_line_width, PhoneUtils.dip2px(getContext(), 5));
            mContentColor = typedArray.getColor(R.styleable.TouchRectangleView_touch_rec_content_color, Color.GRAY);
            typedArray.recycle();
        }
    }

    private Context context;

    /**
     * Sets every color and size from resources, converting dp to pixels with the stored context,
     * which must already be set; it ends by rebuilding all paints so the new values take effect.
     */
    public void initTypedArray() {
        mRectangleLineColor = getResources().getColor(R.color.color_white);
        mAideLineColor = getResources().getColor(R.color.color_FF64FF66);
        mContentColor = 0;
        mStrokeWidth = PhoneUtils.dip2px(context, 2);
        mFollowStrokeWidth = PhoneUtils.dip2px(context, 1);
        mFollowLineColor = getResources().getColor(R.color.white_alpha_40);
        mAideLineLength = PhoneUtils.dip2px(context, 10);
        mLostAideLineColor = getResources().getColor(R.color.color_ff_e30614);
        mLostContentColor = getResources().getColor(R.color.color_80_501817);
        initPaint();
    }

    /**
     * Builds the paints from the current fields: mPaint outlines the drag rectangle,
     * mFollowLinePaint outlines a tracked target, mLostContentPaint fills a lost target, and the
     * two aide paints draw the corner lines.
     */
    void initPaint() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mRectangleLineColor);

        mContentPaint = new Paint();
        mContentPaint.setAntiAlias(true);
        mContentPaint.setStyle(Paint.Style.FILL);
        mContentPaint.setStrokeWidth(mStrokeWidth);
        mContentPaint.setColor(mContentColor);

        mAidePaint = new Paint();
        mAidePaint.setAntiAlias(true);
        mAidePaint.setStyle(Paint.Style.STROKE);
        mAidePaint.setStrokeWidth(mStrokeWidth);
        mAidePaint.setColor(mAideLineColor);

        mFollowLinePaint = new Paint();
        mFollowLinePaint.setAntiAlias(true);
        mFollowLinePaint.setStyle(Paint.Style.STROKE);
        mFollowLinePaint.setStrokeWidth(mFollowStrokeWidth);
        mFollowLinePaint.setColor(mFollowLineColor);


        mLostAidePaint = new Paint();
        mLostAidePaint.setAntiAlias(true);
        mLostAidePaint.setStyle(Paint.Style.STROKE);
        mLostAidePaint.setStrokeWidth(mStrokeWidth);
        mLostAidePaint.setColor(mLostAideLineColor);

        mLostContentPaint = new Paint();
        mLostContentPaint.setAntiAlias(true);
        mLostContentPaint.setStyle(Paint.Style.FILL);
        mLostContentPaint.setStrokeWidth(mStrokeWidth);
        mLostContentPaint.setColor(mLostContentColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // During a drag the target box is hidden and only the drag rectangle is shown.
        if (isTouch) {
            if (isTouchRectangleAvailable()) {
                // Normalizes mRect so left <= right and top <= bottom, whatever way the finger
                // moved. Example: press at (300,400) and finger at (100,250) give mShadowRect
                // 100,250,300,400, which is 200 by 150, and both sides exceed 20, so it is drawn.
                mShadowRect.left = mRect.right > mRect.left ? mRect.left : mRect.right;
                mShadowRect.top = mRect.bottom > mRect.top ? mRect.top : mRect.bottom;
                mShadowRect.right = mRect.right > mRect.left ? mRect.right : mRect.left;
                mShadowRect.bottom = mRect.bottom > mRect.top ? mRect.bottom : mRect.top;
                if (Math.abs(mShadowRect.left - mShadowRect.right) > 20 && Math.abs(mShadowRect.top - mShadowRect.bottom) > 20) {
                    canvas.drawRect(mShadowRect, mPaint);
                }
            }
        } else {
            // The lost and tracked branches differ only in paint: a fill for a lost target, an
            // outline for a tracked one.
            if (mLostTarget) {
                if (targetX == null || targetY == null || targetWidth == null || targetHeight == null) {
                    return;
                }
                // Boxes narrower or shorter than 20 pixels are skipped entirely; exactly 20 is
                // still drawn.
                if ((targetWidth[0] - 20 < 0) || (targetHeight[0] - 20 < 0)) {
                    return;
                }
                mShadowRect.left = (int) targetX[0];
                mShadowRect.top = (int) targetY[0];
                mShadowRect.right = (int) (targetX[0] + targetWidth[0]);
                mShadowRect.bottom = (int) (targetY[0] + targetHeight[0]);
                // Clamps the box into the view so the corner lines stay visible. Example:
                // targetX[0] = -10 with width 50 gives left 0 and right 40.
                if (mShadowRect.left < 0) {
                    mShadowRect.left = 0;
                }
                if (mShadowRect.top < 0) {
                    mShadowRect.top = 0;
                }
                if (mShadowRect.right > getWidth()) {
                    mShadowRect.right = getWidth();
                }
                if (mShadowRect.bottom > getHeight()) {
                    mShadowRect.bottom = getHeight();
                }
                canvas.drawRect(mShadowRect, mLostContentPaint);
                drawAideLines(canvas);
            } else {
                if (targetX == null || targetY == null || targetWidth == null || targetHeight == null) {
                    return;
                }
                if ((targetWidth[0] - 20 < 0) || (targetHeight[0] - 20 < 0)) {
                    return;
                }
                mShadowRect.left = (int) targetX[0];
                mShadowRect.top = (int) targetY[0];
                mShadowRect.right = (int) (targetX[0] + targetWidth[0]);
                mShadowRect.bottom = (int) (targetY[0] + targetHeight[0]);
                if (mShadowRect.left < 0) {
                    mShadowRect.left = 0;
                }
                if (mShadowRect.top < 0) {
                    mShadowRect.top = 0;
                }
                if (mShadowRect.right > getWidth()) {
                    mShadowRect.right = getWidth();
                }
                if (mShadowRect.bottom > getHeight()) {
                    mShadowRect.bottom = getHeight();
                }
                canvas.drawRect(mShadowRect, mFollowLinePaint);
                drawAideLines(canvas);
            }
        }
    }

    // 在四个角画辅助线
    private void drawAideLines(Canvas canvas) {
        // Each corner gets two segments of mAideLineLength pixels running inward along its two
        // edges, all in the lost or the normal aide paint; on a box shorter than twice that
        // length, the brackets overlap.
        if (mLostTarget) {
            canvas.drawLine(mShadowRect.left, mShadowRect.top, mShadowRect.left + mAideLineLength, mShadowRect.top, mLostAidePaint);
            canvas.drawLine(mShadowRect.left, mShadowRect.top, mShadowRect.left, mShadowRect.top + mAideLineLength, mLostAidePaint);

            canvas.drawLine(mShadowRect.right - mAideLineLength, mShadowRect.top, mShadowRect.right, mShadowRect.top, mLostAidePaint);
            canvas.drawLine(mShadowRect.right, mShadowRect.top, mShadowRect.right, mShadowRect.top + mAideLineLength, mLostAidePaint);

            canvas.drawLine(mShadowRect.left, mShadowRect.bottom - mAideLineLength, mShadowRect.left, mShadowRect.bottom, mLostAidePaint);
            canvas.drawLine(mShadowRect.left, mShadowRect.bottom, mShadowRect.left + mAideLineLength, mShadowRect.bottom, mLostAidePaint);

            canvas.drawLine(mShadowRect.right - mAideLineLength, mShadowRect.bottom, mShadowRect.right, mShadowRect.bottom, mLostAidePaint);
            canvas.drawLine(mShadowRect.right, mShadowRect.bottom - mAideLineLength, mShadowRect.right, mShadowRect.bottom, mLostAidePaint);
        } else {
            canvas.drawLine(mShadowRect.left, mShadowRect.top, mShadowRect.left + mAideLineLength, mShadowRect.top, mAidePaint);
            canvas.drawLine(mShadowRect.left, mShadowRect.top, mShadowRect.left, mShadowRect.top + mAideLineLength, mAidePaint);

            canvas.drawLine(mShadowRect.right - mAideLineLength, mShadowRect.top, mShadowRect.right, mShadowRect.top, mAidePaint);
            canvas.drawLine(mShadowRect.right, mShadowRect.top, mShadowRect.right, mShadowRect.top + mAideLineLength, mAidePaint);

            canvas.drawLine(mShadowRect.left, mShadowRect.bottom - mAideLineLength, mShadowRect.left, mShadowRect.bottom, mAidePaint);
            canvas.drawLine(mShadowRect.left, mShadowRect.bottom, mShadowRect.left + mAideLineLength, mShadowRect.bottom, mAidePaint);

            canvas.drawLine(mShadowRect.right - mAideLineLength, mShadowRect.bottom, mShadowRect.right, mShadowRect.bottom, mAidePaint);
            canvas.drawLine(mShadowRect.right, mShadowRect.bottom - mAideLineLength, mShadowRect.right, mShadowRect.bottom, mAidePaint);
        }

    }

    /**
     * True only once a drag has passed 20 pixels on both axes; cleared on up or cancel.
     */
    boolean isTouch;
    /**
     * Press point, used for the drag threshold and for the reported corner.
     */
    int downX, downY;
    /**
     * Marks the gesture as a drag so that release is not also reported as a tap.
     */
    boolean moveEventTrigger = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getPointerCount();
        event.getRawX();
        event.getRawY();
        int x = (int) event.getX();
        int y = (int) event.getY();
        int mi = event.getAction();
        switch (mi) {
            // Resets the gesture; with no break it then runs the move handling with the same
            // point, which leaves mRect at zero size and requests a redraw.
            case MotionEvent.ACTION_DOWN:
                moveEventTrigger = false;
                downX = x;
                downY = y;
                doTouch(x, y);
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                doMove(x, y);
                // Both axes must pass 20 pixels, so a purely horizontal swipe never becomes a
                // drag; once set, the flags stay set until release.
                if (Math.abs(x - downX) > 20 && Math.abs(y - downY) > 20) {
                    moveEventTrigger = true;
                    isTouch = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                invalidate();
                // The reported corner is the smaller of the press and release coordinates, clamped
                // to 0. Example: press (300,400) and release (100,250) give (100,250), with weith
                // 200 and height 150 taken from mRect.
                int vx = Math.min(x, downX);
                int vy = Math.min(y, downY);
                vx = Math.max(0, vx);
                vy = Math.max(0, vy);
                weith = Math.abs(mRect.right - mRect.left);
                height = Math.abs(mRect.bottom - mRect.top);
                // A corner at x = 0, including one clamped from a negative value, gives neither a
                // callback nor a tip.
                if (vx > 0 && thouchGuideListenerList != null) {
                    if (weith > 20 && height > 20) {
                        if (isTouchRectangleAvailable()) {
                            for (ThouchGuideListener thouchGuideListener : thouchGuideListenerList) {
                                thouchGuideListener.onTouchView(vx, vy, weith, height);
                            }
                        } else {
                            // A drag that is large enough but not allowed in the current state
                            // shows a short tip instead.
                            CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_48));
                        }

                    }

                }
                // A gesture that never crossed the drag threshold is passed on as a tap at the
                // release point.
                if (!moveEventTrigger && mTouchEventListener != null) {
                    mTouchEventListener.onTouchUpEvent(x, y);
                }
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture after down.
        return true;
    }

    /**
     * 当前相机模式下目标跟随可用，且拖动进度不超过30时，才可以进行目标跟随框选
     */
    private boolean isTouchRectangleAvailable() {
        // Checked both while drawing and on release, so if this turns false during a drag, the
        // rectangle disappears and no callback is made.
        int currentMode = CameraManager.getInstance().getCameraMode();
        return MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(currentMode)
                && !(CameraCache.getInstance().getTouchDragProgress() > 30);
    }

    /**
     * Collapses mRect to a zero-size rectangle at the press point.
     */
    private void doTouch(int x, int y) {
        mRect.right += mStrokeWidth;
        mRect.bottom += mStrokeWidth;
        mRect.left = x;
        mRect.top = y;
        mRect.right = mRect.left;
        mRect.bottom = mRect.top;
    }

    /**
     * Moves only the far corner; the press corner stays fixed at left/top.
     */
    private void doMove(int x, int y) {
        mRect.right = x;
        mRect.bottom = y;
        invalidate();
    }

    public interface TouchEventListener {
        void onTouchUpEvent(int x, int y);
    }

    /**
     * Adds the listener unless an equal one is already registered.
     */
    public void setThouchGuideListener(ThouchGuideListener thouchGuideListener) {
        if (!thouchGuideListenerList.contains(thouchGuideListener)) {
            this.thouchGuideListenerList.add(thouchGuideListener);
        }
    }

    /**
     * Removes the listener if present; null or unknown listeners are ignored.
     */
    public void removeListener(ThouchGuideListener thouchGuideListener) {
        if (thouchGuideListenerList.size() > 0 && thouchGuideListener != null && thouchGuideListenerList.contains(thouchGuideListener)) {
            thouchGuideListenerList.remove(thouchGuideListener);
        }
    }

    /**
     * Replaces any previous tap listener; passing null turns tap reporting off.
     */
    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.mTouchEventListener = touchEventListener;
    }

}
