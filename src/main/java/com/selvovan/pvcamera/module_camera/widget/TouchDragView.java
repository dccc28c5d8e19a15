/*
 * Draws a horizontal camera zoom slider and turns the cursor's x position into a zoom value in
 * tenths, where 10 is shown as 1.0x. The ZoomMode set by initDragViewModeAndValue splits the track
 * into a wide-angle quarter, a normal segment and a telephoto half, and each part has its own
 * pixels-per-step unit. Drags, node taps, setProgress and a repeating Timer all move
 * progressPosition. getProgressValue then derives the value and stores it in CameraCache, and
 * callbackNotify passes it on. Geometry is known only after the first onDraw, and recording status
 * and CameraManager flags limit the cursor's movement.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.selvovan.UIKit.ble.util.GimSetManager;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * drawMode holds the drawing state. At 0 it draws a collapsed 200-pixel dashed control with the
 * cursor parked on a node point. At any other value it draws the full track with the cursor at
 * progressPosition. A touch or setProgress opens the full track, and runnable collapses it one
 * second after the last interaction.
 */
public class TouchDragView extends View {
    private Context context;
    private int mTouchViewWidth = 480;//view宽高
    private int mTouchViewHeight = 72;
    private int mDragCursorWidth = 76;//拖动光标
    private int mDragCursorHeight = 76;

    private Paint mBaseDottedLinePaint;//按钮虚线

    private Path mDottedLinePath;//画虚线的路径
    private Path mDeafultDottedLinePath;

    private Paint mTopTextPaint;//显示文字画笔
    private static final int mTopTextSize = 64;

    private Paint mPointPaint;//光标的画笔

    private Paint mBigPointPaint;//虚线两端大点的画笔

    private final static String Tag = TouchDragView.class.getSimpleName();//TAG

    private Bitmap mDragCursorBitmap;//光标图标

    /**
     * Stays true until the first onDraw. initParams then reads the measured size once and clears
     * it, so later size changes do not recompute the geometry.
     */
    private boolean isInit = true; //界面状态判断，用于绘制初始化界面

    private int centerX;//按钮虚线中间开始绘制的x坐标

    /**
     * Pixel position of value 30 (3.0x) in the normal segment. getTouchProgress and
     * getMaxRestrictionValue stop the cursor here when a CameraManager flag calls for this limit.
     */
    private float maxRestrictionPostion; //最大限制值

    private float realWidth;//画线的真实宽度
    private float startX;//横线开始绘制的x坐标
    private float endX;//画线结束x坐标
    private int dragCenterY; //虚线按钮的中心点纵坐标
    private final static int resetPostTime = 1000;//重制开始位置
    private static final int clickOffset = 15;//判断点击偏移量

    private int centerY;

    private String cursorContent = ""; //显示文字内容

    /**
     * Zoom value in tenths: 10 is shown as 1.0x, 5 as 0.5x and 80 as 8.0x. The same number is
     * stored in CameraCache and sent to the listener.
     */
    private float progressShowValue = 0;  //光标显示和取值的值

    //正常模式下的缩放最大倍数
    private int normaZoomRatio = 8;

    //长焦模式下的缩放最大倍数
    private int telephotoZoomMaxRatio = 20;

    //广角模式下的起始倍数
    private int wideAngleRatio = 5;

    private int mMoveTouchX, mMoveTouchY, mTouchDownX, mTouchDownY, mTouchUpX, mTouchUpY;

    private int mCorsorTextLineY;//光标文字的Y

    private int mTopTextLineY;//顶部文字的Y

    private Timer mTimer;

    private TimerTask mTimerTask;

    private float progressPosition = 0;   //光标位置

    /**
     * Set to 1 on ACTION_DOWN and by setProgress, and to 2 on ACTION_UP. A quick tap or runnable
     * sets it back to 0, and the collapsed control is drawn only at 0.
     */
    private int drawMode = 0; //绘制模式，默认0是点击和绘制小虚线。1是点击后回到点位，拖动在画长线

    /**
     * Holds one of the ZoomMode constants. It decides how the track is split, and with it every
     * unit and limit calculation below.
     */
    private int mViewDrawMode = 0;

    /**
     * Number of value steps in the wide-angle quarter, set to (10 - wideAngleRatio) * 10 so that
     * the quarter spans wideAngleRatio up to 10. With the default ratio 5 it is 50.
     */
    private int wideAngleScale = 50; //刻度
    private static final int baseLineOffsetX = 100; //偏移两边的虚线按钮

    /**
     * unit and telephotoUnit are pixels per value step (0.1x), and wideAngleUnit is pixels per
     * tenth of a step. initParams and getProgressValue recompute them, and formatProgressValue
     * reads the last computed ones.
     */
    float unit = 0;//正常模式下的1%整个效果条轴占用，手势绘制和关联矫正需要
    float wideAngleUnit = 0;//广角模式下的1%整个效果条轴占用，手势绘制和关联矫正需要
    float telephotoUnit = 0;//长焦模式下的%整个效果条轴占用，手势绘制和关联矫正需要

    private long startDownTime;

    private long scrollStartTime = 0;
    /**
     * Node for the collapsed cursor: 0 is the left node, 1 the centre node (drawn only in
     * FULL_MODE) and 2 the right node. It is set by taps in findCursorPosition and by
     * updateModeCursorLocation.
     */
    int defaultCursorMode = 0;

    private static final int clickTime = 200;//快速按下抬起时间为点的时间间隔
    /**
     * Set on ACTION_DOWN when the last drag move was under one second ago. While it is set,
     * findCursorPosition ignores the tap, so a quick follow-up touch does not jump the cursor to a
     * node.
     */
    private boolean enablTouchClick = false;
    private boolean isClick = false;
    /**
     * Latches once a move goes more than clickOffset pixels from the down point. After that, moves
     * drag the cursor and ACTION_UP is not treated as a tap.
     */
    private boolean isFirst = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ZoomMode {
        int NORMAL_MODE = 0;//标准模式
        int NORMAL_WIDE_ANGLE_MODE = 1;//标准广角模式
        int NORMAL_TELEPHOTO_MODE = 2;//标准长焦模式
        int FULL_MODE = 3;//全量拖动模式
    }

    /**
     * Receives progressShowValue, in tenths, after each cursor change from a drag, a tap or
     * setProgress.
     */
    public interface IOnTouchValuechangedListener {
        void onTouchValueChange(float value);
    }


    public TouchDragView(Context context) {
        super(context);
        init(context, null);
    }

    public TouchDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TouchDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * The context field is assigned first because initPaints resolves colours through it with
     * ContextCompat.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        initPaints();
        initTypedArray(attrs);
    }

    /**
     * With no attributes, or when touch_pointBitmap is not a BitmapDrawable, mDragCursorBitmap
     * stays null and drowTouchCursor draws no cursor.
     */
    private void initTypedArray(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TouchDragView, 0, 0);
        Drawable pointBitmap = ta.getDrawable(R.styleable.TouchDragView_touch_pointBitmap);
        ta.recycle();
        final boolean hasPointDrawable = pointBitmap != null && pointBitmap instanceof BitmapDrawable;
        if (hasPointDrawable) {
            mDragCursorBitmap = ((BitmapDrawable) pointBitmap).getBitmap();
            int bitmapWidth = mDragCursorBitmap.getWidth();
            int bitmapHeight = mDragCursorBitmap.getHeight();
            // Scales the source bitmap to the 76 x 76 cursor size. For example, a 152-pixel image
            // gets a factor of 0.5 on each axis.
            float scaleWidth = mDragCursorWidth / (float) bitmapWidth;
            float scaleHeight = mDragCursorHeight / (float) bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            mDragCursorBitmap = Bitmap.createBitmap(mDragCursorBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }

    }


    private void initPaints() {
        mBaseDottedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBaseDottedLinePaint.setAntiAlias(true);
        mBaseDottedLinePaint.setColor(ContextCompat.getColor(context, R.color.color_888888));
        mBaseDottedLinePaint.setStrokeWidth(4);
        mBaseDottedLinePaint.setStyle(Paint.Style.STROKE);

        mBigPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBigPointPaint.setAntiAlias(true);
        mBigPointPaint.setColor(ContextCompat.getColor(context, R.color.color_f8f8f8));
        mBigPointPaint.setStrokeWidth(18);
        mBigPointPaint.setStyle(Paint.Style.STROKE);
        mBigPointPaint.setStrokeCap(Paint.Cap.ROUND);
        // The dash effect draws 5 pixels and skips 12, and it goes on the base line paint, not on
        // mBigPointPaint.
        DashPathEffect warningDashEffect = new DashPathEffect(new float[]{5, 12}, 0);
        mBaseDottedLinePaint.setPathEffect(warningDashEffect);

        mDottedLinePath = new Path();

        mDeafultDottedLinePath = new Path();


        mTopTextPaint = new Paint();
        mTopTextPaint.setStyle(Paint.Style.FILL);
        mTopTextPaint.setStrokeWidth(10);
        mTopTextPaint.setTextSize(mTopTextSize);
        mTopTextPaint.setColor(0xffffffff);
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(ContextCompat.getColor(context, R.color.color_f8f8f8));
        mPointPaint.setStrokeWidth(10);
        mPointPaint.setStyle(Paint.Style.STROKE);
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs first because each draw step below uses the geometry it computes from the measured
        // size.
        initParams();
        drawBaseLine(canvas);
        drawKeyPoint(canvas);
        drowTouchCursor(canvas);
        drawTextView(canvas);
    }

    /**
     * 初始化基本参数
     */
    private void initParams() {
        if (isInit) {
            mTouchViewHeight = getHeight();
            centerX = getWidth() / 2;
            centerY = mTouchViewHeight / 2;
            // Uses integer math: a height of 76 gives 76 / 4 * 3 = 57, so the track sits below the
            // value text.
            dragCenterY = mTouchViewHeight / 4 * 3;//第一个带滑动条的虚线
            mTouchViewWidth = getWidth();
            mTouchViewHeight = getHeight();
            // The track is inset by half the cursor width so the bitmap stays inside the view at
            // both ends. A 480-pixel width gives startX 38, endX 442 and realWidth 404.
            startX = mDragCursorWidth / 2;
            endX = mTouchViewWidth - mDragCursorWidth / 2;
            realWidth = endX - startX;
            progressPosition = startX;

            initCursorText();
            if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
                // The first quarter is the wide segment, and the other three quarters carry values
                // 10 to normaZoomRatio*10. With realWidth 404 and ratio 8 that is 303 / 70 ≈ 4.33
                // pixels per step. The cursor starts at the quarter mark, which is 1.0x.
                unit = (realWidth - realWidth / 4) / ((normaZoomRatio - 1) * 10);
                maxRestrictionPostion = startX + realWidth / 4 + unit * 20;
                progressPosition = startX + realWidth / 4;
            } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
                // Wide quarter, normal quarter, telephoto half. With realWidth 404, ratio 8 and
                // maximum 20, unit is 101 / 70 ≈ 1.44 and telephotoUnit is 202 / 120 ≈ 1.68.
                unit = (realWidth / 4) / ((normaZoomRatio - 1) * 10);
                telephotoUnit = (realWidth / 2) / ((telephotoZoomMaxRatio - normaZoomRatio) * 10);
                maxRestrictionPostion = startX + realWidth / 4 + unit * 20;
                wideAngleUnit = realWidth / 4 / wideAngleScale;
                progressPosition = startX + realWidth / 4;
            } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
                // The first half covers values 10 to 80 and the second half covers 80 to
                // telephotoZoomMaxRatio*10. The cursor starts at startX, which is value 10.
                unit = (realWidth / 2) / ((normaZoomRatio - 1) * 10);
                telephotoUnit = (realWidth / 2) / ((telephotoZoomMaxRatio - normaZoomRatio) * 10);
                maxRestrictionPostion = startX + unit * 20;
                progressPosition = startX;
            } else {
                // The whole track carries 10 to 80 at 404 / 70 ≈ 5.77 pixels per step, so the 3.0x
                // limit lies 20 steps, about 115 pixels, past startX.
                unit = realWidth / ((normaZoomRatio - 1) * 10);
                maxRestrictionPostion = startX + unit * 20;
                progressPosition = startX;
            }

            // Derives the starting value and text, then puts the collapsed cursor on the node that
            // matches the starting position.
            getProgressValue();
            updateModeCursorLocation();
            isInit = false;
        }
    }


    /**
     * 绘制按钮虚线
     *
     * @param canvas
     */
    private void drawBaseLine(Canvas canvas) {
        // In NORMAL_MODE the collapsed state draws no dashed line, only the cursor at centerX.
        if (drawMode == 0) {
            if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
                mDeafultDottedLinePath.moveTo(centerX - baseLineOffsetX, dragCenterY);
                mDeafultDottedLinePath.lineTo(centerX + baseLineOffsetX, dragCenterY);//第二个虚线按钮
                canvas.drawPath(mDeafultDottedLinePath, mBaseDottedLinePaint);
            } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
                mDeafultDottedLinePath.moveTo(centerX - baseLineOffsetX, dragCenterY);
                mDeafultDottedLinePath.lineTo(centerX + baseLineOffsetX, dragCenterY);//第二个虚线按钮
                canvas.drawPath(mDeafultDottedLinePath, mBaseDottedLinePaint);
            } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
                mDeafultDottedLinePath.moveTo(centerX - baseLineOffsetX, dragCenterY);
                mDeafultDottedLinePath.lineTo(centerX + baseLineOffsetX, dragCenterY);//第二个虚线按钮
                canvas.drawPath(mDeafultDottedLinePath, mBaseDottedLinePaint);
            }
            // Each state resets the other state's path, so that path is empty when the other state
            // draws it next.
            mDottedLinePath.reset();

        } else {

            mDottedLinePath.moveTo(startX, dragCenterY);
            mDottedLinePath.lineTo(endX, dragCenterY);
            canvas.drawPath(mDottedLinePath, mBaseDottedLinePaint);

            mDeafultDottedLinePath.reset();

        }
    }

    /**
     * 初始化绘制文字
     */
    private void initCursorText() {
        // FontMetrics.top is negative, so subtracting half of top plus bottom shifts the baseline
        // to centre the glyphs on y = 64, the text size.
        Paint.FontMetrics fontMetrics = mTopTextPaint.getFontMetrics();
        mTopTextLineY = (int) (mTopTextSize - fontMetrics.top / 2 - fontMetrics.bottom / 2);

    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled it returns false so the gesture is not consumed; hide sets this flag.
        if (isDisableTouch) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:    //按下
                // Opens the full track at once and cancels any pending collapse, so the collapse
                // cannot fire during this gesture.
                drawMode = 1;
                startDownTime = System.currentTimeMillis();

                // Rounds x to the nearest pixel. startTouchX is the reference from which
                // getTouchProgress measures the next move.
                mTouchDownX = (int) (event.getX() + 0.5f);
                startTouchX = mTouchDownX;

                if (runnable != null) {
                    removeCallbacks(runnable);
                }
                if ((startDownTime - scrollStartTime) < 1000) {
                    enablTouchClick = true;
                } else {
                    enablTouchClick = false;
                }
                isClick = false;
                break;

            case MotionEvent.ACTION_MOVE:    //移动
                mMoveTouchX = (int) (event.getX() + 0.5f);
                mMoveTouchY = (int) (event.getX() + 0.5f);
                // Measured from the down point, not the last move, so jitter of up to 15 pixels
                // never starts a drag.
                int touchSlop = mMoveTouchX - mTouchDownX;
                if (!isFirst && Math.abs(touchSlop) > clickOffset) {
                    isFirst = true;
                }
                if (isFirst) {
                    // Moves the cursor by the distance since the previous move, then makes this x
                    // the new reference. scrollStartTime feeds the next ACTION_DOWN check.
                    progressPosition = getTouchProgress(mMoveTouchX);
                    startTouchX = mMoveTouchX;
                    scrollStartTime = System.currentTimeMillis();
                    callbackNotify();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:    //抬起

                // Value 2 still shows the full track. The collapse is posted for one second later,
                // and a qualifying tap in findCursorPosition sets 0 at once.
                drawMode = 2;
                long endTime = System.currentTimeMillis();
                mTouchUpX = (int) (event.getX() + 0.5f);
                int touchDelta = Math.abs(mTouchDownX - mTouchUpX);
                // Syncs defaultCursorMode with where the drag left the cursor, so the collapsed
                // cursor lands on the matching node.
                updateModeCursorLocation();

                if (drawMode == 2) {
                    postDelayed(runnable, resetPostTime);
                }
                // A gesture that never passed the 15-pixel threshold counts as a tap and may jump
                // the cursor to a node.
                if (isFirst) {

                    isClick = false;
                } else {
                    isClick = true;
                }
                if (isClick) {
                    findCursorPosition(endTime, touchDelta);

                    performClick();
                }
                isFirst = false;

                invalidate();
                break;

            // Cancel gets the same node sync and delayed collapse as ACTION_UP, but no tap
            // handling.
            case MotionEvent.ACTION_CANCEL:
                updateModeCursorLocation();
                postDelayed(runnable, resetPostTime);
                isFirst = false;
                invalidate();
                break;

        }
        return true;
    }


    /**
     * 绘制点击按钮
     *
     * @param canvas
     */
    private void drowTouchCursor(Canvas canvas) {
        if (mDragCursorBitmap == null) {
            return;
        }
        // In the collapsed state the cursor is drawn on the node picked by mode and
        // defaultCursorMode, not at progressPosition.
        if (drawMode == 0) {
            if (mViewDrawMode == ZoomMode.NORMAL_MODE) {
                // Centres the bitmap on the point by subtracting half its width and height; the
                // shift right by 1 halves the size.
                canvas.drawBitmap(mDragCursorBitmap, centerX - (mDragCursorBitmap.getWidth() >> 1), dragCenterY - (mDragCursorBitmap.getHeight() >> 1), mTopTextPaint);
                canvas.drawPoint(centerX, dragCenterY, mPointPaint);
            } else if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
                int startX = 0;
                if (defaultCursorMode == 0) {
                    startX = centerX - baseLineOffsetX;
                } else {
                    startX = centerX + baseLineOffsetX;
                }
                // Only two nodes are shown in wide-angle mode, so any nonzero defaultCursorMode
                // draws at the right node.
                canvas.drawBitmap(mDragCursorBitmap, startX - (mDragCursorBitmap.getWidth() >> 1), dragCenterY - (mDragCursorBitmap.getHeight() >> 1), mTopTextPaint);
            } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
                int startX = 0;
                if (defaultCursorMode == 0) {
                    startX = centerX - baseLineOffsetX;
                } else if (defaultCursorMode == 2) {
                    startX = centerX + baseLineOffsetX;
                }

                canvas.drawBitmap(mDragCursorBitmap, startX - (mDragCursorBitmap.getWidth() >> 1), dragCenterY - (mDragCursorBitmap.getHeight() >> 1), mTopTextPaint);
            } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
                int startX = 0;
                if (defaultCursorMode == 0) {
                    startX = centerX - baseLineOffsetX;
                } else if (defaultCursorMode == 1) {
                    startX = centerX;
                } else if (defaultCursorMode == 2) {
                    startX = centerX + baseLineOffsetX;
                }

                canvas.drawBitmap(mDragCursorBitmap, startX - (mDragCursorBitmap.getWidth() >> 1), dragCenterY - (mDragCursorBitmap.getHeight() >> 1), mTopTextPaint);
            }

        } else {
            // In the expanded state the cursor follows progressPosition along the full track,
            // centred the same way on dragCenterY.
            canvas.drawBitmap(mDragCursorBitmap, progressPosition - (mDragCursorBitmap.getWidth() >> 1), dragCenterY - (mDragCursorBitmap.getHeight() >> 1), mBaseDottedLinePaint);
            canvas.drawPoint(progressPosition, dragCenterY, mPointPaint);
        }

    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawTextView(Canvas canvas) {
        // Draws the cursorContent text followed by "x", centred on centerX at the baseline
        // computed in initCursorText.
        canvas.drawText(cursorContent + "x", centerX, mTopTextLineY, mTopTextPaint);
        if (drawMode == 1) {
            canvas.drawText(cursorContent + "x", centerX, mTopTextLineY, mTopTextPaint);

        }
    }

    /**
     * 绘制虚线两端大点
     *
     * @param canvas
     */
    private void drawKeyPoint(Canvas canvas) {
        // Draws dots at the node points 100 pixels either side of centre, plus the centre in
        // FULL_MODE. NORMAL_MODE draws no dots.
        if (drawMode == 0) {
            if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
                canvas.drawPoint(centerX - baseLineOffsetX, dragCenterY, mBigPointPaint);//第二个虚线按钮
                canvas.drawPoint(centerX + baseLineOffsetX, dragCenterY, mBigPointPaint);
            } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
                canvas.drawPoint(centerX - baseLineOffsetX, dragCenterY, mBigPointPaint);//第二个虚线按钮
                canvas.drawPoint(centerX + baseLineOffsetX, dragCenterY, mBigPointPaint);
            } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
                canvas.drawPoint(centerX - baseLineOffsetX, dragCenterY, mBigPointPaint);//第二个虚线按钮
                canvas.drawPoint(centerX, dragCenterY, mBigPointPaint);
                canvas.drawPoint(centerX + baseLineOffsetX, dragCenterY, mBigPointPaint);
            }
        } else {
            // Draws dots at both track ends and at each segment boundary: the quarter mark for the
            // wide segment and the half mark for the telephoto segment.
            canvas.drawPoint(startX, dragCenterY, mBigPointPaint);
            canvas.drawPoint(endX, dragCenterY, mBigPointPaint);
            if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
                canvas.drawPoint(realWidth / 4 + startX, dragCenterY, mBigPointPaint);
            } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
                canvas.drawPoint(realWidth / 2 + startX, dragCenterY, mBigPointPaint);
            } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
                canvas.drawPoint(realWidth / 4 + startX, dragCenterY, mBigPointPaint);
                canvas.drawPoint(realWidth / 2 + startX, dragCenterY, mBigPointPaint);
            }

        }

    }


    /**
     * The last x that the drag is measured from. It is set on ACTION_DOWN and after each drag
     * move.
     */
    int startTouchX = 0;

    /**
     * 根据触摸位置计算光标位置
     *
     * @param x
     * @return
     */
    private float getTouchProgress(int x) {
        // Adds the finger's movement since startTouchX to the current position. For example,
        // position 100, reference 200 and x 180 give 80.
        float progress = 0;
        if (startTouchX > x) {
            progress = progressPosition - (startTouchX - x);
        } else {
            progress = progressPosition + (x - startTouchX);
        }
        // If smart target follow is on or the gesture mode is 0, the position is clamped to
        // maxRestrictionPostion and returned at once, skipping the recording check. Otherwise it
        // becomes endX and goes on to the checks below.
        if (progress > endX) {

            if (CameraManager.getInstance().getSmartTargetFollowSwitch()) {
                return checkMaxRestrictionPosition(progress, true);

            } else {
                if (CameraManager.getInstance().getCameraGestureMode() != 0) {
                    progress = endX;
                } else {
                    return checkMaxRestrictionPosition(progress, false);
                }
            }
        } else if (progress < startX) {
            progress = startX;
        }
        // While recording, checkLegalScopeValues keeps the cursor inside its current segment.
        // Otherwise only the 3.0x limit can apply.
        if (isRecording()) {
            return checkLegalScopeValues(progress);
        } else {
            return getMaxRestrictionValue(progress);
        }
    }

    /**
     * Applies the 3.0x position limit, except when smart target follow is off and the gesture mode
     * is nonzero; then the position passes through unchanged.
     */
    private float getMaxRestrictionValue(float progress) {
        if (CameraManager.getInstance().getSmartTargetFollowSwitch()) {
            return checkMaxRestrictionPosition(progress, true);
        } else {
            if (CameraManager.getInstance().getCameraGestureMode() != 0) {
                return progress;
            } else {
                return checkMaxRestrictionPosition(progress, false);
            }
        }


    }

    /**
     * Clamps p to maxRestrictionPostion and shows one of two toasts, chosen by isSmart. Positions
     * at or below the limit pass through without a toast.
     */
    private float checkMaxRestrictionPosition(float p, boolean isSmart) {
        float progress = p;
        if (p > maxRestrictionPostion) {
            if (isSmart) {                //限制在百分之三十
                CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_57));
            } else {
                CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_60));
            }
            progress = maxRestrictionPostion;
        }
        return progress;
    }

    /**
     * 回调给外部
     */
    private void callbackNotify() {
        // Recomputes progressShowValue from the current position first, so the listener gets the
        // value for the new position.
        getProgressValue();
        if (mIOnTouchValuechangedListener != null) {
            mIOnTouchValuechangedListener.onTouchValueChange(progressShowValue);
        }

    }

    /**
     * 判断是点还是拖动
     *
     * @param currentTime
     * @param offset
     */
    private void findCursorPosition(long currentTime, int offset) {
        // A tap needs under 200 ms and under 15 pixels between down and up, and no recent drag.
        // Otherwise nothing changes here, and the collapse posted by ACTION_UP follows.
        if ((currentTime - startDownTime < clickTime) && (offset < clickOffset) && !enablTouchClick) {
            drawMode = 0;
            if (mViewDrawMode == ZoomMode.NORMAL_MODE) {
                progressPosition = startX;
                callbackNotify();
            } else if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
                // A tap left of centre goes to startX and any other tap goes to the 1.0x quarter
                // mark. While recording, a tap that would cross between the wide and normal
                // segments shows a toast and leaves the cursor where it is.
                if (mTouchUpX < centerX) {
                    if (progressPosition >= startX + realWidth / 4 && isRecording()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
                        return;
                    }
                    progressPosition = startX;
                    defaultCursorMode = 0;
                    callbackNotify();
                } else {
                    if (progressPosition < startX + realWidth / 4 && isRecording()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
                        return;
                    }
                    progressPosition = startX + realWidth / 4;
                    defaultCursorMode = 2;
                    callbackNotify();
                }
            } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
                if (mTouchUpX < centerX) {
                    if (progressPosition > startX + realWidth / 2 && isRecording()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
                        return;
                    }
                    progressPosition = startX;
                    defaultCursorMode = 0;
                    callbackNotify();
                } else {
                    if (progressPosition <= startX + realWidth / 2 && isRecording()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
                        return;
                    }
                    // The extra pixel puts the cursor strictly past the half mark, which
                    // getProgressValue and updateModeCursorLocation test with >. With
                    // telephotoUnit ≈ 1.68 the value is about 80.6.
                    progressPosition = startX + realWidth / 2 + 1;
                    defaultCursorMode = 2;
                    callbackNotify();
                }
            } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
                // A tap more than 50 pixels either side of centre picks the outer node; a tap
                // within that band picks the centre node at 1.0x.
                if (mTouchUpX < centerX - 50) {
                    if (progressPosition >= startX + realWidth / 4 && isRecording()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
                        return;
                    }
                    progressPosition = startX;
                    defaultCursorMode = 0;
                    callbackNotify();
                } else if (mTouchUpX > centerX + 50) {
                    if (progressPosition < startX + realWidth / 2 && isRecording()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
                        return;
                    }
                    // The telephoto node is also refused, with a toast, when smart target follow
                    // is on or the gesture mode is 0. These are the same cases that cap dragging
                    // at 3.0x.
                    if (CameraManager.getInstance().getSmartTargetFollowSwitch()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_80));
                        return;
                    }
                    if (CameraManager.getInstance().getCameraGestureMode() == 0) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_61));
                        return;
                    }

                    progressPosition = startX + realWidth / 2 + 1;
                    defaultCursorMode = 2;
                    callbackNotify();
                } else {
                    // While recording, the centre node is refused when the cursor is in the wide
                    // quarter or at or past the half mark.
                    if ((progressPosition < startX + realWidth / 4 && isRecording()) || (progressPosition >= startX + realWidth / 2 && isRecording())) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
                        return;
                    }
                    progressPosition = startX + realWidth / 4;
                    defaultCursorMode = 1;
                    callbackNotify();
                }

            }
        }

    }

    /**
     * Maps progressPosition to the node the collapsed cursor should use. NORMAL_MODE has one
     * cursor place, so it leaves defaultCursorMode as it is.
     */
    private void updateModeCursorLocation() {
        if (mViewDrawMode == ZoomMode.NORMAL_MODE) {
            return;
        }
        if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
            // At or above the quarter mark, a 2 set by a tap is kept; below it the left node is used.
            boolean b = progressPosition >= startX + realWidth / 4;
            if (b) {
                if (defaultCursorMode == 0) {
                    defaultCursorMode = 1;
                }
            } else {
                defaultCursorMode = 0;
            }
        } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
            // Strictly past the half mark is the right node; anything else, including the mark
            // itself, is the left node.
            boolean b = progressPosition > (startX + realWidth / 2);
            if (b) {
                defaultCursorMode = 2;
            } else {
                defaultCursorMode = 0;
            }
        } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
            // The wide quarter is node 0 and past the half mark is node 2. The normal segment
            // between them, including both marks, is node 1.
            float position = startX + realWidth / 2;
            if (progressPosition >= startX && progressPosition < startX + realWidth / 4) {
                defaultCursorMode = 0;
            } else if (progressPosition > position) {
                defaultCursorMode = 2;
            } else {
                defaultCursorMode = 1;
            }
        }

    }

    /**
     * Collapses the track one second after the last touch-up, cancel or setProgress, unless a new
     * ACTION_DOWN or setProgress removes it first.
     */
    private final Runnable runnable = () -> {
        drawMode = 0;
        enablTouchClick = false;
        invalidate();
    };


    /**
     * 根据光标位置计算显示倍数
     */
    private void getProgressValue() {
        // A distance of exactly 0 is handled directly, so the track start gives the lowest value
        // without a division.
        float distance = progressPosition - startX;

        if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
            unit = (realWidth - realWidth / 4) / ((normaZoomRatio - 1) * 10);
            wideAngleUnit = realWidth / 4 / wideAngleScale;

            // The value is the number of steps past the quarter mark plus 10. For example, 86.6
            // pixels past it at about 4.33 pixels per step gives 20 + 10 = 30, shown as 3.0x.
            if (progressPosition >= startX + realWidth / 4) {
                progressShowValue = (progressPosition - startX - realWidth / 4) / unit + 10;
            } else {
                if (distance == 0) {
                    progressShowValue = wideAngleRatio;
                } else {
                    // With wideAngleUnit 2.02, a distance of 40.4 gives 40.4 / 2.02 / 10 + 5 =
                    // 7.0, shown as 0.7x. The value is then rounded to one decimal place.
                    progressShowValue = (distance / wideAngleUnit) / 10 + wideAngleRatio;

                    if (isRecording()) {
                        // While recording, values of 9.9 and up are floored instead of rounded, so
                        // 9.96 stays 9.9 instead of becoming 10, the first normal value.
                        if (progressShowValue >= 9.9) {
                            progressShowValue = (float) Math.floor(progressShowValue * 10) / 10f;
                        } else {
                            progressShowValue = Math.round(progressShowValue * 10) / 10f;
                        }
                    } else {
                        progressShowValue = Math.round(progressShowValue * 10) / 10f;
                    }
                }
            }

        } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
            unit = (realWidth / 4) / ((normaZoomRatio - 1) * 10);
            wideAngleUnit = realWidth / 4 / wideAngleScale;
            telephotoUnit = (realWidth / 2) / ((telephotoZoomMaxRatio - normaZoomRatio) * 10);

            if (progressPosition >= (startX + realWidth / 4) && progressPosition <= (startX + realWidth / 2)) {
                progressShowValue = (progressPosition - startX - realWidth / 4) / unit + 10;
            } else if (progressPosition > (startX + realWidth / 2)) {
                telephotoUnit = (realWidth / 2) / ((telephotoZoomMaxRatio - normaZoomRatio) * 10);
                // The value is the number of steps past the half mark plus normaZoomRatio*10. For
                // example, about 16.8 pixels at 1.68 per step gives 10 + 80 = 90, shown as 9.0x.
                progressShowValue = (progressPosition - startX - realWidth / 2) / telephotoUnit + 10 * normaZoomRatio;

            } else {
                if (distance == 0) {
                    progressShowValue = wideAngleRatio;
                } else {
                    progressShowValue = (distance / wideAngleUnit) / 10 + wideAngleRatio;


                    if (isRecording()) {
                        if (progressShowValue >= 9.9) {
                            progressShowValue = (float) Math.floor(progressShowValue * 10) / 10f;
                        } else {
                            progressShowValue = Math.round(progressShowValue * 10) / 10f;
                        }
                    } else {
                        progressShowValue = Math.round(progressShowValue * 10) / 10f;
                    }
                }
            }
        } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
            unit = (realWidth / 2) / ((normaZoomRatio - 1) * 10);
            telephotoUnit = (realWidth / 2) / ((telephotoZoomMaxRatio - normaZoomRatio) * 10);
            if (progressPosition > (startX + realWidth / 2)) {
                telephotoUnit = (realWidth / 2) / ((telephotoZoomMaxRatio - normaZoomRatio) * 10);
                progressShowValue = (progressPosition - startX - realWidth / 2) / telephotoUnit + 10 * normaZoomRatio;
            } else {
                if (distance == 0) {
                    progressShowValue = 10;
                } else {
                    progressShowValue = (progressPosition - startX) / unit + 10;
                }
            }
        } else {
            unit = realWidth / ((normaZoomRatio - 1) * 10);
            if (distance == 0) {
                progressShowValue = 10;
            } else {
                // Normal-mode values are whole steps: adding 10.5 and truncating rounds to the
                // nearest step, so 2.4 steps gives 12.
                progressShowValue = (int) ((progressPosition - startX) / unit + 10.5d);
            }
        }
        float cursorProgressValue = progressShowValue;
        // setProgress reads this stored value back as its starting point.
        CameraCache.getInstance().setTouchDragProgress(progressShowValue);

        cursorContent = StringUtils.formatFloatValue(cursorProgressValue / 10);

    }

    /**
     * Inverse of getProgressValue: turns a value in tenths into progressPosition inside the
     * matching segment, capped at endX, and returns the clamped step offset. It uses the unit and
     * telephotoUnit fields as last set by initParams or getProgressValue.
     */
    private float formatProgressValue(float progressVal) {
        float progress = 0;
        if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
            // Values of 10 and up sit past the quarter mark, capped at (normaZoomRatio - 1) * 10
            // steps. For example, value 30 lands 20 steps past it.
            if (progressVal >= 10) {
                progress = progressVal - 10;
                float maxUnit = (normaZoomRatio - 1) * 10;
                if (progress > maxUnit) {
                    progress = maxUnit;
                } else if (progress < 0) {
                    progress = 0;
                }
                progressPosition = startX + realWidth / 4 + unit * progress;
                if (progressPosition > endX) {
                    progressPosition = endX;
                }
            } else {
                // Values under 10 map into the wide quarter. For example, value 7 with ratio 5
                // gives 2, then startX + 2 * 10 * 2.02 = startX + 40.4. Values below
                // wideAngleRatio clamp to startX.
                float wideAngleUnit = realWidth / 4 / wideAngleScale;
                progress = progressVal - wideAngleRatio;
                if (progress < 0) {
                    progress = 0;
                }
                progressPosition = startX + progress * 10 * wideAngleUnit;
            }


        } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
            int telephotoNode = normaZoomRatio * 10;
            if (progressVal >= 10 && progressVal <= telephotoNode) {
                progress = progressVal - 10;
                float maxUnit = (normaZoomRatio - 1) * 10;
                if (progress > maxUnit) {
                    progress = maxUnit;
                } else if (progress < 0) {
                    progress = 0;
                }
                progressPosition = startX + realWidth / 4 + unit * progress;

                if (progressPosition > endX) {
                    progressPosition = endX;
                }
            } else if (progressVal > telephotoNode) {
                progress = progressVal - telephotoNode;
                float maxUnit = (telephotoZoomMaxRatio - normaZoomRatio) * 10;
                if (progress > maxUnit) {
                    progress = maxUnit;
                } else if (progress < 0) {
                    progress = 0;
                }
                // Values above the telephoto node are measured from the half mark, capped at
                // (telephotoZoomMaxRatio - normaZoomRatio) * 10 steps, which is 120 for 8 and 20.
                progressPosition = startX + realWidth / 2 + telephotoUnit * progress;


                if (progressPosition > endX) {
                    progressPosition = endX;
                }
            } else {
                float wideAngleUnit = realWidth / 4 / wideAngleScale;
                progress = progressVal - wideAngleRatio;
                if (progress < 0) {
                    progress = 0;
                }
                progressPosition = startX + progress * 10 * wideAngleUnit;
            }
        } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
            if (progressVal > (normaZoomRatio * 10)) {
                progress = progressVal - normaZoomRatio * 10;
                float maxUnit = (telephotoZoomMaxRatio - normaZoomRatio) * 10;
                if (progress > maxUnit) {
                    progress = maxUnit;
                } else if (progress < 0) {
                    progress = 0;
                }
                progressPosition = startX + realWidth / 2 + telephotoUnit * progress;

                if (progressPosition > endX) {
                    progressPosition = endX;
                }
            } else {
                progress = progressVal - 10;
                float maxUnit = (normaZoomRatio - 1) * 10;
                if (progress > maxUnit) {
                    progress = maxUnit;
                } else if (progress < 0) {
                    progress = 0;
                }
                progressPosition = startX + progress * unit;
                if (progressPosition > endX) {
                    progressPosition = endX;
                }
            }
        } else {
            progress = progressVal - 10;
            float maxUnit = (normaZoomRatio - 1) * 10;
            if (progress > maxUnit) {
                progress = maxUnit;
            } else if (progress < 0) {
                progress = 0;
            }
            progressPosition = startX + progress * unit;
            if (progressPosition < startX) {
                progressPosition = startX;
            } else if (progressPosition > endX) {
                progressPosition = endX;
            }

        }
        return progress;

    }

    /**
     * 切换模式后重置光标位置和限制值
     */
    private void updateChangeModeValues() {


        // Each branch parks the cursor at 1.0x for the new mode. getProgressValue runs before the
        // limit is set because it recomputes unit, and the limit then lands 20 steps past 1.0x, at
        // 3.0x.
        if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
            progressPosition = startX + realWidth / 4;
            getProgressValue();
            maxRestrictionPostion = startX + realWidth / 4 + unit * 20;
            updateModeCursorLocation();
        } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
            progressPosition = startX + realWidth / 4;
            getProgressValue();
            maxRestrictionPostion = startX + realWidth / 4 + unit * 20;
            updateModeCursorLocation();
        } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
            progressPosition = startX;
            getProgressValue();
            maxRestrictionPostion = startX + unit * 20;
            updateModeCursorLocation();
        } else {
            // Before the first onDraw, startX and realWidth are still zero; initParams recomputes
            // all of this from the measured size on that draw.
            progressPosition = startX;
            getProgressValue();
            maxRestrictionPostion = startX + unit * 20;
        }

    }

    private IOnTouchValuechangedListener mIOnTouchValuechangedListener;

    private ConstraintLayout mContentRootLayout;

    /**
     * Kept for onOrientationChanged, which rewrites the constraints of touch_zoom_view inside this
     * layout. Until it is set, orientation changes are ignored.
     */
    public void setRootLayout(ConstraintLayout layout) {
        mContentRootLayout = layout;


    }

    public void setIOnTouchValuechangedListener(IOnTouchValuechangedListener listener) {
        mIOnTouchValuechangedListener = listener;

    }


    /**
     * 显示模式，数值范围
     *
     * @param mode
     * @param ratio
     */
    public void initDragViewModeAndValue(int mode, int ratio, int wideANGLERatio, int maxZoomRatio) {
        // normaZoomRatio and maxZoomRatio are whole ratios (8 means 8x). wideANGLERatio is in
        // tenths, like progressShowValue, so 5 means 0.5x.
        mViewDrawMode = mode;
        normaZoomRatio = ratio;
        wideAngleRatio = wideANGLERatio;
        if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE || (mViewDrawMode == ZoomMode.FULL_MODE)) {
            // For example, wideANGLERatio 6 gives (10 - 6) * 10 = 40 wide steps across the
            // quarter, spanning values 6 to 10.
            wideAngleScale = (10 - wideAngleRatio) * 10;
        }
        // In telephoto mode a maximum that is not above ratio is ignored and the previous one is
        // kept; telephotoUnit divides by their difference.
        if (mViewDrawMode == ZoomMode.FULL_MODE || (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE && ratio < maxZoomRatio)) {
            telephotoZoomMaxRatio = maxZoomRatio;

        }


        updateChangeModeValues();

        invalidate();
    }


    /**
     * 外部调用调整进度，小于1倍时每次变化0.1，否则每次变化speedUnit
     *
     * @param slide
     */
    public void setProgress(boolean slide, int speedUnit) {
        float modeSpeedDelta = 0;
        float currentProgress = CameraCache.getInstance().getTouchDragProgress();
        // Below 10 the value moves by 0.1 (0.01x) and is rounded to one decimal place to drop
        // float error, so 7.3 becomes 7.4. From 10 up it moves by speedUnit whole steps.
        if (currentProgress < 10) {
            if (slide) {
                modeSpeedDelta = Math.round((0.1f + currentProgress) * 10) / 10f;
            } else {
                modeSpeedDelta = Math.round((currentProgress - 0.1f) * 10) / 10f;
            }

        } else {
            if (slide) {
                modeSpeedDelta = currentProgress + speedUnit;
            } else {
                modeSpeedDelta = currentProgress - speedUnit;
            }
        }

        //处理云台状态下的限制
        boolean isSmartTarget = CameraManager.getInstance().getSmartTargetFollowSwitch();
        int mode = CameraManager.getInstance().getCameraGestureMode();
        if (isSmartTarget) {
            // The same value-30 (3.0x) limit that maxRestrictionPostion applies during drag.
            // Toasts are posted because this method may be called off the UI thread.
            if (modeSpeedDelta > 30) {
                modeSpeedDelta = 30;
                post(() -> CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_57)));
            }
        } else {
            if (mode == 0 && modeSpeedDelta > 30) {
                post(() -> CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_60)));
                modeSpeedDelta = 30;
            }
        }
        // While recording, checkAutoLegalScopeValues keeps the new value inside the current
        // segment; formatProgressValue then places the cursor.
        formatProgressValue(isRecording() ? checkAutoLegalScopeValues(modeSpeedDelta) : modeSpeedDelta);
        if (runnable != null) {
            removeCallbacks(runnable);
        }
        // Shows the full track as a drag does, and restarts the one-second collapse.
        drawMode = 1;

        updateModeCursorLocation();
        postDelayed(runnable, resetPostTime);
        callbackNotify();
        // Unlike invalidate, postInvalidate may be called from any thread.
        postInvalidate();


    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    /**
     * Rotations 0 and 180 pin the control to the right edge and rotate it 270 degrees so the track
     * runs vertically. Other rotations pin it along the bottom without rotation. Both branches
     * size it 240 x 76 dp, and touch coordinates arrive in the view's own rotated frame.
     */
    public void onOrientationChanged(int rotation) {
        if (mContentRootLayout == null) return;
        ConstraintSet set = new ConstraintSet();
        set.setForceId(false);
        // clone copies the layout's current constraints and clear drops those of touch_zoom_view,
        // so only the connections set below apply to it.
        set.clone(mContentRootLayout);
        set.clear(R.id.touch_zoom_view);
        boolean changeModel = (rotation == 0 || rotation == 180);
        if (changeModel) {
            set.connect(R.id.touch_zoom_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.touch_zoom_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.connect(R.id.touch_zoom_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            //右侧预留空间
            set.setMargin(R.id.touch_zoom_view, ConstraintSet.RIGHT, PhoneUtils.dip2px(context, 40));
        } else {
            set.connect(R.id.touch_zoom_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(R.id.touch_zoom_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            //底部预留空间
            set.connect(R.id.touch_zoom_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.setMargin(R.id.touch_zoom_view, ConstraintSet.BOTTOM, PhoneUtils.dip2px(context, 60));
        }
        set.constrainWidth(R.id.touch_zoom_view, PhoneUtils.dip2px(context, 240));
        set.constrainHeight(R.id.touch_zoom_view, PhoneUtils.dip2px(context, 76));
        set.applyTo(mContentRootLayout);
        if (changeModel) {
            setRotation(270);
        } else {
            setRotation(0);
        }

    }

    /**
     * Skips the layout change while the view is not visible; show applies the current orientation
     * when it appears.
     */
    public void updateOrientation(int rotation) {
        if (getVisibility() == VISIBLE) {
            onOrientationChanged(rotation);
        }
    }

    boolean isDisableTouch = false;

    public void setDisableTouch(boolean isDisableTouch) {
        this.isDisableTouch = isDisableTouch;
    }

    public boolean isDisableTouch() {
        return isDisableTouch;
    }

    /**
     * Lays out for the cached orientation before becoming visible, since updateOrientation skipped
     * changes while it was hidden.
     */
    public void show() {
        onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation());
        isDisableTouch = false;
        setVisibility(VISIBLE);

    }

    /**
     * INVISIBLE keeps the layout space, and isDisableTouch makes onTouchEvent refuse touches.
     */
    public void hide() {
        isDisableTouch = true;

        setVisibility(INVISIBLE);
    }

    /**
     * Set from the caller's thread and cleared from the Timer thread.
     */
    private AtomicBoolean mFocusContinuousChangeRunning = new AtomicBoolean(false);

    private long mLastTriggerTms = 0;

    /**
     * Each continuous event refreshes mLastTriggerTms. The first event starts the Timer, and later
     * ones only keep it alive. A non-continuous event stops the Timer at once.
     */
    public void onCameraFocusContinuousChanged(boolean isContinuous, boolean slide) {
        if (isContinuous) {
            mLastTriggerTms = System.currentTimeMillis();
            if (mFocusContinuousChangeRunning.get()) {
                return;
            }
            startContinuesFocusChangeTask(slide);
        } else {
            stopContinuesFocusChangeTask();
            mLastTriggerTms = 0;
            mFocusContinuousChangeRunning.set(false);
        }
    }

    /**
     * 开启持续焦距变化
     *
     * @param slide
     */
    private void startContinuesFocusChangeTask(boolean slide) {
        // Both must be null, so a running Timer is never doubled. stopContinuesFocusChangeTask
        // nulls them to allow the next start.
        if (mTimer == null && mTimerTask == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so each zoom step is posted to the UI thread. The
                    // task ends itself after more than 500 ms without an event, or when the camera
                    // mode is 3, 4 or 5.
                    long duration = System.currentTimeMillis() - mLastTriggerTms;
                    int mode = CameraCache.getInstance().getCurrentCameraMode();
                    if ((duration - 500) <= 0 && mode != 4 && mode != 3 && mode != 5) {
                        post(() -> setProgress(slide, 1));
                        return;
                    }
                    //超过500毫秒未触发或处于相机模式3、4、5时结束持续变焦
                    stopContinuesFocusChangeTask();
                    mFocusContinuousChangeRunning.set(false);
                }
            };
            // Repeat period in milliseconds: a zoom speed of 50 gives 100 - 50 + 20 = 70 ms, so a
            // higher speed means faster steps. The first run comes 10 ms after scheduling.
            int offset = 100 - GimSetManager.getInstance().getGimInformZoomSpeed() + 20;
            mTimer.schedule(mTimerTask, 10, offset);
            mFocusContinuousChangeRunning.set(true);
        }
    }

    /**
     * 结束持续焦距变化
     */
    private void stopContinuesFocusChangeTask() {
        // Both are cleared so startContinuesFocusChangeTask can build new ones.
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * One step in the direction of slide, with the same limits as the timer steps: 0.01x below
     * 1.0x and 0.1x from 1.0x up.
     */
    public void onCameraFocusChangedOnce(boolean slide) {
        setProgress(slide, 1);
    }

    private boolean isRecording() {
        return 2 == CameraCache.getInstance().getCameraModeStatus();
    }

    /**
     * 录像时 拖动无效时校准范围值
     *
     * @param p
     * @return
     */
    private float checkLegalScopeValues(float p) {
        // Keeps a drag during recording inside the segment the cursor is in now. The segment comes
        // from the current progressPosition, and a target p beyond it is pulled back to that
        // segment's edge with a toast.
        float progress = p;
        boolean showToast = false;
        if (mViewDrawMode == ZoomMode.NORMAL_MODE) {
            progress = getMaxRestrictionValue(p);
        } else if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
            float prozone = startX + realWidth / 4;
            float spindleWidth = realWidth / 4;
            // This local unit is one wide-angle step in pixels and shadows the field. One step
            // short of the quarter mark reads as 9.9.
            float unit = spindleWidth / wideAngleScale;
            boolean isWide = progressPosition >= prozone;
            if (isWide) {        //长焦
                if (progress <= prozone) {
                    progress = getMaxRestrictionValue(prozone);
                    showToast = true;
                } else {
                    progress = getMaxRestrictionValue(progress);
                }
            } else {    //广角
                if (progress >= prozone) {
                    progress = prozone - unit;
                    showToast = true;
                }
            }
        } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {//调整坐标
            float prozone = startX + realWidth / 2;
            boolean isTTTE = progressPosition >= prozone;
            if (isTTTE) {
                if (progress <= prozone) {
                    // One pixel past the half mark, so the value reads just above 80 with ratio 8,
                    // in the telephoto range.
                    progress = prozone + 1;
                    showToast = true;
                }
            } else {
                if (progress >= prozone) {

                    // Here unit is the normal-segment field, so the cursor stops one step short of
                    // the half mark, value 79 with ratio 8, before the 3.0x limit check.
                    progress = getMaxRestrictionValue(prozone - unit);
                    showToast = true;
                } else {
                    progress = getMaxRestrictionValue(progress);
                }
            }
        } else if (mViewDrawMode == ZoomMode.FULL_MODE) {

            //可调进度范围

            float wideProgressHalfModeStart = startX + realWidth / 4;
            float telephotoHalfModeStart = startX + realWidth / 2;//长焦起始位置

            // When progressPosition sits exactly on the half mark, neither isHalf nor isTTTE
            // holds, so no branch runs and p passes through unchanged.
            boolean isWide = progressPosition < wideProgressHalfModeStart;

            boolean isHalf = progressPosition >= wideProgressHalfModeStart && progressPosition < telephotoHalfModeStart;


            boolean isTTTE = progressPosition > telephotoHalfModeStart;//长焦

            float spindleWidth = realWidth / 4;
            float unit = spindleWidth / wideAngleScale;

            if (isWide) {
                if (progress >= wideProgressHalfModeStart) {
                    progress = wideProgressHalfModeStart - unit;
                    showToast = true;
                }
            } else if (isTTTE) {
                if (progress <= telephotoHalfModeStart) {
                    progress = telephotoHalfModeStart + 1;
                    showToast = true;
                }
            } else if (isHalf) {
                if (progress <= wideProgressHalfModeStart) {
                    progress = getMaxRestrictionValue(wideProgressHalfModeStart);
                    showToast = true;
                } else if (progress >= telephotoHalfModeStart) {
                    // this.unit is the normal step, unlike the local unit above, so this stops at
                    // value normaZoomRatio * 10 - 1.
                    progress = getMaxRestrictionValue(telephotoHalfModeStart - this.unit);
                    showToast = true;
                } else {
                    progress = getMaxRestrictionValue(progress);
                }
            }

        }
        if (showToast) {
            CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));
        }
        return progress;
    }

    /**
     * Value-based counterpart of checkLegalScopeValues for setProgress. The segment again comes
     * from progressPosition, but the target is a value in tenths, clamped to that segment's value
     * edge: 9.9 or 10 around 1.0x, and 79 or 80 around the telephoto node with ratio 8.
     */
    private float checkAutoLegalScopeValues(float p) {
        boolean showToast = false;
        float progress = p;
        if (mViewDrawMode == ZoomMode.NORMAL_WIDE_ANGLE_MODE) {
            if (progressPosition >= startX + realWidth / 4) {//长焦
                if (progress < 10) {
                    progress = 10;
                    showToast = true;
                }
            } else {
                if (progress >= 10) {
                    showToast = true;
                    progress = 9.9f;
                }
            }
        } else if (mViewDrawMode == ZoomMode.NORMAL_TELEPHOTO_MODE) {
            // The +1 matches the position that findCursorPosition gives the telephoto node, so a
            // cursor parked there counts as telephoto.
            if (progressPosition >= startX + realWidth / 2 + 1) {//长焦
                if (progress < normaZoomRatio * 10) {
                    progress = normaZoomRatio * 10;
                    showToast = true;
                }
            } else {
                if (progress >= normaZoomRatio * 10) {
                    progress = normaZoomRatio * 10 - 1;
                    showToast = true;
                }
            }
        } else if (mViewDrawMode == ZoomMode.FULL_MODE) {
            //可调进度范围
            float wideProgressHalfModeStart = startX + realWidth / 4;//开始宽
            float telephotoHalfModeStart = startX + realWidth / 2;//长焦起始位置

            boolean isWide = progressPosition < wideProgressHalfModeStart;
            // Unlike checkLegalScopeValues, the half mark counts as normal here, so every position
            // from startX up falls into one branch.
            boolean isHalf = progressPosition >= wideProgressHalfModeStart && progressPosition <= telephotoHalfModeStart;
            boolean isTTTE = progressPosition > telephotoHalfModeStart;//长焦
            float normalTelephotoLength = normaZoomRatio * 10;

            if (isWide) {
                //广角区间进度必须小于10
                if (progress >= 10) {
                    progress = 9.9f;
                    showToast = true;
                }
            } else if (isTTTE) {
                // A value at or below the node becomes normaZoomRatio * 10 + 1, which is 81 with
                // ratio 8.
                if (progress <= normalTelephotoLength) {
                    progress = normalTelephotoLength + 1;
                    showToast = true;
                }
            } else if (isHalf) {
                if (progress <= 10) {
                    progress = 10;
                    showToast = true;
                } else if (progress >= normalTelephotoLength) {
                    progress = normalTelephotoLength - 1;
                    showToast = true;
                }
            }

        }
        if (showToast) {
            // Posted because setProgress, the only caller, may be called off the UI thread.
            post(() -> {
                CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_81));

            });
        }
        return progress;
    }

}
