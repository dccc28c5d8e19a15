/*
 * Runs a two-stage on-screen camera tutorial by adding, hiding and removing guide views inside
 * this layout. The container registers with CameraGuideActionManager and turns each action code it
 * receives into view changes. Progress through stage one lives in the progress view's step number,
 * which most branches read back. Each screen change also pushes a device-key disable type to the
 * host CameraActivity. Ending stage one saves a flag and sends the layout-guide start action;
 * ending stage two saves a second flag, clears the container and hides it.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.activity.CameraActivity;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraGudieListener;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraTriggerOrderListener;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

public class CameraGuideContainer extends ConstraintLayout implements ICameraGudieListener {

    private final String Tag = getClass().getSimpleName();

    private ConstraintLayout mRootLayout;

    private GuideStartView mGuideStartView;

    private GuideJumpOverView mGuideJumpOverView;

    private GuideProcessView mGuideProcessView;

    private GuideToastView mGuideToastView;

    private GuideSwitchLensView mGuideSwitchLensView;

    private GuideGestureView mGuideGestureView;

    private GuideCompleteView mGuideCompleteView;

    private CameraLayoutGuideView mCameraLayoutGuideLayout;
    /**
     * Told once the layout guide finishes, after the host activity's lens check has run.
     */
    private ICameraTriggerOrderListener mCameraThreeListener;

    private Context context;
    /**
     * Loaded from preferences in init and set to true by guideOneComplete; isShowFirstGuide reads
     * it.
     */
    private boolean isFirstGuideComplete;

    // 设备按键的禁用类型，传给 CameraActivity 处理
    private int mDeviceKeykDisableType = 1;

    /**
     * Set from outside and cleared by resetToFirstDefault; nothing in this class reads it.
     */
    boolean mPhotoByGesture = false;

    boolean mRecordByGesure = false;

    /**
     * Starts true and is set back to true by resetToFirstDefault; otherwise only changed through
     * its setter.
     */
    boolean isResetCurrentGudie = true;

    /**
     * Unlike the other flags, resetToFirstDefault leaves this one unchanged.
     */
    boolean isResetModeAndSwitchLens = false;

    private boolean isStopVideoByGesture = false;

    /**
     * All three constructors call init, so a container built in code or inflated from XML gets the
     * same view tree and listener registration.
     */
    public CameraGuideContainer(Context context) {
        super(context);
        init(context);
    }

    public CameraGuideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraGuideContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: the layout is inflated first so mRootLayout exists before any add or remove
     * method runs. The container then registers for guide actions, reads the saved stage-one flag
     * and shows the start view. The start view is added whatever that flag holds.
     */
    private void init(Context context) {
        this.context = context;
        // With a non-null root and attach enabled, inflate returns the root itself, so mRootLayout
        // is this container and the cast to ConstraintLayout holds.
        mRootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_camera_guide_root, this);
        CameraGuideActionManager.getInstance().addCameraGuideListener(this);
        isFirstGuideComplete = CameraSharePreferenceHelper.getInstance().getCameraGuideOneComplete();
        addGuideStartView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Deregisters before the view leaves the window, so the manager stops calling back into a
        // detached container.
        CameraGuideActionManager.getInstance().removeCameraGuideListener();
        super.onDetachedFromWindow();
    }

    public void setCameraThreeListener(ICameraTriggerOrderListener mCameraThreeListener) {
        this.mCameraThreeListener = mCameraThreeListener;
    }

    /**
     * 引导第一步开始页面
     */
    private void addGuideStartView() {
        // Reuses an existing instance and adds it only if it is not already a child, so repeated
        // calls never stack duplicates. The layout params and rotation are reapplied each time.
        if (mGuideStartView == null) mGuideStartView = new GuideStartView(context, null);
        getCenterLayoutParams(mGuideStartView);
        if (mRootLayout.indexOfChild(mGuideStartView) == -1) mRootLayout.addView(mGuideStartView);
    }

    /**
     * The field is nulled after removal, so the next add builds a fresh view.
     */
    private void removeGuideStartView() {
        if ((mGuideStartView != null) && (mRootLayout.indexOfChild(mGuideStartView) != -1)) {
            mRootLayout.removeView(mGuideStartView);
            mGuideStartView = null;
        }
    }

    /**
     * 引导页面跳过页面
     */
    private void addGuideJumpOverView(int type) {
        // The type only takes effect when a new view is built; an instance that still exists keeps
        // the type it was created with.
        if (mGuideJumpOverView == null)
            mGuideJumpOverView = new GuideJumpOverView(context, type);
        getCenterLayoutParams(mGuideJumpOverView);
        if (mRootLayout.indexOfChild(mGuideJumpOverView) == -1)
            mRootLayout.addView(mGuideJumpOverView);
    }

    private void removeGuideJumpOverView() {
        if ((mGuideJumpOverView != null) && (mRootLayout.indexOfChild(mGuideJumpOverView) != -1)) {
            mRootLayout.removeView(mGuideJumpOverView);
            mGuideJumpOverView = null;
        }
    }

    /**
     * 引导进度页面
     */
    public void addGuideProgressView() {
        if (mGuideProcessView == null) mGuideProcessView = new GuideProcessView(context);
        getCenterLayoutParams(mGuideProcessView);
        if (mRootLayout.indexOfChild(mGuideProcessView) == -1)
            mRootLayout.addView(mGuideProcessView);
    }

    private void hideGuideProgressView() {
        // Hidden rather than removed, so the step number survives while a toast or skip dialog
        // covers it.
        if (mGuideProcessView != null) mGuideProcessView.setVisibility(INVISIBLE);
    }

    /**
     * Returns 0 when there is no progress view. Branches that test for step 0, such as the
     * jump-over cancel path, therefore also match after the progress view has been removed.
     */
    private int getGuidePorgressViewStep() {
        if (mGuideProcessView != null) return mGuideProcessView.getGuideStep();
        return 0;
    }

    private void showGuideProgressView() {
        if (mGuideProcessView != null) mGuideProcessView.setVisibility(VISIBLE);
    }

    /**
     * Advances to the next step, for example step 1 becomes step 2; onHandleRemoveAction calls
     * this once a toast has been dismissed.
     */
    private void updateGuideProgressViewIndex() {
        if (mGuideProcessView != null) {
            int step = mGuideProcessView.getGuideStep();
            mGuideProcessView.updateProgressContent(step + 1);
        }
    }

    public void removeGuideProgressView() {
        if ((mGuideProcessView != null) && (mRootLayout.indexOfChild(mGuideProcessView) != -1)) {
            mRootLayout.removeView(mGuideProcessView);
            mGuideProcessView = null;
        }
    }

    /**
     * 引导操作Toast提醒页
     */
    private void addToastView(int type) {
        // The toast instance is reused across steps; setIndex is called on every add, so the text
        // follows the step passed in.
        if (mGuideToastView == null) mGuideToastView = new GuideToastView(context);
        mGuideToastView.setIndex(type);
        getCenterLayoutParams(mGuideToastView);
        if (mRootLayout.indexOfChild(mGuideToastView) == -1)
            mRootLayout.addView(mGuideToastView);
    }

    /**
     * 切换镜头引导view
     */
    private void addSwitchLensView() {
        if (mGuideSwitchLensView == null) mGuideSwitchLensView = new GuideSwitchLensView(context);
        // Pinned to the right edge at full height; no rotation is set here, because the view
        // handles orientation itself.
        getRightLayoutParams(mGuideSwitchLensView);
        if (mRootLayout.indexOfChild(mGuideSwitchLensView) == -1)
            mRootLayout.addView(mGuideSwitchLensView);
    }

    private void removeSwitchLensView() {
        if ((mGuideSwitchLensView != null) && (mRootLayout.indexOfChild(mGuideSwitchLensView) != -1)) {
            mRootLayout.removeView(mGuideSwitchLensView);
            mGuideSwitchLensView = null;
        }
    }

    /**
     * 手势view
     */
    private void addGestureShadowView() {
        if (mGuideGestureView == null) mGuideGestureView = new GuideGestureView(context);
        // Same as the lens view but pinned to the left edge.
        getLeftLayoutParams(mGuideGestureView);
        if (mRootLayout.indexOfChild(mGuideGestureView) == -1)
            mRootLayout.addView(mGuideGestureView);
    }

    private void removeGestureShadowView() {
        if ((mGuideGestureView != null) && (mRootLayout.indexOfChild(mGuideGestureView) != -1)) {
            mRootLayout.removeView(mGuideGestureView);
            mGuideGestureView = null;
        }
    }

    public void addGuideCompleteView() {
        if (mGuideCompleteView == null) {
            mGuideCompleteView = new GuideCompleteView(context);
        }
        getCenterLayoutParams(mGuideCompleteView);
        if (mRootLayout.indexOfChild(mGuideCompleteView) == -1)
            mRootLayout.addView(mGuideCompleteView);
    }

    public void removeGuideCompleteView() {
        if ((mGuideCompleteView != null) && (mRootLayout.indexOfChild(mGuideCompleteView) != -1)) {
            mRootLayout.removeView(mGuideCompleteView);
            mGuideCompleteView = null;
        }
    }

    public void addLayoutGuidLayout() {
        if (mCameraLayoutGuideLayout == null) {
            mCameraLayoutGuideLayout = new CameraLayoutGuideView(context);
        }
        // Fills the whole container and is given no rotation here; its own onOrientationChange
        // handles turning.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mCameraLayoutGuideLayout.setLayoutParams(params);
        if (mRootLayout.indexOfChild(mCameraLayoutGuideLayout) == -1) {
            mRootLayout.addView(mCameraLayoutGuideLayout);
        }
    }

    public void removeLayoutGuidLayout() {
        if ((mCameraLayoutGuideLayout != null) && (mRootLayout.indexOfChild(mCameraLayoutGuideLayout) != -1)) {
            mRootLayout.removeView(mCameraLayoutGuideLayout);
            mCameraLayoutGuideLayout = null;
        }
    }

    /**
     * Centres the view by tying all four edges to the parent. It also matches the view's rotation
     * to the cached orientation, because onOrientationChange only turns views that already exist.
     * Example: a cached orientation of 180 gives a rotation of 270, and 90 gives 0.
     */
    private void getCenterLayoutParams(ConstraintLayout view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topToTop = LayoutParams.PARENT_ID;
        params.leftToLeft = LayoutParams.PARENT_ID;
        params.rightToRight = LayoutParams.PARENT_ID;
        params.bottomToBottom = LayoutParams.PARENT_ID;
        view.setLayoutParams(params);
        int currnetOrientation = CameraCache.getInstance().getCurrnetOrientation();
        // This test must stay in step with the isHorizontal test in onOrientationChange, or new
        // and existing views would disagree.
        view.setRotation(currnetOrientation == 0 || currnetOrientation == 180 ? 270 : 0);
    }

    private void getRightLayoutParams(ConstraintLayout view) {
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params1.topToTop = LayoutParams.PARENT_ID;
        params1.leftToLeft = LayoutParams.UNSET;
        params1.rightToRight = LayoutParams.PARENT_ID;
        params1.bottomToBottom = LayoutParams.PARENT_ID;
        view.setLayoutParams(params1);
    }

    private void getLeftLayoutParams(ConstraintLayout view) {
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params2.topToTop = LayoutParams.PARENT_ID;
        params2.leftToLeft = LayoutParams.PARENT_ID;
        params2.rightToRight = LayoutParams.UNSET;
        params2.bottomToBottom = LayoutParams.PARENT_ID;
        view.setLayoutParams(params2);
    }

    @Override
    public void onHandleAction(int code) {
        Log.d("camera_guide", "onAction:  call back....code =" + code);
        if (CameraGuideActionManager.GUIDE_ACTION_CODE_START_JUMPOVER == code) {

            updateDeviceKeykDisableType(1);
            // Skip from the start screen: the jump-over view is created with type 0 before the
            // start view goes away.
            addGuideJumpOverView(0);
            removeGuideStartView();
            hideGuideProgressView();

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_JUMPOVER_CANCEL == code) {

            removeGuideJumpOverView();

            // Cancelling a skip returns to the start screen when no step has begun. Otherwise the
            // hidden progress view is shown again, with key type 2 only at step 2.
            if (getGuidePorgressViewStep() == 0) {
                updateDeviceKeykDisableType(1);
                addGuideStartView();
            } else {

                if (getGuidePorgressViewStep() == 2) {
                    updateDeviceKeykDisableType(2);
                } else
                    updateDeviceKeykDisableType(1);
                showGuideProgressView();
            }

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_PROGRESS_JUMPOVER == code) {

            updateDeviceKeykDisableType(1);
            hideGuideProgressView();
            // The current step becomes the jump-over type, so the skip dialog can match the step
            // being skipped.
            addGuideJumpOverView(getGuidePorgressViewStep());

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_JUMPOVER_OK == code) {

            guideOneComplete();

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_START_START == code) {

            removeGuideStartView();
            addGuideProgressView();
            updateDeviceKeykDisableType(1);

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_HV_CHANGE == code) {

            int step = getGuidePorgressViewStep();
            LogUtils.d("camera_guide", "  guidePorgressViewStep=" + step);
            // A horizontal/vertical change only counts while the guide is at step 1; at any other
            // step it is ignored.
            if (step == 1) {
                hideGuideProgressView();
                addToastView(step);
            }

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_LENS_SWITCHING == code) {

            SparseArray<Object> param = new SparseArray<>(1);
            param.put(0, 0);
            // Posts RxBus event 9 with one entry, key 0 set to 0, before the lens hint is swapped
            // for the step's toast.
            RxBus.get().post(9, param);

            removeSwitchLensView();
            hideGuideProgressView();
            addToastView(getGuidePorgressViewStep());

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_SWITCH_ON == code) {

            // 切换手柄手势开关
            handOVerClick();
            removeGestureShadowView();
            hideGuideProgressView();
            addToastView(getGuidePorgressViewStep());

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_START_FOLLOW == code) {

            int step = getGuidePorgressViewStep();
            // Starting gesture follow only moves the guide on at step 4.
            if (step == 4) {
                hideGuideProgressView();
                addToastView(step);
            }
        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_TAKE_PHOTO == code) {

            // Taking a photo and starting a recording only hide the progress view; their COMPLETE
            // codes add the toast later. Stopping a recording does both at once.
            hideGuideProgressView();

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_TAKE_PHOTO_COMPLETE == code) {

            addToastView(getGuidePorgressViewStep());
        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_START_RECORD == code) {

            hideGuideProgressView();
        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_START_RECORD_COMPLETE == code) {

            addToastView(getGuidePorgressViewStep());
        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_GESTURE_STOP_RECORD == code) {

            hideGuideProgressView();
            addToastView(getGuidePorgressViewStep());
        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_COMPLETE_NEXT == code) {

            guideOneComplete();

        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_COMPLETE_RELOAD == code) {

            // Restarts stage one from scratch. All stage-one views are removed first, so
            // addGuideStartView creates a new start view and the progress view restarts from a
            // fresh instance.
            removeGuideJumpOverView();
            removeGuideStartView();
            removeGuideProgressView();
            removeGuideCompleteView();

            updateDeviceKeykDisableType(1);
            resetToFirstDefault();
            addGuideStartView();
        } else if (CameraGuideActionManager.GUIDE_ACTION_CODE_ERROR_RELOAD == code) {

            removeGuideProgressView();
            addGuideCompleteView();

        }
    }

    @Override
    public void onHandleRemoveAction(int code) {
        updateDeviceKeykDisableType(-1);
        postDelayed(() -> {
            // The toast field is not nulled, so later addToastView calls reuse this instance.
            if ((mGuideToastView != null) && (mRootLayout.indexOfChild(mGuideToastView) != -1)) {
                mRootLayout.removeView(mGuideToastView);
                updateGuideProgressViewIndex();
                int step = getGuidePorgressViewStep();
                showGuideProgressView();

                // The step read here comes after the increment, so dismissing the step 1 toast
                // gives key type 2 once the progress view reports step 2.
                if (step == 2)
                    updateDeviceKeykDisableType(2);
                else
                    updateDeviceKeykDisableType(1);
                if (code == 1) addSwitchLensView();
                else if (code == 2) addGestureShadowView();
                else if (code == 7) {
                    removeGuideProgressView();
                    addGuideCompleteView();
                }

            }
        }, 2000L);
    }

    @Override
    public void onHandleLayoutGuideAction(int action) {
        // LAYOUT_START is the action guideOneComplete sends through the manager; any leftover
        // start view is removed before the full-screen layout guide goes up.
        if (CameraGuideActionManager.GUIDE_ACTION_LAYOUT_START == action) {
            removeGuideStartView();
            addLayoutGuidLayout();
        } else if (CameraGuideActionManager.GUIDE_ACTION_LAYOUT_COMPLETE == action) {
            // Tears down and hides the container first, then asks the host activity to check the
            // lens, then notifies the trigger-order listener.
            guideTwoComplete();
            if (context instanceof CameraActivity) {
                ((CameraActivity) context).checkCameraIntoLens();
            }
            if (mCameraThreeListener != null) {
                mCameraThreeListener.onCameraTriggerOrderTwoFinish();
            }
        }
    }

    /**
     * 切换手柄手势开关
     */
    private void handOVerClick() {
        // Toggles gesture mode by posting RxBus event 17: mode 0 posts value 1 under key 0, mode 1
        // posts value 0. Any other mode posts nothing.
        SparseArray<Object> params = new SparseArray<>(1);
        int mode = CameraManager.getInstance().getCameraGestureMode();
        if (mode == 0) {
            params.put(0, 1);
            RxBus.get().post(17, params);
        } else if (mode == 1) {
            // 手势已开启，则关闭手势
            params.put(0, 0);
            RxBus.get().post(17, params);
        }
    }

    public void onOrientationChange(int orientation) {
        // Orientations 0 and 180 count as horizontal, and the simple views then get a rotation of
        // 270. The lens, gesture and layout guide views receive the flag and turn themselves.
        boolean isHorizontal = orientation == 0 || orientation == 180;
        if (mGuideStartView != null) mGuideStartView.setRotation(isHorizontal ? 270 : 0);
        if (mGuideJumpOverView != null) mGuideJumpOverView.setRotation(isHorizontal ? 270 : 0);
        if (mGuideProcessView != null) mGuideProcessView.setRotation(isHorizontal ? 270 : 0);
        if (mGuideSwitchLensView != null) mGuideSwitchLensView.onOrientationChange(isHorizontal);
        if (mGuideGestureView != null) mGuideGestureView.onOrientationChange(isHorizontal);
        if (mGuideSwitchLensView != null) mGuideSwitchLensView.onOrientationChange(isHorizontal);
        if (mGuideCompleteView != null) mGuideCompleteView.setRotation(isHorizontal ? 270 : 0);
        if (mGuideToastView != null) mGuideToastView.setRotation(isHorizontal ? 270 : 0);
        if (mCameraLayoutGuideLayout != null) mCameraLayoutGuideLayout.onOrientationChange(isHorizontal);
    }


    /**
     * Stores the type and forwards it to the host activity when the context is a CameraActivity;
     * in any other context only the field changes.
     */
    private void updateDeviceKeykDisableType(int type) {
        mDeviceKeykDisableType = type;
        if (context instanceof CameraActivity)
            ((CameraActivity) context).workDevicesBusinessHelperListener(type);
    }

    private int getCurrentDeviceKeyType() {
        return mDeviceKeykDisableType;
    }

    //是否通过手势拍照
    public void setPhotoByGesture(boolean byGesture) {
        this.mPhotoByGesture = byGesture;
    }

    public boolean isPhotoByGesture() {
        return mPhotoByGesture;
    }

    public boolean isRecordByGesure() {
        return mRecordByGesure;
    }


    public void setRecordByGesure(boolean mRecordByGesure) {
        this.mRecordByGesure = mRecordByGesure;
    }

    //是否正在显示第一步引导
    public boolean isShowFirstGuide() {
        // True only while the container is visible and stage one has not been completed or
        // skipped.
        return getVisibility() == VISIBLE && !isFirstGuideComplete;
    }

    /**
     * Sets the key type field straight to 1 without telling the activity; the COMPLETE_RELOAD path
     * calls updateDeviceKeykDisableType(1) itself beforehand. The stage-one flag and
     * isResetModeAndSwitchLens are left as they are.
     */
    public void resetToFirstDefault() {
        mDeviceKeykDisableType = 1;
        mPhotoByGesture = false;
        mRecordByGesure = false;
        isStopVideoByGesture = false;
        isResetCurrentGudie = true;
        if(context instanceof CameraActivity)
        ((CameraActivity)context).resetGuideOneCameraStatus();
    }

    public boolean isResetCurrentGudie() {
        return isResetCurrentGudie;
    }

    public void setResetCurrentGudie(boolean resetCurrentGudie) {
        isResetCurrentGudie = resetCurrentGudie;
    }


    public boolean isResetModeAndSwitchLens() {
        return isResetModeAndSwitchLens;
    }

    public void setResetModeAndSwitchLens(boolean resetModeAndSwitchLens) {
        isResetModeAndSwitchLens = resetModeAndSwitchLens;
    }

    /**
     * Used both for the skip confirmation and for finishing normally. It removes every stage-one
     * view, saves the completion flag so stage one is not shown again, and then starts stage two
     * by sending LAYOUT_START.
     */
    private void guideOneComplete() {
        removeGuideJumpOverView();
        removeGuideStartView();
        removeGuideProgressView();
        removeGuideCompleteView();
        removeGestureShadowView();
        removeSwitchLensView();
        updateDeviceKeykDisableType(1);
        isFirstGuideComplete = true;
        CameraSharePreferenceHelper.getInstance().setCameraGuideOneComplete(true);//第一次完成 不在显示
        CameraGuideActionManager.getInstance().sendLayoutGuideAction(CameraGuideActionManager.GUIDE_ACTION_LAYOUT_START);
    }

    private void guideTwoComplete() {
        removeLayoutGuidLayout();
        // Removes every child of this container; the fields other than the layout guide still
        // point at their old views.
        removeAllViews();
        setVisibility(GONE);
        CameraSharePreferenceHelper.getInstance().setCameraGuideTwoComplete(true);//第二次完成 不在显示
        // Type 0 is sent only here, once both stages are done.
        updateDeviceKeykDisableType(0);
    }

    // 手势拍照、开始录像、结束录像、开始跟随各自对应的引导步骤
    public boolean onGestureEnablePhoto() {
        // Steps 4 to 7 map to follow, photo, start recording and stop recording. Each check is
        // false when no progress view exists, because the step then reads 0.
        return getGuidePorgressViewStep() == 5;
    }

    public boolean onGestureEnableStartVideo() {
        return getGuidePorgressViewStep() == 6;
    }

    public boolean onGestureEnableStopVideo() {
        return getGuidePorgressViewStep() == 7;
    }

    public boolean onGestureStartFollow() {
        return getGuidePorgressViewStep() == 4;
    }

    //引导进度页面是否正在显示
    public boolean isDuringPhotoClickJumpOver() {
        // Requires the progress view to exist, be attached and be visible; hiding it behind a
        // toast or skip dialog makes this false.
        return mGuideProcessView != null && (mRootLayout.indexOfChild(mGuideProcessView) != -1) && (mGuideProcessView.getVisibility() == VISIBLE);
    }

    /**
     * Set from outside and cleared by resetToFirstDefault; read back through
     * getStopVideoByGesture.
     */
    public void onStopVideoByGesture(boolean isStopVideoByGesture) {
        this.isStopVideoByGesture = isStopVideoByGesture;
    }

    public boolean getStopVideoByGesture() {
        return isStopVideoByGesture;
    }
}
