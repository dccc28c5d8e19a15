/*
 * A two-tab settings panel, pan and general. Each tab is a child layout created on demand inside a
 * square content area whose side is the screen height. Only one tab is visible at a time, and the
 * selected tab's icon is marked with its underline. A firmware-upgrade dot follows
 * OtaConstants.NOW_IS_NEED_UPGRADE when the panel is built and whenever CameraActivity resumes.
 * Results from the OTA check manager also show or hide it. The OTA listener and the application
 * lifecycle callbacks are registered in onAttachedToWindow and removed in onDetachedFromWindow.
 * setRotation is overridden to turn the content and tab icons instead of the panel itself.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ota.CheckListener;
import com.selvovan.UIKit.ota.OtaCheckManager;
import com.selvovan.UIKit.ota.OtaConstants;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.activity.CameraActivity;

public class CameraTopSettingContentLayout extends LinearLayout implements View.OnClickListener{

    private static final String Tag = CameraTopSettingContentLayout.class.getSimpleName();
    private Context context;

    /**
     * Never reassigned, so initView always builds and selects the pan tab first. The general tab
     * is then created on the first tab click.
     */
    private int mDefaultShowTap = 0;    //默认显示页面 0代表显示pan   1代表显示General

    private ImageView ivPanSetting;
    private ImageView ivGeneralSetting;

    private TextView tvPanSettingLine;
    private TextView tvGeneralSettingLine;


    private LinearLayout contentLayout;

    /**
     * Either tab can stay null until it is first shown. Code that touches a tab checks for null or
     * creates it first.
     */
    private CameraGimSettingLayout layoutPanSetting;
    private CameraGeneralSettingLayout layoutGeneralSetting;

    /**
     * One shared instance is used by contentLayout and both tabs, so all three have the same
     * screen-height square size.
     */
    private LinearLayout.LayoutParams params;

    // 相机更多设置 固件升级提示
    private View mViewFirmwareTip;

    public CameraTopSettingContentLayout(Context context) {
        super(context);
        initView(context);
    }

    public CameraTopSettingContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraTopSettingContentLayout(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the inflated layout as this panel's children, so
        // the lookups below search that content.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_top_more_setting_layout, this);
        contentLayout = view.findViewById(R.id.layout_content_setting);
        mViewFirmwareTip = view.findViewById(R.id.view_general_firmware_upgrade_tip);

        int screenHeight = ScreenUtils.getScreenHeight(context);
        ScreenUtils.getScreenWidth(context);
        // Both sides use the screen height. For example, a screen height of 1080 px gives a 1080 x
        // 1080 content area.
        params = new LinearLayout.LayoutParams(screenHeight, screenHeight);
        contentLayout.setLayoutParams(params);

        ivPanSetting = view.findViewById(R.id.iv_pan_setting);
        ivGeneralSetting = view.findViewById(R.id.iv_general_setting);

        tvPanSettingLine = view.findViewById(R.id.tv_pan_setting_line);
        tvGeneralSettingLine = view.findViewById(R.id.tv_general_setting_line);

        ivPanSetting.setOnClickListener(this);
        ivGeneralSetting.setOnClickListener(this);

        // Only the selected default tab is added here; the other one is added by onClick when
        // first needed.
        if(mDefaultShowTap == 0){
            if(layoutPanSetting == null){
                layoutPanSetting = new CameraGimSettingLayout(context);
            }
            layoutPanSetting.setLayoutParams(params);
            contentLayout.addView(layoutPanSetting);
            setImageViewSelected(ivPanSetting);
        }else {
            if(layoutGeneralSetting == null){
                layoutGeneralSetting = new CameraGeneralSettingLayout(context);
            }
            layoutGeneralSetting.setLayoutParams(params);
            contentLayout.addView(layoutGeneralSetting);
            setImageViewSelected(ivGeneralSetting);
        }

        // 如果已经检测到需要升级，那么就显示红点，否则隐藏
        if(OtaConstants.NOW_IS_NEED_UPGRADE) {
            showFirmwareUpgradeTip();
        } else {
            hideFirmwareUpgradeTip();
        }
    }

    /**
     * 更新字符串的值
     */
    public void updateGeneralSettingView() {
        // Does nothing until the general tab exists and is visible. For example, before any tab
        // click it is null, so the call is skipped.
        if(layoutGeneralSetting != null && layoutGeneralSetting.getVisibility() == View.VISIBLE){
            layoutGeneralSetting.initData();
        }
    }

    /**
     * 显示固件升级的提示
     */
    private void showFirmwareUpgradeTip() {
        if(null != mViewFirmwareTip) {
            // Only changes GONE to VISIBLE; a dot that is INVISIBLE stays hidden.
            if(View.GONE == mViewFirmwareTip.getVisibility()) {
                mViewFirmwareTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏固件升级的提示
     */
    private void hideFirmwareUpgradeTip() {
        if(null != mViewFirmwareTip) {
            // Only changes VISIBLE to GONE; an INVISIBLE dot is left as it is.
            if(View.VISIBLE == mViewFirmwareTip.getVisibility()) {
                mViewFirmwareTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both results are posted to the view's UI thread, because views may only be changed there.
     * Any success shows the dot whatever isNew and isDownload say, and also shows it in the
     * general tab if that tab exists.
     */
    CheckListener checkListener = new CheckListener() {
        @Override
        public void onSuccess(boolean isNew, boolean isDownload, OtaInfo otaInfo) {
            post(new Runnable() {
                @Override
                public void run() {
                    showFirmwareUpgradeTip();
                    if(null != layoutGeneralSetting) {
                        layoutGeneralSetting.showFirmwareUpgradeTip();
                    }
                }
            });
        }

        @Override
        public void onFailed() {
            post(new Runnable() {
                @Override
                public void run() {
                    hideFirmwareUpgradeTip();
                    if(null != layoutGeneralSetting) {
                        layoutGeneralSetting.hideFirmwareUpgradeTip();
                    }
                }
            });
        }
    };

    /**
     * This is registered on the Application, so it hears every activity. Only onActivityResumed
     * does work.
     */
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

            // Filtering on CameraActivity re-reads the static flag each time the camera screen
            // resumes, for example after returning from another screen.
            if(activity instanceof CameraActivity) {
                if(OtaConstants.NOW_IS_NEED_UPGRADE) {
                    showFirmwareUpgradeTip();
                } else {
                    hideFirmwareUpgradeTip();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.w("devOta", "attach to window OtaConstantas.NowIsNeedUpgrade:" +
                OtaConstants.NOW_IS_NEED_UPGRADE);
        // Paired with the removals in onDetachedFromWindow, so the manager and the Application do
        // not keep calling this view after it leaves the window.
        OtaCheckManager.getInstance().addCheckListener(checkListener);

        BaseApplication.getInstanceApp().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OtaCheckManager.getInstance().removeCheckListener(checkListener);
        BaseApplication.getInstanceApp().unregisterActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onClick(View view) {
        // Both tab buttons make sure both tabs exist and are added to contentLayout, then show one
        // tab and hide the other. The pan tab reloads its parameters before it becomes visible;
        // the general tab reloads its data after it becomes visible.
        int id = view.getId();
        if(R.id.iv_pan_setting == id){
            if(layoutPanSetting == null){
                layoutPanSetting = new CameraGimSettingLayout(context);
                layoutPanSetting.setLayoutParams(params);
                contentLayout.addView(layoutPanSetting);
            }
            layoutPanSetting.initBlePanParams();
            layoutPanSetting.setVisibility(View.VISIBLE);

            if(layoutGeneralSetting == null){
                layoutGeneralSetting = new CameraGeneralSettingLayout(context);
                layoutGeneralSetting.setLayoutParams(params);
                contentLayout.addView(layoutGeneralSetting);
            }
            layoutGeneralSetting.setVisibility(View.GONE);
            setImageViewSelected(ivPanSetting);
        }else if(R.id.iv_general_setting == id){
            if(layoutGeneralSetting == null){
                layoutGeneralSetting = new CameraGeneralSettingLayout(context);
                layoutGeneralSetting.setLayoutParams(params);
                contentLayout.addView(layoutGeneralSetting);
            }
            layoutGeneralSetting.setVisibility(View.VISIBLE);
            layoutGeneralSetting.initData();
            if(layoutPanSetting == null){
                layoutPanSetting = new CameraGimSettingLayout(context);
                layoutPanSetting.setLayoutParams(params);
                contentLayout.addView(layoutPanSetting);
            }
            layoutPanSetting.setVisibility(View.GONE);
            setImageViewSelected(ivGeneralSetting);
        }
    }

    /**
     * Any view other than ivPanSetting selects the general tab. Underlines use INVISIBLE so the
     * row keeps its layout space.
     */
    private void setImageViewSelected(View view){
        if(view == ivPanSetting){
            ivPanSetting.setSelected(true);
            ivGeneralSetting.setSelected(false);
            tvPanSettingLine.setVisibility(VISIBLE);
            tvGeneralSettingLine.setVisibility(INVISIBLE);
        }else {
            ivPanSetting.setSelected(false);
            ivGeneralSetting.setSelected(true);
            tvPanSettingLine.setVisibility(INVISIBLE);
            tvGeneralSettingLine.setVisibility(VISIBLE);
        }
    }


    /**
     * Does not call super, so the panel itself never rotates. A rotation of 90 or 270 sets the
     * content and icons to 0, and any other value, such as 0, turns them to 270.
     */
    @Override
    public void setRotation(float rotation) {
        if(null != contentLayout) {
            if(rotation == 270 || rotation == 90) {
                contentLayout.setRotation(0);
                ivPanSetting.setRotation(0);
                ivGeneralSetting.setRotation(0);
            } else {
                contentLayout.setRotation(270);
                ivPanSetting.setRotation(270);
                ivGeneralSetting.setRotation(270);
            }
        }

        // The icons also get their own null checks, so they follow the rotation even when
        // contentLayout is null.
        if(null != ivPanSetting) {
            if(rotation == 270 || rotation == 90) {
                ivPanSetting.setRotation(0);
            } else {
                ivPanSetting.setRotation(270);
            }
        }

        if(null != ivGeneralSetting) {
            if(rotation == 270 || rotation == 90) {
                ivGeneralSetting.setRotation(0);
            } else {
                ivGeneralSetting.setRotation(270);
            }
        }
    }
}
