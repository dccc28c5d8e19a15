/*
 * A count-down picker panel with three options and an icon. Clicking an option writes the mode to
 * CameraManager, posts RxBus event 11, and recolors the options from the stored mode. The icon
 * instead posts event 2. The constructor calls the same recolor once, so the panel opens showing
 * the mode already stored.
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

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraCountDownSettingLayout extends LinearLayout implements View.OnClickListener {

    private TextView tvCountDownOff;
    private TextView tvCountDownThree;
    private TextView tvCountDownTen;
    private ImageView ivCountDown;

    public CameraCountDownSettingLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_count_down_setting, this);
        tvCountDownOff = view.findViewById(R.id.tv_count_down_off);
        tvCountDownThree = view.findViewById(R.id.tv_count_down_three);
        tvCountDownTen = view.findViewById(R.id.tv_count_down_ten);
        ivCountDown = view.findViewById(R.id.iv_count_down);

        tvCountDownOff.setOnClickListener(this);
        tvCountDownThree.setOnClickListener(this);
        tvCountDownTen.setOnClickListener(this);
        ivCountDown.setOnClickListener(this);
        updateItemCheckedStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For each of the three options the payload is one entry, key 0 mapped to 0. The chosen
        // mode itself travels through CameraManager, not through this payload.
        SparseArray<Object> map = new SparseArray<>(1);

        // Count-down modes: 0 = off, 1 = three seconds, 2 = ten seconds
        if (id == R.id.iv_count_down) {
            RxBus.get().post(2);
        } else if (id == R.id.tv_count_down_off) {
            CameraManager.getInstance().setCameraCountDownMode(0);
            map.put(0,0);
            RxBus.get().post(11, map);
            // Recoloring reads the mode back from CameraManager instead of using the clicked id,
            // so the display always follows the stored value.
            updateItemCheckedStatus();
        } else if (id == R.id.tv_count_down_three) {
            CameraManager.getInstance().setCameraCountDownMode(1);
            map.put(0,0);
            RxBus.get().post(11, map);
            updateItemCheckedStatus();
        } else if(id == R.id.tv_count_down_ten){
            CameraManager.getInstance().setCameraCountDownMode(2);
            map.put(0,0);
            RxBus.get().post(11, map);
            updateItemCheckedStatus();
        }
    }

    /**
     * The stored mode gets the color_ffc10a color and the other two options get white. Any value
     * other than 1 or 2 highlights the off option; for example, mode 0 colors only tvCountDownOff.
     */
    private void updateItemCheckedStatus(){
        int countDownModel = CameraManager.getInstance().getCameraCountDownMode();
        if(countDownModel == 2){
            tvCountDownTen.setTextColor(getResources().getColor(R.color.color_ffc10a));
            tvCountDownThree.setTextColor(getResources().getColor(R.color.color_white));
            tvCountDownOff.setTextColor(getResources().getColor(R.color.color_white));
        }else if(countDownModel == 1){
            tvCountDownTen.setTextColor(getResources().getColor(R.color.color_white));
            tvCountDownThree.setTextColor(getResources().getColor(R.color.color_ffc10a));
            tvCountDownOff.setTextColor(getResources().getColor(R.color.color_white));
        }else{
            tvCountDownTen.setTextColor(getResources().getColor(R.color.color_white));
            tvCountDownThree.setTextColor(getResources().getColor(R.color.color_white));
            tvCountDownOff.setTextColor(getResources().getColor(R.color.color_ffc10a));
        }
    }
}
