/*
 * Shows the running time of a slow-motion recording with a blinking red dot, and places itself
 * inside a parent ConstraintLayout by device orientation. showSlowMotionTimeView makes the view
 * visible with a zero time and lays it out. updateTimeValue then sets the shown time and starts a
 * once-per-second java.util.Timer whose ticks are posted to the main thread, where they bump
 * recordingTime, redraw the text and check free storage. cameraStopSlowMotion cancels the timer
 * and the blinking, and the storage check can also call it. The timer, task, counter and animator
 * are shared by these methods, so a new timer is only created after a stop has cleared the old
 * one.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import java.util.Timer;
import java.util.TimerTask;

public class CameraSlowMotionTimeLayout extends ConstraintLayout {

    private static final String Tag = CameraSlowMotionTimeLayout.class.getSimpleName();

    private TextView mTimeValue;
    private Context mContext;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds counted by timer ticks. It is reset to 0 only when a running timer is cancelled, so
     * each new timer counts up from 0.
     */
    private int recordingTime = 0;
    /**
     * Current blink animator, kept so a restart or stop can cancel the previous one.
     */
    private ObjectAnimator alphaAnimation;
    private ImageView mRecordingRedPoint;

    public CameraSlowMotionTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraSlowMotionTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraSlowMotionTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View.inflate(context, R.layout.layout_camera_basic_recording_time_layout, this);
        mTimeValue = findViewById(R.id.camera_slow_motion_recording_time_tv);
        mRecordingRedPoint = findViewById(R.id.camera_slow_motion_recording_red_point);
    }
    /**
     * 显示录制时间并开始计时
     * @param recordTime 已录制的秒数
     */
    public void updateTimeValue(int recordTime) {
        // The text is set at once from recordTime, but the following ticks count from
        // recordingTime, not from recordTime.
        String timeValue = TimeUtils.formatRecordVideoTime(recordTime);
        Log.d(Tag, "......timeValue=" + timeValue+"   mTimeValue="+(mTimeValue==null));
        mTimeValue.setText(timeValue);
        startTimerTask();
    }

    private void startTimerTask(){
        // The blink restarts on every call, even when the timer is already running.
        startAnimation(mRecordingRedPoint);//开启闪烁提示
        // The timer is created only when both references are null, so repeated calls don't stack
        // several timers; cameraStopSlowMotion clears both references.
        if(mTimer==null&&mTimerTask==null){
            mTimer = new Timer();
            mTimerTask = new TimerTask() {//执行录制计时
                @Override
                public void run() {
                    // The timer thread can still fire once after a stop has set mTimer to null;
                    // this return drops that tick.
                    if(mTimer == null){
                        return ;
                    }
                    // Captured so the main-thread runnable can tell whether this task is still the
                    // current one.
                    final TimerTask task = this;
                    AppUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted before a stop or restart can reach the main thread
                            // afterwards; comparing it with the current task discards it, so the
                            // counter is not bumped after a reset.
                            if (mTimerTask != task) {
                                return;
                            }
                            // This is incremented on the main thread and reset to 0 in
                            // cameraStopSlowMotion.
                            recordingTime++;
                            final String formatTime= TimeUtils.formatRecordVideoTime(recordingTime);
                            mTimeValue.setText(formatTime);
                            // Runs on every tick, so free storage is checked about once per second
                            // while recording.
                            isStopRecord();
                        }
                    });
                }
            };
            // The first tick comes after one second and then every second, so the text goes 1, 2,
            // 3 seconds and so on.
            mTimer.schedule(mTimerTask,1000,1000);
        }
        UMengEventUtils.toTimerUser(mContext);
    }

    /**
     * 录像限制,空间大小限制
     **/
    private void isStopRecord() {
        // The storage limit applies only when the cached camera mode status is 2; in any other
        // mode the tick does nothing more here.
        if (2 != CameraCache.getInstance().getCameraModeStatus()) {
            return;
        }
        if (!PhoneMemoryUtils.checkFreeSpace()) {//内存不够录制
            CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_76));
            // Stops the counter and the blink before posting event code 28 on RxBus.
            cameraStopSlowMotion();
            RxBus.get().post(28);
        }
    }

    public void showSlowMotionTimeView(boolean isVisible, ConstraintLayout rootView) {
        if (isVisible) {
            int currentOrientation = CameraCache.getInstance().getCurrnetOrientation();
            String formatTime= TimeUtils.formatRecordVideoTime(0);
            mTimeValue.setText(formatTime);
            setVisibility(VISIBLE);
            // Visibility must be set first, because onOrientationChanged returns early while the
            // view is GONE.
            onOrientationChanged(currentOrientation,rootView);
        } else {
            setVisibility(GONE);
        }
    }
    /**
     * 结束订时任务
     **/
    public void cameraStopSlowMotion() {
        if(mTimer!=null){
            mTimer.cancel();
            mTimer = null;
            // The counter is reset only inside this branch, when a timer was running.
            recordingTime=0;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Clears the text to empty rather than to a zero time; showSlowMotionTimeView writes the
        // zero time back.
        mTimeValue.setText("");
        stopAnimation();//关闭闪烁
    }
    private void startAnimation(View view) {
        // Cancelling the old animator first keeps two animators from driving the same alpha.
        stopAnimation();
        //ofFloat ："alpha"淡出淡入动画
        alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0F, 1.0f);
        // 动画时长
        alphaAnimation.setDuration(2000);
        //重复次数
        alphaAnimation.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimation.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimation.start();
    }
    private void stopAnimation(){
        if(alphaAnimation!=null){
            alphaAnimation.cancel();
        }
    }
    public void onOrientationChanged(int orientation, ConstraintLayout rootView) {
        if (null == rootView) {
            return;
        }
        if (getVisibility() == GONE) {
            return;
        }
        ConstraintSet set = new ConstraintSet();
        // With forced ids off, clone skips children that have no id instead of throwing.
        set.setForceId(false);
        set.clone(rootView);
        // All old constraints of the time layout are removed, so the landscape and portrait rules
        // never mix.
        set.clear(R.id.recording_slow_motion_time_layout);
        boolean isLandscape = false;
        // Orientation values 0 and 180 count as landscape; 90, 270 and any other value use the
        // portrait layout.
        if (orientation == 0 || orientation == 180) {
            isLandscape = true;
        }
        if (isLandscape) {
            // Landscape: pinned to the left edge and centred vertically by the top and bottom
            // links, 5 dp from the left.
            set.connect(R.id.recording_slow_motion_time_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(R.id.recording_slow_motion_time_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.recording_slow_motion_time_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            set.setMargin(R.id.recording_slow_motion_time_layout, ConstraintSet.LEFT, PhoneUtils.dip2px(mContext, 5.0f));
        } else {
            // Portrait: centred horizontally by the left and right links and pinned 16 dp below
            // the top.
            set.connect(R.id.recording_slow_motion_time_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            set.connect(R.id.recording_slow_motion_time_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(R.id.recording_slow_motion_time_layout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            set.setMargin(R.id.recording_slow_motion_time_layout, ConstraintSet.TOP, PhoneUtils.dip2px(mContext, 16.0f));
        }
        set.constrainWidth(R.id.recording_slow_motion_time_layout, ConstraintSet.WRAP_CONTENT);
        set.constrainHeight(R.id.recording_slow_motion_time_layout, ConstraintSet.WRAP_CONTENT);
        set.applyTo(rootView);
        // The 270 degree rotation goes with the landscape constraints; portrait sets it back to 0.
        if (isLandscape) {
            setRotation(270);
        } else {
            setRotation(0);
        }
    }
}
