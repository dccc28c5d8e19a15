/*
 * Shows the photo-mode quick-settings row: nine icon buttons whose images mirror the current
 * camera settings and whose clicks are forwarded as shortcut indexes over RxBus. Every constructor
 * runs init, which inflates the layout into this view, looks up the icons, makes this class their
 * click listener, paints each icon from CameraManager or CameraCache and applies the cached screen
 * orientation. The view changes no setting itself. After a setting changes elsewhere, the owner
 * must call updatePhotoModeIconsStatus, updateSwitchCameraFaceStatus or onScreenDirectionChange
 * for the icons to catch up.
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

public class CameraPhotoModeShortCutLayout extends LinearLayout implements View.OnClickListener{

    private Context mContext;

    //快捷设置第一层（拍照、录像模式下）
    private ImageView mFlashIv;             //闪光灯
    private ImageView mGestureIv;           //手势控制
    private ImageView mFramRatioIv;         //画幅
    private ImageView mBeautyIv;            //美颜
    private ImageView mTimerIv;             //定时拍照（倒计时）
    private ImageView mFilterIv;            //滤镜
    private ImageView mWbIv;        //照片模式的白平衡
    private ImageView mGridIv;              //网格
    private ImageView mSelfieMirrorIv;      //自拍模式的镜像

    public CameraPhotoModeShortCutLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraPhotoModeShortCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPhotoModeShortCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CameraPhotoModeShortCutLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Order matters: the icon fields stay null until initShortcutFirstLayouts runs, and every
     * later step dereferences them.
     */
    private void init(Context context){
        this.mContext = context;
        // Passing this as root attaches the inflated children directly to this LinearLayout, and
        // the returned view is this layout itself, so the lookups below search it.
        View mContentView = View.inflate(context, R.layout.layout_camera_photo_shortcut_layout, this);
        initShortcutFirstLayouts(mContentView);
        setShortcutFirstListeners();
        updatePhotoModeIconsStatus();
        updateSwitchCameraFaceStatus();

        // Applies the orientation last stored in CameraCache, so the icons are turned correctly
        // without waiting for the next orientation change.
        onScreenDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
    }

    private void initShortcutFirstLayouts(View mContentView) {
        //第一层：拍照模式
        mFlashIv = mContentView.findViewById(R.id.camera_shortcut_flash_iv);
        mGestureIv = mContentView.findViewById(R.id.camera_shortcut_gesture_iv);
        mFramRatioIv = mContentView.findViewById(R.id.camera_shortcut_fram_ratio_iv);
        mBeautyIv = mContentView.findViewById(R.id.camera_shortcut_beauty_iv);
        mTimerIv = mContentView.findViewById(R.id.camera_shortcut_timer_iv);
        mFilterIv = mContentView.findViewById(R.id.camera_shortcut_filter_iv);
        mWbIv = mContentView.findViewById(R.id.photo_shortcut_wb_iv);
        mGridIv = mContentView.findViewById(R.id.camera_shortcut_grid_iv);
        mSelfieMirrorIv = mContentView.findViewById(R.id.camera_shortcut_selfiemirror_iv);
    }

    private void setShortcutFirstListeners() {
        mFlashIv.setOnClickListener(this);
        mGestureIv.setOnClickListener(this);
        mFramRatioIv.setOnClickListener(this);
        mBeautyIv.setOnClickListener(this);
        mTimerIv.setOnClickListener(this);
        mFilterIv.setOnClickListener(this);
        mWbIv.setOnClickListener(this);
        mGridIv.setOnClickListener(this);
        mSelfieMirrorIv.setOnClickListener(this);
    }


    /**
     * Maps each icon id to its CameraCache shortcut index and forwards it; a click from any other
     * view posts nothing.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        //拍照模式
        if (i == R.id.camera_shortcut_flash_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_FLASH);
        } else if (i == R.id.camera_shortcut_gesture_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_GESTURE);
        } else if (i == R.id.camera_shortcut_fram_ratio_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_FRAMERATIO);
        } else if (i == R.id.camera_shortcut_beauty_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_BEAUTY);
        } else if (i == R.id.camera_shortcut_timer_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_COUNTDOWN);
        } else if (i == R.id.camera_shortcut_filter_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_FILTER);
        } else if (i == R.id.camera_shortcut_grid_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_GRID);
        } else if (i == R.id.camera_shortcut_selfiemirror_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_SELFIEMIRROR);
        } else if (i == R.id.photo_shortcut_wb_iv) {
            handOVerClick(CameraCache.SHROTCUT_INDEX_PHOTO_WB);
        }
    }

    /**
     * Wraps the index in a one-entry SparseArray under key 0 and posts it with event code 3, so a
     * subscriber to that code reads key 0 to learn which shortcut was tapped; e.g. a flash tap
     * posts {0: SHROTCUT_INDEX_FLASH}.
     */
    private void handOVerClick(int shroutIndex) {
        SparseArray<Object> mSparseArray = new SparseArray<>(1);
        mSparseArray.put(0,shroutIndex);
        RxBus.get().post(3,mSparseArray);
    }


    /**
     * Only 0 and 180 count as portrait and set rotation 0; any other value, such as 90 or 270,
     * rotates six of the icons by 90 degrees. The beauty, filter and white-balance icons are not
     * rotated in either branch.
     */
    public void onScreenDirectionChange(int direction) {
        if (direction == 0 || direction == 180) {
            //竖屏
            mFlashIv.setRotation(0);
            mGestureIv.setRotation(0);
            mFramRatioIv.setRotation(0);
            mTimerIv.setRotation(0);
            mGridIv.setRotation(0);
            mSelfieMirrorIv.setRotation(0);
        } else {
            //横屏
            mFlashIv.setRotation(90);
            mGestureIv.setRotation(90);
            mFramRatioIv.setRotation(90);
            mTimerIv.setRotation(90);
            mGridIv.setRotation(90);
            mSelfieMirrorIv.setRotation(90);
        }
    }

    /**
     * The mirror icon is shown and enabled only when getCameraFace() returns 0. Hiding uses
     * INVISIBLE rather than GONE, so the icon keeps its slot in the row and the other icons do not
     * shift.
     */
    public void updateSwitchCameraFaceStatus(){
        if (CameraManager.getInstance().getCameraFace() == 0) {
            mSelfieMirrorIv.setVisibility(VISIBLE);
            mSelfieMirrorIv.setEnabled(true);
        } else {
            mSelfieMirrorIv.setVisibility(INVISIBLE);
            mSelfieMirrorIv.setEnabled(false);
        }
    }

    /**
     * Refreshes icons from stored state.
     */
    public void updatePhotoModeIconsStatus() {
        // Each helper reads one setting and sets only its own icon, so the calls are independent
        // of each other's order.
        updateFlashIcon();
        updateGestureIcon();
        updateframeRatioIcon();
        updateBeautyIcon();
        updateFilterIcon();
        updateCountDownIcon();
        updateWbIcon();
        updateGridIcon();
        updateSelfieMirrorIcon();
    }

    //更新闪光灯
    private void updateFlashIcon() {
        int flashMode = CameraManager.getInstance().getCameraFlashMode();
        // When getCameraFace() returns 0, the flash icon is forced to the off image, disabled and
        // dimmed to 30% alpha, whatever the stored flash mode. This is the same face value that
        // makes the mirror icon visible.
        if (CameraManager.getInstance().getCameraFace() == 0) {
            mFlashIv.setImageResource(R.mipmap.camera_option_flash_off);
            mFlashIv.setEnabled(false);
            mFlashIv.setAlpha(0.3f);
        } else {
            mFlashIv.setEnabled(true);
            mFlashIv.setAlpha(1f);
            // Flash mode 0 shows the on image, 1 the off image, 2 the auto image and 3 the always
            // image. A value outside 0 to 3 keeps the previous image, though the enabled state and
            // full alpha are still restored.
            if (flashMode == 0) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_on);
            } else if (flashMode == 1) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_off);
            } else if (flashMode == 2) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_auto);
            } else if (flashMode == 3) {
                mFlashIv.setImageResource(R.mipmap.camera_option_flash_always);
            }
        }
    }

    //更新手势拍照
    private void updateGestureIcon() {
        int status = CameraManager.getInstance().getCameraGestureMode();
        // Gesture status 0 selects the on image and 1 the off image; any other value leaves the
        // icon unchanged.
        if (status == 0) {
            mGestureIv.setImageResource(R.mipmap.camera_shortcut_gesturecontrol_on);
        } else if (status == 1) {
            mGestureIv.setImageResource(R.mipmap.camera_shortcut_gesturecontrol_off);
        }
    }

    //画幅
    private void updateframeRatioIcon() {
        int frameRatioStatus = CameraManager.getInstance().getCameraSizeRatio();
        // Code 1 shows the _169 image, 0 the _43 image and 3 the _11 image; every other code, such
        // as 2, falls back to the default frame image.
        if (frameRatioStatus == 1) {
            mFramRatioIv.setImageResource(R.mipmap.camera_shortcutframe_ratio_169);
        } else if (frameRatioStatus == 0) {
            mFramRatioIv.setImageResource(R.mipmap.camera_shortcutframe_ratio_43);
        } else if (frameRatioStatus == 3) {
            mFramRatioIv.setImageResource(R.mipmap.camera_shortcutframe_ratio_11);
        } else {
            mFramRatioIv.setImageResource(R.mipmap.camera_option_frame_ratio_default);
        }
    }

    //美颜
    private void updateBeautyIcon() {
        // Beauty state is read from CameraCache, not CameraManager, so it has to be stored there
        // for this icon to follow it.
        boolean beautyIsOn = CameraCache.getInstance().getCameraBeautyIsOn();
        if (beautyIsOn) {
            mBeautyIv.setImageResource(R.mipmap.camera_shortcut_beauty_on);
        } else {
            mBeautyIv.setImageResource(R.mipmap.camera_shortcut_beauty_off);
        }
    }

    //定时拍照（倒计时）
    private void updateCountDownIcon() {
        int cameraCountDownMode = CameraManager.getInstance().getCameraCountDownMode();
        // Countdown mode 2 shows the 10-second image and 1 the 3-second image; 0 and any other
        // value show the off image, so this icon is always reassigned.
        if (cameraCountDownMode == 2) {
            mTimerIv.setImageResource(R.mipmap.camera_option_count_down_10_second_on);
        } else if (cameraCountDownMode == 1) {
            mTimerIv.setImageResource(R.mipmap.camera_option_count_down_3_second_on);
        } else {
            mTimerIv.setImageResource(R.mipmap.camera_option_count_down_off);
        }
    }

    //滤镜
    private void updateFilterIcon() {
        int index = CameraCache.getInstance().getCameraFilterModeIndex();
        // Index 0 means no filter; any other index, whichever filter it is, shows the same on
        // image.
        if (index == 0) {
            mFilterIv.setImageResource(R.mipmap.camera_shortcut_filter_off);
        } else {
            mFilterIv.setImageResource(R.mipmap.camera_shortcut_filter_on);
        }
    }

    //白平衡
    private void updateWbIcon(){

        // Only AWB mode 1 shows the off image; every other mode value shows the on image.
        if (CameraManager.getInstance().getCameraAwbMode() == 1) {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_off);
        } else {
            mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_on);
        }
    }

    //网格
    private void updateGridIcon() {
        int gridStatus = CameraManager.getInstance().getCameraGridMode();
        // Grid modes 1 and 2 both show the on image, so the icon does not tell them apart; other
        // values show the default image.
        if (gridStatus == 2) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else if (gridStatus == 1) {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else {
            mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_default);
        }
    }

    //自拍模式的镜像
    private void updateSelfieMirrorIcon(){
        // Reads the same mirror flag that CameraSelfieMirrorSettingLayout writes, so after a
        // change there this icon follows only once updatePhotoModeIconsStatus is called.
        if (CameraManager.getInstance().getCameraMirrorMode()) {
            mSelfieMirrorIv.setImageResource(R.mipmap.camera_shortcut_selfiemirror_on);
        } else {
            mSelfieMirrorIv.setImageResource(R.mipmap.camera_shortcut_selfiemirror_default);
        }
    }

}
