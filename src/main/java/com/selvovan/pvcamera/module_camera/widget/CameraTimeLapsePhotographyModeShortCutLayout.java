/*
 * A row of four shortcut icons for the time-lapse photography mode: flash, resolution and frame
 * rate, white balance and grid. Each tap is turned into a CameraCache shortcut index and posted on
 * RxBus with code 32, so a tap changes no setting here. The icons are drawn from the current
 * CameraManager and CameraCache values at construction and again on each call to
 * updateTimeLapsePhotographyModeIcons. Each icon also rotates with the screen orientation.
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

public class CameraTimeLapsePhotographyModeShortCutLayout extends LinearLayout implements View.OnClickListener{


    private Context mContext;
    private ImageView mFlashIv;
    private ImageView mWbIv;
    private ImageView mFrameRatioIv;
    private ImageView mGridIv;

    public CameraTimeLapsePhotographyModeShortCutLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraTimeLapsePhotographyModeShortCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraTimeLapsePhotographyModeShortCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View contentView = View.inflate(context, R.layout.layout_camera_time_lapse_photography_shortcut_layout, this);
        // The views must be found before the listeners, icons and rotation are set, since all of
        // those use them.
        initShortcutFirstLayouts(contentView);
        setShortcutFirstListeners();
        updateTimeLapsePhotographyModeIcons();
        // Applies the cached orientation so the icons start with the right rotation without
        // waiting for the first change event.
        onScreenDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
    }
    private void initShortcutFirstLayouts(View contentView) {
        mFlashIv = contentView.findViewById(R.id.camera_shortcut_time_flash_iv);
        mFrameRatioIv = contentView.findViewById(R.id.camera_shortcut_time_frame_iv);
        mWbIv = contentView.findViewById(R.id.camera_shortcut_time_wb_iv);
        mGridIv = contentView.findViewById(R.id.camera_shortcut_time_grid_iv);
    }

    private void setShortcutFirstListeners() {
        mFlashIv.setOnClickListener(this);
        mFrameRatioIv.setOnClickListener(this);
        mWbIv.setOnClickListener(this);
        mGridIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ids outside these four fall through and post nothing.
        int viewId = v.getId();
        if (viewId == R.id.camera_shortcut_time_flash_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_TIME_FLASH);
        } else if (viewId == R.id.camera_shortcut_time_frame_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_TIME_FRAMERATIO);
        } else if (viewId == R.id.camera_shortcut_time_wb_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_TIME_WB);
        } else if (viewId == R.id.camera_shortcut_time_grid_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_TIME_GRID);
        }
    }

    private void handOVerClick(int index) {
        // The index is sent as the value at key 0 of a one-entry SparseArray; for example, a grid
        // tap posts {0: SHROTCUT_INDEX_TIME_GRID} with code 32.
        SparseArray<Integer> sparseArray = new SparseArray<>(1);
        sparseArray.put(0, index);
        RxBus.get().post(32, sparseArray);
    }

    public void onScreenDirectionChange(int orientation) {
        // 0 and 180 leave the icons at 0 degrees; 90, 270 and any other value turn each icon by 90
        // degrees.
        switch (orientation) {
            case 0:
            case 180:
                mFlashIv.setRotation(0);
                mFrameRatioIv.setRotation(0);
                mWbIv.setRotation(0);
                mGridIv.setRotation(0);
                break;
            case 90:
            case 270:
            default:
                mFlashIv.setRotation(90);
                mFrameRatioIv.setRotation(90);
                mWbIv.setRotation(90);
                mGridIv.setRotation(90);
                break;
        }
    }

    /**
     * Can be called again after a setting changes, to redraw all four icons from the current
     * values.
     */
    public void updateTimeLapsePhotographyModeIcons() {
        updateFlashIcon();
        updateVideoResolutionRateIcon();
        updateAwbModeIcon();
        updateGridIcon();
    }

    private void updateFlashIcon() {
        int flashStatus = CameraManager.getInstance().getCameraFlashMode();
        // Face 0 disables the flash button and dims it to 30 percent alpha, then returns before an
        // icon is chosen, so the last icon stays.
        if (CameraManager.getInstance().getCameraFace() == 0) {
            mFlashIv.setEnabled(false);
            mFlashIv.setAlpha(0.3f);
            return;
        }
        mFlashIv.setEnabled(true);
        mFlashIv.setAlpha(1f);
        // Flash modes 0 to 3 each have their own icon; any other value keeps the current image.
        if (flashStatus == 0) {
            mFlashIv.setImageResource(R.mipmap.camera_option_flash_on);
        } else if (flashStatus == 1) {
            mFlashIv.setImageResource(R.mipmap.camera_option_flash_off);
        } else if (flashStatus == 2) {
            mFlashIv.setImageResource(R.mipmap.camera_option_flash_auto);
        } else if (flashStatus == 3) {
            mFlashIv.setImageResource(R.mipmap.camera_option_flash_always);
        }
    }

    private void updateVideoResolutionRateIcon() {
        int recordSize = CameraManager.getInstance().getTimeLapseVideoProfile();
        // The profile is cached first so CameraCache can return the resolution and frame-rate
        // codes read next.
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(recordSize);
        int timeLapseResolution = CameraCache.getInstance().getCameraTimeLapseResolution();
        int timeLapseFrameRate = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
        // Resolutions 3, 2 and 1 pick the 720p, 1080p and 4k icon sets, and frame-rate codes 64,
        // 32 and 16 pick the 24, 30 and 60 variants. For example, resolution 2 with code 32 shows
        // the 1080p 30 icon; any pair not listed leaves the previous image.
        if (timeLapseResolution == 3) {
            if (timeLapseFrameRate == 64) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_24);
            } else if (timeLapseFrameRate == 32) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_30);
            } else if (timeLapseFrameRate == 16) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_60);
            }
        } else if (timeLapseResolution == 2) {
            if (timeLapseFrameRate == 64) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_24);
            } else if (timeLapseFrameRate == 32) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_30);
            } else if (timeLapseFrameRate == 16) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_60);
            }
        } else if (timeLapseResolution == 1) {
            if (timeLapseFrameRate == 64) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_24);
            } else if (timeLapseFrameRate == 32) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_30);
            } else if (timeLapseFrameRate == 16) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_60);
            }
        }
    }

    private void updateAwbModeIcon() {
        int awbMode = CameraManager.getInstance().getCameraAwbMode();
        // Only AWB mode 1 shows the off icon; every other value shows the on icon.
        if (awbMode == 1) {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_off);
        } else {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_on);
        }
    }

    private void updateGridIcon() {
        int gridMode = CameraManager.getInstance().getCameraGridMode();
        // Grid modes 2 and 1 share the on icon; any other value shows the default icon.
        if (gridMode == 2) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else if (gridMode == 1) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_default);
        }

    }
}
