/*
 * A 24dp top-bar shortcut icon for the movement time-lapse frame speed. On construction it sizes
 * and rotates itself and seeds CameraCache from CameraManager's movement time-lapse profile. It
 * then draws the icon from the cached resolution and frame speed. A click only has an effect while
 * CameraCache reports camera mode 5, and then forwards this shortcut's index on RxBus event 20.
 * updateMovementLapseIcon is public, so callers can redraw the icon after the cached values
 * change; clicking does not redraw it.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.util.XLog;

public class CameraTopMovementTimeLapseFrameSpeedView extends AppCompatImageView{
    private static final String TAG = CameraTopMovementTimeLapseFrameSpeedView.class.getSimpleName();

    /**
     * Kept from the constructor; only initViews reads it.
     */
    private Context mContext;

    public CameraTopMovementTimeLapseFrameSpeedView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;

        // A 24dp square with weight 1, so inside a horizontal LinearLayout it shares leftover row
        // width with weighted sibling icons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtils.dip2px(mContext, 24), PhoneUtils.dip2px(mContext, 24));
        params.weight = 1;
        setLayoutParams(params);

        // Placeholder image. If the resolution type is 3 or 2 but the speed is not 5, 10, 15 or
        // 30, updateMovementLapseIcon sets nothing, so this 4x icon stays.
        setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_4x);

        setOnClickListener(v -> {
            // The mode is read on every click, not when the view is built, so the icon responds
            // only while the current mode is 5.
            if(CameraCache.getInstance().getCurrentCameraMode() == 5){
                handOVerClick(CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_FRAME_SPEED);
            }
        });

        //加入判断当前手机设置竖屏的时候 图标跳转设置成横屏
        int currnetOrientation = CameraCache.getInstance().getCurrnetOrientation();
        // Cached orientations 0 and 180 turn the icon 90 degrees; any other value, such as 90 or
        // 270, resets it to 0.
        switch (currnetOrientation) {
            case 0:
            case 180:
                setRotation(90);
                break;
            default:
                setRotation(0);
                break;
        }

        //初始化当前设置
        int eCameraFrameRateType = CameraManager.getInstance().getMovementTimeLapseVideoProfile();
        // The cache is filled from the camera's movement time-lapse profile before the icon
        // update, which reads its values from CameraCache.
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(eCameraFrameRateType);

        // Must run after the cache call above, because it reads the resolution and speed that call
        // stored.
        updateMovementLapseIcon();
    }

    /**
     * Wraps the shortcut index in a one-entry SparseArray under key 0 and posts it with event code
     * 20, so subscribers read the index from key 0.
     */
    private void handOVerClick(int index) {
        SparseArray sparseArray =  new SparseArray(1);
        sparseArray.put(0, index);
        RxBus.get().post(20, sparseArray);
    }

    public void updateMovementLapseIcon() {
        int cameraVideoResolutionType = CameraCache.getInstance().getCameraMovementTimeLapseResolution();
        int cameraFrameSpeed = CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed();
        // Logs both cached values so the chosen icon can be checked against them.
        XLog.d(TAG, "updateMovementLapseIcon, cameraVideoResolutionType = "+cameraVideoResolutionType+" cameraFrameSpeed = "+cameraFrameSpeed);
        // Resolution type 3 picks icons named 720p and type 2 picks 1080p ones. For example, type
        // 2 with speed 10 draws the 1080p 10x icon.
        if(cameraVideoResolutionType == 3){
            if(cameraFrameSpeed == 5){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_5x);
            } else if(cameraFrameSpeed == 10){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_10x);
            } else if(cameraFrameSpeed == 15){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_15x);
            } else if(cameraFrameSpeed == 30){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_30x);
            }
        } else if(cameraVideoResolutionType == 2){
            if(cameraFrameSpeed == 5){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_1080p_5x);
            } else if(cameraFrameSpeed == 10){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_1080p_10x);
            } else if(cameraFrameSpeed == 15){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_1080p_15x);
            } else if(cameraFrameSpeed == 30){
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_1080p_30x);
            }
        } else {
            setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_5x);
        }
    }
}
