/*
 * Hosts the camera top bar: a back-home button, an option button and a content row whose shortcut
 * icons are rebuilt for the current camera mode read from CameraCache. The two fixed buttons turn
 * clicks into RxBus events, while each shortcut icon posts its own. setRotation and
 * enableIconClick reach every shortcut field that is non-null, and the update methods pass refresh
 * requests to the matching icon when it exists. setRotation uses the two fixed buttons without a
 * null check, so it relies on initViews having already run.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraTopMenuLayout extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private ImageView ivBackHome;
    private ImageView ivOption;
    /**
     * Row that holds only the mode-specific icons; initTopContentIcons clears it and fills it
     * again.
     */
    private LinearLayout mContentLayout;
    /**
     * Each shortcut field stays null until a camera mode that uses that icon is laid out, which is
     * why every use below checks it for null first.
     */
    private CameraTopFlashView              mCameraTopFlashView;
    private CameraTopGestureView            mCameraTopGestureView;
    private CameraTopBeautyView             mCameraTopBeautyView;
    private CameraTopFrameRateView          mCameraTopFrameRateView;
    private CameraTopSlowMotionFrameRateView mCameraTopSlowMotionFrameRateView;
    private CameraTopCountDownTimeView  mCameraTopCountDownTimeView;
    private CameraTopPanoramicView  mCameraTopPanoramicView;
    private CameraTopMovementTimeLapseFrameSpeedView mCameraFrameSpeedView;


    public CameraTopMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraTopMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraTopMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this layout itself, so the returned root is this view and the ids are
        // found among its new children.
        View mRootView = View.inflate(context, R.layout.layout_camera_top_menu_layout, this);
        ivBackHome = mRootView.findViewById(R.id.iv_backhome);
        ivOption = mRootView.findViewById(R.id.iv_option);
        mContentLayout = mRootView.findViewById(R.id.top_menu_content_layout);
        ivBackHome.setOnClickListener(this);
        ivOption.setOnClickListener(this);
        initTopContentIcons();
    }

    public void initTopContentIcons(){
        // Removes the previous icons first so that switching mode never stacks a second set. Each
        // branch then creates fresh icons, always with the flash icon first. Modes 0 and 1 share
        // the same pair, mode 4 gets four icons, and a mode outside 0 to 5 leaves the row empty.
        mContentLayout.removeAllViews();
        int cameraMode = CameraCache.getInstance().getCurrentCameraMode();
        if(cameraMode == 0 || cameraMode == 1){
            mCameraTopFlashView = new CameraTopFlashView(mContext);
            mCameraTopGestureView = new CameraTopGestureView(mContext);
            mContentLayout.addView(mCameraTopFlashView);
            mContentLayout.addView(mCameraTopGestureView);
        }else if(cameraMode == 2){
            mCameraTopFlashView = new CameraTopFlashView(mContext);
            mCameraTopSlowMotionFrameRateView = new CameraTopSlowMotionFrameRateView(mContext);
            mContentLayout.addView(mCameraTopFlashView);
            mContentLayout.addView(mCameraTopSlowMotionFrameRateView);
        }else if(cameraMode == 3){
            mCameraTopFlashView = new CameraTopFlashView(mContext);
            mCameraTopFrameRateView = new CameraTopFrameRateView(mContext);
            mContentLayout.addView(mCameraTopFlashView);
            mContentLayout.addView(mCameraTopFrameRateView);
        }else if(cameraMode == 4){
            mCameraTopFlashView = new CameraTopFlashView(mContext);
            mCameraTopGestureView = new CameraTopGestureView(mContext);
            mCameraTopCountDownTimeView = new CameraTopCountDownTimeView(mContext);
            mCameraTopPanoramicView = new CameraTopPanoramicView(mContext);
            mContentLayout.addView(mCameraTopFlashView);
            mContentLayout.addView(mCameraTopGestureView);
            mContentLayout.addView(mCameraTopCountDownTimeView);
            mContentLayout.addView(mCameraTopPanoramicView);
        }else if(cameraMode == 5){
            mCameraTopFlashView = new CameraTopFlashView(mContext);
            mCameraFrameSpeedView =  new CameraTopMovementTimeLapseFrameSpeedView(mContext);
            mContentLayout.addView(mCameraTopFlashView);
            mContentLayout.addView(mCameraFrameSpeedView);
        }
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        // 子图标在布局旋转基础上再补偿旋转
        float mRotation = rotation == 0? 90 :180;
        mRotation += rotation;
        ivBackHome.setRotation(mRotation);
        ivOption.setRotation(mRotation);
        if (mCameraTopFlashView != null){
            mCameraTopFlashView.setRotation(mRotation);
        }
        if(mCameraTopGestureView != null){
            mCameraTopGestureView.setRotation(mRotation);
        }
        if(mCameraTopBeautyView != null){
            mCameraTopBeautyView.setRotation(mRotation);
        }
        if(mCameraTopFrameRateView != null){
            mCameraTopFrameRateView.setRotation(mRotation);
        }
        if(mCameraTopSlowMotionFrameRateView != null){
            mCameraTopSlowMotionFrameRateView.setRotation(mRotation);
        }
        if(mCameraTopCountDownTimeView != null){
            mCameraTopCountDownTimeView.setRotation(mRotation);
        }
        if(mCameraTopPanoramicView != null){
            mCameraTopPanoramicView.setRotation(mRotation);
        }

        if(mCameraFrameSpeedView != null){
            mCameraFrameSpeedView.setRotation(mRotation);
        }
    }

    @Override
    public void onClick(View v) {
        // The option button posts event 34 with key 0 set to 0, and back-home posts event 19 with
        // no payload. Other ids are ignored.
        int i = v.getId();
        if (i == R.id.iv_option) {
            SparseArray<Object> sparseArray = new SparseArray<>(1);
            sparseArray.put(0, 0);
            RxBus.get().post(34,sparseArray);
        } else if (i == R.id.iv_backhome) {
            RxBus.get().post(19);
        }
    }


    /**
     * Applies one enable flag across the bar, with exceptions. The option button changes only in
     * camera modes 0 and 4. The flash icon goes through updateFlashViewEnable, and the gesture
     * icon through resetGestureIcon so that its own unsupported rule wins.
     */
    public void enableIconClick(boolean enable){
        updateViewEnable(ivBackHome,enable);
        if(CameraCache.getInstance().getCurrentCameraMode() == 0
                || CameraCache.getInstance().getCurrentCameraMode() == 4){
            updateViewEnable(ivOption,enable);
        }
        if(mCameraTopFlashView != null){
            updateFlashViewEnable(mCameraTopFlashView,enable);
        }
        if(mCameraTopGestureView != null){
            mCameraTopGestureView.resetGestureIcon(enable);
        }
        if(mCameraTopBeautyView != null){
            updateViewEnable(mCameraTopBeautyView,enable);
        }
        if(mCameraTopFrameRateView != null){
            updateViewEnable(mCameraTopFrameRateView,enable);
        }
        if(mCameraTopSlowMotionFrameRateView != null){
            updateViewEnable(mCameraTopSlowMotionFrameRateView,enable);
        }
        if(mCameraTopCountDownTimeView != null){
            // In camera mode 4 with panoramic mode 3, the countdown icon is skipped, so whatever
            // enabled state it already has is kept.
            if(CameraCache.getInstance().getCurrentCameraMode() != 4
                    || CameraManager.getInstance().getCameraPanoramicMode() != 3){
                updateViewEnable(mCameraTopCountDownTimeView,enable);
            }
        }
        if(mCameraTopPanoramicView != null){
            updateViewEnable(mCameraTopPanoramicView,enable);
        }
        if(mCameraFrameSpeedView != null){
            updateViewEnable(mCameraFrameSpeedView,enable);
        }
    }

    /**
     * This and each refresh method below do nothing while their icon has not been created by any
     * mode shown so far.
     */
    public void updateCameraTopFlashView(){
        if(mCameraTopFlashView != null){
            mCameraTopFlashView.updateTopFlashIcon(CameraManager.getInstance().getCameraFlashMode());
        }
    }
    public void updateCameraTopGestureView(){
        if(mCameraTopGestureView != null){
            mCameraTopGestureView.updateGestureIcon();
        }
    }
    public void updateCameraTopBeautyView(){
        if(mCameraTopBeautyView != null){
            mCameraTopBeautyView.updateTopGestureView();
        }
    }
    public void updateCameraTopFrameRateView(){
        if(mCameraTopFrameRateView != null){
            mCameraTopFrameRateView.updateVideoResolutionRateIcon();
        }
    }
    public void updateSlowMotionIcon(){
        if(mCameraTopSlowMotionFrameRateView != null){
            mCameraTopSlowMotionFrameRateView.updateSlowMotionIcon();
        }
    }
    public void updateCameraTopCountDownTimeView(){
        if(mCameraTopCountDownTimeView != null){
            mCameraTopCountDownTimeView.updateCountDownIcon();
        }
    }

    public void updateCameraTopCountDownTimeEnable(){
        if(mCameraTopCountDownTimeView != null){
            mCameraTopCountDownTimeView.enableCountDownIcon();
        }
    }
    public void updateCameraTopPanoramicModeIcon(){
        if(mCameraTopPanoramicView != null){
            mCameraTopPanoramicView.updatePanoramicModeIcon();
        }
    }

    public void updateCameraTopMovementLapseModeIcon(){
        if(mCameraFrameSpeedView != null){
            mCameraFrameSpeedView.updateMovementLapseIcon();
        }
    }

    /**
     * Disabled views are dimmed to alpha 0.3 and enabled ones go back to full opacity, the same
     * dimming the gesture icon uses.
     */
    private void updateViewEnable(View v, boolean enable){
        v.setEnabled(enable);
        if(!enable){
            v.setAlpha(0.3f);
        }else{
            v.setAlpha(1f);
        }
    }
    /**
     * When CameraManager reports camera face 0, the flash icon is dimmed and disabled whatever
     * enable says, so enableIconClick(true) still leaves it off. Any other face follows the flag
     * the same way updateViewEnable does.
     */
    private void updateFlashViewEnable(View v, boolean enable){
        if(CameraManager.getInstance().getCameraFace() == 0){
            v.setAlpha(0.3f);
            v.setEnabled(false);
        }else{
            v.setEnabled(enable);
            if(!enable){
                v.setAlpha(0.3f);
            }else{
                v.setAlpha(1f);
            }
        }
    }
}
