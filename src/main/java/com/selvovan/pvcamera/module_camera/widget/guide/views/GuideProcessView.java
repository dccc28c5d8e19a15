/*
 * Shows one step of a seven-step shooting guide: a progress label, a title, a tip and either an
 * asset video or an image. updateProgressContent is the only method that changes guideStep; it
 * refreshes the texts, stops the current video and then picks video or image through
 * updateCenterContentView and playVideoByTagOrStop. init shows step 1, tapping the title moves
 * forward, and the exit label sends the skip action.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.widget.TextureVideoPlayer;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;

import java.io.IOException;

/**
 * 拍摄引导流程内容显示
 */

public class GuideProcessView extends ConstraintLayout {

    private final String Tag = getClass().getSimpleName();

    private TextView mExitTv, mTitleTv, mContentTv;

    private ImageView mImageView;

    private TextureVideoPlayer mGudieVideoView;

    private Context mContext;

    /**
     * Current step, 1 to 7 once init has run.
     */
    int guideStep;

    public GuideProcessView(Context context) {
        super(context);
        init(context);
    }

    public GuideProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_camera_guide_process, this);
        mExitTv = findViewById(R.id.guide_proess_exit);
        mTitleTv = findViewById(R.id.guide_proess_title);
        mContentTv = findViewById(R.id.guide_proess_tips);
        mGudieVideoView = findViewById(R.id.guide_process_video);
        mImageView = findViewById(R.id.guide_process_iv);
        // Renders step 1 during construction, which also sets guideStep to 1.
        updateProgressContent(1);
        initListeners();
    }

    private void initListeners() {
        mExitTv.setOnClickListener(v -> {
            // The exit label sends the progress skip action rather than changing the step; fast
            // repeat clicks are dropped.
            if (NoFastClickUtil.isFastClick(500)) {
                return;
            }
            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_PROGRESS_JUMPOVER);
        });

        // Tapping the title advances one step, stopping at step 7.
        mTitleTv.setOnClickListener(v -> {
            if (guideStep < 7)
                updateProgressContent(guideStep + 1);
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mGudieVideoView) {
            mGudieVideoView.stopPlay();
        }
    }

    public int getGuideStep() {
        return guideStep;
    }

    public void updateProgressContent(int currentStep) {
        // Out-of-range steps are ignored and leave guideStep and the shown content untouched.
        if (currentStep > 7 || currentStep < 1) {
            return;
        }
        guideStep = currentStep;
        // Progress label is the step and total followed by a string, e.g. step 3 gives "3/7 " plus
        // R.string.utb_4.
        String processTv = guideStep + "/7 " + getResources().getString(R.string.utb_4);
        mExitTv.setText(processTv);
        // Stops whatever video is playing before the new step's content is chosen.
        if(null != mGudieVideoView){
            mGudieVideoView.stopPlay();
        }
        // Steps 2 and 3 play videos 2 and 3, steps 4 to 7 show images, and step 1 falls to default
        // and plays video 1; steps 6 and 7 share one image.
        switch (guideStep) {
            case 2:
                mTitleTv.setText(getContext().getString(R.string.shooting_guide_6));
                mContentTv.setText(getContext().getString(R.string.shooting_guide_7));
                updateCenterContentView(false);
                playVideoByTagOrStop(2);
                break;
            case 3:
                mTitleTv.setText(getContext().getString(R.string.shooting_guide_9));
                mContentTv.setText(getContext().getString(R.string.shooting_guide_10));
                updateCenterContentView(false);
                playVideoByTagOrStop(3);
                break;
            case 4:
                mTitleTv.setText(getContext().getString(R.string.shooting_guide_12));
                mContentTv.setText(getContext().getString(R.string.shooting_guide_13));
                updateCenterContentView(true);
                playVideoByTagOrStop(-1);
                mImageView.setImageResource(R.mipmap.camera_guide_gesture_follow);
                break;
            case 5:
                mTitleTv.setText(getContext().getString(R.string.shooting_guide_15));
                mContentTv.setText(getContext().getString(R.string.shooting_guide_16));
                updateCenterContentView(true);
                playVideoByTagOrStop(-1);
                mImageView.setImageResource(R.mipmap.camera_guide_gesture_photo);
                break;
            case 6:
                mTitleTv.setText(getContext().getString(R.string.shooting_guide_18));
                mContentTv.setText(getContext().getString(R.string.shooting_guide_19));
                updateCenterContentView(true);
                playVideoByTagOrStop(-1);
                mImageView.setImageResource(R.mipmap.camera_guide_gesture_video);
                break;
            case 7:
                mTitleTv.setText(getContext().getString(R.string.shooting_guide_21));
                mContentTv.setText(getContext().getString(R.string.shooting_guide_22));
                updateCenterContentView(true);
                playVideoByTagOrStop(-1);
                mImageView.setImageResource(R.mipmap.camera_guide_gesture_video);
                break;
            default:
                mTitleTv.setText(getContext().getString(R.string.shooting_guide_3));
                mContentTv.setText(getContext().getString(R.string.shooting_guide_4));
                updateCenterContentView(false);
                playVideoByTagOrStop(1);
                break;

        }
    }

    /**
     * Image and video are mutually exclusive: exactly one of the two is visible.
     */
    private void updateCenterContentView(boolean isImage) {
        mImageView.setVisibility(isImage ? VISIBLE : GONE);
        mGudieVideoView.setVisibility(isImage ? GONE : VISIBLE);
    }

    /**
     * 1-3：播放对应的视频
     * -1：停止播放
     *
     * @param tag
     */
    private void playVideoByTagOrStop(final int tag) {
        if (-1 == tag) {
            mGudieVideoView.stopPlay();
            return;
        }
        // Loads the clip from the application's assets, with the file name picked by tag.
        AssetManager assets = BaseApplication.getInstanceApp().getAssets();
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            if (tag == 1) {
                assetFileDescriptor = assets.openFd("camera_guide_video_shoot_guide_01.mp4");
            } else if (tag == 2) {
                assetFileDescriptor = assets.openFd("camera_guide_video_shoot_guide_02.mp4");
            } else if (tag == 3) {
                assetFileDescriptor = assets.openFd("camera_guide_video_shoot_guide_03.mp4");
            }

            // The descriptor is closed once startPlayByAsset has returned; an IOException from
            // opening or closing is only logged, and the video stopped earlier stays stopped.
            mGudieVideoView.startPlayByAsset(assetFileDescriptor);
            if (assetFileDescriptor != null) {
                assetFileDescriptor.close();
            }
        } catch (IOException e) {
            Log.e(Tag, "  playVideoByTag() e= " + e.toString());
        }
    }
}
