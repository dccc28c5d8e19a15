/*
 * Shows a 24dp shortcut icon for the time-lapse resolution and frame rate stored in CameraCache,
 * and turns a click into a bus event, but only when the current camera mode is 3. Each constructor
 * routes to initViews, which sets the size, the click listener and the starting rotation, then
 * calls updateVideoResolutionRateIcon. CameraTopMenuLayout calls updateVideoResolutionRateIcon
 * again when the cached values change.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

/**
 *  拍照帧率快捷方式
 */
public class CameraTopFrameRateView extends AppCompatImageView {

    private Context context;

    public CameraTopFrameRateView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraTopFrameRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraTopFrameRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Square 24dp icon; weight 1 lets it share the parent LinearLayout's leftover width with
        // its other weighted sibling icons.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(PhoneUtils.dip2px(context, 24), PhoneUtils.dip2px(context, 24));
        lps.weight = 1.0f;
        setLayoutParams(lps);
        // Placeholder image only; the updateVideoResolutionRateIcon call at the end of initViews
        // replaces it when the cached pair matches one of its nine cases.
        setImageResource(R.mipmap.camera_shortcut_top_framerate_1080p_24);
        setOnClickListener((view) -> {
            if (CameraCache.getInstance().getCurrentCameraMode() == 3) {
                handOVerClick(CameraCache.SHROTCUT_INDEX_TIME_FRAMERATIO);
            }
        });
        int rotation = CameraCache.getInstance().getCurrnetOrientation();
        // Orientation 0 or 180 turns the icon by 90 degrees and any other value leaves it at 0.
        // CameraTopMenuLayout.setRotation can later overwrite this.
        if (rotation == 0 || rotation == 180) {
            setRotation(90);
        } else {
            setRotation(0);
        }
        updateVideoResolutionRateIcon();
    }

    /**
     * Posts event 20 with a one-entry SparseArray whose key 0 holds the shortcut index, so the
     * receiver can tell which shortcut was tapped.
     */
    private void handOVerClick(int shortIndex) {
        SparseArray<Object> sparseArray = new SparseArray<>(1);
        sparseArray.put(0, shortIndex);
        RxBus.get().post(20, sparseArray);
    }

    /**
     * Maps the cached resolution and frame rate type to one of nine icons; for example, definition
     * 1 with framerate 32 picks the 4K 30fps icon. If either value matches none of the branches,
     * the image already set is kept.
     */
    public void updateVideoResolutionRateIcon(){
        int definition = CameraCache.getInstance().getCameraTimeLapseResolution();
        int framerate = CameraCache.getInstance().getCameraTimeLapseFrameRateType();
        // 分辨率: 3=720p, 2=1080p, 1=4K; 帧率: 64=24fps, 32=30fps, 16=60fps
        if(definition == 3){
            if(framerate == 64){
                setImageResource(R.mipmap.camera_shortcut_top_framerate_720p_24);
            }else if(framerate == 32){
                setImageResource(R.mipmap.camera_shortcut_top_framerate_720p_30);
            }else if(framerate == 16){
                setImageResource(R.mipmap.camera_shortcut_top_framerate_720p_60);
            }
        }else if(definition == 2) {
            if (framerate == 64) {
                setImageResource(R.mipmap.camera_shortcut_top_framerate_1080p_24);
            } else if (framerate == 32) {
                setImageResource(R.mipmap.camera_shortcut_top_framerate_1080p_30);
            } else if (framerate == 16) {
                setImageResource(R.mipmap.camera_shortcut_top_framerate_1080p_60);
            }
        }else if(definition == 1) {
            if (framerate == 64) {
                setImageResource(R.mipmap.camera_shortcut_top_framerate_4k_24);
            } else if (framerate == 32) {
                setImageResource(R.mipmap.camera_shortcut_top_framerate_4k_30);
            } else if (framerate == 16) {
                setImageResource(R.mipmap.camera_shortcut_top_framerate_4k_60);
            }
        }
    }
}
