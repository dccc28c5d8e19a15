/*
 * Styles a multi-line tip label: white text on a translucent dark background at 12 sp, with text
 * from the given resource. onScreenDirectionChange sets its rotation and FrameLayout parameters,
 * so the label is meant to sit inside a FrameLayout; the constructor applies the starting
 * orientation.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.pvcamera.module_camera.R;

public class CameraPanoramaTipsView extends AppCompatTextView {
    private static final String TAG = CameraPanoramaTipsView.class.getSimpleName();

    private Context mContext;

    /**
     * Constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public CameraPanoramaTipsView(Context context, int displayOrientation, int resId) {
        super(context);
        mContext = context;
        initView(context, displayOrientation, resId);
    }

    private void initView(Context context, int displayOrientation, int resId) {
        setText(resId);
        setTextColor(getResources().getColor(R.color.color_white));
        setBackgroundColor(getResources().getColor(R.color.color_50_1a1a1a));
        setTextSize(12);
        setSingleLine(false);
        onScreenDirectionChange(displayOrientation);
    }

    /**
     * Replaces the layout params on each call, so any earlier margins or gravity are lost.
     */
    public void onScreenDirectionChange(int degree) {
        switch (degree) {
            case 0: // up
            case 180: // down
                setRotation(270);

                // At 0 or 180 the 260 dp label is rotated 270 degrees about its centre and
                // vertically centred. The negative left margin puts that centre 60 px from the
                // left edge: at 3x density the width is 780, the margin -330 and the centre -330 +
                // 390 = 60.
                int contentWidth1 = ScreenUtils.dpToPx(mContext, 260);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentWidth1, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0 - (contentWidth1 / 2) + 60, 0, 0, 0);
                // Padding of 3 dp on every side, applied the same way in both branches.
                setPadding(ScreenUtils.dpToPx(mContext, 3), ScreenUtils.dpToPx(mContext, 3)
                        , ScreenUtils.dpToPx(mContext, 3), ScreenUtils.dpToPx(mContext, 3));
                setLayoutParams(layoutParams);
                setGravity(Gravity.CENTER);
                break;
            default:
                setRotation(0);

                int contentWidth = ScreenUtils.dpToPx(mContext, 260);
                FrameLayout.LayoutParams vrLayoutParams = new FrameLayout.LayoutParams(contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                vrLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                // Upright placement: horizontally centred, with a top margin of 20 raw pixels
                // rather than dp.
                vrLayoutParams.setMargins(0, 20, 0, 0);
                setPadding(ScreenUtils.dpToPx(mContext, 3), ScreenUtils.dpToPx(mContext, 3)
                        , ScreenUtils.dpToPx(mContext, 3), ScreenUtils.dpToPx(mContext, 3));
                setLayoutParams(vrLayoutParams);
                setGravity(Gravity.CENTER);
                break;
        }
    }
}
