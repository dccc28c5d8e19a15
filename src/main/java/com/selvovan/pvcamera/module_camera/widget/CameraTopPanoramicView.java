/*
 * A 24dp top-bar icon that shows and cycles the panoramic mode stored in CameraManager. A click
 * only has an effect while CameraCache reports camera mode 4. It then advances the mode 1 to 2, 2
 * to 3, and 3 to 1, and logs an analytics event named after the mode being switched to. It writes
 * the new mode to CameraManager and posts it on RxBus event 36. The click does not redraw the
 * icon; updatePanoramicModeIcon is public so a caller can do that.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraTopPanoramicView extends AppCompatImageView {

    /**
     * Used in handOVerClick for the analytics calls.
     */
    private Context context;

    public CameraTopPanoramicView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraTopPanoramicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraTopPanoramicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        // A 24dp square with weight 1, so sibling icons in a horizontal LinearLayout split
        // leftover width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtils.dip2px(context, 24), PhoneUtils.dip2px(context, 24));
        params.weight = 1;
        setLayoutParams(params);

        // Draws the icon straight from CameraManager's mode, not from CameraCache.
        updatePanoramicModeIcon();

        setOnClickListener(v -> {
            if (CameraCache.getInstance().getCurrentCameraMode() == 4) {
                handOVerClick();
            }
        });

        //加入判断当前手机设置竖屏的时候 图标跳转设置成横屏
        int currnetOrientation = CameraCache.getInstance().getCurrnetOrientation();
        // Cached orientations 0 and 180 rotate the icon 90 degrees; any other value resets it to
        // 0.
        switch (currnetOrientation) {
            case 0:
            case 180:
                setRotation(90);
                break;
            default:
                setRotation(0);
                break;
        }

        updatePanoramicModeIcon();
    }

    private void handOVerClick() {
        int currentModel = CameraManager.getInstance().getCameraPanoramicMode();
        // Starts at 1, so a current mode other than 1, 2 or 3 resets to 1 and logs no event.
        int newModel = 1;
        if(currentModel == 1) {
            // Each event names the mode being entered. Going from 1 to 2 logs the 240 event, and
            // going from 3 to 1 logs the 3x3 event, matching the icons drawn for modes 2 and 1.
            UMengEventUtils.toPanorama240Click(context);
            newModel = 2;
        } else if(currentModel == 2) {
            UMengEventUtils.toPanoramaCloneClick(context);
            newModel = 3;
        } else if(currentModel == 3) {
            newModel = 1;
            UMengEventUtils.toPanorama3x3Click(context);
        }

        SparseArray sparseArray = new SparseArray(1);
        // The mode is stored before the post, so subscribers that read CameraManager already see
        // the new value.
        CameraManager.getInstance().setCameraPanoramicMode(newModel);
        sparseArray.put(0, newModel);
        RxBus.get().post(36, sparseArray);
    }


    public void updatePanoramicModeIcon() {
        int nowPanoramicModel = CameraManager.getInstance().getCameraPanoramicMode();
        // Mode 1 shows the 3x3 icon and mode 2 the 240 icon. Any other value, including 3, shows
        // the clone icon.
        if(nowPanoramicModel == 1){
            setImageResource(R.mipmap.camera_top_panoramic_33);
        } else if(nowPanoramicModel == 2) {
            setImageResource(R.mipmap.camera_top_panoramic_240);
        } else {
            setImageResource(R.mipmap.camera_top_panoramic_clone);
        }
    }
}
