/*
 * A row of four slow-motion shortcut icons that mirror the camera's current state and forward
 * taps. The icons are flash, resolution and frame rate, white balance, and grid. Each tap posts
 * RxBus code 29 with a one-element SparseArray holding an element code from 14 to 17; the actual
 * change is left to a subscriber. updateSlowMotionIconsStatus and onScreenDirectionChange are
 * public so the owner can redraw after a setting changes or the device turns, and both also run
 * once during construction.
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
 *  慢动作模式 摄像头快捷方式
 */
public class CameraSlowMotionModeShortCutLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView mFlashIv;
    private ImageView mFrameRatioIv;
    private ImageView mWbIv;
    private ImageView mGridIv;

    public CameraSlowMotionModeShortCutLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraSlowMotionModeShortCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSlowMotionModeShortCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // View.inflate is given this as its root, so the layout's children attach directly to this
        // view.
        View view = View.inflate(context, R.layout.layout_camera_slow_motion_shortcut_layout, this);
        initShortcutFirstLayouts(view);
        setShortcutFirstListeners();
        updateSlowMotionIconsStatus();
        // The cached orientation is applied at once, so the icons start correctly rotated without
        // waiting for the first rotation callback.
        onScreenDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
    }

    private void initShortcutFirstLayouts(View shortcutLayout) {
        mFlashIv = shortcutLayout.findViewById(R.id.camera_shortcut_slow_flash_iv);
        mFrameRatioIv = shortcutLayout.findViewById(R.id.camera_shortcut_slow_frame_iv);
        mWbIv = shortcutLayout.findViewById(R.id.camera_shortcut_slow_wb_iv);
        mGridIv = shortcutLayout.findViewById(R.id.camera_shortcut_slow_grid_iv);
    }

    private void setShortcutFirstListeners() {
        mFlashIv.setOnClickListener(this);
        mFrameRatioIv.setOnClickListener(this);
        mWbIv.setOnClickListener(this);
        mGridIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Subscribers match on the element codes 14 to 17. Swapping them would change which
        // shortcut a tap opens.
        if (id == R.id.camera_shortcut_slow_flash_iv) {
            handOVerClick(14);

        } else if (id == R.id.camera_shortcut_slow_frame_iv) {
            handOVerClick(15);

        } else if (id == R.id.camera_shortcut_slow_wb_iv) {
            handOVerClick(16);

        } else if (id == R.id.camera_shortcut_slow_grid_iv) {
            handOVerClick(17);

        }
    }

    private void handOVerClick(int clickElementType) {
        RxBus rxBus = RxBus.get();
        SparseArray sparseArray = new SparseArray(1);
        sparseArray.put(0, clickElementType);
        // The element code is wrapped as entry 0 of a one-element SparseArray and posted under
        // RxBus code 29.
        rxBus.post(29, sparseArray);

    }

    public void onScreenDirectionChange(int orientationAngle) {
        // Angles 0 and 180 keep the icons at 0 degrees. Every other angle, including 90, 270 or an
        // unexpected value, turns them 90 degrees.
        if (orientationAngle == 180 || orientationAngle == 0) {
            mFlashIv.setRotation(0);
            mFrameRatioIv.setRotation(0);
            mWbIv.setRotation(0);
            mGridIv.setRotation(0);
        } else {
            mFlashIv.setRotation(90);
            mFrameRatioIv.setRotation(90);
            mWbIv.setRotation(90);
            mGridIv.setRotation(90);
        }
    }

    /**
     * updateWbIcon runs after updateAwbModeStatus and sets an image for every mode, so its choice
     * is the one finally shown.
     */
    public void updateSlowMotionIconsStatus() {
        updateFlashIcon();
        updateVideoResolutionRateIcon();
        updateAwbModeStatus();
        updateWbIcon();
        updateGridIcon();
    }

    private void updateFlashIcon() {
        int cameraMode = CameraManager.getInstance().getCameraFlashMode();
        int cameraFace = CameraManager.getInstance().getCameraFace();
        // Face 0 disables and dims the flash button and keeps its old image. Otherwise the icon
        // follows the flash mode, and modes outside 0 to 3 keep the previous image.
        if (cameraFace == 0) {
            mFlashIv.setEnabled(false);
            mFlashIv.setAlpha(0.3f);
        } else {
            mFlashIv.setEnabled(true);
            mFlashIv.setAlpha(1.0f);
            //1,off 0,on 2,auto 3,always
            if (cameraMode == 0) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_on);
            } else if (cameraMode == 1) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_off);
            } else if (cameraMode == 2) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_auto);
            } else if (cameraMode == 3) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_always);
            }
        }
    }

    private void updateVideoResolutionRateIcon() {
        int cameraVideoResolution = CameraCache.getInstance().getCameraVideoResolution();
        int rateType = CameraCache.getInstance().getCameraVideoFrameRateType();
        // Only resolution codes 3, 2 and 1 combined with rate types 80 or 96 set an image. For
        // code 1, both rates show the same 4k 30 icon.
        if (cameraVideoResolution == 3) {//720p
            if (rateType == 80) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_4x);
            } else if (rateType == 96) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_720p_8x);
            }

        } else if (cameraVideoResolution == 2) {//1080
            if (rateType == 80) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_4x);
            } else if (rateType == 96) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_1080p_8x);
            }
        } else if (cameraVideoResolution == 1) { //常规录像
            if (rateType == 80) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_30);
            } else if (rateType == 96) {
                mFrameRatioIv.setImageResource(R.mipmap.camera_video_frame_rate_4k_30);
            }
        }
    }

    private void updateAwbModeStatus() {
        int cameraMode = CameraManager.getInstance().getCameraAwbMode();
        // Modes 1, 5, 6, 2 and 3 are handled here; any other mode keeps the previous image.
        if (cameraMode == 1) {//白平衡关
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_off);
        } else if (cameraMode == 5//如果其他白平衡则开
                || cameraMode == 6
                || cameraMode == 2
                || cameraMode == 3) {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_on);
        }
    }

    private void updateGridIcon() {
        int gridTag = CameraManager.getInstance().getCameraGridMode();
        // Grid modes 1 and 2 share the on icon. Every other value, including 0, shows the default
        // icon.
        if (gridTag == 2) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else if (gridTag == 1) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_default);
        }
    }

    private void updateWbIcon() {
        int cameraMode = CameraManager.getInstance().getCameraAwbMode();
        // Every mode except 1 shows the on icon, including modes that updateAwbModeStatus skips.
        if (cameraMode == 1) {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_off);
        } else { //其他模式都是on
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_on);
        }
    }
}
