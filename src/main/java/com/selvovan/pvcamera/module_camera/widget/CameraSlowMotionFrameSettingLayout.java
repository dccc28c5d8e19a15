/*
 * A slow-motion settings panel with two tabs. One tab picks the resolution (720p or 1080p) and the
 * other picks the magnification (4x or 8x). Each resolution and magnification pair maps to one of
 * four slow video profiles, 9 to 12. Every value click does four things in order: it sets the
 * profile on CameraManager, re-caches it in CameraCache, posts it on RxBus under code 15, and then
 * redraws the views from the cache. CameraCache is therefore what the views read back after each
 * change. currentModeType decides which tab and which value row are visible. Buttons for pairs the
 * camera reports as unsupported are disabled and dimmed.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 *  慢动作帧率 分辨率设置界面
 */
public class CameraSlowMotionFrameSettingLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Any value other than 1 counts as the resolution tab, so the field's default 0 opens that
     * tab.
     */
    private int currentModeType;//中定的tab标记  0: 中定分辨率  1、4x  8x设置
    /**
     * Summary icon that shows the current resolution and magnification pair; tapping it only posts
     * code 2 on RxBus.
     */
    private ImageView mResolutionIv;
    private LinearLayout mManificationLayout;
    private LinearLayout mResolutionLayout;
    private TextView mResolutionSettingTv;
    private TextView mMagnificationSettingTv;
    /**
     * The four value buttons take their enabled state from CameraManager's isResolutionFrame_*
     * checks, and their color marks the current choice.
     */
    private TextView mResolution720SettingTv;
    private TextView mResolution1080SettingTv;
    private TextView mMagnification4XTv;
    private TextView mMagnification8XTv;
    /**
     * The tab markers; updateModeViewStatus keeps exactly one of them visible.
     */
    private ImageView resolutionCheckIv;
    private ImageView magnificationCheckIv;


    /**
     * All three constructors funnel into init, so the panel is populated whether it is created in
     * code or inflated from XML.
     */
    public CameraSlowMotionFrameSettingLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraSlowMotionFrameSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSlowMotionFrameSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        // The layout is inflated with this as its root, so its children attach here. That is why
        // initViews can find most views with this.findViewById.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_camera_slow_motion_fram_ratio_setting, this);
        initViews(view);
        setListeners();
        // The cache is refreshed from the manager's live profile first, so the resolution and
        // frame-rate type read next match the camera rather than older cached values.
        int slowVideoProfile = CameraManager.getInstance().getSlowVideoProfile();
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(slowVideoProfile);
        int cameraVideoResolution = CameraCache.getInstance().getCameraVideoResolution();
        int cameraVideoFrameRateType = CameraCache.getInstance().getCameraVideoFrameRateType();

        // currentModeType is still 0 here, so the panel always opens on the resolution tab. Both
        // rows and both tab labels are filled in anyway.
        updateValueLayoutStatus();
        updateModeViewStatus();
        updateResulotionSettingValueStatus(cameraVideoResolution);
        updateResolutionValueStatus(cameraVideoResolution);
        updateMagnificationValueStatus(cameraVideoFrameRateType);
        updateMagnificationSettingValueStatus(cameraVideoFrameRateType);
        int cameraFrame = CameraCache.getInstance().getCameraVideoFrameRateType();
        int cameraResolution = CameraCache.getInstance().getCameraVideoResolution();
        updateSettingIcon(cameraResolution, cameraFrame);
    }

    private void initViews(View view) {
        mResolutionIv = view.findViewById(R.id.iv_slow_motion_resolution);
        mManificationLayout = findViewById(R.id.slow_motion_magnification_layout);
        mResolutionLayout = findViewById(R.id.slow_motion_resolution_layout);
        mResolutionSettingTv = findViewById(R.id.tv_slow_motion_resolution_setting);
        mMagnificationSettingTv = findViewById(R.id.tv_slow_motion_magnification_setting);
        mResolution720SettingTv = findViewById(R.id.tv_720_slow_motion_resolution_value);
        mResolution1080SettingTv = findViewById(R.id.tv_1080_slow_motion_resolution_value);
        mMagnification4XTv = findViewById(R.id.tv_4x_slow_motion_value);
        mMagnification8XTv = findViewById(R.id.tv_8x_slow_motion_value);
        resolutionCheckIv = findViewById(R.id.slow_motion_resolution_check_iv);
        magnificationCheckIv = findViewById(R.id.slow_motion_magnification_check_iv);
    }

    private void setListeners() {
        mResolutionIv.setOnClickListener(this);
        mResolutionSettingTv.setOnClickListener(this);
        mMagnificationSettingTv.setOnClickListener(this);
        mResolution720SettingTv.setOnClickListener(this);
        mResolution1080SettingTv.setOnClickListener(this);
        mMagnification4XTv.setOnClickListener(this);
        mMagnification8XTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only switch the visible row. A value click combines the tapped value with the
        // other half taken from the cache to pick a profile. For example, with frame-rate type 96
        // (8x) cached, tapping 1080 selects profile 12 and tapping 720 selects profile 10.
        int id = v.getId();
        if (id == R.id.iv_slow_motion_resolution) {
            RxBus.get().post(2);

        } else if (id == R.id.tv_slow_motion_resolution_setting) {//中定模式分辨率和帧率设置
            // The resolution buttons are redrawn on entry because the magnification may have
            // changed while the other tab was showing.
            currentModeType = 0;
            updateModeViewStatus();
            updateValueLayoutStatus();
            updateResolutionValueStatus(CameraCache.getInstance().getCameraVideoResolution());

        } else if (id == R.id.tv_slow_motion_magnification_setting) {// 4x 8x 设置 
            currentModeType = 1;
            updateModeViewStatus();
            updateValueLayoutStatus();
            updateMagnificationValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());

        } else if (id == R.id.tv_720_slow_motion_resolution_value) {// 720P 4X slow motion
            int cameraVideoFrameRateType = CameraCache.getInstance().getCameraVideoFrameRateType();
            // If the cached frame-rate type is neither 80 nor 96, no profile is set, but the views
            // below are still redrawn from the unchanged cache.
            if (cameraVideoFrameRateType == 80) {
                CameraManager.getInstance().setSlowVideoProfile(9);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(9);
                sendResolutionActionByTag(9);

            } else if (cameraVideoFrameRateType == 96) {//720P 8X slow motion
                CameraManager.getInstance().setSlowVideoProfile(10);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(10);
                sendResolutionActionByTag(10);
            }
            // Labels are redrawn from the cache, not from the tapped button, so they show whatever
            // cacheCameraModeResolutionAndRate stored for the new profile.
            updateResulotionSettingValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateResolutionValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(), CameraCache.getInstance().getCameraVideoFrameRateType());

        } else if (id == R.id.tv_1080_slow_motion_resolution_value) {// 1080 4x slow motion
            int cameraVideoFrameRateType = CameraCache.getInstance().getCameraVideoFrameRateType();
            if (cameraVideoFrameRateType == 80) {
                CameraManager.getInstance().setSlowVideoProfile(11);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(11);
                sendResolutionActionByTag(11);

            } else if (cameraVideoFrameRateType == 96) {// 1080 8x slow motion
                CameraManager.getInstance().setSlowVideoProfile(12);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(12);
                sendResolutionActionByTag(12);
            }
            updateResulotionSettingValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateResolutionValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(), CameraCache.getInstance().getCameraVideoFrameRateType());
        } else if (id == R.id.tv_4x_slow_motion_value) {//1 = 4k 2 = 1080 3=720 && 30
            int cameraVideoResolution = CameraCache.getInstance().getCameraVideoResolution();
            // Only resolution codes 3 and 2 map to a profile. Any other cached resolution, such as
            // 1, sets nothing and only redraws.
            if (cameraVideoResolution == 3) {
                CameraManager.getInstance().setSlowVideoProfile(9);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(9);
                sendMagnificationActionByTag(9);
            } else if (cameraVideoResolution == 2) {
                CameraManager.getInstance().setSlowVideoProfile(11);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(11);
                sendMagnificationActionByTag(11);
            }
            // Only the magnification row, its tab label and the summary icon are redrawn; the
            // resolution row is refreshed later, when its tab is opened.
            updateMagnificationValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateMagnificationSettingValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(), CameraCache.getInstance().getCameraVideoFrameRateType());

        } else if (id == R.id.tv_8x_slow_motion_value) {
            int cameraVideoResolution = CameraCache.getInstance().getCameraVideoResolution();
            if (cameraVideoResolution == 3) {
                CameraManager.getInstance().setSlowVideoProfile(10);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(10);
                sendMagnificationActionByTag(10);

            } else if (cameraVideoResolution == 2) {
                CameraManager.getInstance().setSlowVideoProfile(12);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(12);
                sendMagnificationActionByTag(12);
            }
            updateMagnificationValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateMagnificationSettingValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(), CameraCache.getInstance().getCameraVideoFrameRateType());
        }
    }
    
    /**
     * 更新 分辨率  4X  8X tab样式
     */
    private void updateModeViewStatus() {
        // The active tab gets the yellow color and its marker; the other tab turns white and hides
        // its marker.
        if (currentModeType == 1) {
            mResolutionSettingTv.setTextColor(getResources().getColor(R.color.color_white));
            mMagnificationSettingTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
            resolutionCheckIv.setVisibility(GONE);
            magnificationCheckIv.setVisibility(VISIBLE);
        } else {
            mResolutionSettingTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
            mMagnificationSettingTv.setTextColor(getResources().getColor(R.color.color_white));
            resolutionCheckIv.setVisibility(VISIBLE);
            magnificationCheckIv.setVisibility(GONE);
        }
    }

    /**
     *切换分辨率和  4X 8X 布局
     */
    private void updateValueLayoutStatus() {
        // Hidden rows use GONE rather than INVISIBLE, so they take up no space in the panel.
        if (currentModeType == 1) {
            mResolutionLayout.setVisibility(GONE);
            mManificationLayout.setVisibility(VISIBLE);
        } else {
            mResolutionLayout.setVisibility(VISIBLE);
            mManificationLayout.setVisibility(GONE);
        }
    }

    /**
     * 更新分辨率显示值
     * @param cameraVideoResolution
     */
    private void updateResulotionSettingValueStatus(int cameraVideoResolution) {
        // Any code other than 2, including 1, falls through to the 720 label, so the tab text
        // never shows a third resolution.
        if (cameraVideoResolution == 2) { //1920x1080
            mResolutionSettingTv.setText("1920*1080");
        } else {//1280*720
            mResolutionSettingTv.setText("1280*720");
        }
    }

    /**
     * 更新所有分辨率下面的具体分辨率按纽
     *
     * @param cameraVideoResolution
     */
    private void updateResolutionValueStatus(int cameraVideoResolution) {
        CameraManager cameraManager = CameraManager.getInstance();
        int cameraVideoFrameRateType = CameraCache.getInstance().getCameraVideoFrameRateType();
        // Each button is enabled only if the camera supports that resolution at the cached rate,
        // and the button matching cameraVideoResolution is highlighted. For example, resolution 3
        // with rate 96 enables 720 if isResolutionFrame_720_240() is true and colors it yellow.
        // The 1080 button then depends on isResolutionFrame_1080_240() and stays white. An unknown
        // resolution or rate leaves both buttons untouched.
        if (cameraVideoResolution == 2) { //1080
            if (cameraVideoFrameRateType == 80) { //4x
                updateTextViewStatus(mResolution720SettingTv, cameraManager.isResolutionFrame_720_120(), false);
                updateTextViewStatus(mResolution1080SettingTv, cameraManager.isResolutionFrame_1080_120(), true);
            } else if (cameraVideoFrameRateType == 96) {//8x
                updateTextViewStatus(mResolution720SettingTv, cameraManager.isResolutionFrame_720_240(), false);
                updateTextViewStatus(mResolution1080SettingTv, cameraManager.isResolutionFrame_1080_240(), true);
            }

        } else if (cameraVideoResolution == 3) { //720
            if (cameraVideoFrameRateType == 80) {//4x
                updateTextViewStatus(mResolution720SettingTv, cameraManager.isResolutionFrame_720_120(), true);
                updateTextViewStatus(mResolution1080SettingTv, cameraManager.isResolutionFrame_1080_120(), false);
            } else if (cameraVideoFrameRateType == 96) {//8x
                updateTextViewStatus(mResolution720SettingTv, cameraManager.isResolutionFrame_720_240(), true);
                updateTextViewStatus(mResolution1080SettingTv, cameraManager.isResolutionFrame_1080_240(), false);
            }
        }
    }

    /**
     * 4X   8X 值
     * @param frameRateType
     */
    private void updateMagnificationValueStatus(int frameRateType) {
        CameraManager cameraManager = CameraManager.getInstance();
        int cameraVideoResolution = CameraCache.getInstance().getCameraVideoResolution();
        // This mirrors updateResolutionValueStatus with the axes swapped. The cached resolution is
        // held fixed and selects which support checks apply, and the button matching frameRateType
        // is the one highlighted.
        if (frameRateType == 96) {//8x
            if (cameraVideoResolution == 3) {
                updateTextViewStatus(mMagnification8XTv, cameraManager.isResolutionFrame_720_240(), true);
                updateTextViewStatus(mMagnification4XTv, cameraManager.isResolutionFrame_720_120(), false);
            } else if (cameraVideoResolution == 2) {//1080
                updateTextViewStatus(mMagnification8XTv, cameraManager.isResolutionFrame_1080_240(), true);
                updateTextViewStatus(mMagnification4XTv, cameraManager.isResolutionFrame_1080_120(), false);
            }

        } else if (frameRateType == 80) { //4x
            if (cameraVideoResolution == 3) {
                updateTextViewStatus(mMagnification8XTv, cameraManager.isResolutionFrame_720_240(), false);
                updateTextViewStatus(mMagnification4XTv, cameraManager.isResolutionFrame_720_120(), true);
            } else if (cameraVideoResolution == 2) {//1080
                updateTextViewStatus(mMagnification8XTv, cameraManager.isResolutionFrame_1080_240(), false);
                updateTextViewStatus(mMagnification4XTv, cameraManager.isResolutionFrame_1080_120(), true);
            }
        }
    }

    /**
     * 4X 8X 值
     * @param frameRateType
     */
    private void updateMagnificationSettingValueStatus(int frameRateType) {
        // Frame-rate types other than 96 and 80 leave the label as it was.
        if (frameRateType == 96) { //8x
            mMagnificationSettingTv.setText("8x");
        } else if (frameRateType == 80) {//4x
            mMagnificationSettingTv.setText("4x");
        }
    }

    /**
     * 通用设置按纽selected状态，selectedColor: 是否是黄色设置，否则白色
     *
     * @param textView
     * @param isEnabled
     * @param selectedColor
     */
    private void updateTextViewStatus(TextView textView, boolean isEnabled, boolean selectedColor) {
        textView.setEnabled(isEnabled);
        int selectedColorId = R.color.color_white;
        if (selectedColor) {
            selectedColorId = R.color.color_ffc10a;
        }
        // A disabled button is always drawn in white_alpha_60, whatever selectedColor says, so an
        // unsupported current choice appears dimmed rather than yellow.
        textView.setTextColor(isEnabled ? getResources().getColor(selectedColorId) : getResources().getColor(R.color.white_alpha_60));
    }

    /**
     * 切换具体分辨率值
     *
     * @param cameraConstantsTag
     */
    private void sendResolutionActionByTag(int cameraConstantsTag) {
        // The profile travels as entry 0 of a one-element SparseArray under RxBus code 15.
        // sendMagnificationActionByTag posts the same shape, so a subscriber sees the same event
        // from either tab.
        SparseArray array = new SparseArray(1);
        array.put(0, cameraConstantsTag);
        RxBus.get().post(15, array);

    }

    /**
     * 4x 8x 值
     * @param cameraConstantsTag
     */
    private void sendMagnificationActionByTag(int cameraConstantsTag) {
        SparseArray array = new SparseArray(1);
        array.put(0, cameraConstantsTag);
        RxBus.get().post(15, array);
    }

    /**
     * Picks one of four images from the resolution and frame-rate pair. Any other pair keeps the
     * previous image.
     */
    private void updateSettingIcon(int cameraResolution, int cameraFrame) {
        if (cameraResolution == 3) {
            if (cameraFrame == 80) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_4x);
            } else if (cameraFrame == 96) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_8x);
            }
        } else if (cameraResolution == 2) {
            if (cameraFrame == 80) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_4x);
            } else if (cameraFrame == 96) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_8x);
            }
        }
    }

}
