/*
 * Shows a bar of four shortcut icons for movement time-lapse mode: flash, speed, grid and white
 * balance. Tapping one posts RxBus event 43 with that icon's CameraCache shortcut index under key
 * 0 of a SparseArray. Icons are painted from the current CameraManager state at construction and
 * again whenever updateMovementTimeLapseModeIcons is called. Their rotation follows the cached
 * screen orientation and later onScreenDirectionChange calls.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraMovementTimeLapseModeShortCutLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mFlashIv;
    private ImageView mMovementTimeLapseIv;
    private ImageView mGridIV;
    private ImageView mWbIv;

    public CameraMovementTimeLapseModeShortCutLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View content = View.inflate(context, R.layout.layout_camera_movement_timelapse_shortcut_layout, this);

        initViews(content);
        setListeners();

        updateMovementTimeLapseModeIcons();

        // Applies the cached orientation at once so a freshly built bar is already turned to match
        // the screen.
        onScreenDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
    }

    private void initViews(View content) {
        mFlashIv = content.findViewById(R.id.camera_shortcut_movement_timelapse_flash_iv);
        mMovementTimeLapseIv = content.findViewById(R.id.camera_shortcut_movement_timelapse_frame_iv);
        mGridIV = content.findViewById(R.id.camera_shortcut_movement_timelapse_grid_iv);
        mWbIv = content.findViewById(R.id.camera_shortcut_movement_timelapse_wb_iv);
    }

    private void setListeners() {
        mFlashIv.setOnClickListener(this);
        mMovementTimeLapseIv.setOnClickListener(this);
        mGridIV.setOnClickListener(this);
        mWbIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(R.id.camera_shortcut_movement_timelapse_flash_iv == viewId) {
            handOverClick(CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_FLASH);
        } else if(R.id.camera_shortcut_movement_timelapse_frame_iv == viewId) {
            handOverClick(CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_FRAME_SPEED);
        } else if(R.id.camera_shortcut_movement_timelapse_grid_iv == viewId) {
            handOverClick(CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_GRID);
        } else if(R.id.camera_shortcut_movement_timelapse_wb_iv == viewId) {
            handOverClick(CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_WB);
        }
    }

    /**
     * Only the shortcut index is sent; no camera state changes here.
     */
    private void handOverClick(int index) {
        SparseArray<Object> msg = new SparseArray<>(1);
        msg.put(0, index);
        RxBus.get().post(43, msg);
    }

    /**
     * Rotations 0 and 180 keep the icons upright. Any other value, such as 90 or 270, turns all
     * four icons by 90 degrees.
     */
    public void onScreenDirectionChange(int rotation) {
        if(rotation == 180 || rotation == 0) {
            mFlashIv.setRotation(0f);
            mMovementTimeLapseIv.setRotation(0f);
            mWbIv.setRotation(0f);
            mGridIV.setRotation(0f);
        } else {
            mFlashIv.setRotation(90f);
            mMovementTimeLapseIv.setRotation(90f);
            mWbIv.setRotation(90f);
            mGridIV.setRotation(90f);
        }
    }

    /**
     * Re-reads flash, grid, white balance and speed state each time it is called, so it can be
     * invoked again to refresh the icons.
     */
    public void updateMovementTimeLapseModeIcons() {

        updateFlashIcon();
        updateGridIcon();
        updateWBIcon();
        updateFrameSpeedIcon();
    }

    private void updateFlashIcon() {
        int flashMode = CameraManager.getInstance().getCameraFlashMode();

        int currentCameraFace = CameraManager.getInstance().getCameraFace();
        // On camera face 0 the flash icon is disabled and dimmed to 30 percent, and its image is
        // left as it was. On any other face it is re-enabled and the image follows the flash mode.
        if(currentCameraFace == 0) {
            mFlashIv.setEnabled(false);
            mFlashIv.setAlpha(0.3f);
        } else {
            mFlashIv.setEnabled(true);
            mFlashIv.setAlpha(1f);

            // Flash modes 0 to 3 each pick one icon; any other mode keeps the current image.
            if(flashMode == 0) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_on);
            } else if(flashMode == 1) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_off);
            } else if(flashMode == 2) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_auto);
            } else if(flashMode == 3) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_always);
            }
        }
    }

    private void updateGridIcon() {
        int gridMode = CameraManager.getInstance().getCameraGridMode();
        // Grid modes 1 and 2 share the same icon. Any other value keeps the current image.
        if(gridMode == 0) {
            mGridIV.setImageResource(R.mipmap.camera_shortcut_grid_default);
        } else if(gridMode == 1) {
            mGridIV.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else if(gridMode == 2) {
            mGridIV.setImageResource(R.mipmap.camera_shortcut_grid_on);
        }
    }

    private void updateWBIcon() {
        int wbMode = CameraManager.getInstance().getCameraAwbMode();
        // Only mode 1 shows the off icon; every other mode, including unknown ones, shows the on
        // icon.
        if(wbMode == 1) {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_off);
        } else {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_on);
        }
    }

    private void updateFrameSpeedIcon() {
        int frameSpeed = CameraManager.getInstance().getMovementTimeLapseFrameSpeed();
        int profile = CameraManager.getInstance().getMovementTimeLapseVideoProfile();
        // Profile 22 selects the 720p icon set and profile 23 the 1080p set. Any other profile or
        // speed leaves the icon unchanged; for example, profile 23 with speed 15 shows the 1080p
        // 15x icon.
        if(profile == 22) {
            if(frameSpeed == 5) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_5x);
            } else if(frameSpeed == 10) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_10x);
            } else if(frameSpeed == 15) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_15x);
            } else if(frameSpeed == 30) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_30x);
            }
        } else if(profile == 23) {
            if(frameSpeed == 5) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_5x);
            } else if(frameSpeed == 10) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_10x);
            } else if(frameSpeed == 15) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_15x);
            } else if(frameSpeed == 30) {
                mMovementTimeLapseIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_30x);
            }
        }
    }
}
