/*
 * Top-bar image button that toggles beauty mode, with its state kept in CameraCache. The icon
 * mirrors getCameraBeautyIsOn. A click flips that flag, passes it to EffectManager, refreshes the
 * icon and posts code 57 on RxBus, except when the video frame-rate type is 16 or the resolution
 * is 1; then it only shows a toast.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import me.drarebex.icamera.veltatix.EffectManager;

public class CameraTopBeautyView extends AppCompatImageView {

    private Context      context;

    public CameraTopBeautyView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraTopBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraTopBeautyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Fixed 24dp square with weight 1, so it takes an equal share of spare row space alongside
        // other weight-1 siblings.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtils.dip2px(context, 24), PhoneUtils.dip2px(context, 24));
        params.weight = 1;
        setLayoutParams(params);
        setImageResource(CameraCache.getInstance().getCameraBeautyIsOn() ? R.mipmap.camera_beauty_on : R.mipmap.camera_beauty_off);
        setOnClickListener(v -> handOVerClick());
        int cameraOrientation = CameraCache.getInstance().getCurrnetOrientation();
        // Orientation 0 or 180 turns the icon 90 degrees, and any other value leaves it upright;
        // the orientation is read only at construction.
        boolean result = cameraOrientation == 0 || cameraOrientation == 180;
        if (result) {
            setRotation(90);
        } else {
            setRotation(0);
        }
        updateTopGestureView();
    }

    public void updateTopGestureView() {
        boolean isBeauty = CameraCache.getInstance().getCameraBeautyIsOn();
        if (isBeauty) {
            setImageResource(R.mipmap.camera_beauty_on);
        } else {
            setImageResource(R.mipmap.camera_beauty_off);
        }
    }

    private void handOVerClick() {
        // 特定帧率或分辨率下不可切换美颜
        if (CameraCache.getInstance().getCameraVideoFrameRateType() == 16
                || CameraCache.getInstance().getCameraVideoResolution() == 1) {
            CameraToastTipManager.getInstance(). showShort(context.getString(R.string.Shooting_Settings_55));
            return;
        }
        // The new state is stored before EffectManager and the icon are updated, so
        // updateTopGestureView reads the toggled value.
        boolean isBeautyOn = !CameraCache.getInstance().getCameraBeautyIsOn();
        CameraCache.getInstance().setCameraBeautyIsOn(isBeautyOn);
        EffectManager.getInstance().enableBeauty(isBeautyOn);
        updateTopGestureView();
        RxBus.get().post(57);
    }
}
