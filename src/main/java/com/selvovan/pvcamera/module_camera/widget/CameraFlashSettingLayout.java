/*
 * Shows a flash menu with auto, on, off and always options and applies the one that is tapped. The
 * only constructor inflates the layout, hides the options that the current camera mode and face
 * rule out, wires the clicks, and highlights the option matching the camera's flash mode once. A
 * tap on an option sets the flash mode on the camera manager and posts event 10 with the mode
 * under key 0. A tap on the flash icon instead posts event 2. Nothing in this class refreshes the
 * highlight after a tap.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraFlashSettingLayout extends LinearLayout implements View.OnClickListener {
    private ImageView ivFlash;
    private TextView tvFlashAuto;
    private TextView tvFlashOn;
    private TextView tvFlashOff;
    private TextView tvFlashAways;


    public CameraFlashSettingLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_flash_setting, this);
        ivFlash = view.findViewById(R.id.iv_flash);
        tvFlashAuto = view.findViewById(R.id.tv_option_flash_auto);
        tvFlashOn = view.findViewById(R.id.tv_option_flash_on);
        tvFlashOff = view.findViewById(R.id.tv_option_flash_off);
        tvFlashAways = view.findViewById(R.id.tv_option_flash_always);
        initMenuViews();
        tvFlashAuto.setOnClickListener(this);
        tvFlashOn.setOnClickListener(this);
        tvFlashOff.setOnClickListener(this);
        tvFlashAways.setOnClickListener(this);
        ivFlash.setOnClickListener(this);
        updateItemCheckedStatus();
    }

    private void initMenuViews() {
        int curMode = CameraCache.getInstance().getCurrentCameraMode();
        // A face value of 1 together with any camera mode other than 0 hides two options;
        // otherwise all four stay visible.
        int state = CameraManager.getInstance().getCameraFace();
        // 非拍照模式且为前置摄像头时隐藏自动和开启选项
        if (curMode != 0 && state == 1) {
            tvFlashAuto.setVisibility(View.GONE);
            tvFlashOn.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A fresh array per tap, so each posted event keeps its own mode value.
        SparseArray<Object> tempArray = new SparseArray<>(1);
        if (R.id.iv_flash == id) {
            RxBus.get().post(2);
        } else if (R.id.tv_option_flash_auto == id) {
            // Option-to-mode codes are auto 2, on 0, off 1 and always 3. The same code goes to
            // both the camera manager and the bus event.
            CameraManager.getInstance().setFlashMode(2);
            tempArray.put(0, 2);
            RxBus.get().post(10, tempArray);
        } else if (R.id.tv_option_flash_on == id) {
            CameraManager.getInstance().setFlashMode(0);
            tempArray.put(0, 0);
            RxBus.get().post(10, tempArray);
        } else if (R.id.tv_option_flash_off == id) {
            CameraManager.getInstance().setFlashMode(1);
            tempArray.put(0, 1);
            RxBus.get().post(10, tempArray);
        } else if (R.id.tv_option_flash_always == id) {
            CameraManager.getInstance().setFlashMode(3);
            tempArray.put(0, 3);
            RxBus.get().post(10, tempArray);
        }
    }


    /**
     * Called only from the constructor, so the highlight shows the flash mode at creation time.
     */
    private void updateItemCheckedStatus() {
        int flashMode = CameraManager.getInstance().getCameraFlashMode();
        // Exactly one option gets color_ffc10a and the rest stay white. Mode 1 highlights off, 0
        // highlights on and 3 highlights always; any other value, 2 included, highlights auto.
        if (flashMode == 1) {
            tvFlashOff.setTextColor(getResources().getColor(R.color.color_ffc10a));
            tvFlashOn.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashAuto.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashAways.setTextColor(getResources().getColor(R.color.color_white));
        } else if (flashMode == 0) {
            tvFlashOff.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashOn.setTextColor(getResources().getColor(R.color.color_ffc10a));
            tvFlashAuto.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashAways.setTextColor(getResources().getColor(R.color.color_white));
        } else if (flashMode == 3) {
            tvFlashOff.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashOn.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashAuto.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashAways.setTextColor(getResources().getColor(R.color.color_ffc10a));
        } else {
            tvFlashOff.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashOn.setTextColor(getResources().getColor(R.color.color_white));
            tvFlashAuto.setTextColor(getResources().getColor(R.color.color_ffc10a));
            tvFlashAways.setTextColor(getResources().getColor(R.color.color_white));
        }
    }
}
