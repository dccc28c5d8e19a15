/*
 * Builds a bar of seven icon buttons for panoramic photo mode, draws each icon from the current
 * camera settings, and rotates the icons with the screen. A tap changes no setting here: each view
 * id is mapped to a CameraCache SHROTCUT_INDEX_PANORAMIC_* constant and posted as event 35 on
 * RxBus under key 0. updatePanoramicPhotoModeIcons rereads every setting from CameraManager and is
 * public so callers can redraw after a change. init must run initViews first, because the
 * listener, icon and rotation steps all use the fields it fills.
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

public class CameraPanoramicPhotoModeShortCutLayout extends LinearLayout implements View.OnClickListener {


    private ImageView mFlashIv;
    private ImageView mGestureIv;
    private ImageView mTimeIv;
    private ImageView mPanoramicIv;
    private ImageView mSaveFileIv;
    private ImageView mWbIv;
    private ImageView mGridIv;



    private Context mContext;

    public CameraPanoramicPhotoModeShortCutLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraPanoramicPhotoModeShortCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraPanoramicPhotoModeShortCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        View root = View.inflate(context, R.layout.layout_camera_panoramic_photo_shortcut_layout, CameraPanoramicPhotoModeShortCutLayout.this);

        initViews(root);
        setListeners();

        // Draws the icons from the saved settings so that the bar is correct before the first tap;
        // the rotation then follows the orientation cached in CameraCache.
        updatePanoramicPhotoModeIcons();
        /*
         * 初始化时，根据相机转向修改按钮的旋转角度
         * */
        onScreenDirectionChange(CameraCache.getInstance().getCurrnetOrientation());
    }

    private void initViews(View root) {

        mFlashIv = root.findViewById(R.id.camera_shortcut_panoramic_flash_iv);
        mGestureIv = root.findViewById(R.id.camera_shortcut_panoramic_gesture_iv);
        mTimeIv = root.findViewById(R.id.camera_shortcut_panoramic_time_iv);
        mPanoramicIv = root.findViewById(R.id.camera_shortcut_panoramic_iv);
        mSaveFileIv = root.findViewById(R.id.camera_shortcut_panoramic_save_original_iv);
        mWbIv = root.findViewById(R.id.camera_shortcut_panoramic_wb_iv);
        mGridIv = root.findViewById(R.id.camera_shortcut_panoramic_grid_iv);

    }

    private void setListeners() {
        mFlashIv.setOnClickListener(this);
        mGestureIv.setOnClickListener(this);
        mTimeIv.setOnClickListener(this);
        mPanoramicIv.setOnClickListener(this);
        mSaveFileIv.setOnClickListener(this);
        mWbIv.setOnClickListener(this);
        mGridIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_shortcut_panoramic_flash_iv) {
            handOverClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_FLASH);

        } else if (id == R.id.camera_shortcut_panoramic_gesture_iv) {
            handOverClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_GESTURE);

        } else if (id == R.id.camera_shortcut_panoramic_time_iv) {
            handOverClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_TIME);

        } else if (id == R.id.camera_shortcut_panoramic_iv) {
            handOverClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_MODE);

        } else if (id == R.id.camera_shortcut_panoramic_save_original_iv) {

            handOverClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_SAVE_FILE);
        }else if (id == R.id.camera_shortcut_panoramic_wb_iv){

            handOverClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_WB);
        }else if(id == R.id.camera_shortcut_panoramic_grid_iv){

            handOverClick(CameraCache.SHROTCUT_INDEX_PANORAMIC_GRID);
        }
        return;
    }

    /**
     * The index goes in a one-entry SparseArray under key 0 with event code 35. Whatever receives
     * the event decides the action, so a new button needs a new index constant and a new id branch
     * in onClick.
     */
    private void handOverClick(int index) {
        SparseArray<Object> params = new SparseArray<>(1);
        params.put(0, index);
        RxBus.get().post(35, params);
    }


    public void onScreenDirectionChange(int orientation) {

        // Only 0 and 180 leave the icons upright. Every other value, for example both 90 and 270,
        // turns all seven icons by the same 90 degrees.
        if (orientation == 180 || orientation == 0) {

            this.mFlashIv.setRotation(0f);
            this.mGestureIv.setRotation(0f);
            this.mTimeIv.setRotation(0f);
            this.mPanoramicIv.setRotation(0f);
            this.mSaveFileIv.setRotation(0f);
            this.mWbIv.setRotation(0f);
            this.mGridIv.setRotation(0f);
        } else {

            this.mFlashIv.setRotation(90f);
            this.mGestureIv.setRotation(90f);
            this.mTimeIv.setRotation(90f);
            this.mPanoramicIv.setRotation(90f);
            this.mSaveFileIv.setRotation(90f);
            this.mWbIv.setRotation(90f);
            this.mGridIv.setRotation(90f);
        }
        return;
    }

    /**
     * Each helper reads its own setting from the managers, so the order of these calls does not
     * change the result.
     */
    public void updatePanoramicPhotoModeIcons(){

        updateFlashIcon();
        updateGestureIcon();
        updateCountDownIcon();
        updatePanoramicModeIcon();
        updateSaveOriginalModeIcon();
        updateWbIcon();
        updateGridIcon();
    }

    /**
     * 更新闪光灯按钮显示
     */
    private void updateFlashIcon() {
        int mode = CameraManager.getInstance().getCameraFlashMode();
        // With camera face 0 the flash button is disabled and dimmed to 0.3, and its image keeps
        // whatever it last showed. A flash mode outside 0 to 3 also leaves the image unchanged.
        if (CameraManager.getInstance().getCameraFace() == 0){
            /*
             * 前置摄像头，禁用闪光灯
             * */
            this.mFlashIv.setEnabled(false);
            this.mFlashIv.setAlpha(0.3f);

        }else{

            this.mFlashIv.setEnabled(true);
            this.mFlashIv.setAlpha(1.0f);

            if (mode == 0) {
                this.mFlashIv.setImageResource(R.mipmap.camera_option_flash_on);

            } else if (mode == 1) {
                this.mFlashIv.setImageResource(R.mipmap.camera_option_flash_off);

            } else if (mode == 2) {
                this.mFlashIv.setImageResource(R.mipmap.camera_option_flash_auto);

            } else if (mode == 3) {
                this.mFlashIv.setImageResource(R.mipmap.camera_option_flash_always);

            }
        }
        return;
    }

    /**
     * 更新手势拍照按钮显示
     */
    private void updateGestureIcon() {

        int mode = CameraManager.getInstance().getCameraGestureMode();

        // The unsupported check comes before the mode, so the off icon shows whatever gesture mode
        // is stored. A mode other than 0 or 1 leaves the image as it was.
        if (notSupportGesture()) {
            /*
            * 如果不支持手势拍照功能，显示关闭状态的图标
            * */
            this.mGestureIv.setImageResource(R.mipmap.camera_shortcut_gesturecontrol_off);

        } else if (mode == 0) {
            this.mGestureIv.setImageResource(R.mipmap.camera_shortcut_gesturecontrol_on);
        } else if (mode == 1) {
            this.mGestureIv.setImageResource(R.mipmap.camera_shortcut_gesturecontrol_off);
        }

        // The same notSupportGesture check decides here whether the icon is enabled and fully
        // opaque, or disabled and dimmed.
        enableGestureIcon(this.mGestureIv);
        return;
    }

    /**
     * Public and takes any ImageView, so other code can apply the same enabled state and alpha to
     * its own gesture icon. The result depends on notSupportGesture at the time of the call.
     */
    public void enableGestureIcon(ImageView gestureIcon){


        if (!notSupportGesture()) {
            /*
             * 支持手势拍照
             * */
            gestureIcon.setEnabled(true);
            gestureIcon.setAlpha(1.0f);

        } else {
            /*
             * 不支持手势拍照
             * */

            gestureIcon.setEnabled(false);
            gestureIcon.setAlpha(0.3f);
        }
        return;
    }

    /**
     * 更新定时按钮显示
     */
    private void updateCountDownIcon() {

        // Mode 2 shows the 10-second icon, mode 1 the 3-second icon, and any other value the off
        // icon. The enabled state is set separately below, so a disabled timer still shows the
        // stored countdown.
        int mode = CameraManager.getInstance().getCameraCountDownMode();
        if (mode == 2) {
            this.mTimeIv.setImageResource(R.mipmap.camera_option_count_down_10_second_on);

        } else if (mode == 1) {
            this.mTimeIv.setImageResource(R.mipmap.camera_option_count_down_3_second_on);
        } else {
            this.mTimeIv.setImageResource(R.mipmap.camera_option_count_down_off);
        }

        /*
        * 分身模式下禁用定时按钮
        * */
        if (3 == CameraManager.getInstance().getCameraPanoramicMode()) {
            this.mTimeIv.setEnabled(false);
            this.mTimeIv.setAlpha(0.3f);
        } else {
            this.mTimeIv.setEnabled(true);
            this.mTimeIv.setAlpha(1.0f);
        }
        return;
    }

    private void updatePanoramicModeIcon() {
        /*
         * 设置全景拍照模式的图标
         * */
        int mode = CameraManager.getInstance().getCameraPanoramicMode();
        // Uses the same mapping as the mode panel's highlight: 3 shows the clone image, 2 the 240
        // image, and any other value the 3x3 image.
        if (mode == 3) {
            this.mPanoramicIv.setImageResource(R.mipmap.camera_shortcut_panoramic_clone);

        } else if (mode == 2) {
            this.mPanoramicIv.setImageResource(R.mipmap.camera_shortcut_panoramic_240);
        } else {
            this.mPanoramicIv.setImageResource(R.mipmap.camera_shortcut_panoramic_33);
        }
    }

    private void updateSaveOriginalModeIcon(){
        /*
        * 设置保存原片的图标
        * */
        int mode = CameraManager.getInstance().getCameraSaveOriginalMode();

        // Only mode 0 shows the "on" image; every other value shows "off".
        if (mode == 0) {
            this.mSaveFileIv.setImageResource(R.mipmap.camera_shortcut_saveoriginal_on);
        } else {
            this.mSaveFileIv.setImageResource(R.mipmap.camera_shortcut_saveoriginal_off);
        }
        return;
    }

    private void updateGridIcon(){
        /*
        * 设置网格按钮的图标
        * */

        int mode = CameraManager.getInstance().getCameraGridMode();


        // Modes 2 and 1 both show the same grid_on image, so the icon does not tell them apart.
        // Any other value, such as 0, shows grid_default.
        if (mode == 2) {
            this.mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else if (mode == 1) {
            this.mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_on);
        } else {
            this.mGridIv.setImageResource(R.mipmap.camera_shortcut_grid_default);
        }

        return;
    }

    private void updateWbIcon(){
        /*
         * 设置白平衡按钮的图标
         * */
        int mode = CameraManager.getInstance().getCameraAwbMode();
        // Only AWB mode 1 shows wb_off; every other value, including 0, shows wb_on.
        if (mode == 1) {
            this.mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_off);

        } else {
            this.mWbIv.setImageResource(R.mipmap.camera_shortcut_wb_on);
        }
        return;
    }

    /**
     * Returns true only when the cached camera mode is 4 and the panoramic mode is 3. The gesture
     * icon's image and its enabled state both depend on this.
     */
    private boolean notSupportGesture(){
        return CameraCache.getInstance().getCurrentCameraMode() == 4
                && CameraManager.getInstance().getCameraPanoramicMode() == 3;
    }
}
