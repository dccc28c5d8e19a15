/*
 * Runs the camera screen's bottom control bar: it inflates five image buttons, turns taps on the
 * side buttons into RxBus events, and reads touches on the shutter button as a tap, a long press
 * or a release. A shutter tap (executeCameraTask) and a device start-button press
 * (onDeviceClickStartIcon) both branch on the camera mode and status read from CameraCache, then
 * post numbered bus events or start and stop time-lapse through DevicesBusinessHelper. onTouch and
 * the delayed long-press runnable share the press fields (isLongCLick, isUpTag, downTime, upTime).
 * initLapsePhotographyIng and timeOutHandler guard time-lapse start across both entry points, and
 * the two AtomicBooleans with mHandler drive a gimbal-triggered burst that ends when triggers stop
 * arriving. The host pushes orientation, recording state and enable state in through the public
 * methods.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.PhoneMemoryUtils;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.UIKit.utils.UMengUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

import java.util.concurrent.atomic.AtomicBoolean;

import me.drarebex.icamera.manager.impl.CameraManager;

public class CameraBottomMenuLayout extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = CameraBottomMenuLayout.class.getSimpleName();
    /**
     * down/up 的时间间隔小于该值才算一次click事件，超过则视为长按
     */
    private static final int DOWN_UP_TIME = 400;

    /**
     * Period of the gimbal burst check: each check that finds a fresh trigger schedules the next
     * one this many milliseconds later.
     */
    private static final long DURING_SHOOT_BURST_CHECK = 1000L;
    /**
     * Kept from init for string lookups, toasts and building the time-lapse tip dialog.
     */
    private Context mContext;
    /**
     * Only mPhotoRecordIv gets the touch listener; the other four go through onClick.
     */
    private ImageView mPhotoRecordIv, mMedialibIv, mExpAutoIv, mSwitchCameraIv, mShortcutMenuIv;

    /**
     * Set false on ACTION_DOWN and true on ACTION_UP or ACTION_CANCEL, so a long-press runnable
     * that fires after the finger has lifted does nothing.
     */
    private boolean isUpTag = false;

    /**
     * True once a long press has started a burst (touchType 1); up, cancel or sliding out resets
     * it and sends exactly one stop (touchType 2).
     */
    private boolean isLongCLick = false;
    /**
     * The long-press runnable needs downTime - upTime > 400, so a press that starts within 400 ms
     * of the previous release never becomes a long press. Example: release at t=1000 and press at
     * t=1300 gives 300, so no burst. downTime is reset to 0 after each release.
     */
    private long downTime = 0, upTime = 0;

    /**
     * Touch coordinates rounded to the nearest pixel; the move values are reset to the down point
     * on each ACTION_DOWN, so the measured distance starts at zero.
     */
    private int mDownX, mDownY, mMoveX, mMoveY;

    /**
     * Built lazily when a trace time-lapse has fewer than two points; set back to null by its
     * confirm button or by hideTimeLapseTipsSpinDialog, and sent orientation changes while it
     * exists.
     */
    private TimeLapseTipSpinDialog mTipSpinDialog = null;

    /**
     * Replaced on every mode-0 ACTION_DOWN, so removeCallbacks only ever cancels the latest
     * press's check.
     */
    private Runnable mLongPressCheck;


    /**
     * Every constructor ends in init, so the child views and listeners exist however the view is
     * created.
     */
    public CameraBottomMenuLayout(Context context) {
        super(context);
        init(context);
    }

    public CameraBottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraBottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views must be found before initListeners runs, because it dereferences each ImageView.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        initViews(mContext);
        initListeners();
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // ConstraintLayout, which lets the findViewById calls below resolve them.
        View.inflate(context, R.layout.layout_camera_bottom_menu_layout, this);

        mPhotoRecordIv = findViewById(R.id.camera_action_iv);
        mMedialibIv = findViewById(R.id.camera_medialib_iv);
        mExpAutoIv = findViewById(R.id.camera_exp_auto_iv);
        mSwitchCameraIv = findViewById(R.id.camera_switch_iv);

        mShortcutMenuIv = findViewById(R.id.camera_shortcut_iv);
        // Sets the exposure icon to match the current 3A setting as soon as the view is built.
        update3AIcon(false);
    }

    private void initListeners() {
        // The shutter uses raw touches instead of a click listener so it can tell a tap from a
        // long press and a release.
        mPhotoRecordIv.setOnTouchListener(this);
        mMedialibIv.setOnClickListener(this);
        mExpAutoIv.setOnClickListener(this);
        mSwitchCameraIv.setOnClickListener(this);
        mShortcutMenuIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_medialib_iv) {
            // Event 57 is posted before routing to the media library with argument 0.
            RxBus.get().post(57);
            RouterUtil.Media.getMediaLibActivity(0);
        } else if (id == R.id.camera_exp_auto_iv) {
            RxBus.get().post(8);
        } else if (id == R.id.camera_switch_iv) {
            // Face 1 requests 0 unless the mode is 2, in which case nothing is posted; any other
            // face requests 1. The request goes out as event 9 with the value at key 0, e.g. face
            // 0 gives {0:1}.
            int cameraFace = CameraManager.getInstance().getCameraFace();
            SparseArray<Object> objects = new SparseArray<>(1);
            if (cameraFace == 1) {
                int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
                if (currentCameraMode == 2) {
                    return;
                } else {
                    objects.put(0, 0);
                }
            } else {
                objects.put(0, 1);
            }
            RxBus.get().post(9, objects);
        } else if (id == R.id.camera_shortcut_iv) {
            RxBus.get().post(1);
        }
    }

    /**
     * @param touchType 0 单击拍摄  1 长按开始连拍  2 松开结束连拍
     */
    private void executeCameraTask(int touchType) {

        // Records open mode 0 for the on-screen path (the device path records 1); it runs before
        // the guards, so it is recorded even when the action is dropped.
        setOpenMode(0);

        int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();


        // While the gimbal is moving, a mode switch is in progress or a notice is awaited, every
        // touchType is dropped, including the release that would send the burst stop.
        if (CameraCache.getInstance().getIsMoving()) return;

        if (CameraCache.getInstance().isModeSwitching()) return;

        if (CameraCache.getInstance().isWaitingNotice()) return;

        if (currentCameraMode == 0) {
            // A tap posts event 5 only when NoFastClickUtil does not flag it as a fast repeat.
            if (touchType == 0 && !NoFastClickUtil.isFastClick()) {
                RxBus.get().post(5);
            } else if (touchType == 1) {
                // Long press posts event 18 with {0:0} and shows the continuous-shooting icon; the
                // release branch posts 18 with {0:1}.
                SparseArray<Object> objects = new SparseArray<>(1);
                objects.put(0, 0);
                RxBus.get().post(18, objects);
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_continuous_shooting);

            } else if (touchType == 2) {
                // Clearing mShootBurstRunning here lets a later gimbal trigger start a new burst.
                if (mShootBurstRunning.get()) mShootBurstRunning.set(false);
                SparseArray<Object> objects = new SparseArray<>(1);
                objects.put(0, 1);
                RxBus.get().post(18, objects);
            }
        } else if (currentCameraMode == 1) {
            // Mode 1 reacts only to a tap: status 2 posts 7, 0 posts 6, 3 posts 52; any other
            // status does nothing.
            if (touchType == 0) {
                if (cameraModeStatus == 2) {
                    RxBus.get().post(7);
                } else if (cameraModeStatus == 0) {
                    RxBus.get().post(6);
                } else if (cameraModeStatus == 3) {
                    RxBus.get().post(52);
                }
            }
        } else if (currentCameraMode == 2) {
            // Mode 2 reacts only to a tap: status 2 posts 28 and status 0 posts 27.
            if (touchType == 0) {
                if (cameraModeStatus == 2) {
                    RxBus.get().post(28);
                } else if (cameraModeStatus == 0) {
                    RxBus.get().post(27);
                }
            }
        } else if (currentCameraMode == 3) {
            if (touchType == 0) {
                if (cameraModeStatus == 2) {
                    // Stopping needs the device. While the start is still initializing, the tap is
                    // ignored; otherwise the stop call matches the type (1 trace, else static),
                    // and then event 24 is posted.
                    if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                        if (!initLapsePhotographyIng) {
                            if (1 == CameraCache.getInstance().getTimeLapsePhotographyType())
                                DevicesBusinessHelper.getInstance().stopTraceTimeLapsePhotography();
                            else
                                DevicesBusinessHelper.getInstance().stopStaticTimeLapsePhotography();
                            RxBus.get().post(24);
                        }
                    } else {
                        CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                    }
                } else if (cameraModeStatus == 0) {
                    // A non-null timeOutHandler means a start was sent less than timeoutCount ago,
                    // so a repeat tap is ignored.
                    if (timeOutHandler != null) return;
                    // The free-space check comes before the device check; on failure a toast shows
                    // and event 24 is posted without starting.
                    if (!PhoneMemoryUtils.checkFreeSpace()) {
                        CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_75));
                        RxBus.get().post(24);
                        return;
                    }
                    if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                        int timeLapseShootDuration = CameraCache.getInstance().getTimeLapseShootDuration();
                        int timeLapsePhotographyType = CameraCache.getInstance().getTimeLapsePhotographyType();
                        // When device initialization finishes, the init flag is cleared, and the
                        // icon change plus event 23 with 1 are posted to this view's queue to run
                        // on its thread.
                        DevicesBusinessListener.AbsTimeLapseStatusListener listener = new DevicesBusinessListener.AbsTimeLapseStatusListener() {
                            @Override
                            public void onFanInitFinished() {
                                super.onFanInitFinished();
                                initLapsePhotographyIng = false;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_shooting);
                                        RxBus.get().post(23, Integer.valueOf(1));
                                    }
                                });
                            }
                        };
                        if (1 == timeLapsePhotographyType) {
                            int timeLapsePhotographyPointCount = CameraCache.getInstance().getTimeLapsePhotographyPointCount();
                            // A trace needs at least two points; with fewer, the tip dialog is
                            // shown and nothing starts. The dialog is 7/8 of the screen height and
                            // half that wide, e.g. 2400 px gives 2100 by 1050.
                            if (timeLapsePhotographyPointCount < 2) {
                                if (mTipSpinDialog == null) {
                                    int viewHeight = (ScreenUtils.getScreenHeight(getContext())) * 7 / 8;
                                    int width = viewHeight / 2;
                                    mTipSpinDialog = new TimeLapseTipSpinDialog(mContext, CameraCache.getInstance().getCurrnetOrientation(),
                                            null, mContext.getResources().getString(R.string.Shooting_Parameters_19)
                                            , 3, null, mContext.getResources().getString(R.string.General_1),
                                            new TimeLapseTipSpinDialog.TipSpinConfirmClickListener() {
                                                @Override
                                                public void onTipConfirm() {
                                                    // Clearing the field on confirm makes the next short
                                                    // trace build a fresh dialog.
                                                    mTipSpinDialog = null;
                                                }
                                            }, null, viewHeight, width);
                                }
                                // Shown only when not already visible, so repeated taps do not
                                // reopen it.
                                if (!(mTipSpinDialog.isShowing())) mTipSpinDialog.show(false);
                                return;
                            }
                            DevicesBusinessHelper.getInstance().startTraceTimeLapsePhotography(timeLapsePhotographyPointCount, timeLapseShootDuration, listener);
                            CameraToastTipManager.getInstance().showLong(mContext.getResources().getString(R.string.Equipment_Tips_5));
                        } else {
                            DevicesBusinessHelper.getInstance().startStaticTimeLapsePhotography(timeLapseShootDuration, listener);
                            CameraToastTipManager.getInstance().showShort(mContext.getResources().getString(R.string.Equipment_Tips_5));
                        }
                        // Set after the start request, so a stop tap is ignored until
                        // onFanInitFinished clears it.
                        initLapsePhotographyIng = true;

                        // After timeoutCount ms, if initialization still has not finished, the
                        // icon reverts and event 56 with false is posted; clearing the handler
                        // allows a new start.
                        if (timeOutHandler == null) {
                            timeOutHandler = new Handler();
                            timeOutHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (initLapsePhotographyIng) {
                                        sendChangeTimeLapseUi(false);
                                    }
                                    timeOutHandler = null;
                                }
                            }, timeoutCount);
                        }
                        // The shooting icon and event 56 with true go out right away, before the
                        // device confirms.
                        sendChangeTimeLapseUi(true);
                    } else {
                        CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                    }
                }
            }
        } else if (currentCameraMode == 4) {
            // Mode 4 tap: status 0 needs the device and then sets up panorama, status 4 posts 26
            // and resets the icon, status 3 posts 53.
            if (touchType == 0) {
                if (cameraModeStatus == 0) {
                    if (!DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                        CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                        return;
                    }
                    setPanoramaMode();
                } else if (cameraModeStatus == 4) {
                    RxBus.get().post(26);
                    mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
                } else if (cameraModeStatus == 3) {
                    RxBus.get().post(53);
                }
            }
        } else if (currentCameraMode == 5) {
            // Mode 5 checks the device before status; status 2 posts 42 and every other status
            // posts 41.
            if (touchType == 0) {
                if (!DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                    CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                    return;
                }
                if (cameraModeStatus == 2) {
                    RxBus.get().post(42);
                } else {
                    RxBus.get().post(41);
                }
            }
        }
    }

    /**
     * 设置全景模式，判断云台方向
     */
    private void setPanoramaMode() {
        // Nothing happens when the heartbeat bean is null. With panoramic mode 1, face 1 and
        // gimbal state 1, a gimbal direction change is requested and the start waits for listener;
        // otherwise event 25 is posted immediately.
        int cameraPanoramicMode = CameraManager.getInstance().getCameraPanoramicMode();
        int cameraFace = CameraManager.getInstance().getCameraFace();
        boolean isHorizontal = false;
        if (BleHeartbeatManager.getInstance().getBleAppHeartbeatBean() != null) {

            isHorizontal = BleHeartbeatManager.getInstance().getBleAppHeartbeatBean().getPs2GimHvState() == 1;

            if (1 == cameraPanoramicMode && 1 == cameraFace && (isHorizontal)) {
                CameraCache.getInstance().setDirectionChanged(true);
                DevicesBusinessHelper.getInstance().changeGimDirection(true, listener);
            } else {
                RxBus.get().post(25);
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
            }
        }
    }

    /**
     * Held as a field so the same instance is registered and removed. Only direction 0 clears the
     * changed flag, posts 25 and resets the icon; any callback unregisters it, so a non-zero
     * direction ends the wait without a start.
     */
    DevicesBusinessListener.GimDirectionChangeListener listener = new DevicesBusinessListener.GimDirectionChangeListener() {
        @Override
        public void onGimDirectionChanged(int direction) {
            if (direction == 0) {
                CameraCache.getInstance().setDirectionChanged(false);
                RxBus.get().post(25);
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
            }
            DevicesBusinessHelper.getInstance().removeGimDirectionChangeListener(listener);
        }
    };

    /**
     * At 90 or 270 the four side icons are set to rotation 0 and at any other value to 270; the
     * shutter icon is never rotated.
     */
    public void onScreenDirectionChange(int orientation) {
        //屏幕切换方向时旋转底部导航栏图标
        if (orientation == 270 || orientation == 90) {
            chagneImageViewOrientation(mMedialibIv, 0);
            chagneImageViewOrientation(mExpAutoIv, 0);
            chagneImageViewOrientation(mSwitchCameraIv, 0);
            chagneImageViewOrientation(mShortcutMenuIv, 0);
        } else {
            chagneImageViewOrientation(mMedialibIv, 270);
            chagneImageViewOrientation(mExpAutoIv, 270);
            chagneImageViewOrientation(mSwitchCameraIv, 270);
            chagneImageViewOrientation(mShortcutMenuIv, 270);
        }
        if (null != mTipSpinDialog) mTipSpinDialog.monitorSpinState(orientation);
    }


    /**
     * Null views and angles above 360 are ignored.
     */
    private void chagneImageViewOrientation(View view, int rotộian) {
        if (view == null || rotộian > 360) return;
        view.setRotation(rotộian);
    }


    /**
     * Modes 0, 4 and any unknown value share the photo icon; 3 and 5 share the time-lapse icon.
     */
    public void onChangeCameraMode() {
        int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        switch (currentCameraMode) {
            case 0:
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
                break;
            case 1:
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_video_default);
                break;
            case 2:
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_slow_motion_default);
                break;
            case 3:
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_default);
                break;
            case 4:
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
                break;
            case 5:
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_default);
                break;
            default:
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMoveX = mDownX = (int) (event.getX() + 0.5f);
                mMoveY = mDownY = (int) (event.getY() + 0.5f);
                downTime = System.currentTimeMillis();
                isUpTag = false;
                //这里只对单拍模式做单击高亮显示
                if (CameraCache.getInstance().getCurrentCameraMode() == 0) {
                    mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_checked);
                    // Runs 400 ms after the press and starts a burst only if the finger is still
                    // down, the previous release was more than 400 ms before this press, and no
                    // long press is active.
                    mLongPressCheck = () -> {
                        if (!isUpTag && (downTime - upTime) > DOWN_UP_TIME && !isLongCLick) {
                            mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_checked);
                            isLongCLick = true;
                            executeCameraTask(1);
                        }
                    };
                    mPhotoRecordIv.postDelayed(mLongPressCheck, DOWN_UP_TIME);

                }
                break;

            case MotionEvent.ACTION_MOVE:
                mMoveX = (int) (event.getX() + 0.5f);
                mMoveY = (int) (event.getY() + 0.5f);
                // Sliding more than 60 px on either axis during an active burst ends it as if
                // released; below that the burst continues.
                if (touchOutSide()) {
                    if (isLongCLick && CameraCache.getInstance().getCurrentCameraMode() == 0) {
                        isLongCLick = false;
                        mPhotoRecordIv.removeCallbacks(mLongPressCheck);
                        mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
                        executeCameraTask(2);
                    }
                }

                break;
            // Cancel stops an active burst and restores the icon, but unlike ACTION_UP it never
            // counts as a tap.
            case MotionEvent.ACTION_CANCEL:

                {
                    if (isLongCLick) {
                        isLongCLick = false;
                        mPhotoRecordIv.removeCallbacks(mLongPressCheck);
                        executeCameraTask(2);
                    }

                    isUpTag = true;
                    downTime = 0;
                    if (CameraCache.getInstance().getCurrentCameraMode() == 0)
                        mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
                }
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                // A tap needs under 400 ms, under 40 px of movement on both axes, and no active
                // burst. Example: up after 350 ms and 30 px is a tap; after 350 ms and 50 px it is
                // neither a tap nor a stop.
                if ((upTime - downTime) < DOWN_UP_TIME && isControllable() && !isLongCLick) {
                    executeCameraTask(0);
                } else {
                    if (isLongCLick) {
                        isLongCLick = false;
                        mPhotoRecordIv.removeCallbacks(mLongPressCheck);
                        executeCameraTask(2);
                    }
                }
                // With isUpTag true and downTime 0, a long-press runnable still in the queue finds
                // its condition false and does nothing.
                isUpTag = true;
                downTime = 0;
                if (CameraCache.getInstance().getCurrentCameraMode() == 0)
                    mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);

                break;
        }
        return true;
    }

    /**
     * Tap tolerance is 40 px per axis, tighter than the 60 px slide-out limit in touchOutSide.
     */
    private boolean isControllable() {
        int dx = Math.abs(mMoveX - mDownX);
        int dy = Math.abs(mMoveY - mDownY);
        return dx < 40 && dy < 40;
    }

    /**
     * 范围判定
     */
    private boolean touchOutSide() {
        int dx = Math.abs(mMoveX - mDownX);
        int dy = Math.abs(mMoveY - mDownY);
        return dx > 60 || dy > 60;
    }

    /**
     * 禁止点击设置相关图标
     */
    public void disableSettingIconClick(boolean isClickable) {
        if (CameraCache.getInstance().getCurrentCameraMode() != 2)
            mSwitchCameraIv.setEnabled(isClickable);
        mShortcutMenuIv.setEnabled(isClickable);
        mMedialibIv.setEnabled(isClickable);
        if (!isClickable) {
            mSwitchCameraIv.setAlpha(1.0f * 0.3f);
            mShortcutMenuIv.setAlpha(1.0f * 0.3f);
            mMedialibIv.setAlpha(1.0f * 0.3f);
        } else {
            if (CameraCache.getInstance().getCurrentCameraMode() != 2)
                mSwitchCameraIv.setAlpha(1f);
            mShortcutMenuIv.setAlpha(1f);
            mMedialibIv.setAlpha(1f);
        }
        if (CameraCache.getInstance().getCurrentCameraMode() == 4) {
            if (!isClickable)
                mExpAutoIv.setAlpha(1.0f * 0.3f);
            else
                mExpAutoIv.setAlpha(1f);
            mExpAutoIv.setEnabled(isClickable);
        }
    }

    /**
     * 根据录制前后 更新录制按钮图标
     */
    public void updateRecordIcon(boolean isRecording) {
        // The mode here comes from CameraManager, not CameraCache. While recording, 3 and 5 share
        // one icon and 2 has its own; every other mode gets the video icons.
        int cameraMode = CameraManager.getInstance().getCameraMode();
        //录制时
        if (isRecording) {
            if (3 == cameraMode) {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_shooting);
            } else if (5 == cameraMode) {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_shooting);
            } else if (2 == cameraMode) {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_slow_motion_recording);
            } else {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_video_recording);
            }
            //录制结束后
        } else {
            if (3 == cameraMode) {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_default);
            } else if (2 == cameraMode) {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_slow_motion_default);
            } else if (5 == cameraMode) {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_default);
            } else {
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_video_default);
            }
        }
    }


    /**
     * 更新图标enable
     */
    public void updateSwitchIconEnable(boolean isEnable) {
        // Alpha and enabled state change together: full alpha when enabled, 30% when not.
        if (isEnable) mSwitchCameraIv.setAlpha(1f);
        else mSwitchCameraIv.setAlpha(1f * 0.3f);
        mSwitchCameraIv.setEnabled(isEnable);
    }

    /**
     * Handles the device's start button. It records open mode 1, applies the same guards as
     * executeCameraTask, and always acts as a tap. Mode 0 posts 5 without the fast-click check,
     * mode 1 has no status-3 branch, mode 5 posts 41 only for status 0, and an unexpected
     * time-lapse status is just logged.
     */
    public void onDeviceClickStartIcon() {
        setOpenMode(1);

        if (CameraCache.getInstance().getIsMoving()) return;

        if (CameraCache.getInstance().isModeSwitching()) return;

        if (CameraCache.getInstance().isWaitingNotice()) return;

        int currentCameraMode = CameraCache.getInstance().getCurrentCameraMode();
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        if (4 == currentCameraMode) {
            if (cameraModeStatus == 4) {
                RxBus.get().post(26);
                mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
            } else if (cameraModeStatus == 0) {
                if (!DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                    CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                    return;
                }
                setPanoramaMode();
            } else if (cameraModeStatus == 3) {
                RxBus.get().post(53);
            }
        } else if (currentCameraMode == 1) {
            if (cameraModeStatus == 2) {
                RxBus.get().post(7);
            } else if (cameraModeStatus == 0) {
                RxBus.get().post(6);
            }
        } else if (currentCameraMode == 2) {
            if (cameraModeStatus == 2) {
                RxBus.get().post(28);
            } else if (cameraModeStatus == 0) {
                RxBus.get().post(27);
            }
        } else if (currentCameraMode == 0) {
            RxBus.get().post(5);
            mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
        } else if (currentCameraMode == 3) {
            if (cameraModeStatus == 2) {
                if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                    if (!initLapsePhotographyIng) {
                        if (1 == CameraCache.getInstance().getTimeLapsePhotographyType())
                            DevicesBusinessHelper.getInstance().stopTraceTimeLapsePhotography();
                        else
                            DevicesBusinessHelper.getInstance().stopStaticTimeLapsePhotography();
                        RxBus.get().post(24);
                    } else Log.w("xyzTime", "click wrong wasn't init");
                } else {
                    CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                }
            } else if (cameraModeStatus == 0) {
                Log.e("xyzTime", "send request lapse 1  " + " （）" + " 开始延时摄影");

                if (timeOutHandler != null) return;

                if (!PhoneMemoryUtils.checkFreeSpace()) {
                    CameraToastTipManager.getInstance().showShort(getContext().getString(R.string.Shooting_Settings_75));
                    RxBus.get().post(24);
                    return;
                }
                if (DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                    int timeLapseShootDuration = CameraCache.getInstance().getTimeLapseShootDuration();
                    int timeLapsePhotographyType = CameraCache.getInstance().getTimeLapsePhotographyType();

                    // Unlike the touch path, this callback changes the icon directly instead of
                    // posting to the view's queue.
                    DevicesBusinessListener.AbsTimeLapseStatusListener listener = new DevicesBusinessListener.AbsTimeLapseStatusListener() {
                        @Override
                        public void onFanInitFinished() {
                            super.onFanInitFinished();
                            initLapsePhotographyIng = false;
                            mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_shooting);
                            RxBus.get().post(23, Integer.valueOf(1));
                        }
                    };
                    if (1 == timeLapsePhotographyType) {
                        int timeLapsePhotographyPointCount = CameraCache.getInstance().getTimeLapsePhotographyPointCount();
                        if (timeLapsePhotographyPointCount < 2) {
                            if (mTipSpinDialog == null) {
                                int viewHeight = (ScreenUtils.getScreenHeight(getContext())) * 7 / 8;
                                int width = viewHeight / 2;
                                mTipSpinDialog = new TimeLapseTipSpinDialog(mContext, CameraCache.getInstance().getCurrnetOrientation(),
                                        null, mContext.getResources().getString(R.string.Shooting_Parameters_19)
                                        , 3, null, mContext.getResources().getString(R.string.General_1),
                                        new TimeLapseTipSpinDialog.TipSpinConfirmClickListener() {
                                            @Override
                                            public void onTipConfirm() {
                                                mTipSpinDialog = null;
                                            }
                                        }, null, viewHeight, width);
                            }
                            if (!(mTipSpinDialog.isShowing())) mTipSpinDialog.show(false);
                            return;
                        }
                        DevicesBusinessHelper.getInstance().startTraceTimeLapsePhotography(timeLapsePhotographyPointCount, timeLapseShootDuration, listener);
                        CameraToastTipManager.getInstance().showLong(mContext.getResources().getString(R.string.Equipment_Tips_5));
                    } else {
                        DevicesBusinessHelper.getInstance().startStaticTimeLapsePhotography(timeLapseShootDuration, listener);
                        CameraToastTipManager.getInstance().showShort(mContext.getResources().getString(R.string.Equipment_Tips_5));
                    }
                    initLapsePhotographyIng = true;

                    if (timeOutHandler == null) {
                        timeOutHandler = new Handler();
                        timeOutHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (initLapsePhotographyIng) {
                                    sendChangeTimeLapseUi(false);
                                }
                                timeOutHandler = null;
                            }
                        }, timeoutCount);
                    }

                    sendChangeTimeLapseUi(true);

                } else {
                    CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                }

            } else {
                Log.w("xyzTime", " onDeviceClickStartIcon wrong state");
            }
        } else if (currentCameraMode == 5) {
            if (!DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                CameraToastTipManager.getInstance().showShort(mContext.getString(R.string.Equipment_Tips_4));
                return;
            }
            if (cameraModeStatus == 2) {
                RxBus.get().post(42);
            } else if (cameraModeStatus == 0) {
                RxBus.get().post(41);
            }
        }
    }

    /**
     * Passes 0 for the on-screen path or 1 for the device path to setOpenDeviceMode.
     */
    private void setOpenMode(int mode) {
        UMengUtils.getInstance().setOpenDeviceMode(mode);
    }

    /**
     * Milliseconds to wait for time-lapse initialization before the UI reverts.
     */
    final int timeoutCount = 10000;
    /**
     * Non-null while a time-lapse start is waiting on its timeout; created on the calling thread's
     * looper.
     */
    Handler timeOutHandler = null;
    /**
     * True from a time-lapse start request until onFanInitFinished; read by
     * getLapsePhotographyStatus and blocks stop taps meanwhile.
     */
    boolean initLapsePhotographyIng = false;

    private static final int MSG_ID_SHOOT_BURST_CHECK = 1;

    /**
     * Set when a gimbal trigger starts a burst; cleared by a false call or by the release branch
     * of executeCameraTask.
     */
    private AtomicBoolean mShootBurstRunning = new AtomicBoolean(false);
    /**
     * 标记连拍检测周期内是否又收到了云台连拍触发
     */
    private AtomicBoolean mShootBurstEventTrigger = new AtomicBoolean(false);
    /**
     * Example: a trigger at t=0 starts the burst and schedules a check at 1000. That check still
     * sees the t=0 trigger, clears it and schedules 2000. If no trigger comes before 2000, that
     * check calls the stop path, so a burst lasts at least about two seconds.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_ID_SHOOT_BURST_CHECK == msg.what) {
                Log.d(TAG, "handleMessage, mShootBurstEventTrigger = " + String.valueOf(mShootBurstEventTrigger));
                if (mShootBurstEventTrigger.get()) {
                    mShootBurstEventTrigger.set(false);
                    if(mHandler != null) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_SHOOT_BURST_CHECK), DURING_SHOOT_BURST_CHECK);
                    }
                } else {
                    onGimClickContinuousShoot(false);
                }
            }
        }
    };

    /**
     * Gimbal-driven burst. A true call marks a trigger. If the camera is idle (status 0) in photo
     * mode, not moving, switching or awaiting a notice, and no burst is running, it also starts
     * one and schedules a check 1000 ms later. The burst keeps
     * going while triggers keep arriving, and a check that finds none since the previous one stops
     * it. A false call stops the burst only when status is 1 and a burst is running.
     */
    public void onGimClickContinuousShoot(boolean shoot) {
        int cameraModeStatus = CameraCache.getInstance().getCameraModeStatus();
        if (shoot) {
            mShootBurstEventTrigger.set(true);
            if (cameraModeStatus == 0 && !mShootBurstRunning.get()
                    && CameraCache.getInstance().getCurrentCameraMode() == 0
                    && !CameraCache.getInstance().getIsMoving()
                    && !CameraCache.getInstance().isModeSwitching()
                    && !CameraCache.getInstance().isWaitingNotice()) {
                mShootBurstRunning.set(true);
                executeCameraTask(1);
                if(mHandler != null) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_SHOOT_BURST_CHECK), DURING_SHOOT_BURST_CHECK);
                }
            }
        } else {
            mShootBurstEventTrigger.set(false);
            // The stop only runs when the status is 1 and a burst is running; removing all
            // messages first drops any pending check so it cannot fire after the stop.
            if (cameraModeStatus == 1 && mShootBurstRunning.get()) {
                if(mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mShootBurstRunning.set(false);
                executeCameraTask(2);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending burst checks are dropped and the handler is nulled; the null checks before each
        // send then skip scheduling for calls after detach.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void hideTimeLapseTipsSpinDialog() {
        // Only a dialog that is showing is dismissed and released; one that exists but is hidden
        // is kept for reuse.
        if (null != mTipSpinDialog && mTipSpinDialog.isShowing()) {
            mTipSpinDialog.dismiss();
            mTipSpinDialog = null;
        }
    }

    public void update3AIcon(boolean isAnimating) {
        // While animating, the check icon is shown; otherwise the icon follows CameraManager's
        // auto or custom 3A setting.
        if (isAnimating) mExpAutoIv.setImageResource(R.mipmap.camera_action_exp_check_icon);
        else {
            if (CameraManager.getInstance().isAuto3ASetting())
                mExpAutoIv.setImageResource(R.mipmap.camera_action_exp_auto_icon);
            else mExpAutoIv.setImageResource(R.mipmap.camera_action_exp_custom_icon);
        }

    }

    public void resetPhotoModeIcon() {
        mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_photo_default);
    }

    /**
     * Sets the shutter icon and posts event 56 with the boolean at key 0; used when a start is
     * sent (true) and when it times out (false).
     */
    private void sendChangeTimeLapseUi(boolean isInitLapsePhotographying) {
        if (isInitLapsePhotographying) {
            mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_shooting);
        } else {
            mPhotoRecordIv.setImageResource(R.mipmap.camera_mode_shutter_time_lapse_default);
        }
        SparseArray<Object> objectSparseArray = new SparseArray<>(1);
        objectSparseArray.put(0, isInitLapsePhotographying);
        RxBus.get().post(56, objectSparseArray);
    }

    public boolean getLapsePhotographyStatus() {
        // Reports whether a time-lapse start is still waiting for device initialization.
        return initLapsePhotographyIng;
    }

}
