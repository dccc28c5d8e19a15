/*
 * Shows a recording timer with a blinking red dot and a volume meter, and stops recording by
 * itself when free storage runs out. updateTimeValue prints a starting time and calls
 * startTimerTask, which starts the blink and, if no timer is running, schedules a one-second
 * java.util.Timer. Each tick hops to the main thread, increments recordingTime, redraws the text
 * and checks free space. cameraStopRecording reports the elapsed seconds, cancels the timer and
 * task, clears the text and stops the blink. onOrientationChanged repositions and rotates this
 * view inside its parent ConstraintLayout.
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
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import java.util.Timer;
import java.util.TimerTask;

public class CameraRecordingTimeLayout extends ConstraintLayout {

    private static final String Tag = CameraRecordingTimeLayout.class.getSimpleName();
    private TextView mTimeValue;
    private CameraVolumeView mCameraVolumeView;
    private Context mContext;
    private ImageView mRecordingRedPoint;

    public CameraRecordingTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraRecordingTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraRecordingTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View mContentView = View.inflate(context, R.layout.layout_camera_recording_time_layout, this);
        mTimeValue = mContentView.findViewById(R.id.camera_recording_time_tv);

        mCameraVolumeView = findViewById(R.id.volume_view);
        mRecordingRedPoint = findViewById(R.id.camera_recording_red_point);
    }


    /**
     * Shows timeSecond once, but the per-second count continues from recordingTime, which starts
     * at 0 and is reset only by cameraStopRecording.
     */
    public void updateTimeValue(int timeSecond) {
        String dateTime = TimeUtils.formatRecordVideoTime(timeSecond);
        mTimeValue.setText(dateTime);
        startTimerTask();
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    private int recordingTime = 0;
    private ObjectAnimator alphaAnimation;

    private void startTimerTask() {
        startAnimation(mRecordingRedPoint);
        // Both fields are null only before the first start or after cameraStopRecording, so
        // repeated calls while recording restart the blink but never add a second timer.
        if (mTimer == null && mTimerTask == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Once cameraStopRecording has nulled mTimer, a run already under way posts
                    // nothing.
                    if (mTimer == null) {
                        return;
                    }
                    final TimerTask task = this;

                    // This task runs on the Timer's background thread, so the count, the text update
                    // and the space check are posted to the main thread.
                    AppUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Comparing against the captured task drops ticks queued on the main
                            // thread before their task was cancelled or replaced, so a late tick
                            // cannot count or overwrite the cleared text.
                            if (mTimerTask != task) {
                                return;
                            }
                            recordingTime++;
                            mTimeValue.setText(TimeUtils.formatRecordVideoTime(recordingTime));
                            isStopRecord();
                        }
                    });
                }
            };
            // First tick after 1000 ms, then every 1000 ms, so the text reads one second one
            // second after starting.
            mTimer.schedule(mTimerTask,1000,1000);
        }

        // This analytics event is sent on every call, including calls that found a timer already
        // running.
        UMengEventUtils.toTimerUser(mContext);
    }

    private void isStopRecord(){

        // The free-space check applies only when CameraCache reports mode status 2; in any other
        // mode the count continues without checking.
        if(2 != CameraCache.getInstance().getCameraModeStatus()){
            return;
        }

        LogUtils.d("视频最大可录制内存", " record max memory " + PhoneMemoryUtils.videoRecordAvailableSize());
        LogUtils.d("视频可录制内存", " record memory " + PhoneMemoryUtils.getSDFreeSpace());
        // If checkFreeSpace returns true, recording continues; otherwise the tip is shown, this
        // view stops its own timer and event 7 is posted on RxBus.
        if (PhoneMemoryUtils.checkFreeSpace()) {
            return;
        }

        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_76));
        cameraStopRecording();
        RxBus.get().post(7);
    }

    public void cameraStopRecording(){

        // Reported before the reset below, so the analytics call receives the elapsed seconds.
        // recordingTime is zeroed only inside the mTimer branch.
        UMengUtils.getInstance().setVideoRecordTimer(recordingTime);

        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
            recordingTime = 0;
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimeValue.setText("");
        stopAnimation();
    }

    private void startAnimation(View view) {
        // Cancels any running blink first, so repeated starts do not leave two animators driving
        // the same alpha.
        stopAnimation();
        // Alpha goes 1 to 0 to 1 over 2000 ms and restarts indefinitely until stopAnimation
        // cancels it.
        alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
        alphaAnimation.setDuration(2000);//动画时间
        alphaAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimation.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimation.start();
    }

    private void stopAnimation() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
    }


    public void onOrientationChanged(int direction, ConstraintLayout mMainLayout) {
        if (mMainLayout == null) {
            return;
        }
        boolean isVerticalScreen;
        ConstraintSet constraintSet = new ConstraintSet();
        // With forceId off, clone accepts children that have no id instead of throwing.
        constraintSet.setForceId(false);
        constraintSet.clone(mMainLayout);
        // Clearing first drops every old constraint on recording_time_layout, so only the
        // connections set below for the current orientation remain.
        constraintSet.clear(R.id.recording_time_layout);
        if (direction == 0 || direction == 180) {
            isVerticalScreen = true;
        } else {
            isVerticalScreen = false;
        }
        if (isVerticalScreen) {
            // Pinning left, top and bottom to the parent centres the layout vertically along the
            // left edge; it is then rotated 270 degrees below.
            constraintSet.connect(R.id.recording_time_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.recording_time_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.recording_time_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            // Pinning left, top and right centres the layout horizontally along the top, 16 dp
            // down, with no rotation.
            constraintSet.connect(R.id.recording_time_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.recording_time_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.recording_time_layout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.setMargin(R.id.recording_time_layout, ConstraintSet.TOP, PhoneUtils.dip2px(mContext,16.0f));
        }

        constraintSet.constrainWidth(R.id.recording_time_layout, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.recording_time_layout, ConstraintSet.WRAP_CONTENT);
        // Writes the edited set back to mMainLayout, which must be the layout that holds the view
        // with id recording_time_layout.
        constraintSet.applyTo(mMainLayout);

        if (isVerticalScreen) {
            setRotation(270);
            startPopsAnimTrans();
        } else {
            setRotation(0);
        }
    }

    private void startPopsAnimTrans() {
        // Duration 0 makes the shift apply at once, moving the view 28 dp left before it is made
        // visible.
        ObjectAnimator popsAnimator = ObjectAnimator.ofFloat(this, "translationX",  0,-PhoneUtils.dip2px(mContext,28.0f));
        popsAnimator.setDuration(0);//动画时间
        popsAnimator.setRepeatCount(1);
        popsAnimator.setRepeatMode(ObjectAnimator.RESTART);
        popsAnimator.start();
        this.setVisibility(VISIBLE);
    }

    /**
     * 显示音量条
     * @param volume
     */
    public void updateVolumeView(double volume) {
        // Divides by 4.515 and truncates toward zero, e.g. 90 gives 19.93 and becomes 19; any
        // value below 4.515 gives 0.
        int receiveInt = (int) (volume / 4.515);
        mCameraVolumeView.setValue(receiveInt);
    }
}
