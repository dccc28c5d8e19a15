/*
 * Top-bar image button for the flash mode, which lives in CameraManager as 0 on, 1 off, 2 auto and
 * 3 always. A click cycles the mode: the full four-step cycle applies only when CameraCache
 * reports camera mode 0, and any other mode gets an off/always toggle. The result is then posted
 * on RxBus under code 54, the icon is redrawn and the mode is logged through UMengEventUtils.
 * updateTopFlashIcon greys out and disables the button for camera face 0.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvovan.UIKit.utils.CommonUtils;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraTopFlashView extends AppCompatImageView {

    private Context      context;

    public CameraTopFlashView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraTopFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraTopFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtils.dip2px(context, 24), PhoneUtils.dip2px(context, 24));
        params.weight = 1;
        setLayoutParams(params);
        setImageResource(R.mipmap.camera_top_flash_off);
        // Camera mode 0 gets the full cycle; every other camera mode only switches between off and
        // always.
        setOnClickListener(v -> {
            if (CameraCache.getInstance().getCurrentCameraMode() == 0) {
                // 走全部循环
                changFlashMode(true);
            } else {
                changFlashMode(false);
            }
            // Runs after the switch, so the event reports the mode just set, along with the app
            // version name.
            UMengEventUtils.toFlashUse(getContext(), CommonUtils.getVersionName(getContext()),
                    String.valueOf(CameraManager.getInstance().getCameraFlashMode()));
        });
        int cameraOrientation = CameraCache.getInstance().getCurrnetOrientation();
        boolean result = cameraOrientation == 0 || cameraOrientation == 180;
        if (result) {
            setRotation(90);
        } else {
            setRotation(0);
        }
        // The icon starts from the flash mode CameraManager already holds.
        updateTopFlashIcon(CameraManager.getInstance().getCameraFlashMode());
    }

    /**
     * convert true walks on, off, auto, always and back to on; for example, off (1) becomes auto
     * (2). convert false swaps only off (1) and always (3). A mode the chosen branch does not
     * handle, such as auto with convert false, sets nothing, yet the unchanged mode is still
     * posted and redrawn.
     */
    private void changFlashMode(boolean convert) {
        int       currentModel = CameraManager.getInstance().getCameraFlashMode();
        final int offModel     = 1;
        final int onModel      = 0;
        final int autoModel    = 2;
        final int alwaysModel  = 3;
        if (convert) {
            // 全部循环
            if (currentModel == onModel) {
                CameraManager.getInstance().setFlashMode(offModel);
                currentModel = offModel;
            } else if (currentModel == offModel) {
                CameraManager.getInstance().setFlashMode(autoModel);
                currentModel = autoModel;
            } else if (currentModel == autoModel) {
                CameraManager.getInstance().setFlashMode(alwaysModel);
                currentModel = alwaysModel;
            } else if (currentModel == alwaysModel) {
                CameraManager.getInstance().setFlashMode(onModel);
                currentModel = onModel;
            }
        } else {
            // 关和常亮循环
            if (currentModel == offModel) {
                CameraManager.getInstance().setFlashMode(alwaysModel);
                currentModel = alwaysModel;
            } else if (currentModel == alwaysModel) {
                CameraManager.getInstance().setFlashMode(offModel);
                currentModel = offModel;
            }
        }
        // Key 0 carries the resulting mode in the payload posted with code 54.
        SparseArray<Integer>          sparseArray = new SparseArray<>(1);
        sparseArray.put(0, currentModel);
        RxBus.get().post(54, sparseArray);
        updateTopFlashIcon(currentModel);
    }

    public void updateTopFlashIcon(int currentModel) {
        // Camera face 0 forces the off icon, disables clicks and dims the button to 0.3, whatever
        // currentModel is.
        if (CameraManager.getInstance().getCameraFace() == 0) {
            // 前置
            setImageResource(R.mipmap.camera_top_flash_off);
            setEnabled(false);
            setAlpha(0.3f);
        } else {
            setEnabled(true);
            setAlpha(1.0f);
            // A mode outside 0 to 3 keeps whatever image was shown before.
            if (currentModel == 0) {
                setImageResource(R.mipmap.camera_top_flash_on);
            } else if (currentModel == 1) {
                setImageResource(R.mipmap.camera_top_flash_off);
            } else if (currentModel == 2) {
                setImageResource(R.mipmap.camera_top_flash_auto);
            } else if (currentModel == 3) {
                setImageResource(R.mipmap.camera_top_flash_always);
            }
        }
    }
}
