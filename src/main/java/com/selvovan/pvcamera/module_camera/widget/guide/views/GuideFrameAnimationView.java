/*
 * Plays a looping demo of dragging out a selection box: the top-left corner stays fixed while the
 * bottom-right corner steps diagonally on a 40 ms timer, and onDraw paints a stroked outline, a
 * filled panel and an optional cursor bitmap near the moving corner. startTask drives the timer,
 * simulateSlidingXY advances the shared state initX, initY, mRect and isInit, and doMove stores
 * the corner in mRect and invalidates. When initX reaches maxWidth the timer stops and the view
 * fades out and back in; the fade-in resets the corner and its end restarts the timer, so the
 * cycle repeats.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selvovan.pvcamera.module_camera.R;

public class GuideFrameAnimationView extends View {

    public static final String Tag = GuideFrameAnimationView.class.getSimpleName();

    /**
     * 线宽
     */
    private int mStrokeWidth = 10;
    /**
     * 偏移
     */
    private int offset = 30;
    /**
     * 长线偏移
     */
    private int offsetLong = 20;

    private Context context;
    /**
     * Box being drawn: left and top are set on each cycle's first step, right and bottom track the
     * moving corner; onDraw normalizes it into mShadowRect with min/max so left <= right and top
     * <= bottom.
     */
    private Rect mRect = new Rect(0, 0, 0, 0);

    private Rect mShadowRect = new Rect(0, 0, 0, 0);

    /**
     * 画矩形框笔
     */
    private Paint mPaint;

    /**
     * 矩形框颜色
     */
    private int mRectangleLineColor;

    /**
     * 矩形框辅助线
     */
    private int mAideLineColor = Color.BLUE;

    private Paint mContentPaint;

    private int mContentColor = Color.GRAY;

    private Paint mBitmapPaint;

    /**
     * Half the cursor bitmap's width when one is supplied, used to center the bitmap horizontally
     * on initX.
     */
    private int mBitmapDrawWidth = 40;
    /**
     * 拖拽滑块
     */
    private Bitmap mDragCursorBitmap;

    /**
     * The step per tick comes from this value: initViews computes maxWidth * 32 / during, so with
     * the defaults 480 * 32 / 1500 = 10 px in integer division, on both axes.
     */
    int during = 1500;
    /**
     * Start of the moving corner; the fixed corner lies defaultSideWidth up and left of it, at
     * (20, 20) with the defaults.
     */
    int initWidth = 60;
    int initHeight = 60;
    int initX = 60;
    int initY = 60;
    /**
     * The cycle ends once initX reaches maxWidth; from 60 in steps of 10 that takes 42 more ticks,
     * and both coordinates are then clamped to these maxima.
     */
    int maxWidth = 480;
    int maxHeight = 480;
    int defaultSideWidth = 40;
    int offsetValueX = 5;
    int offsetValueY = 3;

    /**
     * True while a cycle runs; cleared at its end so the next simulateSlidingXY call restarts from
     * the start point and the runnable stops rescheduling.
     */
    boolean isInit = false;
    public GuideFrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GuideFrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        initTypedArray(attrs);
        initPaint();
        initViews();
    }

    private void initViews() {
        offsetValueX = (maxWidth * 32) / during;
        offsetValueY = (maxHeight * 32) / during;
    }

    /**
     * 从属性文件读取配置
     * @param attrs
     */
    private void initTypedArray(AttributeSet attrs) {
        // With null attrs nothing is read: the outline color keeps the int default 0, which is
        // fully transparent, and the fill stays gray.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GuideFrameView, 0, 0);
            mRectangleLineColor = typedArray.getColor(R.styleable.GuideFrameView_guide_rec_line_color, Color.WHITE);
            mAideLineColor = typedArray.getColor(R.styleable.GuideFrameView_guide_rec_aide_line_color, Color.BLUE);
            mStrokeWidth = (int) typedArray.getDimension(R.styleable.GuideFrameView_guide_rec_line_width, dip2px(getContext(), 2));
            mContentColor = typedArray.getColor(R.styleable.GuideFrameView_guide_rec_content_color, ContextCompat.getColor(context, R.color.color_20_64FF66));

            Drawable mRbBit = typedArray.getDrawable(R.styleable.GuideFrameView_guide_rec_rb_bitmap);
            // Only a BitmapDrawable yields a cursor; otherwise mDragCursorBitmap stays null and
            // drowCursor draws nothing.
            if (mRbBit != null && mRbBit instanceof BitmapDrawable) {
                mDragCursorBitmap = ((BitmapDrawable) mRbBit).getBitmap();
                int with = mDragCursorBitmap.getWidth();
                int height = mDragCursorBitmap.getHeight();
                mDragCursorBitmap = Bitmap.createBitmap(mDragCursorBitmap, 0, 0, with, height);
                mBitmapDrawWidth = with / 2;
            }
            typedArray.recycle();
        }
    }

    /**
     * 初始化画笔以及对应的属性
     */
    void initPaint() {
        //矩形框画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mRectangleLineColor);

        //矩形内容画笔
        mContentPaint = new Paint();
        mContentPaint.setAntiAlias(true);
        mContentPaint.setStyle(Paint.Style.FILL);//填充类型为填充
        mContentPaint.setStrokeWidth(mStrokeWidth);
        mContentPaint.setColor(mContentColor);

        //画拖拽滑块画笔
        mBitmapPaint = new Paint();
        mBitmapPaint.setStyle(Paint.Style.FILL);//滑块填充类型
        mBitmapPaint.setStrokeWidth(10);
        mBitmapPaint.setTextSize(64);
        mBitmapPaint.setColor(Color.WHITE);
        mBitmapPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mShadowRect.left = Math.min(mRect.right, mRect.left);

        mShadowRect.top = Math.min(mRect.bottom, mRect.top);

        mShadowRect.right = Math.max(mRect.right, mRect.left);

        mShadowRect.bottom = Math.max(mRect.bottom, mRect.top);

        canvas.drawRect(mShadowRect, mPaint);

        //绘制半透明的矩形面板
        canvas.drawRect(mShadowRect, mContentPaint);

        drowCursor(canvas);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 2 dp at density 2.75
        // gives 5.5 + 0.5 = 6.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * One step runs now, then the runnable calls back here after 40 ms while isInit holds; the
     * post made after the final step finds isInit cleared and does nothing.
     */
    public void startTask() {
        simulateSlidingXY();
        postDelayed(runnable, 40);
    }

    private Runnable runnable = () -> {
        if(isInit){
            startTask();
        }
    };

    /**
     * The first call of a cycle places the corner at the start point and fixes the box's top-left
     * instead of stepping. Only initX is tested against maxWidth; at the end pending callbacks are
     * removed and the fade-out begins, otherwise doMove repaints.
     */
    public void simulateSlidingXY() {
        if (!isInit) {
            initX = initWidth;
            initY = initHeight;
            mRect.left = initWidth - defaultSideWidth;
            mRect.top = initWidth - defaultSideWidth;
            isInit = true;
        }else{
            initX = initX + offsetValueX;
            initY = initY + offsetValueY;
        }
        if (initX >= maxWidth) {
            initX = maxWidth;
            initY = maxHeight;
            if (null != runnable) {
                removeCallbacks(runnable);
            }
            isInit = false;
            doEndAlpahAnimation();
        } else {
            doMove(initX, initY);
        }

    }

    /**
     * 绘制滑块
     */
    private void drowCursor(Canvas canvas) {
        if (null == mDragCursorBitmap || null == canvas)
            return;
        // Centers the bitmap horizontally on the moving corner and draws it 30 px above it.
        canvas.drawBitmap(mDragCursorBitmap, initX - mBitmapDrawWidth, initY - 30, mBitmapPaint);
    }

    private void doMove(int x, int y) {
        mRect.right = x;
        mRect.bottom = y;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != runnable) {
            removeCallbacks(runnable);
        }
    }

    public void doEndAlpahAnimation(){
        Log.d(Tag, "...doAlpah()");
        ObjectAnimator cViewAnim = ObjectAnimator.ofFloat(GuideFrameAnimationView.this, "alpha", 1f, 0f);
        cViewAnim.setDuration(500);
        cViewAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the fade-out hands over to the fade-in, which keeps the loop going.
                startAlpahAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cViewAnim.start();
    }
    public void startAlpahAnimation() {
        ObjectAnimator cViewAnim = ObjectAnimator.ofFloat(GuideFrameAnimationView.this, "alpha", 0f, 1f);
        cViewAnim.setDuration(500);
        cViewAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isInit was cleared at the end of the last cycle, so this call resets the corner
                // to the start point as the view reappears.
                simulateSlidingXY();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startTask();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cViewAnim.start();
    }

}
