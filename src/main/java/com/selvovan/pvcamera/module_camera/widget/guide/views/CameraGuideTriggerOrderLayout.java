/*
 * Shows a title, a tip and a looping asset video for one of two shooting-trigger guide types, and
 * limits how often each type appears. updateShowContent reads per-type counters from
 * CameraSharePreferenceHelper. It does nothing while the view is visible, when the counter is
 * above 2, or when this instance has already shown that type. Otherwise it shows the view,
 * increments the stored counter, sets the texts and starts the matching video. The view hides
 * after five seconds or on a close tap. The owner must call onDestroy to release the player.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.UIKit.widget.TextureVideoPlayer;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.io.IOException;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

public class CameraGuideTriggerOrderLayout extends ConstraintLayout implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    public static final int CAMERA_GUIDE_TOL_FOLLOW = 100;          //跟随[1]
    public static final int CAMERA_GUIDE_TOL_BACK_IN = 101;         //回进[2]

    private static final String TOL_FOLLOW_VIDEO_PATH = "camera_guide_04.mp4";        //跟随 - 视频路径
    private static final String TOL_BACK_IN_VIDEO_PATH = "camera_guide_05.mp4";       //回进 - 视频路径

    private static final int VIEW_SHOW_TIME_DELAY = 5 * 1000;

    private TextView mTvTitle;
    private ImageView mIvClose;
    private TextureVideoPlayer mTvpVideo;
    private TextView mTvTip;

    //记录当前已经显示的类型
    private int mHadShowGtlTypeFollow = 0;      //跟随
    private int mHadShowGtlTypeBackIn = 0;      //回环

    private Runnable mViewHideRunnable = () -> workViewHide();

    public CameraGuideTriggerOrderLayout(Context context) {
        super(context);
        initView();
    }

    public CameraGuideTriggerOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraGuideTriggerOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_guide_trigger_order, this);
        mTvTitle = rootView.findViewById(R.id.tv_layout_gto_title);
        mIvClose = rootView.findViewById(R.id.iv_layout_gto_close);
        mTvpVideo = rootView.findViewById(R.id.tvp_layout_gto_video);
        mTvTip = rootView.findViewById(R.id.tv_layout_gto_tip);
        initListeners();
    }

    private void initListeners() {
        mIvClose.setOnClickListener(this);
    }

    public void updateShowContent(int showType) {
        // The counters are read before the visibility check, so the log line is written even for
        // calls that are skipped.
        int followShowNum = CameraSharePreferenceHelper.getInstance().getCameraGuideThreeFollow();
        int backInShowNum = CameraSharePreferenceHelper.getInstance().getCameraGuideThreeBackIn();
        Log.w("dbg", "showType = " + showType + ",followShowNum = " + followShowNum + "," +
                "backInShowNum = " + backInShowNum + ",mHadShowGtlTypeFollow = " + mHadShowGtlTypeFollow
                + ",mHadShowGtlTypeBackIn = " + mHadShowGtlTypeBackIn);
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        if (CAMERA_GUIDE_TOL_FOLLOW == showType) {
            // Starting from a stored 0, the guide shows at counts 0, 1 and 2, with the stored
            // value going 1, 2, 3; at 3 the check fails and it never shows again.
            if (followShowNum > 2) {
                // 三次后不再显示
                return;
            }
            //成功设置一次后才对mHadShowGtlTypeFollow进行赋值
            if (mHadShowGtlTypeFollow == showType) {
                return;
            }
            workDataShowFun();
            // The counter is written before the video starts, so a failed asset open still counts
            // as one of the three showings.
            CameraSharePreferenceHelper.getInstance().setCameraGuideThreeFollow(followShowNum + 1);
            mHadShowGtlTypeFollow = showType;
            mTvTitle.setText(getContext().getString(R.string.Shooting_trigger_1));
            mTvTip.setText(getContext().getString(R.string.Shooting_trigger_2));
            workVideoPlayFun(TOL_FOLLOW_VIDEO_PATH);
            return;
        } else if (CAMERA_GUIDE_TOL_BACK_IN == showType) {
            if (backInShowNum > 2) {
                // 三次后不再显示
                return;
            }
            //成功设置一次后才对mHadShowGtlTypeBackIn进行赋值
            if (mHadShowGtlTypeBackIn == showType) {
                return;
            }
            workDataShowFun();
            CameraSharePreferenceHelper.getInstance().setCameraGuideThreeBackIn(backInShowNum + 1);
            mHadShowGtlTypeBackIn = showType;
            mTvTitle.setText(getContext().getString(R.string.Shooting_trigger_3));
            mTvTip.setText(getContext().getString(R.string.Shooting_trigger_4));
            workVideoPlayFun(TOL_BACK_IN_VIDEO_PATH);
        }
    }

    private void workDataShowFun() {
        setVisibility(View.VISIBLE);
        workDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
        postDelayed(mViewHideRunnable, VIEW_SHOW_TIME_DELAY);
        if (null != mTvpVideo) {
            // Stopping any earlier clip here comes before workVideoPlayFun starts the new one in
            // updateShowContent.
            mTvpVideo.stopPlay();
        }
    }

    public void workDirectionChange(int orientation) {
        // Same portrait rule as the other guides: 0 or 180 rotates the whole layout 270 degrees,
        // anything else leaves it at 0.
        setRotation((orientation == 0 || orientation == 180) ? 270 : 0);
    }

    private void workViewHide() {
        if (getVisibility() == View.VISIBLE) {
            removeCallbacks(mViewHideRunnable);
            setVisibility(View.GONE);
        }
    }

    /**
     * The asset is looked up through the application's AssetManager. On IOException the error is
     * only logged, and the view stays visible with its texts but no video.
     */
    private void workVideoPlayFun(String assetsName) {
        AssetManager am = AppUtils.getApp().getAssets();
        try {
            AssetFileDescriptor afd = am.openFd(assetsName);
            mTvpVideo.startPlayByAsset(afd);
            afd.close();
        } catch (IOException e) {
            Log.e(TAG, "video-file-exp = " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_layout_gto_close == view.getId()) {
            // The tap is ignored whenever isFastClick returns true.
            if (NoFastClickUtil.isFastClick())
                return;
            workViewHide();
        }
    }

    /**
     * Releases the video player; it does not hide the view or cancel the pending hide timer.
     */
    public void onDestroy() {
        if (null != mTvpVideo) {
            mTvpVideo.onDestroyVideo();
        }
    }
}
