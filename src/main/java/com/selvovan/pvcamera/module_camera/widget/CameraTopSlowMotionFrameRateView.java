/*
 * A 24dp top-bar shortcut icon for the slow-motion frame rate. On construction it sizes and
 * rotates itself and seeds CameraCache from CameraManager's slow video profile. It then draws the
 * icon from the cached video resolution and frame rate type. A click only has an effect while
 * CameraCache reports camera mode 2, and then posts the slow ratio shortcut index on RxBus event
 * 20. updateSlowMotionIcon is public, so callers can redraw the icon after the cache changes.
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

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraTopSlowMotionFrameRateView extends AppCompatImageView {

        private Context context;

        public CameraTopSlowMotionFrameRateView(Context context) {
            super(context);
            initViews(context);
        }

        public CameraTopSlowMotionFrameRateView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews(context);
        }

        public CameraTopSlowMotionFrameRateView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context);
        }

        private void initViews(Context context){
            this.context = context;

            // A 24dp square with weight 1, sharing leftover width in a horizontal LinearLayout
            // with the other weighted icons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtils.dip2px(context, 24), PhoneUtils.dip2px(context, 24));
            params.weight = 1;
            setLayoutParams(params);

            setOnClickListener(v -> {
                // The mode is checked at click time, so clicks in any mode other than 2 do
                // nothing.
                if(CameraCache.getInstance().getCurrentCameraMode() == 2){
                    handOVerClick(CameraCache.SHROTCUT_INDEX_SLOW_RATIO);
                }
            });

            //加入判断当前手机设置竖屏的时候 图标跳转设置成横屏
            int currnetOrientation = CameraCache.getInstance().getCurrnetOrientation();
            // Cached orientations 0 and 180 rotate the icon 90 degrees; all other values reset it
            // to 0.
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
            int eCameraFrameRateType = CameraManager.getInstance().getSlowVideoProfile();
            // Must run before updateSlowMotionIcon, which reads the resolution and frame rate type
            // stored here.
            CameraCache.getInstance().cacheCameraModeResolutionAndRate(eCameraFrameRateType);

            updateSlowMotionIcon();
        }

        /**
         * Puts the index under key 0 of a one-entry SparseArray and posts it with event code 20.
         */
        private void handOVerClick(int index) {
            SparseArray sparseArray =  new SparseArray(1);
            sparseArray.put(0, index);
            RxBus.get().post(20, sparseArray);
        }

        public void updateSlowMotionIcon() {
            int cameraVideoResolution = CameraCache.getInstance().getCameraVideoResolution();
            int cameraVideoFrameRate = CameraCache.getInstance().getCameraVideoFrameRateType();
            // No image is set before this method runs. A resolution of 3 or 2 with a rate type
            // other than 80 or 96 therefore leaves the icon unset or unchanged.
            if(cameraVideoResolution == 3){
                // Rate type 80 maps to the 4x icon and 96 to the 8x icon. For example, resolution
                // 2 with rate type 96 draws the 1080p 8x icon.
                if(cameraVideoFrameRate == 80){
                    setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_4x);
                } else if(cameraVideoFrameRate == 96){
                    setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_8x);
                }
            } else if(cameraVideoResolution == 2){
                if(cameraVideoFrameRate == 80){
                    setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_1080p_4x);
                } else if(cameraVideoFrameRate == 96){
                    setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_1080p_8x);
                }
            } else {
                setImageResource(R.mipmap.camera_shortcut_top_speed_framerate_720p_4x);
            }
        }

}
