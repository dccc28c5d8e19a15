/*
 * Offers an on/off choice for saving the original photo, plus two extra buttons, writing the
 * choice to CameraManager and announcing it on RxBus. init inflates the layout, makes this class
 * the click listener for all four views and highlights the stored choice. Choosing a side stores
 * the mode, posts event 38 with the new mode under key 0 and re-highlights. The other two buttons
 * post events 2 and 37 with no payload.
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

public class CameraSaveOriginalSettingLayout extends LinearLayout implements View.OnClickListener {
    private ImageView mSaveIv;
    private TextView mSaveOffTv;
    private TextView mSaveOnTv;
    private ImageView mSaveHelpIv;

    public CameraSaveOriginalSettingLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraSaveOriginalSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSaveOriginalSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        View mContentView = LayoutInflater.from(context).inflate(R.layout.layout_camera_save_original_setting_layout, this);
        mSaveIv = mContentView.findViewById(R.id.iv_save);
        mSaveOffTv = mContentView.findViewById(R.id.tv_save_off);
        mSaveOnTv = mContentView.findViewById(R.id.tv_save_on);
        mSaveHelpIv = mContentView.findViewById(R.id.iv_save_help);
        setListeners();
        updateItemCheckedStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Allocated on every click but filled and posted only by the two choice branches.
        SparseArray<Object> mSparseArray = new SparseArray<>(1);
        if (id == R.id.iv_save) {
            RxBus.get().post(2);
        } else if (id == R.id.tv_save_off) {
            // Off stores mode 1 and On stores mode 0; the payload repeats the stored value, so
            // subscribers see 1 for Off and 0 for On.
            CameraManager.getInstance().setCameraSaveOriginalMode(1);

            mSparseArray.put(0,1);
            RxBus.get().post(38,mSparseArray);

            // Re-reads the mode from CameraManager after storing it, so the highlight follows what
            // was saved.
            updateItemCheckedStatus();
        } else if (id == R.id.tv_save_on) {
            CameraManager.getInstance().setCameraSaveOriginalMode(0);

            mSparseArray.put(0,0);
            RxBus.get().post(38,mSparseArray);

            updateItemCheckedStatus();
        } else if (id == R.id.iv_save_help) {
            RxBus.get().post(37);
        }
    }

    private void setListeners() {
        mSaveIv.setOnClickListener(this);
        mSaveOffTv.setOnClickListener(this);
        mSaveOnTv.setOnClickListener(this);
        mSaveHelpIv.setOnClickListener(this);
    }


    private void updateItemCheckedStatus() {
        // Mode 0 highlights On in color_ffc10a and turns Off white; any non-zero mode highlights
        // Off instead.
        if (CameraManager.getInstance().getCameraSaveOriginalMode() == 0) {
            mSaveOnTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
            mSaveOffTv.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            mSaveOnTv.setTextColor(getResources().getColor(R.color.color_white));
            mSaveOffTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
        }
    }
}
