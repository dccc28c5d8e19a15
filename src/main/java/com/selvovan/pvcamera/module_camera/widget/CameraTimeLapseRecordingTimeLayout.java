/*
 * Shows the elapsed recording time next to the resulting time-lapse video length while a
 * time-lapse recording runs, with a blinking red dot. onOrientationChanged places the layout
 * inside the given features ConstraintLayout, rotates it and starts the blink. When asked, it also
 * calls initTimeParams, which reads the time-lapse settings from CameraCache to compute
 * updateFrequency. Each updateTime call then advances the video counter by one every
 * updateFrequency units of recordTime and rewrites the label. resetStatus hides the view, restores
 * the zero label and stops the blink, and detaching from the window also stops it.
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

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.activity.CameraPresenter;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.util.Locale;

public class CameraTimeLapseRecordingTimeLayout extends ConstraintLayout {

    private static final String Tag = CameraTimeLapseRecordingTimeLayout.class.getSimpleName();

    private TextView mTimeValue;
    private ImageView mRecordingRedPoint;
    private Context mContext;
    private ObjectAnimator alphaAnimation;

    /**
     * Units of recordTime per unit of video time; 30 until initTimeParams runs, and updateTime
     * falls back to 30 whenever it is zero or negative.
     */
    private int updateFrequency = 30;
    /**
     * Video-time counter shown to the right of the arrow; reset to 0 by initTimeParams and raised
     * by one in updateTime.
     */
    private int videoTime = 0;
    /**
     * Cached text for videoTime, reformatted only when videoTime changes.
     */
    private String formatVideoTime;
    /**
     * True when the stored shoot duration is -1; set only by initTimeParams.
     */
    boolean unlimited = false;

    public CameraTimeLapseRecordingTimeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraTimeLapseRecordingTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraTimeLapseRecordingTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View.inflate(context, R.layout.layout_camera_time_lapse_recording_layout, this);

        mTimeValue = findViewById(R.id.camera_time_lapse_recording_time_tv);
        mRecordingRedPoint = findViewById(R.id.camera_time_lapse_recording_red_point);
        Log.d("start_lapse", "  bbbbbbb ");
    }

    private void startAnimation(View view) {
        // Keeps a running blink in place, so repeated orientation changes do not stack several
        // animators on the dot.
        if (alphaAnimation != null && alphaAnimation.isRunning()) {
            return;
        }
        // Alpha goes 1 to 0 to 1 over 2000 ms and restarts forever, so the dot fades out and back
        // every two seconds until stopAnimation cancels it.
        alphaAnimation = ObjectAnimator.ofFloat(view, "alpha",
                1f,0f,1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimation.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimation.start();
    }

    private void stopAnimation() {
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            // Clearing the field lets the next startAnimation build a fresh animator after a
            // reset.
            alphaAnimation = null;
        }
    }

    /**
     * Angles 0 and 180 pin the layout to the parent's left edge, vertically centred, rotated 270
     * degrees and shifted left; other angles pin it along the top with a 16dp margin and no
     * rotation. A null parent turns the whole call, including the blink and parameter init, into a
     * no-op.
     */
    public void onOrientationChanged(int orientation, ConstraintLayout mCameraFeaturesLayout, Boolean needInitParams) {
        if (mCameraFeaturesLayout == null) return;

        Log.d("start_lapse", "  cccc ");
        ConstraintSet constraintSet = new ConstraintSet();
        // With forceId false, clone does not throw for children of the parent that have no id.
        constraintSet.setForceId(false);
        constraintSet.clone(mCameraFeaturesLayout);
        // Drops every old constraint on the recording layout so nothing from the previous
        // orientation survives into the new set.
        constraintSet.clear(R.id.recording_time_lapse_layout);
        boolean isRotated = orientation == 0 || orientation == 180;
        if (isRotated) {
            constraintSet.connect(R.id.recording_time_lapse_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.recording_time_lapse_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.recording_time_lapse_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            Log.d("start_lapse", "  cccccc11111111111111111 ");
        } else {
            int margin = PhoneUtils.dip2px(mContext, 16);
            constraintSet.connect(R.id.recording_time_lapse_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.recording_time_lapse_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.recording_time_lapse_layout, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.setMargin(R.id.recording_time_lapse_layout, ConstraintSet.TOP, margin);

            Log.d("start_lapse", "  cccccc  2222222 ");
        }
        Log.d("start_lapse", "  cccccc  33333333 1111111");
        constraintSet.constrainWidth(R.id.recording_time_lapse_layout, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.recording_time_lapse_layout, ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(mCameraFeaturesLayout);

        Log.d("start_lapse", "  cccccc  3333--2222222222 ");
        // 更改旋转
        if (isRotated) {
            // The 270-degree turn pairs with the left-edge constraints above.
            setRotation(270);
            startPopsAnimTrans();
        } else {
            setRotation(0);
        }
        Log.d("start_lapse", "  cccccc  44444444 ");
        // Runs on every call, but the running check in startAnimation keeps a single blink.
        startAnimation(mRecordingRedPoint);

        // Passing false keeps the current counter and frequency, so a rotation mid-recording does
        // not restart the video time.
        if (needInitParams){
            Log.d("start_lapse", "  gggggggg    ");
            initTimeParams();
        }
    }

    /**
     * A zero-duration animator lands translationX at minus 20dp at once. In this class only this
     * method sets the view visible again after resetStatus hides it.
     */
    private void startPopsAnimTrans() {
        int transDistance = PhoneUtils.dip2px(mContext, 20);
        ObjectAnimator popsTransAnim = ObjectAnimator
                .ofFloat(this, "translationX", 0, -transDistance);
        popsTransAnim.setDuration(0);
        popsTransAnim.setRepeatCount(1);
        popsTransAnim.setRepeatMode(ValueAnimator.RESTART);
        popsTransAnim.start();

        setVisibility(VISIBLE);
    }

    /**
     * Unlimited shooting (duration -1) and a zero video duration both use interval times frame
     * rate; for example, interval 2 with frame-rate type 64 (24) gives 48. Otherwise the value is
     * shoot duration divided by video duration in integer division: 600 and 20 give 30, but 10 and
     * 20 give 0, which updateTime replaces with 30.
     */
    private void initTimeParams() {
        CameraCache cameraCache = CameraCache.getInstance();
        unlimited = cameraCache.getTimeLapseShootDuration() == -1;
        if (unlimited) {
            float intervalValue = cameraCache.getTimeLapseIntervalValue();
            int frameRateValue = getFramRateByType(cameraCache.getCameraTimeLapseFrameRateType());
            // The float product is truncated, so 0.3 times 24 gives 7.
            updateFrequency = (int) (intervalValue * frameRateValue);
            LogUtils.d(Tag, "      --intervalValue=" + intervalValue + " frameRateValue=" + frameRateValue + "   updateFrequency="+ updateFrequency);
        }else {
            int totalSeconds = cameraCache.getTimeLapseShootDuration();
            int videoValue = cameraCache.getTimeLapseVideoDuration();
            if (videoValue == 0){
                int frameRateValue = getFramRateByType(cameraCache.getCameraTimeLapseFrameRateType());
                updateFrequency = (int) (cameraCache.getTimeLapseIntervalValue() * frameRateValue);
            }else {
                updateFrequency = totalSeconds / videoValue;
            }
            LogUtils.d(Tag, "      22222222   totalSeconds="+ totalSeconds + "   updateFrequency="+ updateFrequency);
        }

        Log.d("start_lapse", "  ddddddd init  ");
        // Restarting the counter here is what makes needInitParams start a fresh recording
        // display.
        videoTime = 0;
        formatVideoTime = TimeUtils.formatRecordVideoTime(videoTime);
    }


    /**
     * Whenever recordTime is a multiple of updateFrequency, the video counter grows by one, the
     * presenter's isStopRecord is called and the new count is reported through UMengUtils. With
     * updateFrequency 30, each of 30, 60 and 90 adds one, and a call with recordTime 0 also
     * divides evenly and adds one.
     */
    public void updateTime(int recordTime, CameraPresenter cameraPresenter) {
        // Guards the modulo below against division by zero, since initTimeParams can yield 0.
        if (updateFrequency <= 0){
            updateFrequency = 30;
        }
        int remainder = recordTime % updateFrequency;
        LogUtils.d(Tag, "   00000 updateTimeView（）--->  time= " + recordTime + "  videoTime= " + videoTime + "   videoSecond=" + formatVideoTime + "   updateFrequency="+ updateFrequency);
        if (remainder == 0) {
            videoTime += 1;
            formatVideoTime = TimeUtils.formatRecordVideoTime(videoTime);
            LogUtils.d(Tag, "   in---->  updateTimeView（）--->  time= " + recordTime + "  videoTime= " + videoTime + "   videoSecond=" + formatVideoTime);
            cameraPresenter.isStopRecord();
            UMengUtils.getInstance().setVideoRecordTimer(videoTime);
        }

        // The left side always shows the raw recordTime; only the right side waits for a full
        // updateFrequency.
        String currentTime = TimeUtils.formatRecordVideoTime(recordTime);
        mTimeValue.setText(String.format(Locale.ENGLISH, "%s->%s", currentTime, formatVideoTime));
    }

    public void resetStatus() {
        Log.d("start_lapse", "  fffffff    ");
        setVisibility(GONE);
        mTimeValue.setText("00:00:00->00:00:00");
        stopAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching stops the infinite blink on a view that is leaving the
        // screen.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Maps a frame-rate type code to frames per second: 64 gives 24, 16 gives 60, and any other
     * code gives 30.
     */
    private int getFramRateByType(int type){
        int value = 30;
        if (type == 64){
            value = 24;
        } else if (type == 16){
            value = 60;
        }
        return value;
    }
}
