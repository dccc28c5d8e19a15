/*
 * A text badge that shows capture progress as "index/total" on a rounded background in white 14sp
 * text. It is created in code with the screen orientation at that moment. onScreenDirectionChange
 * replaces its layout params with FrameLayout.LayoutParams, so it expects a FrameLayout parent.
 * updataViewText clamps the index into the range 1 to total, where the total is derived from the
 * given count.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvovan.UIKit.model.PVCameraPanoModeHelper;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.pvcamera.module_camera.R;

public class CameraPanoramicStaticsView extends AppCompatTextView {

    private static final String TAG = CameraPanoramicStaticsView.class.getSimpleName();

    private Context mContext;

    /**
     * There is no constructor that takes an AttributeSet, so this view can only be created in
     * code, not inflated from XML.
     */
    public CameraPanoramicStaticsView(Context context, int screenOri) {
        super(context);
        this.mContext = context;
        initView(context, screenOri);

        return;
    }

    private void initView(Context context, int screenOri) {

        /*
        * 设置背景和字体颜色和大小
        * */
        this.setBackgroundResource(R.drawable.camera_panoramic_statics_radius_bg);
        this.setTextColor(mContext.getResources().getColor(R.color.color_white));
        this.setTextSize(14.0f);

        onScreenDirectionChange(screenOri);

        return;
    }

    public void onScreenDirectionChange(int orientation){


        if (orientation == 180 || orientation == 0) {

            // For 0 or 180 the badge is turned 270 degrees and pinned to the right edge, centered
            // vertically, 110dp in from the right. Any other value keeps it unrotated, centered at
            // the bottom and 60dp up. In both cases the padding values are raw pixels, not dp.
            this.setRotation(270);

            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            /*
            * 设置显示位置
            * */
            params1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
            params1.rightMargin = PhoneUtils.dip2px(mContext, 110);
            this.setPadding(20, 4, 10, 4);
            this.setLayoutParams(params1);
            this.setGravity(Gravity.CENTER);
        } else {

            this.setRotation(0);

            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            params1.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            params1.bottomMargin = PhoneUtils.dip2px(mContext, 60);
            this.setPadding(20, 4, 20, 4);
            this.setLayoutParams(params1);
            this.setGravity(Gravity.CENTER);
        }
    }

    public void updataViewText(int count, int index){

        // The index is clamped to the total. For example, with a total of 9, an index of 0 shows
        // "1/9" and 12 shows "9/9". With a total of 0, an index of 0 shows "1/0" and 5 shows
        // "0/0".
        int totalPictures = PVCameraPanoModeHelper.getInstance().getPVCameraPanoPictureCount(count);// 最大的拍照张数
        if (index <= 0) {// 显示第一张
            index = 1;
        } else if (index > totalPictures) { // 显示最后一张
            index = totalPictures;
        }
        this.setText(index + "/" + totalPictures);
        // The text length can change the width of the wrap-content badge, so a new layout pass is
        // requested.
        requestLayout();
    }
}
