/*
 * Runs a panel where the user picks the video resolution and frame rate. On construction it
 * inflates its layout, wires every tappable child to one click handler, reads the camera's current
 * profile, stores it in CameraCache and renders every view from that cache. Two tabs switch which
 * row of values is visible. Tapping a value combines it with the cached other dimension into one
 * of nine profile numbers. It then applies that profile to CameraManager, caches it and broadcasts
 * it on RxBus before re-rendering. CameraCache is the shared state the render methods read, so
 * each tap must cache the new profile before refreshing, and choosing 60fps or 4K also turns off
 * beauty mode and resets the filter.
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

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.veltatix.EffectManager;

/**
 * A self-contained settings view: apart from the current tab, all of its state lives in
 * CameraCache and CameraManager, and every render method re-reads it from there.
 */
public class CameraVideoFramRatioSettingLayout extends LinearLayout implements View.OnClickListener {

    // setting mode shown in the value area.
    private static final int MODE_RESOLUTION_SETTING = 0;
    /**
     * The value of currentModeType decides which value row is visible and which tab is drawn
     * highlighted; any value other than MODE_FRAME_RATE_SETTING is treated as the resolution tab.
     */
    private static final int MODE_FRAME_RATE_SETTING = 1;

    // resolution types as cached by CameraCache.
    private static final int RESOLUTION_4K = 1;
    /**
     * These are compared with == against what CameraCache returns, so they must match the numbers
     * the cache produces when it splits a profile.
     */
    private static final int RESOLUTION_1080P = 2;
    private static final int RESOLUTION_720P = 3;

    // frame rate types as cached by CameraCache.
    private static final int FRAME_RATE_60FPS = 16;
    /**
     * The rate types are 16, 32 and 64, a separate number range from the resolution types 1 to 3;
     * they too are only compared for equality.
     */
    private static final int FRAME_RATE_30FPS = 32;
    private static final int FRAME_RATE_24FPS = 64;

    // video profiles passed to CameraManager.
    private static final int PROFILE_720_24 = 0;
    /**
     * Profiles are numbered resolution-major: 720 takes 0 to 2, 1080 takes 3 to 5 and 4K takes 6
     * to 8, each ordered 24, 30, 60; for example 1080 at 60fps is 3 + 2 = 5.
     */
    private static final int PROFILE_720_30 = 1;
    private static final int PROFILE_720_60 = 2;
    private static final int PROFILE_1080_24 = 3;
    private static final int PROFILE_1080_30 = 4;
    private static final int PROFILE_1080_60 = 5;
    private static final int PROFILE_4K_24 = 6;
    private static final int PROFILE_4K_30 = 7;
    private static final int PROFILE_4K_60 = 8;

    // RxBus event types.
    private static final int EVENT_CLOSE_VIDEO_FRAME_RATIO_SETTING = 2;
    private static final int EVENT_VIDEO_RESOLUTION_FRAME_RATE_ACTION = 15;
    private static final int EVENT_BEAUTY_MODE_OFF_STATUS = 58;

    /**
     * Shows the icon for the current resolution and rate pair; tapping it posts the close event.
     */
    private ImageView mResolutionIv;
    /**
     * These are the two tab labels; they also display the current resolution and rate as text.
     */
    private TextView mRateSettingTv, mResolutionSettingTv;
    /**
     * These are the frame rate choices, shown only in the frame rate row and enabled or dimmed by
     * updateFrameRateValueStatus.
     */
    private TextView mFramRate24Tv, mFramRate30Tv, mFramRate60Tv;
    /**
     * These are the resolution choices; the 2160 entry is the one that maps to RESOLUTION_4K.
     */
    private TextView mResolution720Tv, mResolution1080Tv, mResolution2160Tv;
    // init to resolution setting status.
    private int currentModeType = MODE_RESOLUTION_SETTING;
    /**
     * Exactly one of these marks is visible at a time, under the active tab.
     */
    private ImageView resolutionCheckIv, frameRateCheckIv;
    /**
     * These are the two value rows; updateValueLayoutStatus keeps one VISIBLE and the other GONE.
     */
    private LinearLayout mFrameRateLayout, mResolutionLayout;

    /**
     * All three constructors call initView, so the view inflates and syncs with the camera as soon
     * as it is created. In the shown code, later syncs happen only through taps.
     */
    public CameraVideoFramRatioSettingLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraVideoFramRatioSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public CameraVideoFramRatioSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The lookups below run on this view, which works because inflate attaches the layout's
     * children to it. The final sync must come last because every render method dereferences the
     * fields assigned here.
     */
    public void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children directly to this LinearLayout, so
        // the findViewById calls that follow can find them without going through view.
        View view = layoutInflater.inflate(R.layout.layout_camera_video_fram_ratio_setting, this);
        mResolutionIv = view.findViewById(R.id.iv_resolution);
        mResolutionSettingTv = findViewById(R.id.tv_resolution_setting);
        mRateSettingTv = findViewById(R.id.tv_frame_rate_setting);
        // frame rate
        mFramRate24Tv = findViewById(R.id.tv_24_frame_rate_value);
        mFramRate30Tv = findViewById(R.id.tv_30_frame_rate_value);
        mFramRate60Tv = findViewById(R.id.tv_60_frame_rate_value);
        // resolution
        mResolution720Tv = findViewById(R.id.tv_720_resolution_value);
        mResolution1080Tv = findViewById(R.id.tv_1080_resolution_value);
        mResolution2160Tv = findViewById(R.id.tv_2160_resolution_value);
        resolutionCheckIv = findViewById(R.id.resolution_check_iv);
        frameRateCheckIv = findViewById(R.id.frame_rate_check_iv);

        // valueLayout
        mFrameRateLayout = findViewById(R.id.frame_rate_layout);
        mResolutionLayout = findViewById(R.id.resolution_layout);

        // Every tappable child shares one listener, and onClick tells them apart by view id.
        mResolutionSettingTv.setOnClickListener(this);
        mRateSettingTv.setOnClickListener(this);
        mResolutionIv.setOnClickListener(this);
        mFramRate24Tv.setOnClickListener(this);
        mFramRate30Tv.setOnClickListener(this);
        mFramRate60Tv.setOnClickListener(this);
        mResolution720Tv.setOnClickListener(this);
        mResolution1080Tv.setOnClickListener(this);
        mResolution2160Tv.setOnClickListener(this);
        // Runs only after all fields are assigned; earlier it would hit null views.
        initCameraConfigData();
    }

    /**
     * Caches the current video profile and refreshes all views from it.
     */
    private void initCameraConfigData() {
        // The camera's live profile is written into the cache so that the cache getters, which
        // every render method reads, agree with the camera from the first frame.
        int profile = CameraManager.getInstance().getVideoProfile();
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(profile);
        // Resolution and rate are read back from the cache after it has been filled, rather than
        // taken apart here.
        int resolution = CameraCache.getInstance().getCameraVideoResolution();
        int rate = CameraCache.getInstance().getCameraVideoFrameRateType();
        // The message logs the raw profile number, not the split values.
        LogUtils.d("frame_status", "init .....cameraVideoResolutionAndFrameRate=" + profile);
        // The tab highlight and the visible row are drawn from currentModeType, which is still the
        // resolution tab at this point.
        updateModeViewStatus();
        updateValueLayoutStatus();
        // Both rows and both tab labels are filled in, even though only one row is visible, so
        // that switching tabs later shows correct states.
        updateResulotionSettingValueStatus(resolution);
        updateResolutionValueStatus(resolution);
        updateFrameRateValueStatus(rate);
        updateFrameRateSettingValueStatus(rate);
        // An unknown resolution or rate leaves the icon as the layout set it.
        updateSettingIcon(resolution, rate);
    }

    /**
     * resolution setting value.
     */
    private void updateResulotionSettingValueStatus(int resolutionType) {
        // A type that matches none of the three branches leaves the previous text unchanged.
        if (resolutionType == RESOLUTION_4K) {
            mResolutionSettingTv.setText("3840*2160");
        } else if (resolutionType == RESOLUTION_1080P) {
            mResolutionSettingTv.setText("1920*1080");
        } else if (resolutionType == RESOLUTION_720P) {
            mResolutionSettingTv.setText("1280*720");
        }
    }

    /**
     * frame rate setting value.
     */
    private void updateFrameRateSettingValueStatus(int rate) {
        // The text is a fixed string per rate type; an unmatched type leaves the label unchanged.
        if (rate == FRAME_RATE_60FPS) {
            mRateSettingTv.setText("60fps");
        } else if (rate == FRAME_RATE_30FPS) {
            mRateSettingTv.setText("30fps");
        } else if (rate == FRAME_RATE_24FPS) {
            mRateSettingTv.setText("24fps");
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch is chosen by the tapped view's id. A disabled value entry does not fire
        // click events, so an unsupported combination cannot reach these branches by a tap.
        int id = v.getId();
        // Only posts the close request; this view changes nothing itself.
        if (id == R.id.iv_resolution) {
            RxBus.get().post(EVENT_CLOSE_VIDEO_FRAME_RATIO_SETTING);
        } else if (id == R.id.tv_resolution_setting) {
            // A tab switch changes only what is displayed; the profile, camera and cache stay
            // untouched.
            currentModeType = MODE_RESOLUTION_SETTING;
            updateModeViewStatus();
            updateValueLayoutStatus();
            // Only the row that becomes visible is refreshed, using the resolution currently
            // cached.
            int resolutionType = CameraCache.getInstance().getCameraVideoResolution();
            updateResolutionValueStatus(resolutionType);
        } else if (id == R.id.tv_frame_rate_setting) {
            currentModeType = MODE_FRAME_RATE_SETTING;
            updateModeViewStatus();
            updateValueLayoutStatus();
            int frameRateType = CameraCache.getInstance().getCameraVideoFrameRateType();
            updateFrameRateValueStatus(frameRateType);
        } else if (id == R.id.tv_24_frame_rate_value) {
            // The tapped rate is paired with the cached resolution. For example, with 1080P cached
            // this applies PROFILE_1080_24 (3). In every branch the profile is applied to the
            // camera, then cached, then broadcast.
            int resolution = CameraCache.getInstance().getCameraVideoResolution();
            if (resolution == RESOLUTION_4K) {
                CameraManager.getInstance().setVideoProfile(PROFILE_4K_24);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_4K_24);
                sendVideoResolutionFrameRateAction(PROFILE_4K_24);
            } else if (resolution == RESOLUTION_1080P) {
                CameraManager.getInstance().setVideoProfile(PROFILE_1080_24);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_1080_24);
                sendVideoResolutionFrameRateAction(PROFILE_1080_24);
            } else if (resolution == RESOLUTION_720P) {
                CameraManager.getInstance().setVideoProfile(PROFILE_720_24);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_720_24);
                sendVideoResolutionFrameRateAction(PROFILE_720_24);
            }
            // The rate is re-read from the cache after caching, so the display reflects what the
            // cache derived from the new profile.
            updateFrameRateSettingValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateFrameRateValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            // The icon is redrawn from both cached dimensions, because the pair has changed.
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(),
                    CameraCache.getInstance().getCameraVideoFrameRateType());
        } else if (id == R.id.tv_30_frame_rate_value) {
            // Same flow as the 24fps case, with the 30fps profiles; for example, 4K cached gives
            // PROFILE_4K_30 (7).
            int resolution = CameraCache.getInstance().getCameraVideoResolution();
            if (resolution == RESOLUTION_4K) {
                CameraManager.getInstance().setVideoProfile(PROFILE_4K_30);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_4K_30);
                sendVideoResolutionFrameRateAction(PROFILE_4K_30);
            } else if (resolution == RESOLUTION_1080P) {
                CameraManager.getInstance().setVideoProfile(PROFILE_1080_30);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_1080_30);
                sendVideoResolutionFrameRateAction(PROFILE_1080_30);
            } else if (resolution == RESOLUTION_720P) {
                CameraManager.getInstance().setVideoProfile(PROFILE_720_30);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_720_30);
                sendVideoResolutionFrameRateAction(PROFILE_720_30);
            }
            updateFrameRateSettingValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateFrameRateValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(),
                    CameraCache.getInstance().getCameraVideoFrameRateType());
        } else if (id == R.id.tv_60_frame_rate_value) {
            // Same flow with the 60fps profiles; for example, 720P cached gives PROFILE_720_60
            // (2). Unlike 24 and 30, this choice also runs closeBeautyMode afterwards.
            int resolution = CameraCache.getInstance().getCameraVideoResolution();
            if (resolution == RESOLUTION_4K) {
                CameraManager.getInstance().setVideoProfile(PROFILE_4K_60);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_4K_60);
                sendVideoResolutionFrameRateAction(PROFILE_4K_60);
            } else if (resolution == RESOLUTION_1080P) {
                CameraManager.getInstance().setVideoProfile(PROFILE_1080_60);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_1080_60);
                sendVideoResolutionFrameRateAction(PROFILE_1080_60);
            } else if (resolution == RESOLUTION_720P) {
                CameraManager.getInstance().setVideoProfile(PROFILE_720_60);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_720_60);
                sendVideoResolutionFrameRateAction(PROFILE_720_60);
            }
            // The rate label and row are refreshed before the beauty reset, all from the freshly
            // cached profile.
            updateFrameRateSettingValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateFrameRateValueStatus(CameraCache.getInstance().getCameraVideoFrameRateType());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(),
                    CameraCache.getInstance().getCameraVideoFrameRateType());

            // close beauty mode if is open.
            closeBeautyMode();
        } else if (id == R.id.tv_720_resolution_value) {
            // The tapped resolution is paired with the cached frame rate. For example, with 60fps
            // cached this applies PROFILE_720_60 (2).
            int currentSelectFrameRate = CameraCache.getInstance().getCameraVideoFrameRateType();
            if (currentSelectFrameRate == FRAME_RATE_24FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_720_24);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_720_24);
                sendVideoResolutionFrameRateAction(PROFILE_720_24);
            } else if (currentSelectFrameRate == FRAME_RATE_30FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_720_30);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_720_30);
                sendVideoResolutionFrameRateAction(PROFILE_720_30);
            } else if (currentSelectFrameRate == FRAME_RATE_60FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_720_60);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_720_60);
                sendVideoResolutionFrameRateAction(PROFILE_720_60);
            }
            // Only the resolution label and row are refreshed; the frame rate row keeps its
            // enabled states until it is shown again by its tab.
            updateResulotionSettingValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateResolutionValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(),
                    CameraCache.getInstance().getCameraVideoFrameRateType());
        } else if (id == R.id.tv_1080_resolution_value) {
            // Same flow for 1080; for example, with 24fps cached this applies PROFILE_1080_24 (3).
            int currentSelectFrameRate = CameraCache.getInstance().getCameraVideoFrameRateType();
            if (currentSelectFrameRate == FRAME_RATE_24FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_1080_24);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_1080_24);
                sendVideoResolutionFrameRateAction(PROFILE_1080_24);
            } else if (currentSelectFrameRate == FRAME_RATE_30FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_1080_30);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_1080_30);
                sendVideoResolutionFrameRateAction(PROFILE_1080_30);
            } else if (currentSelectFrameRate == FRAME_RATE_60FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_1080_60);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_1080_60);
                sendVideoResolutionFrameRateAction(PROFILE_1080_60);
            }
            updateResulotionSettingValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateResolutionValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(),
                    CameraCache.getInstance().getCameraVideoFrameRateType());
        } else if (id == R.id.tv_2160_resolution_value) {
            // Same flow for the 2160 entry, which maps to the 4K profiles 6 to 8. Like the 60fps
            // case, it ends by calling closeBeautyMode.
            int currentSelectFrameRate = CameraCache.getInstance().getCameraVideoFrameRateType();
            if (currentSelectFrameRate == FRAME_RATE_24FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_4K_24);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_4K_24);
                sendVideoResolutionFrameRateAction(PROFILE_4K_24);
            } else if (currentSelectFrameRate == FRAME_RATE_30FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_4K_30);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_4K_30);
                sendVideoResolutionFrameRateAction(PROFILE_4K_30);
            } else if (currentSelectFrameRate == FRAME_RATE_60FPS) {
                CameraManager.getInstance().setVideoProfile(PROFILE_4K_60);
                CameraCache.getInstance().cacheCameraModeResolutionAndRate(PROFILE_4K_60);
                sendVideoResolutionFrameRateAction(PROFILE_4K_60);
            }
            // The refresh reads the cache again, so a 4K profile shows "3840*2160" and highlights
            // the 2160 entry.
            updateResulotionSettingValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateResolutionValueStatus(CameraCache.getInstance().getCameraVideoResolution());
            updateSettingIcon(CameraCache.getInstance().getCameraVideoResolution(),
                    CameraCache.getInstance().getCameraVideoFrameRateType());

            // close beauty mode if is open.
            closeBeautyMode();
        }
    }


    /**
     * close beauty mode and reset the filter.
     */
    private void closeBeautyMode() {
        // The beauty steps run only when the cached flag is on: the flag is cleared, event 58 is
        // posted and the effect is disabled.
        boolean isOpen = CameraCache.getInstance().getCameraBeautyIsOn();
        if (isOpen) {
            CameraCache.getInstance().setCameraBeautyIsOn(false);
            RxBus.get().post(EVENT_BEAUTY_MODE_OFF_STATUS);
            EffectManager.getInstance().enableBeauty(false);
        }
        // The filter reset runs every time, even when beauty was already off, setting both the
        // cached index and the active filter to 0.
        CameraCache.getInstance().setCameraFilterSelectIndex(0);
        EffectManager.getInstance().switchFilter(0);
    }

    /**
     * Each resolution entry's enabled state comes from a CameraManager support check for that
     * resolution at the cached frame rate, and only the entry matching resolutionType is
     * highlighted. For example, 1080P at 30fps highlights the 1080 entry if 1080/30 is supported,
     * and greys out 4K if 2160/30 is not.
     */
    private void updateResolutionValueStatus(int resolutionType) {
        // The rate comes from the cache, not from a parameter, so the cache must already hold the
        // new profile when this runs.
        int currentSelectFrame = CameraCache.getInstance().getCameraVideoFrameRateType();
        CameraManager cameraManager = CameraManager.getInstance();
        // An unmatched resolution type or cached rate leaves all three entries as they were.
        if (resolutionType == RESOLUTION_4K) {
            // 4k
            if (currentSelectFrame == FRAME_RATE_24FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_24(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_24(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_24(), true);
            } else if (currentSelectFrame == FRAME_RATE_30FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_30(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_30(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_30(), true);
            } else if (currentSelectFrame == FRAME_RATE_60FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_60(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_60(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_60(), true);
            }
        } else if (resolutionType == RESOLUTION_1080P) {
            // 1080p
            if (currentSelectFrame == FRAME_RATE_24FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_24(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_24(), true);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_24(), false);
            } else if (currentSelectFrame == FRAME_RATE_30FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_30(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_30(), true);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_30(), false);
            } else if (currentSelectFrame == FRAME_RATE_60FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_60(), false);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_60(), true);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_60(), false);
            }
        } else if (resolutionType == RESOLUTION_720P) {
            // 720p
            if (currentSelectFrame == FRAME_RATE_24FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_24(), true);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_24(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_24(), false);
            } else if (currentSelectFrame == FRAME_RATE_30FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_30(), true);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_30(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_30(), false);
            } else if (currentSelectFrame == FRAME_RATE_60FPS) {
                updateTextViewStatus(mResolution720Tv, cameraManager.isResolutionFrame_720_60(), true);
                updateTextViewStatus(mResolution1080Tv, cameraManager.isResolutionFrame_1080_60(), false);
                updateTextViewStatus(mResolution2160Tv, cameraManager.isResolutionFrame_2160_60(), false);
            }

        }
    }

    /**
     * This mirrors updateResolutionValueStatus with the axes swapped: support checks use the
     * cached resolution, and only the entry matching frameRateType is highlighted.
     */
    private void updateFrameRateValueStatus(int frameRateType) {
        CameraManager cameraManager = CameraManager.getInstance();
        int currentSelectResolution = CameraCache.getInstance().getCameraVideoResolution();
        // For example, with 24fps and 4K cached, the 24 entry is highlighted if 2160/24 is
        // supported, and the 30 and 60 entries are white or dimmed according to their 2160 checks.
        if (frameRateType == FRAME_RATE_24FPS) {
            if (currentSelectResolution == RESOLUTION_720P) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_720_24(), true);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_720_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_720_60(), false);
            } else if (currentSelectResolution == RESOLUTION_1080P) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_1080_24(), true);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_1080_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_1080_60(), false);
            } else if (currentSelectResolution == RESOLUTION_4K) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_2160_24(), true);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_2160_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_2160_60(), false);
            }
        } else if (frameRateType == FRAME_RATE_30FPS) {
            if (currentSelectResolution == RESOLUTION_720P) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_720_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_720_30(), true);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_720_60(), false);
            } else if (currentSelectResolution == RESOLUTION_1080P) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_1080_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_1080_30(), true);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_1080_60(), false);
            } else if (currentSelectResolution == RESOLUTION_4K) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_2160_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_2160_30(), true);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_2160_60(), false);
            }
        } else if (frameRateType == FRAME_RATE_60FPS) {
            if (currentSelectResolution == RESOLUTION_720P) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_720_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_720_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_720_60(), true);
            } else if (currentSelectResolution == RESOLUTION_1080P) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_1080_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_1080_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_1080_60(), true);
            } else if (currentSelectResolution == RESOLUTION_4K) {
                updateTextViewStatus(mFramRate24Tv, cameraManager.isResolutionFrame_2160_24(), false);
                updateTextViewStatus(mFramRate30Tv, cameraManager.isResolutionFrame_2160_30(), false);
                updateTextViewStatus(mFramRate60Tv, cameraManager.isResolutionFrame_2160_60(), true);
            }
        }
    }

    /**
     * Colour rule: a disabled entry is always the dimmed white, even if isSelect is set; an
     * enabled and selected entry uses color_ffc10a; an enabled, unselected entry is plain white.
     */
    private void updateTextViewStatus(TextView textView, boolean isEnabled, boolean isSelect) {
        textView.setEnabled(isEnabled);
        // Despite its name, selectColor is the white used for entries that are enabled but
        // unselected; the highlight colour is the variable color.
        int selectColor = R.color.color_white;
        int disableColor = R.color.white_alpha_60;
        int color = R.color.color_ffc10a;
        // Resource ids are resolved into colour ints through the view's context before use,
        // because setTextColor takes a colour value, not a resource id.
        textView.setTextColor(isEnabled ? ContextCompat.getColor(getContext(), isSelect ? color : selectColor) :
                ContextCompat.getColor(getContext(), disableColor));
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
     */
    private void updateValueLayoutStatus() {
        if (currentModeType == MODE_FRAME_RATE_SETTING) {
            mResolutionLayout.setVisibility(View.GONE);
            mFrameRateLayout.setVisibility(View.VISIBLE);
        } else {
            // default is resolution.
            mResolutionLayout.setVisibility(View.VISIBLE);
            mFrameRateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the active tab label in color_ffc10a and shows only its check mark; the other
     * label goes white and its mark becomes GONE.
     */
    private void updateModeViewStatus() {
        if (currentModeType == MODE_FRAME_RATE_SETTING) {
            mResolutionSettingTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            mRateSettingTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffc10a));
            resolutionCheckIv.setVisibility(View.GONE);
            frameRateCheckIv.setVisibility(View.VISIBLE);
        } else {
            mResolutionSettingTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffc10a));
            mRateSettingTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_white));
            resolutionCheckIv.setVisibility(View.VISIBLE);
            frameRateCheckIv.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the icon matching the given resolution and frame rate.
     */
    private void updateSettingIcon(int resolutionType, int frameType) {
        // The icon is chosen from the nine pairs of resolution and rate. Any pair outside the nine
        // leaves the previous image in place.
        if (resolutionType == RESOLUTION_720P) {
            // 720
            if (frameType == FRAME_RATE_24FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_24);
            } else if (frameType == FRAME_RATE_30FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_30);
            } else if (frameType == FRAME_RATE_60FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_720p_60);
            }
        } else if (resolutionType == RESOLUTION_1080P) {
            // 1080
            if (frameType == FRAME_RATE_24FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_24);
            } else if (frameType == FRAME_RATE_30FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_30);
            } else if (frameType == FRAME_RATE_60FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_1080p_60);
            }
        } else if (resolutionType == RESOLUTION_4K) {
            // 4k
            if (frameType == FRAME_RATE_24FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_4k_24);
            } else if (frameType == FRAME_RATE_30FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_4k_30);
            } else if (frameType == FRAME_RATE_60FPS) {
                mResolutionIv.setImageResource(R.mipmap.camera_back_video_frame_rate_4k_60);
            }
        }
    }

    /**
     * change video resolution or frame rate.
     */
    private void sendVideoResolutionFrameRateAction(int profile) {
        // The profile is wrapped under key 0 of a one-slot SparseArray, so subscribers to event 15
        // must read key 0 to get it.
        SparseArray<Integer> sparseArray = new SparseArray<>(1);
        sparseArray.put(0, profile);
        // The broadcast is posted after the camera and cache have been updated by the calling
        // branch, so any listener that reads CameraCache sees the new profile.
        RxBus.get().post(EVENT_VIDEO_RESOLUTION_FRAME_RATE_ACTION, sparseArray);
    }


}
