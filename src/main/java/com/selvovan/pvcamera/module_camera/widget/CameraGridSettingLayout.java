/*
 * Offers three grid choices plus an icon and keeps the highlighted choice in step with the grid
 * mode stored in CameraManager. Tapping a choice writes mode 0, 1 or 2 to CameraManager, posts the
 * same number in a one-entry SparseArray as RxBus event 12, then re-reads the stored mode to
 * recolor the choices. Tapping the icon only posts RxBus event 2.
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

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;

import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * All three constructors run the same init, so the view works when built from code or from XML.
 */
public class CameraGridSettingLayout extends LinearLayout implements
        View.OnClickListener {
    private static final String Tag = CameraGridSettingLayout.class
            .getSimpleName();

    public CameraGridSettingLayout(Context context) {
        super(context);
        init(context);
    }

    private ImageView mGrid;
    private TextView mOffTv;
    private TextView mOpenTv;
    private TextView mBothTv;

    public CameraGridSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraGridSettingLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_camera_grid_setting, this);
        mGrid = view.findViewById(R.id.option_grid_iv);
        mOffTv = view.findViewById(R.id.tv_grid_off);
        mOpenTv = view.findViewById(R.id.tv_grid_on);
        mBothTv = view.findViewById(R.id.tv_grid_both);
        setListeners();
        // Coloring right after inflation makes the first highlight match the stored mode before
        // any tap.
        updateItemCheckedStatus();
    }

    private void setListeners() {
        mGrid.setOnClickListener(this);
        mOffTv.setOnClickListener(this);
        mOpenTv.setOnClickListener(this);
        mBothTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Made on every tap, but only the three choices fill slot 0 with the new mode and post it.
        SparseArray<Integer> array = new SparseArray<>(1);
        if (i == R.id.option_grid_iv) {
            RxBus.get().post(2);

        } else if (i == R.id.tv_grid_off) {
            CameraManager.getInstance().setCameraGridMode(0);
            array.put(0, 0);
            RxBus.get().post(12, array);

            // Recolors from the mode read back from CameraManager rather than from the tapped
            // view.
            updateItemCheckedStatus();
        } else if (i == R.id.tv_grid_on) {
            CameraManager.getInstance().setCameraGridMode(1);
            array.put(0, 1);
            RxBus.get().post(12, array);

            updateItemCheckedStatus();
        } else if (i == R.id.tv_grid_both) {
            CameraManager.getInstance().setCameraGridMode(
                    2);
            array.put(0, 2);
            RxBus.get().post(12, array);

            updateItemCheckedStatus();

        }
    }

    /**
     * Exactly one choice gets color_ffc10a and the other two color_white: 2 marks the both choice,
     * 1 the on choice, and 0 or any other value marks off.
     */
    private void updateItemCheckedStatus() {
        int gridMode = CameraManager.getInstance().getCameraGridMode();

        if(gridMode == 2)
        {
        	mBothTv.setTextColor(this.getResources().getColor(
                    R.color.color_ffc10a));
        	mOpenTv.setTextColor(this.getResources().getColor(
                    R.color.color_white));
        	
        	mOffTv.setTextColor(this.getResources().getColor(
                    R.color.color_white));
        }
        else if(gridMode == 1)
        {
        	mBothTv.setTextColor(this.getResources().getColor(
                    R.color.color_white));
        	mOpenTv.setTextColor(this.getResources().getColor(
                    R.color.color_ffc10a));
        	
        	mOffTv.setTextColor(this.getResources().getColor(
                    R.color.color_white));
        }
        else
        {
        	mBothTv.setTextColor(this.getResources().getColor(
                    R.color.color_white));
        	mOpenTv.setTextColor(this.getResources().getColor(
                    R.color.color_white));
        	
        	mOffTv.setTextColor(this.getResources().getColor(
                    R.color.color_ffc10a));
        }
    }

}
