/*
 * Shows a full-screen splash ad from a file already stored on the device, then moves on to the
 * install guide or the main screen. initData marks DownloadFileManager as showing, and
 * checkFileInfo reads the ad type and duration from CameraSharePreferenceHelper. An mp4 plays in
 * LocalVideoView, a png or jpg is scaled into the ImageView, and any other type or a missing file
 * moves on at once. A CountDownTimer counts down on the skip label and moves on when it ends, and
 * tapping the label moves on early; onDestroy cancels the timer, clears the showing flag and stops
 * the video.
 */
package com.selvovan.pvcamera.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.DownloadFileManager;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.UIKit.utils.StringUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.widget.LocalVideoView;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.R;

import java.io.File;
import java.util.Locale;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

public class AdActivity extends AbsMvpActivity<AdPresenter> implements AdMvpView, View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private ImageView mPictureIv;
    private LocalVideoView mAdVideoView;
    private TextView mJumpOverTv;
    private String area = "";
    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutResId() {
        // Full-screen mode is applied as a side effect when the base class asks for the layout.
        NavigationBarUtil.showFullScreen(getWindow());
        return R.layout.activity_ad;
    }

    @Override
    protected AdPresenter createPresenter(final Context context) {
        return new AdPresenter(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initVideoView();
    }

    private void initVideoView() {
        mAdVideoView = findViewById(R.id.ad_video_view);
        mJumpOverTv = findViewById(R.id.ad_jump_over_tv);
        mPictureIv = findViewById(R.id.ad_picture_iv);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void initData() {
        // The flag stays set until onDestroy, which clears it and then lets the manager continue
        // renaming the target file.
        DownloadFileManager.getInstance().setShowing(true);
        checkFileInfo();
    }


    private void checkFileInfo() {

        CameraSharePreferenceHelper preferenceHelper = CameraSharePreferenceHelper.getInstance();
        String fileType = preferenceHelper.getAdFileType();
        String duration = preferenceHelper.getAdDuration();
        // The duration is stored as a string and 5 is passed as the fallback; the result sets both
        // the timer length and the first number on the label.
        countdowntime = StringUtils.getParseInt(duration, 5);

        if (TextUtils.isEmpty(fileType)) {
            jumpIn();
        } else {

            // The comparisons are exact and case-sensitive, so a type such as MP4 or jpeg falls
            // through to jumpIn.
            if (fileType.equals("mp4")) {
                String adVideoPath = FileManager.getAdvertiseVideoPath("ad_file");
                File videoFile = new File(adVideoPath);

                if (TextUtils.isEmpty(adVideoPath) || !videoFile.exists()) {
                    jumpIn();
                } else {
                    mAdVideoView.startPlay(false, adVideoPath, null, null);
                    showModeView(true);
                    extCountDonwTask();
                }
            } else if (fileType.equals("png") || fileType.equals("jpg")) {
                String adImagePath = FileManager.getAdvertiseImagePath("ad_file");
                File imgfile = new File(adImagePath);
                if (TextUtils.isEmpty(adImagePath) || !imgfile.exists()) {
                    jumpIn();
                } else {
                    // The view is sized before Glide loads the file, so the image fills the screen
                    // width at its own aspect ratio.
                    getViewSize(imgfile, mPictureIv);
                    Glide.with(getApplicationContext()).load(imgfile).into(mPictureIv);
                    showModeView(false);
                    extCountDonwTask();
                }
            } else {
                jumpIn();
            }

        }
    }

    /**
     * Matches the view width to the screen and scales the height to keep the image's proportions;
     * for example, a 1080x1920 image on a screen 720 wide gives 1920*(720/1080) = 1280, so the
     * view is 720x1280. screenH is only logged.
     */
    private void getViewSize(File file, ImageView mPictureIv) {

        int[] size = ScreenUtils.getSize(file);
        int screenW = ScreenUtils.getScreenWidth(this);
        int screenH = ScreenUtils.getScreenHeight(this);


        LogUtils.d(TAG, "getViewSize    screenWidth="+screenW+"  screenHeight="+screenH);
        int width = size[0];
        int hgith = size[1];
        LogUtils.d(TAG, "getViewSize    width="+width+"  hgith="+hgith);

        ViewGroup.LayoutParams layoutParams = mPictureIv.getLayoutParams();
        int viewHeight = (int) (hgith * (screenW * 1.0f/ width));
        int viewWidth = screenW;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        LogUtils.d(TAG, "getViewSize    viewWidth="+viewWidth+"  viewHeight="+viewHeight);
        mPictureIv.setLayoutParams(layoutParams);

    }

    @Override
    protected void initActions() {
        mJumpOverTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ad_jump_over_tv) {
            jumpIn();
            UMengEventUtils.toOpenScreenAd(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        cancelCountDownTimer();
        // The rename continues only while the flag set in initData is still on, and the flag is
        // cleared first, so a second pass here does nothing.
        if (DownloadFileManager.getInstance().isShowing()) {
            DownloadFileManager.getInstance().setShowing(false);
            DownloadFileManager.getInstance().continueRenameTargetFile();
        }

        if (mAdVideoView != null) {
            mAdVideoView.stopPlay();
            mAdVideoView = null;
        }

        super.onDestroy();

    }

    private void jumpIn() {
        // install_guide defaults to true, so while the key is unset the guide opens instead of the
        // main screen.
        if (Preferences.getInstance(getApplicationContext()).getBoolean("install_guide", true)) {
            RouterUtil.Main.getInstallGuideActivity();
        } else {
            RouterUtil.Main.getMainActivity();
        }
        finish();
        // Zero for both animation resources removes the exit transition.
        overridePendingTransition(0, 0);
    }

    private void showModeView(boolean isVideo) {
        if (isVideo) {
            // INVISIBLE rather than GONE keeps the hidden view's layout space.
            mPictureIv.setVisibility(View.INVISIBLE);
            mAdVideoView.setVisibility(View.VISIBLE);
        } else {
            mAdVideoView.setVisibility(View.INVISIBLE);
            mPictureIv.setVisibility(View.VISIBLE);
        }
    }

    long countdowntime = 5;
    long countDownInterval = 1000;
    /**
     * The timer is built once and reused; calling start on an existing timer restarts it.
     */
    private void extCountDonwTask() {
        if (mCountDownTimer == null) {
            String startText = getResources().getString(R.string.Start_3);
            // The total length is fixed from countdowntime when the timer is built, so 5 gives
            // 5000 ms in 1000 ms ticks; later decrements change only the label.
            mCountDownTimer = new CountDownTimer(countdowntime * 1000, countDownInterval) {
                @Override
                public void onTick(long l) {
                    // The label shows the current count and then lowers it, so with 5 it reads the
                    // start text with 5, then 4, and so on.
                    AppUtils.getMainHandler().post(() -> {
                        mJumpOverTv.setText(String.format(Locale.ENGLISH, "%s %d", startText, countdowntime));
                        countdowntime--;
                    });
                }

                @Override
                public void onFinish() {
                    // Both callbacks post through the main handler that MainApplication stored in
                    // AppUtils.
                    AppUtils.getMainHandler().post(() -> {
                        jumpIn();
                    });
                }
            };
        }
        mCountDownTimer.start();
    }

    /**
     * Setting the field to null lets a later extCountDonwTask build a new timer.
     */
    public void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

}
