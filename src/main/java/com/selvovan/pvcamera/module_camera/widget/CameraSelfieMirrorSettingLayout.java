/*
 * Offers an on/off choice for selfie mirroring, stored as the boolean mirror mode in CameraManager
 * and announced on RxBus. init inflates the layout and calls setListeners, which wires all four
 * views and then paints the highlight from the stored flag. Choosing a side stores the flag, posts
 * event 13 with 1 for on or 0 for off under key 0, then re-highlights. The image and help buttons
 * post events 2 and 14.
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

public class CameraSelfieMirrorSettingLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mSelfiemirrorIv;
    private TextView mOffTv;
    private TextView mOpenTv;
    private ImageView mHelpIv;

    public CameraSelfieMirrorSettingLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraSelfieMirrorSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSelfieMirrorSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){
        View mContentView = LayoutInflater.from(context).inflate(R.layout.layout_camera_selfie_mirror_setting, this);
        mSelfiemirrorIv = mContentView.findViewById(R.id.iv_selfiemirror);
        mOffTv = mContentView.findViewById(R.id.tv_selfiemirror_off);
        mOpenTv = mContentView.findViewById(R.id.tv_selfiemirror_on);
        mHelpIv = mContentView.findViewById(R.id.iv_selfiemirror_help);
        setListeners();
    }

    private void setListeners() {
        mSelfiemirrorIv.setOnClickListener(this);
        mOffTv.setOnClickListener(this);
        mOpenTv.setOnClickListener(this);
        mHelpIv.setOnClickListener(this);
        // The first highlight is painted here, after the listeners are attached, so construction
        // always ends with the stored flag shown.
        updateItemCheckedStatus();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        SparseArray<Object> mSparseArray = new SparseArray<>(1);
        if (id == R.id.iv_selfiemirror) {
            // The same event code 2 that the image button of CameraSaveOriginalSettingLayout
            // posts.
            RxBus.get().post(2);
        } else if (id == R.id.tv_selfiemirror_off) {
            // Stores the flag before posting, so a subscriber to event 13 that reads CameraManager
            // sees the new value.
            CameraManager.getInstance().setCameraMirrorMode(false);

            mSparseArray.put(0,0);
            RxBus.get().post(13,mSparseArray);

            updateItemCheckedStatus();
        } else if (id == R.id.tv_selfiemirror_on) {
            CameraManager.getInstance().setCameraMirrorMode(true);

            mSparseArray.put(0,1);
            RxBus.get().post(13,mSparseArray);

            updateItemCheckedStatus();
        } else if (id == R.id.iv_selfiemirror_help) {
            RxBus.get().post(14);
        }
    }

    private void updateItemCheckedStatus() {
        // True highlights On in color_ffc10a and turns Off white; false does the opposite.
        // CameraPhotoModeShortCutLayout reads the same flag for its mirror icon.
        if (CameraManager.getInstance().getCameraMirrorMode()) {
            mOpenTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
            mOffTv.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            mOpenTv.setTextColor(getResources().getColor(R.color.color_white));
            mOffTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
        }
    }
}
