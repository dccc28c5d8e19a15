/*
 * Inflates a panel with one icon and three text options into this layout and turns taps on them
 * into panoramic mode changes. Tapping an option saves mode 1, 2 or 3 in the CameraManager
 * singleton, posts event 36 on RxBus with that mode under key 0, recolors the options and records
 * an analytics click. Tapping the icon only posts event 2. The highlighted option is never kept in
 * this view: it is always read back from CameraManager, both at construction and after each option
 * tap.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraPanoramicModeSettingLayout  extends LinearLayout implements View.OnClickListener{

    private static final String Tag = CameraPanoramicModeSettingLayout.class.getSimpleName();

    private ImageView mIcon;
    private TextView mMode33;
    private TextView mMode240;
    private TextView mModeClone;

    public CameraPanoramicModeSettingLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraPanoramicModeSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPanoramicModeSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Because the root is this layout, the inflated children are attached to it and inflate
        // returns this layout, so the lookups below search its new children.
        View root = inflater.inflate(R.layout.layout_camera_panoramic_mode_setting, CameraPanoramicModeSettingLayout.this);

        this.mIcon = root.findViewById(R.id.option_panoramic_mode_iv);
        this.mMode33 = root.findViewById(R.id.tv_option_panoramic_mode_33);
        this.mMode240 = root.findViewById(R.id.tv_option_panoramic_mode_240);
        this.mModeClone = root.findViewById(R.id.tv_option_panoramic_mode_clone);

        setListeners();
        // This must follow the lookups, since it sets colors on the three text views; before them
        // the fields are null.
        updateItemCheckedStatus();
    }

    private void setListeners() {

        this.mIcon.setOnClickListener(this);
        this.mMode33.setOnClickListener(this);
        this.mMode240.setOnClickListener(this);
        this.mModeClone.setOnClickListener(this);

        return;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        SparseArray<Object> params = new SparseArray<>(1);
        if (id == R.id.option_panoramic_mode_iv) {
            RxBus.get().post(2);

        } else if (id == R.id.tv_option_panoramic_mode_33) {
            // The manager is updated before the refresh below because updateItemCheckedStatus
            // reads the mode back from CameraManager; in the other order the old option would stay
            // highlighted.
            CameraManager.getInstance().setCameraPanoramicMode(1);
            params.put(0, 1);

            RxBus.get().post(36, params);

            updateItemCheckedStatus();
            UMengEventUtils.toPanorama3x3Click(getContext());
            return;

        } else if (id == R.id.tv_option_panoramic_mode_240) {
            CameraManager.getInstance().setCameraPanoramicMode(2);
            params.put(0, 2);

            RxBus.get().post(36, params);

            updateItemCheckedStatus();
            UMengEventUtils.toPanorama240Click(getContext());
            return;
        } else if (id == R.id.tv_option_panoramic_mode_clone) {
            CameraManager.getInstance().setCameraPanoramicMode(3);
            params.put(0, 3);

            RxBus.get().post(36, params);

            updateItemCheckedStatus();
            UMengEventUtils.toPanoramaCloneClick(getContext());
            return;
        }else{
            return;
        }

    }

    /**
     * 更新选中项的状态
     */
    private void updateItemCheckedStatus() {
        // Exactly one option gets color_ffc10a and the other two white. For example, mode 2
        // highlights the 240 option, while 1, 0 or any value other than 2 or 3 falls through to
        // the 3x3 option.
        int mode = CameraManager.getInstance().getCameraPanoramicMode();
        if (mode == 3) {
            this.mModeClone.setTextColor(getResources().getColor(R.color.color_ffc10a));
            this.mMode240.setTextColor(getResources().getColor(R.color.color_white));
            this.mMode33.setTextColor(getResources().getColor(R.color.color_white));
        } else if (mode == 2) {
            this.mModeClone.setTextColor(getResources().getColor(R.color.color_white));
            this.mMode240.setTextColor(getResources().getColor(R.color.color_ffc10a));
            this.mMode33.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            this.mModeClone.setTextColor(getResources().getColor(R.color.color_white));
            this.mMode240.setTextColor(getResources().getColor(R.color.color_white));
            this.mMode33.setTextColor(getResources().getColor(R.color.color_ffc10a));
        }
        return;
    }
}
