/*
 * Shows a 24dp gesture-control toggle whose icon follows CameraManager's gesture mode and whose
 * enabled state depends on the camera mode and panoramic mode. A click calls handOVerClick only in
 * camera modes 0, 1 and 4; in other modes it does nothing. handOVerClick flips the gesture mode by
 * posting bus event 17 with the opposite value. The owning menu layout calls updateGestureIcon and
 * resetGestureIcon to refresh the icon and how enabled it looks.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraTopGestureView extends AppCompatImageView {

    private Context context;

    public CameraTopGestureView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraTopGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraTopGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(PhoneUtils.dip2px(context,24),PhoneUtils.dip2px(context,24));
        lps.weight = 1.0f;
        setLayoutParams(lps);
        setImageResource(R.mipmap.camera_gesturecontrol_off);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int cameraMode = CameraCache.getInstance().getCurrentCameraMode();
                if (cameraMode == 0) {
                    handOVerClick(CameraCache.SHROTCUT_INDEX_GESTURE);
                } else if (cameraMode == 1) {
                    handOVerClick(CameraCache.SHROTCUT_INDEX_VIDEO_GESTURE);
                }else if(cameraMode == 4){
                    handOVerClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_GESTURE);
                }
            }
        });
        // Orientation 0 or 180 turns the icon by 90 degrees and any other value leaves it at 0.
        // CameraTopMenuLayout.setRotation can later overwrite this.
        int rotation = CameraCache.getInstance().getCurrnetOrientation();
        if (rotation == 0 || rotation == 180) {
            setRotation(90);
        } else {
            setRotation(0);
        }
        // Sets the real icon and enabled state at once, replacing the off placeholder set above.
        updateGestureIcon();
    }

    // 切换手势开关状态并通知
    private void handOVerClick(int shortIndex) {
        // Gesture mode 0 posts 1 on event 17 and shows the off icon, which is also the icon
        // updateGestureIcon uses for mode 1. Mode 1 posts 0 and shows the on icon. Turning from 1
        // to 0 is refused with a toast while the cached touch drag progress is above 30, so
        // nothing is posted and the icon stays. Any other mode value posts nothing.
        SparseArray<Object> sparseArray = new SparseArray<>(1);
        int gestureMode = CameraManager.getInstance().getCameraGestureMode();
        if (gestureMode == 0) {
            sparseArray.put(0, 1);
            RxBus.get().post(17, sparseArray);
            setImageResource(R.mipmap.camera_gesturecontrol_off);
        } else if (gestureMode == 1) {
            if(CameraCache.getInstance().getTouchDragProgress() > 30){
                CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_61));
                return;
            }
            sparseArray.put(0, 0);
            RxBus.get().post(17, sparseArray);
            setImageResource(R.mipmap.camera_gesturecontrol_on);
        }
    }

    /**
     * Gesture mode 0 shows the on icon and 1 the off icon. When notSupportGesture is true, the off
     * icon is forced whatever the mode is. Ends by syncing the enabled state and alpha.
     */
    public void updateGestureIcon(){
        if(notSupportGesture()){
            setImageResource(R.mipmap.camera_gesturecontrol_off);
        }else {
            int gesture = CameraManager.getInstance().getCameraGestureMode();
            if (gesture == 0) {
                setImageResource(R.mipmap.camera_gesturecontrol_on);
            } else if (gesture == 1) {
                setImageResource(R.mipmap.camera_gesturecontrol_off);
            }
        }
        enableGestureIcon();
    }

    /**
     * True only in camera mode 4 with panoramic mode 3; the icon choice, enableGestureIcon and
     * resetGestureIcon all check it.
     */
    private boolean notSupportGesture(){
        return CameraCache.getInstance().getCurrentCameraMode() == 4
                && CameraManager.getInstance().getCameraPanoramicMode() == 3;
    }

    public void enableGestureIcon(){
        if(notSupportGesture()){
            setEnabled(false);
            setAlpha(0.3f);
        }else{
            setEnabled(true);
            setAlpha(1.0f);
        }
    }
    /**
     * Takes the requested state from the menu, but the unsupported case always wins, so passing
     * true cannot re-enable the icon there. A disabled icon is dimmed to alpha 0.3.
     */
    public void  resetGestureIcon(boolean enable){
        if(notSupportGesture()){
            setEnabled(false);
            setAlpha(0.3f);
        }else {
            if (enable) {
                setEnabled(true);
                setAlpha(1.0f);
            }else{
                setEnabled(false);
                setAlpha(0.3f);
            }
        }
    }
}
