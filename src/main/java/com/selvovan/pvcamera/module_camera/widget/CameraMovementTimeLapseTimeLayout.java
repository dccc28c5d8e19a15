/*
 * Shows the motion time-lapse recording readout: a blinking red dot and a text of the form
 * "elapsed->output" time. updateTime writes an initial text, reads the frame speed from
 * CameraCache and starts a one-second Timer. Each tick is posted to the main handler, where it
 * adds one to recordingTime, shows that count beside the count divided by the frame speed, and
 * checks free storage. cameraStopMovementTimeLapse cancels the timer and task, clears the text and
 * stops the blinking. onOrientationChanged separately re-pins and rotates this view inside a
 * parent ConstraintLayout.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 运动延时显示时间布局
 */
public class CameraMovementTimeLapseTimeLayout extends ConstraintLayout {
    private static final String Tag = CameraMovementTimeLapseTimeLayout.class.getSimpleName();

    private Context mContext;

    //xml
    /** 时间 */
    private TextView mTimeValue;

    /** 红点 */
    private ImageView mRecordingRedPoint;

    /** 定时器 计时 */
    private Timer mTimer;
    /**
     * Besides being scheduled, this reference acts as the current-session token: posted ticks
     * compare themselves to it and do nothing once it has been cleared or replaced.
     */
    private TimerTask mTimerTask;

    /** 录制帧数*/
    private int recordingTime = 0;
    /**
     * Divisor that turns elapsed ticks into output time, refreshed on every updateTime call. With
     * recordingTime 14 and speed 5, integer division gives 2 on the right side of the arrow.
     */
    private int mFrameSpeed = 5;
    /**
     * Reused buffer, cleared before every write by both updateTime and the main-thread tick.
     */
    private StringBuilder timeBuilder = new StringBuilder();

    /**
     * Held so that a second start can see that the blink is already running, and so that stop or
     * detach can cancel it.
     */
    private ObjectAnimator alphaAnimation;

    public CameraMovementTimeLapseTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraMovementTimeLapseTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraMovementTimeLapseTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors route here, so the inflated children and mContext are set no matter
     * how the view is created.
     */
    private void initView(Context context) {
        this.mContext = context;

        View.inflate(mContext, R.layout.layout_camera_movement_time_lapse_recording_layout, this);

        mTimeValue = findViewById(R.id.camera_movement_time_lapse_recording_time_tv);
        mRecordingRedPoint = findViewById(R.id.camera_movement_time_lapse_recording_red_point);
    }

    /**
     * description: 更新时间
     * @param millis
     */
    public void updateTime(int millis) {
        // Both sides of the arrow are formatted from the same millis value, so the first text
        // shows identical values until the first tick replaces it.
        String time = TimeUtils.formatRecordVideoTime(millis);
        String timeLapse = TimeUtils.formatRecordVideoTime(millis);

        timeBuilder.delete(0, timeBuilder.length());
        timeBuilder.append(time).append("->").append(timeLapse);
        mTimeValue.setText(timeBuilder.toString());
        // The speed is read before the timer starts so the first tick already divides by the
        // current setting.
        mFrameSpeed = getMovementTimeLapseFrameSpeed();
        startTimerTask();
    }

    /**
     * description: 开始计时
     */
    private void startTimerTask() {
        // The blink is requested on every call; startAnimation itself returns early while an
        // animator is running.
        startAnimation(mRecordingRedPoint);
        // A timer is created only when neither a timer nor a task exists, so repeated updateTime
        // calls keep the running count instead of resetting it or scheduling a second timer.
        if (mTimer == null && mTimerTask == null) {
            mTimer = new Timer();
            recordingTime = 0;
            mTimerTask = new TimerTask() {
                public void run() {
                    // Set to null by cameraStopMovementTimeLapse, so a run that fires during a
                    // stop posts nothing.
                    if(mTimer == null) {
                        return;
                    }
                    final TimerTask task = this;

                    // TimerTask runs on the Timer thread, so the count and the text change are
                    // posted to the main handler. A tick posted before a stop does nothing.
                    AppUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A stale tick from a stopped or replaced session finds a different
                            // (or null) mTimerTask and returns, so it cannot add to the count of a
                            // newer session.
                            if (mTimerTask != task) {
                                return;
                            }
                            recordingTime++;
                            timeBuilder.delete(0, timeBuilder.length());
                            timeBuilder.append(TimeUtils.formatRecordVideoTime(recordingTime)).append("->")
                                    .append(TimeUtils.formatRecordVideoTime(recordingTime / mFrameSpeed));
                            mTimeValue.setText(timeBuilder.toString());
                            // Storage is checked after every tick, so recording can end on its own
                            // at any second.
                            isStopRecord();
                        }
                    });
                }
            };
            // The first tick fires one second after the start, then one every second.
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
        // Reported on every call, including when the timer was already running.
        UMengEventUtils.toTimerUser(mContext);
    }

    /**
     * description: 是否结束录像 判断方法1
     */
    private void isStopRecord() {
        // The free-space check applies only when the camera mode status reads 2; in any other mode
        // ticks continue without it.
        if (2 == CameraCache.getInstance().getCameraModeStatus()) {
            if (!PhoneMemoryUtils.checkFreeSpace()) {
                //直接结束录制流程
                CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_76));

                // Posts the integer event 42 on RxBus before stopping the local timer, so
                // subscribers are told before the readout clears.
                RxBus.get().post(42);
                cameraStopMovementTimeLapse();
            }
        }
    }

    /**
     * description: 停止动延
     */
    public void cameraStopMovementTimeLapse() {
        // The count is reported before the reset below; once the timer is null, a second stop call
        // reports 0.
        UMengUtils.getInstance().setVideoRecordTimer(recordingTime);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            // The count is reset only when a timer existed, which happens on the same call that
            // creates the timer.
            recordingTime = 0;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Clearing the text and stopping the blink leave the view empty until the next updateTime.
        mTimeValue.setText("");
        stopAnimation();
    }

    /**
     * description: 闪烁
     */
    private void startAnimation(View view) {
        // Without this guard, each updateTime would start a new infinite animator on the same dot
        // and lose the reference to the old one.
        if (alphaAnimation != null && alphaAnimation.isRunning()) {
            return;
        }
        // One cycle fades from opaque to transparent and back over 2000 ms, and the repeat count
        // of -1 repeats it indefinitely.
        alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(-1);
        alphaAnimation.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimation.start();
    }

    private void stopAnimation() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
    }

    /**
     * description: 转动角度
     *
     * @param degree 角度
     * @param layout
     */
    public void onOrientationChanged(int degree, ConstraintLayout layout) {
        // Rebuilds this view's constraints inside the given parent; a null parent leaves both
        // layout and rotation unchanged.
        if (layout == null) {
            return;
        }

        ConstraintSet cs = new ConstraintSet();
        // With force-id off, cloning does not throw when a child of the parent has no id.
        cs.setForceId(false);
        cs.clone(layout);
        // Clearing first drops every earlier constraint, so the two branches never mix anchors
        // from a previous orientation.
        cs.clear(R.id.movement_time_lapse_time_main_layout);
        // For 0 and 180 the view is pinned left and centred vertically by its top and bottom
        // anchors; for other degrees it is pinned to the top and centred horizontally, 16 dp below
        // the top.
        boolean isDegreeVRreversal = (degree == 0 || degree == 180);
        if (isDegreeVRreversal) {
            cs.connect(R.id.movement_time_lapse_time_main_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            cs.connect(R.id.movement_time_lapse_time_main_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            cs.connect(R.id.movement_time_lapse_time_main_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            cs.connect(R.id.movement_time_lapse_time_main_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            cs.connect(R.id.movement_time_lapse_time_main_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            cs.connect(R.id.movement_time_lapse_time_main_layout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            cs.setMargin(R.id.movement_time_lapse_time_main_layout, ConstraintSet.TOP, PhoneUtils.dip2px(mContext, 16));
        }
        cs.constrainWidth(R.id.movement_time_lapse_time_main_layout, LayoutParams.WRAP_CONTENT);
        cs.constrainHeight(R.id.movement_time_lapse_time_main_layout, LayoutParams.WRAP_CONTENT);
        cs.applyTo(layout);

        // At 0 and 180 the content is turned 270 degrees and shifted left; other degrees restore
        // rotation 0.
        if (isDegreeVRreversal) {
            setRotation(270);
            startPopsAnimTrans();
        } else {
            setRotation(0);
        }
    }


    /**
     * description: 向左平移
     */
    private void startPopsAnimTrans() {
        // With zero duration the shift to -28 dp is applied at once, and the translation stays at
        // that end value; the 0-degree branch never resets it.
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(this, "translationX", new float[]{0, -PhoneUtils.dip2px(mContext, 28)});
        transAnimator.setDuration(0);
        transAnimator.setRepeatCount(1);
        transAnimator.setRepeatMode(ObjectAnimator.RESTART);
        transAnimator.start();

        // The 0 and 180 path also forces the view visible.
        setVisibility(VISIBLE);
    }

    /**
     * description: 界面退出时的界面停止闪烁
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator so it does not keep running after the view leaves the
        // window; the timer is not stopped here.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /** 获取运动延时的帧间隔类型*/
    private int getMovementTimeLapseFrameSpeed() {
        // Any stored value other than 5, 10, 15 or 30 falls back to 5, so the divisor in the tick
        // is never zero.
        int type = CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed();
        switch (type) {
            case 5:
                return 5;
            case 10:
                return 10;
            case 15:
                return 15;
            case 30:
                return 30;
        }
        return 5;
    }
}
