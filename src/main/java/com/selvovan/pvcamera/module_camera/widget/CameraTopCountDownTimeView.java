/*
 * Top-bar image button for the capture countdown, whose mode lives in CameraManager: 0 is off, 1
 * shows the 3s icon and 2 the 10s icon. A click advances the mode only when CameraCache reports
 * camera mode 4, then stores the mode and posts it on RxBus under code 11. enableCountDownIcon
 * disables and dims the button while the panoramic mode is 3.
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

public class CameraTopCountDownTimeView extends AppCompatImageView {

    private Context      context;

    public CameraTopCountDownTimeView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraTopCountDownTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraTopCountDownTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtils.dip2px(context, 24), PhoneUtils.dip2px(context, 24));
        params.weight = 1;
        setLayoutParams(params);
        setImageResource(R.mipmap.camera_top_time_off);
        // Clicks in any other camera mode are ignored, though the view stays clickable.
        setOnClickListener(v -> {
            if (CameraCache.getInstance().getCurrentCameraMode() == 4) {
                handOVerClick();
            }
        });
        int cameraOrientation = CameraCache.getInstance().getCurrnetOrientation();
        boolean result = cameraOrientation == 0 || cameraOrientation == 180;
        if (result) {
            setRotation(90);
        } else {
            setRotation(0);
        }
        updateCountDownIcon();
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0, and any other value also resets to 0. The icon is not
     * changed here, so updateCountDownIcon must be called afterwards to show the new mode.
     */
    private void handOVerClick() {
        int countDownModel = CameraManager.getInstance().getCameraCountDownMode();
        if (countDownModel == 1) {
            // 10秒 延迟内部转换
            countDownModel = 2;
        } else if (countDownModel == 0) {
            // 3秒 延迟内部转换
            countDownModel = 1;
        } else {
            countDownModel = 0;
        }

        CameraManager.getInstance().setCameraCountDownMode(countDownModel);

        // The new mode goes under key 0 of a one-entry SparseArray, which is the payload posted
        // with code 11.
        SparseArray<Integer>          sparseArray = new SparseArray<>(1);
        sparseArray.put(0, countDownModel);
        RxBus.get().post(11, sparseArray);
    }

    public void updateCountDownIcon() {
        int countDownModel = CameraManager.getInstance().getCameraCountDownMode();
        if (countDownModel == 2) {
            setImageResource(R.mipmap.camera_top_time_10s);
        } else if (countDownModel == 1) {
            setImageResource(R.mipmap.camera_top_time_3s);
        } else {
            setImageResource(R.mipmap.camera_top_time_off);
        }
    }

    public void enableCountDownIcon() {
        // Alpha 0.3 marks the disabled state, and setEnabled(false) also keeps clicks from
        // reaching the listener.
        boolean countDownModel = CameraManager.getInstance().getCameraPanoramicMode() != 3;
        if (countDownModel) {
            setEnabled(true);
            setAlpha(1.0f);
        } else {
            setEnabled(false);
            setAlpha(0.3f);
        }
    }
}
