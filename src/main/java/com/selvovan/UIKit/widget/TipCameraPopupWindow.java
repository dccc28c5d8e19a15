/*
 * Shows a camera tip popup whose text depends on the application-wide state. Tapping the tip or
 * dismissing the popup any other way clears the "first_guide" preference, and dismissing also
 * restores the window alpha to full.
 */
package com.selvovan.UIKit.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.shareperference.Preferences;

/**
 * description：摄像头相关说明的弹窗
 */
public class TipCameraPopupWindow extends PopupWindow{

    private final View mView;
    private final Activity mActivity;

    public TipCameraPopupWindow(Activity context, int width,int height){

        mActivity = context;
        mView = LayoutInflater.from(context).inflate(R.layout.app_tip_view_camera_enter, null);

        setContentView(mView);
        setTouchable(true);
        setHeight(height);
        setWidth(width);
        // Outside touches dismiss the popup, which runs the dismiss listener below.
        setOutsideTouchable(true);
        initView();
    }

    private void initView() {
        FrameLayout FLTip = mView.findViewById(R.id.fl_tip);

        TextView tvCameraTip = mView.findViewById(R.id.tv_camera_center_tip);
        FLTip.setOnClickListener(v -> {
            Preferences.getInstance(mActivity).putBoolean("first_guide", false);
            dismiss();
        });

        // Only states 1 and 2 change the text; any other value keeps the layout's default text.
        int state = BaseApplication.getInstanceApp().getState();
        if (state == 1) {
            tvCameraTip.setText(R.string.Phase_II_1);
        }else if (state == 2) {
            tvCameraTip.setText(R.string.New_Guide_1);
        }

        setOnDismissListener(() -> {
            Preferences.getInstance(mActivity).putBoolean("first_guide", false);
            // Undoes any dimming a caller applied with setBackgroundAlpha before showing the
            // popup.
            setBackgroundAlpha(mActivity, 1.0f);
        });
    }

    /**
     * 设置背景亮度
     * @param context
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Alpha applies to the whole activity window; 1.0 is fully opaque.
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
