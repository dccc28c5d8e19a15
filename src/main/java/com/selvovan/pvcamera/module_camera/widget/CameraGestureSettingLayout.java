/*
 * Offers on and off choices for gesture mode. A tap recolors the two labels locally and posts the
 * chosen mode on RxBus under event code 17, while the help icon and the other icon post codes 16
 * and 2. The initial highlight comes from CameraManager's gesture mode, but taps here do not write
 * it back there.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraGestureSettingLayout extends LinearLayout implements OnClickListener {

    private TextView tvGestureOn;
    private TextView tvGestureOff;
    private ImageView ivGestureHelp;
    private ImageView ivGesture;

    public CameraGestureSettingLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_gesture_setting, this);

        this.tvGestureOn = view.findViewById(R.id.tv_gesture_on);
        this.tvGestureOff = view.findViewById(R.id.tv_gesture_off);
        this.ivGestureHelp = view.findViewById(R.id.iv_gesture_help);
        this.ivGesture = view.findViewById(R.id.iv_gesture);

        tvGestureOn.setOnClickListener(this);
        tvGestureOff.setOnClickListener(this);
        ivGestureHelp.setOnClickListener(this);
        ivGesture.setOnClickListener(this);

        updateViewStatus(CameraManager.getInstance().getCameraGestureMode());
    }

    private void updateViewStatus(int gestureMode) {
        // Mode 0 highlights On; any other value highlights Off.
        if (gestureMode == 0) {
            tvGestureOn.setTextColor(getResources().getColor(R.color.color_ffc10a));
            tvGestureOff.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            tvGestureOn.setTextColor(getResources().getColor(R.color.color_white));
            tvGestureOff.setTextColor(getResources().getColor(R.color.color_ffc10a));
        }
    }

    @Override
    public void onClick(View v) {
        int id  = v.getId();
        if (R.id.iv_gesture == id) {
            RxBus.get().post(2);
        }else  if (R.id.tv_gesture_on == id) {

            // Turning gestures on is refused with a toast while CameraCache's touch-drag progress
            // is above 30; at exactly 30 it proceeds.
            if (CameraCache.getInstance().getTouchDragProgress() > 30) {
                CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_61));
                return;
            }

            updateViewStatus(0);

            // The mode travels in a one-entry SparseArray at key 0: 0 for on, 1 for off.
            SparseArray<Integer> arrays = new SparseArray<>(1);
            arrays.put(0, 0);
            RxBus.get().post(17, arrays);
        }else  if (R.id.tv_gesture_off == id) {

            // Off has no drag-progress check, so it is always accepted.
            updateViewStatus(1);

            SparseArray<Integer> arrays = new SparseArray<>(1);
            arrays.put(0, 1);
            RxBus.get().post(17, arrays);
        }else  if (R.id.iv_gesture_help == id) {
            RxBus.get().post(16);
        }
    }
}
