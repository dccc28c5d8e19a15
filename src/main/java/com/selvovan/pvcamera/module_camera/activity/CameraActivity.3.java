package com.selvovan.pvcamera.module_camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.mnndetect.MnnDetectResult;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;
import com.selvovan.pvcamera.module_camera.widget.Camera3AParamsView;
import com.selvovan.pvcamera.module_camera.widget.Camera3ASettingLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraActivityLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraBottomMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraDeviceView;
import com.selvovan.pvcamera.module_camera.widget.CameraExposureLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraModeSelector;
import com.selvovan.pvcamera.module_camera.widget.CameraMovementTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraShortcutContainer;
import com.selvovan.pvcamera.module_camera.widget.CameraSlowMotionTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTargetFollowView;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseRecordingTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTimeLapseTimeLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraTopMenuLayout;
import com.selvovan.pvcamera.module_camera.widget.CameraView;
import com.selvovan.pvcamera.module_camera.widget.DeviceReminderLayout;
import com.selvovan.pvcamera.module_camera.widget.GridLinesView;
import com.selvovan.pvcamera.module_camera.widget.TouchDragView;
import com.selvovan.pvcamera.module_camera.widget.TouchRectangleView;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideContainer;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideGestureTipLayout;
import com.selvovan.pvcamera.module_camera.widget.guide.views.CameraGuideTriggerOrderLayout;
import me.drarebex.icamera.listener.CameraCloseListener;
import me.drarebex.icamera.listener.CameraOrientationChangedListener;
import me.drarebex.icamera.manager.CameraFunc;
import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraActivity extends AbsMvpActivity<CameraPresenter> implements CameraMvpView, CameraOrientationChangedListener, TouchDragView.IOnTouchValuechangedListener, CameraFunc,
        SurfaceTexture.OnFrameAvailableListener, CameraView.OnZoomControlChangeListener, ICameraTriggerOrderListener {

    private static final String TAG = CameraActivity.class.getSimpleName();


    private CameraActivityLayout mRootLayout;

    private CameraView mCameraView;

    private CameraTopMenuLayout mCameraTopMenuLayout;

    private CameraBottomMenuLayout mCameraBottomMenuLayout;

    private CameraModeSelector mCameraModeSelector;

    private CameraRecordingTimeLayout mCameraRecordingTimeLayout;

    private CameraSlowMotionTimeLayout mCameraSlowMotionTimeLayout;

    private CameraTimeLapseRecordingTimeLayout mCameraTimeLapseRecordingTimeLayout;

    private CameraTimeLapseTimeLayout mCameraTimeLapseTimeLayot;


    private CameraShortcutContainer mCameraShortcutContainer;

    private TextView mContinuousShootingTv;

    private BleDevice mBleDevice;

    private TouchRectangleView mTouchRectangleView;
    private CameraTargetFollowView mCameraTargetFollowView;

    boolean mManualStopTargetFollow = false;


    private CameraCloseListener mCameraCloseListener = camera -> {
    };


    private GridLinesView mGridLinesView;

    private CameraGuideContainer mCameraGuideContainer;
    private CameraGuideTriggerOrderLayout mCameraGtoLayout;
    private CameraGuideGestureTipLayout mCameraGgtLayout;

    private CameraMovementTimeLapseTimeLayout mMovementTimeLapseTimeLayout;
    private CameraExposureLayout mCameraExposureView;

    private CameraDeviceView mCameraDeviceView;

    private Camera3ASettingLayout mCamera3ASettingLayout;
    private Camera3AParamsView mCamera3AParamsView;
    private TouchDragView mTouchDragView;
    private ConstraintLayout mContentRootLayout;

    private DeviceReminderLayout mDeviceReminderLayout;


    private View mTakePhotoMaskCover;


    int mTargetFollowState = 0;

    private TouchRectangleView.ThouchGuideListener mThouchGuideListener;

    private CameraTargetFollowView.TargetFollowStateChangeListener mTargetFollowStateChangeListener;

    /**
     * Returns true only when the tracker status differs from the last one seen, and records the
     * new status, so repeated frames with the same status report no change.
     */
    private boolean checkToPlaySoundForFollowGesture(MnnDetectResult result) {
        if (mTargetFollowState == result.command_track_status) {
            return false;
        }
        mTargetFollowState = result.command_track_status;
        return true;
    }


    /**
     * Handles one detection result. A nonzero track status, with detection enabled and no manual
     * stop, draws the box and reports it; anything else takes the stop path. Does nothing until
     * the touch rectangle view exists.
     */
    private void processTargetFollow(MnnDetectResult result) {
        if(null == mTouchRectangleView) {
            return;
        }

            if (result.command_track_status != 0 && MnnDetectManager.getInstance().isMnnDetectEnabled() &&
                    !mManualStopTargetFollow) {  //!! 非手动停止

                if (!CameraManager.getInstance().getSmartTargetFollowSwitch()) {
                    CameraManager.getInstance().setSmartTargetFollowSwitch(true);
                }

                int followState;
                int viewWidth = (int) mTouchRectangleView.getWidth();
                int viewHeight = (int) mTouchRectangleView.getHeight();


                //检测帧宽固定为640，帧高随画幅比例变化
                int frameHeight = 480;

                // Detection frames are 640 wide, and the height follows the size ratio index:
                // 0→480, 1→360, 2→320, 3→640. Any other index keeps 480.
                int videoResolution = CameraManager.getInstance().getCameraSizeRatio();
                if (0 == videoResolution) {
                    frameHeight = 480;
                } else if (1 == videoResolution) {
                    frameHeight = 360;
                } else if (2 == videoResolution) {
                    frameHeight = 320;
                } else if (3 == videoResolution) {
                    frameHeight = 640;
                }


                // Maps detector pixels to view pixels. For example, a 1920x1080 view at ratio 1
                // gives scaleX = 1920/640 = 3.0 and scaleY = 1080/360 = 3.0.
                float scaleX = viewWidth * 1.0f / 640;
                float scaleY = viewHeight * 1.0f / frameHeight;


                float x1 = result.x * scaleX;
                float y1 = result.y * scaleY;
                float w1 = result.w * scaleX;
                float h1 = result.h * scaleY;

                // The score bands are checked in order below. A score of 40 or less gives state 1,
                // 40 < score ≤ 55 gives state 3 (lost), and above 55 gives state 2. A score of 40
                // or less also counts as lost.
                boolean isScoreLowWarning = result.score - 40.0f <= 0;

                //目标跟丢状态
                boolean isLoseTarget = result.score - 55.0f <= 0;


                LogUtils.d(TAG, "onMnnDetectResult, x1 = " + x1 +
                        " y1 = " + y1 + " w1 = " + w1 + " h1 = " + h1 + "  目标跟丢 = " + isLoseTarget);


                // The view API takes one-element arrays, one per box value.
                float[] x = new float[1];
                float[] y = new float[1];
                float[] w = new float[1];
                float[] h = new float[1];

                x[0] = x1;
                y[0] = y1;
                w[0] = w1;
                h[0] = h1;


                if (isScoreLowWarning) {
                    followState = 1;
                } else if (isLoseTarget) {
                    followState = 3;
                } else {
                    followState = 2;
                }

                int cameraMode = CameraManager.getInstance().getCameraMode();
                onCameraTargetFollowStateChanged(cameraMode, followState);

                // The guide's start-follow action is sent only while the first guide is showing,
                // the guide accepts the gesture, and tracking is in state 2.
                if (MnnDetectManager.getInstance().isTargetFollowEnabledWithCameraMode(cameraMode)) {
                    if (mCameraGuideContainer != null && mCameraGuideContainer.isShowFirstGuide()) {
                        boolean onGesturStartFllow = mCameraGuideContainer.onGestureStartFollow();
                        if (onGesturStartFllow && followState == 2) {
                            Log.v("find_gesture", " guide ..send start follow Aciton ....");
                            CameraGuideActionManager.getInstance().sendAction(CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_START_FOLLOW);
                        }
                    }
                }


                mTouchRectangleView.getVisionDetectInfo(x, y, w, h, isLoseTarget);


                //发送对应给gimbal


                if (mBleDevice != null) {


                    // The gimbal is given per-mille coordinates (0–1000) rotated to the current
                    // orientation. At 270, x = 320 of 640 gives 500. At 0 and 180, the axes are
                    // swapped, so frame width drives height. At 0 and 90, the positions are
                    // mirrored as 1000 − pos − size. Any other orientation value sends all zeros.
                    int currnetORientation = CameraCache.getInstance().getCurrnetOrientation();

                    LogUtils.d(TAG, "currnetORientation = " + currnetORientation);

                    int xPos = 0;
                    int yPos = 0;
                    int wFrameWidth = 0;
                    int hFrameHeight = 0;


                    //按当前方向把检测框换算成千分比坐标
                    if (currnetORientation == 270) {
                        xPos = (int) ((result.x / 640.0f) * 1000);
                        yPos = (int) ((result.y / (float) frameHeight) * 1000);
                        wFrameWidth = (int) ((result.w / 640.0f) * 1000);
                        hFrameHeight = (int) ((result.h / (float) frameHeight) * 1000);

                    } else if (currnetORientation == 0) {

                        yPos = (int) ((result.x / 640.0f) * 1000);
                        hFrameHeight = (int) ((result.w / 640.0f) * 1000);
                        wFrameWidth = (int) ((result.h / (float) frameHeight) * 1000);
                        xPos = 1000 - (int) ((result.y / (float) frameHeight) * 1000) - wFrameWidth;


                    } else if (currnetORientation == 90) {

                        xPos = 1000 - (int) ((result.x / 640.0f) * 1000) - (int) ((result.w / 640.0f) * 1000);
                        yPos = 1000 - (int) ((result.y / (float) frameHeight) * 1000) - (int) ((result.h / (float) frameHeight) * 1000);

                        wFrameWidth = (int) ((result.w / 640.0f) * 1000);
                        hFrameHeight = (int) ((result.h / (float) frameHeight) * 1000);

                    } else if (currnetORientation == 180) {

                        xPos = (int) ((result.y / (float) frameHeight) * 1000);
                        hFrameHeight = (int) ((result.w / 640.0f) * 1000);
                        wFrameWidth = (int) ((result.h / (float) frameHeight) * 1000);
                        yPos = 1000 - (int) ((result.x / 640.0f) * 1000) - hFrameHeight;
                    }

                    LogUtils.d("lzqInitFlag", "sendBlePosFun: xPos = " + xPos + " yPos = " + yPos + " wFrameWidth = " + wFrameWidth + " hFrameHeight = " + hFrameHeight + " lostTarget = " + isLoseTarget + " initFlag = " + result.initFlag);
                    sendGimTargetFollowState(xPos, yPos, wFrameWidth, hFrameHeight, isLoseTarget, result.initFlag);
                }


            } else {//停止跟踪时候，需要跟新UI.

                // The else branch is also reached when status is nonzero but detection is off or
                // the stop was manual. Clearing the flag here means the next tracking result is
                // followed again.
                mManualStopTargetFollow = false;
                setTouchDragViewToHide();
                boolean smartTargetFollowSwitch = CameraManager.getInstance().getSmartTargetFollowSwitch();

                // The switch is turned off here, so the stop state and the zero box with lost=true
                // go to the gimbal only once per stop. They are not sent on every idle frame.
                if (result.command_track_status == 0 && smartTargetFollowSwitch) {

                    int cameraMode = CameraManager.getInstance().getCameraMode();
                    onCameraTargetFollowStateChanged(cameraMode, 1);

                    CameraManager.getInstance().setSmartTargetFollowSwitch(false);
                    sendGimTargetFollowState(0, 0, 0, 0, true, 0);
                }
            }
    }

    /**
     * Converts a touch box in view pixels to 0–1 fractions of the detection frame and starts
     * tracking. The view must be laid out, because a zero width or height turns the scales into
     * zero.
     */
    private void cucalculatTargetCoordinateAndSendMnnDetect(int touchX, int touchY, int wPx, int hPx) {



        // These hold the view's X/Y position, not its size. They are only logged.
        int viewWidth = (int) mTouchRectangleView.getX();
        int viewHeight = (int) mTouchRectangleView.getY();

        int width = (int) mTouchRectangleView.getWidth();
        int height = (int) mTouchRectangleView.getHeight();

        LogUtils.d(TAG, "cucalculatTargetCoordinateAndSendMnnDetect, viewX = " + viewWidth + " viewY = " + viewHeight + " viewWidth = " + width + " viewHeight = " + height);

        int x, y;
        // A zero size falls back to a 300 px box. A zero coordinate is treated as "not given" and
        // centers the box, so a real touch at x = 0 or y = 0 also gets centered.
        int w = wPx == 0 ? 300 : wPx;
        int h = hPx == 0 ? 300 : hPx;

        //未给出位置时框居中
        x = touchX == 0 ? (width - w) / 2 : touchX;
        y = touchY == 0 ? (height - h) / 2 : touchY;


        int frameHeight = 480;

        int videoResolution = CameraManager.getInstance().getCameraSizeRatio();
        if (0 == videoResolution) {
            frameHeight = 480;
        } else if (1 == videoResolution) {
            frameHeight = 360;
        } else if (2 == videoResolution) {
            frameHeight = 320;
        } else if (3 == videoResolution) {
            frameHeight = 640;
        }

        float scaleX = width * 1.0f / 640;
        float scaleY = height * 1.0f / frameHeight;


        // Dividing by the scale and then by the frame size amounts to x/width. For example, x =
        // 810 in a 1920 wide view gives 270 detector px, then 270/640 ≈ 0.42.
        float x1 = x / scaleX;
        float y1 = y / scaleY;
        float w1 = w / scaleX;
        float h1 = h / scaleY;

        float[] xArrays = new float[1];
        float[] yArrays = new float[1];
        float[] wArrays = new float[1];
        float[] hArrays = new float[1];

        //计算比例
        xArrays[0] = x1 / 640;
        yArrays[0] = y1 / frameHeight;
        wArrays[0] = w1 / 640;
        hArrays[0] = h1 / frameHeight;


        // Gesture mode 0 marks the data as a live touch. It also presets the last status to 1
        // after sending.
        int cameraGestureMode = CameraManager.getInstance().getCameraGestureMode();
        int isTouchNow = cameraGestureMode == 0 ? 1 : 0;

        LogUtils.d(TAG, " 发送 2   坐标位置：  touchRectangleView,calculat  x1 = " + xArrays[0]
                + " y1 = " + yArrays[0] + "  w1 = " + wArrays[0] + "  h1 = " + hArrays[0] +
                " frameWidth = 640 frameHeight = " + frameHeight);

        //云台不在跟随模式时切换到跟随模式
        if (!DevicesBusinessHelper.getInstance().isGimFollowWorkMode()) {
            Log.w("lzqSend", "gim work mode 1132");
            DevicesBusinessHelper.getInstance().setGimWorkMode(0, true);
        }


        // The gimbal is switched to follow mode before tracking is enabled and the box is sent.
        CameraManager.getInstance().setSmartTargetFollowSwitch(true);


        //原始图像的实际大小
        MnnDetectManager.getInstance().sendTouchRectangleData(xArrays[0], yArrays[0], wArrays[0], hArrays[0],
                100.0f, 1,
                isTouchNow, 1,
                640, frameHeight);

        if (cameraGestureMode == 0) {
            mTargetFollowState = 1;
        }
    }

    @Override
    protected CameraPresenter createPresenter(Context context) {
        return new CameraPresenter(context);
    }

    /**
     * Full screen is applied here because this runs before the layout is inflated.
     */
    @Override
    protected int getLayoutResId() {
        NavigationBarUtil.showFullScreen(getWindow());
        return R.layout.activity_camera;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        Log.w(TAG,"--------------- a  new  life -----------------");
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//全面屏适配
            // This runs on a later insets pass, by which time mRootLayout is assigned. Padding the
            // root by the cutout safe insets keeps controls out of the notch. Consuming the insets
            // stops children from applying them again.
            decorView.setOnApplyWindowInsetsListener((v, insets) -> {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    int leftInset = displayCutout.getSafeInsetLeft();
                    int topInset = displayCutout.getSafeInsetTop();
                    int rightInset = displayCutout.getSafeInsetRight();
                    int bottomInset = displayCutout.getSafeInsetBottom();

                    mRootLayout.setPadding(leftInset, topInset, rightInset, bottomInset);
                }
                return insets.consumeSystemWindowInsets();
            });

        }

        // This must run before any view setup. Without the extra, mBleDevice stays null and no
        // positions are sent to the gimbal.
        getIntentData();
        mRootLayout = (CameraActivityLayout) findViewById(R.id.activity_root_view);
        mCameraView = (CameraView) findViewById(R.id.cv);
        initCameraGlSurfaceView();
        // The camera is initialized before the preview frame size is set up from it.
        CameraManager.getInstance().initCamera();
        //初始化预览图像的大小
        CameraManager.getInstance().initVideoResolutionFrame();

        mCameraTopMenuLayout = (CameraTopMenuLayout) findViewById(R.id.top_menu_layout);
        mCameraBottomMenuLayout = (CameraBottomMenuLayout) findViewById(R.id.bottom_menu_layout);
        mCameraModeSelector = (CameraModeSelector) findViewById(R.id.camera_mode_selecter);
        mContinuousShootingTv = (TextView) findViewById(R.id.camera_continuous_shooting_tv);
        initTouchDragView();

        mCameraRecordingTimeLayout = (CameraRecordingTimeLayout) findViewById(R.id.recording_time_layout);
        mCameraSlowMotionTimeLayout = (CameraSlowMotionTimeLayout) findViewById(R.id.recording_slow_motion_time_layout);
        mCameraTimeLapseRecordingTimeLayout = (CameraTimeLapseRecordingTimeLayout) findViewById(R.id.recording_time_lapse_layout);
        mCameraTimeLapseTimeLayot = findViewById(R.id.time_lapse_time_main_layout);
        mCameraShortcutContainer = findViewById(R.id.camera_shortcut_layout);
        mMovementTimeLapseTimeLayout = findViewById(R.id.movement_time_lapse_time_main_layout);

        //guide
        mCameraGtoLayout = findViewById(R.id.camera_guide_tol_layout);
        mCameraGgtLayout = findViewById(R.id.camera_guide_ggt_layout);

        mGridLinesView = new GridLinesView(this);
        mGridLinesView.setLineMode(CameraManager.getInstance().getCameraGridMode());
        mGridLinesView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCameraView.addView(mGridLinesView);

        //矩形框触摸
        mTouchRectangleView = new TouchRectangleView(this);

        // Fills the camera view, so touch coordinates share the preview's size.
        mTouchRectangleView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        mCameraView.addCameraTouchRectangleView(mTouchRectangleView);

        //曝光测量布局
        mCameraExposureView = new CameraExposureLayout(this);
        mCameraView.addCameraExposureView(mCameraExposureView);

        mTouchRectangleView.setThouchGuideListener(mThouchGuideListener);


        // Camera, detection and result listeners are registered before the views that react to
        // them are looked up further below. Until then, callbacks may find those fields still
        // null.
        CameraManager.getInstance().setCameraOpenedListener(mCameraOpenListener);


        CameraManager.getInstance().setCameraClosedListener(mCameraCloseListener);
        MnnDetectManager.getInstance().setMnnDetectResultDispather(mMnnDetectResultDispather);

        CameraManager.getInstance().setCameraMnnDetectResultListener(mCameraMnnDetectResultListener);

        mCameraView.setCameraSizeChangeListener();
        mCameraView.setCameraOrientationChangedListener(this);

        initContentRootLayout();

        mTouchDragView = (TouchDragView) findViewById(R.id.touch_zoom_view);
        mTouchDragView.setIOnTouchValuechangedListener(this);
        mTouchDragView.setRootLayout(mContentRootLayout);

        mTouchDragView.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation());

        initTopSettingLayouts();
        initDefaultViewStateWithCameraMode();

        mCameraTargetFollowView = findViewById(R.id.iv_smart_follow);
        mCameraTargetFollowView.setTargetFollowStateChangeListener(mTargetFollowStateChangeListener);

        // Every launch starts in follow state 1.
        int cameraMode = CameraManager.getInstance().getCameraMode();
        onCameraTargetFollowStateChanged(cameraMode, 1);

        //全景Clone引导Mask View
        if (4 == cameraMode) {
            // Camera mode 4 with panoramic mode 3 shows the clone guide mask on start.
            int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
            if (3 == cameraPanoramicMode) {
                showPanoramaCloneMaskView(true);
            }
        }

        mCameraDeviceView = findViewById(R.id.device_status_layout);

        mCamera3ASettingLayout = findViewById(R.id.camera_3a_setting_view);
        mCamera3AParamsView = findViewById(R.id.params_3a_view);

        mTakePhotoMaskCover = findViewById(R.id.view_flash_cover);

        CameraToastTipManager.getInstance().init(this);

        mDeviceReminderLayout = findViewById(R.id.device_reminder_layout);

        mCameraView.onActivityCreated();
        mCameraView.setOnZoomControlChangeListener(this);

        setEventKey();
    }

    private void getIntentData() {


        Intent intent = getIntent();
        if (intent != null) {
            mBleDevice = getIntent().getParcelableExtra("ble_had_connect_device");
        }
    }

    private void setEventKey() {
        // Reports the manual-stop flag, which is still false at this point in creation.
        UMengUtils.getInstance().setFollowMode(mManualStopTargetFollow);
        UMengUtils.getInstance().setTimeLapsePhotographyType(CameraCache.getInstance().getTimeLapsePhotographyType());
        UMengUtils.getInstance().setCurrentCameraMode(CameraCache.getInstance().getCurrentCameraMode());
    }

}
