/*
 * Shows a row of seven video-mode shortcut icons whose images reflect the current camera settings,
 * and forwards taps on them over the event bus. Construction inflates the layout, binds the icons
 * and sets this view as their click listener. It then caches the current video profile, paints
 * every icon from CameraManager and CameraCache state, and applies the cached orientation. A tap
 * only posts a one-entry SparseArray holding a shortcut index under tag 4 and changes no setting
 * here. Callers must call updateVideoModeIconsStatus after a setting changes and
 * onScreenDirectionChange on rotation, or the icons go stale.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * One instance serves as the shared click listener for all seven icons, so onClick tells them
 * apart by view id.
 */
public class CameraVideoModeShortCutLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Assigned in initShortcutFirstLayouts during construction and null before it runs.
     */
    private ImageView mFlashIv, mGestureIv, mFramRatioIv, mBeautyIv, mFilterIv, mWbIv, mGridIv;

    public CameraVideoModeShortCutLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraVideoModeShortCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraVideoModeShortCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before its icons are looked up, and the icons
     * must be bound before listeners are attached or icons painted, or those calls would hit null
     * fields.
     */
    private void init(Context context) {
        mContext = context;
        // With this view as the root, the inflated children attach to this LinearLayout, so the
        // returned view is this layout itself.
        View view = View.inflate(context, R.layout.layout_camera_video_shortcut_layout, this);
        initShortcutFirstLayouts(view);
        setShortcutFirstListeners();
        initData();
    }

    private void initShortcutFirstLayouts(View view) {
        mFlashIv = view.findViewById(R.id.video_shortcut_flash_iv);
        mGestureIv = view.findViewById(R.id.video_shortcut_gesture_iv);
        mFramRatioIv = view.findViewById(R.id.video_shortcut_fram_ratio_iv);
        mBeautyIv = view.findViewById(R.id.video_shortcut_beauty_iv);
        mFilterIv = view.findViewById(R.id.video_shortcut_filter_iv);
        mWbIv = view.findViewById(R.id.video_shortcut_wb_iv);
        mGridIv = view.findViewById(R.id.video_shortcut_grid_iv);
    }


    private void setShortcutFirstListeners() {
        mFlashIv.setOnClickListener(this);
        mGestureIv.setOnClickListener(this);
        mFramRatioIv.setOnClickListener(this);
        mBeautyIv.setOnClickListener(this);
        mFilterIv.setOnClickListener(this);
        mWbIv.setOnClickListener(this);
        mGridIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id outside these seven falls through every branch and posts nothing.
        int id = v.getId();
        if (id == R.id.video_shortcut_flash_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_FLASH);
        } else if (id == R.id.video_shortcut_gesture_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_GESTURE);
        } else if (id == R.id.video_shortcut_fram_ratio_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_FRAMRATIO);
        } else if (id == R.id.video_shortcut_beauty_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_BEAUTY);
        } else if (id == R.id.video_shortcut_filter_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_FILTER);
        } else if (id == R.id.video_shortcut_wb_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_WB);
        } else if (id == R.id.video_shortcut_grid_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_GRID);
        }
    }

    private void handOVerClick(int clickType) {
        // Key 0 carries the CameraCache shortcut index, for example SHROTCUT_INDEX_VIDEO_GRID for
        // the grid icon, and subscribers on tag 4 read it back from that key.
        SparseArray<Integer> showView = new SparseArray<>(1);
        showView.put(0, clickType);
        RxBus.get().post(4,
                showView);
    }

    private void initData() {
        //初始化数据

        //1. 获取当前视频配置
        int profile = CameraManager.getInstance().getVideoProfile();
        //2. 拿到modeType设置缓存
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(profile);
        //3. 更新UI
        updateVideoModeIconsStatus();
        // This runs after the icons are painted, so the first rotation matches the orientation
        // already cached rather than waiting for the next change event.
        onScreenDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
    }

    public void onScreenDirectionChange(int orientation) {
        // Only 0 and 180 keep the icons upright, and any other value such as 90 or 270 turns them
        // 90 degrees. The beauty, filter and white balance icons are never rotated here.
        if (orientation == 180 || orientation == 0) {
            mFlashIv.setRotation(0);
            mGestureIv.setRotation(0);
            mFramRatioIv.setRotation(0);
            mGridIv.setRotation(0);

        } else {
            mFlashIv.setRotation(90);
            mGestureIv.setRotation(90);
            mFramRatioIv.setRotation(90);
            mGridIv.setRotation(90);

        }
    }

    /**
     * Refreshes flash, gesture, resolution/rate, beauty, filter, white balance and grid icons from
     * current camera state.
     */
    public void updateVideoModeIconsStatus() {
        // Each helper sets only its own icon from its own source of state, so one icon can be
        // refreshed without touching the others.
        updateFlashIcon();
        updateGestureIcon();
        updateVideoResolutionRateIcon();
        updateBeautyIcon();
        updateFilterIcon();
        updateWbIcon();
        updateGridIcon();
    }

    /**
     * 闪光灯图标更新
     */
    private void updateFlashIcon() {
        int flashModeType = CameraManager.getInstance().getCameraFlashMode();
        int cameraFace = CameraManager.getInstance().getCameraFace();
        // A face value of 0 disables the flash icon and dims it to 30 percent without changing its
        // image, so the last image stays visible under the dimming.
        if (cameraFace == 0) {
            mFlashIv.setEnabled(false);
            mFlashIv.setAlpha(0.3f);
        } else {
            mFlashIv.setEnabled(true);
            mFlashIv.setAlpha(1f);
            // A flash mode outside 0 to 3 leaves whatever image was set before.
            if (flashModeType == 0) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_on);
            } else if (flashModeType == 1) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_off);
            } else if (flashModeType == 2) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_auto);
            } else if (flashModeType == 3) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_always);
            }
        }

    }

    /**
     * 手势拍照图标更新
     */
    private void updateGestureIcon() {
        int gestureModeType = CameraManager.getInstance().getCameraGestureMode();
        //手势拍照开关,当打开的时候
        if (gestureModeType == 0) {
            mGestureIv.setImageResource(R.mipmap.camera_shortcut_gesturecontrol_on);
        } else if (gestureModeType == 1) {
            mGestureIv.setImageResource(R.mipmap.camera_shortcut_gesturecontrol_off);
        }
    }

    /**
     * 3中不同的分辨率帧率图标更新
     */
    private void updateVideoResolutionRateIcon() {
        int resoution = CameraCache.getInstance().getCameraVideoResolution();
        int rate = CameraCache.getInstance().getCameraVideoFrameRateType();
        // Resolution 1, 2 or 3 is paired with a rate code of 64, 32 or 16 to pick one of nine
        // images. For example, resolution 2 with rate 32 selects the 1080p 30 image. Any other
        // combination leaves the current image unchanged.
        if (resoution == 1) {
            if (rate == 64) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_24);
            } else if (rate == 32) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_30);
            } else if (rate == 16) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_60);
            }
        } else if (resoution == 2) {
            if (rate == 64) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_24);
            } else if (rate == 32) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_30);
            } else if (rate == 16) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_60);
            }
        } else if (resoution == 3) {
            if (rate == 64) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_24);
            } else if (rate == 32) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_30);
            } else if (rate == 16) {
                mFramRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_60);
            }
        }
    }

    /**
     * 美颜图标更新
     */
    private void updateBeautyIcon() {
        // The beauty icon shows on or off directly from the cached boolean.
        if (CameraCache.getInstance().getCameraBeautyIsOn()) {
            mBeautyIv.setImageResource(R.mipmap.camera_shortcut_beauty_on);
        } else {
            mBeautyIv.setImageResource(R.mipmap.camera_shortcut_beauty_off);
        }
    }

    /**
     * 滤镜的改变
     */
    private void updateFilterIcon() {
        int index = CameraCache.getInstance().getCameraFilterModeIndex();
        // Only index 0 counts as no filter, and every other index shows the filter-on image.
        if (index == 0) {
            mFilterIv.setImageResource(R.mipmap.camera_shortcut_filter_off);
        } else {
            mFilterIv.setImageResource(R.mipmap.camera_shortcut_filter_on);
        }
    }

    /**
     * 辅助网格的信息
     */
    private void updateGridIcon() {
        int gridType = CameraManager.getInstance().getCameraGridMode();
        // Grid types 2 and 1 both show the same on image, and every other value falls back to the
        // default image.
        if (gridType == 2) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else if (gridType == 1) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_default);
        }
    }


    /**
     * 白平衡图标更新
     */

    private void updateWbIcon() {
        int mode = CameraManager.getInstance().getCameraAwbMode();
        // Only AWB mode 1 shows the off image, and every other mode shows the on image.
        if (mode == 1) {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_off);
        } else {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_on);
        }
    }


}
