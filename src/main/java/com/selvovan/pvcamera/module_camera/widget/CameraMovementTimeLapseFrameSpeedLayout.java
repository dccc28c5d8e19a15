/*
 * Shows a settings panel for movement time-lapse recording with two tabs: one for resolution (720p
 * or 1080p) and one for speed (5x, 10x, 15x or 30x). Each choice is written to CameraManager and
 * CameraCache. Construction inflates the layout, wires every clickable view to onClick, syncs the
 * cache from the manager's video profile and paints both tabs from the current values. onClick
 * either switches the visible tab through currentModeType or applies a new value. After applying a
 * value it reports the combined resolution and speed as one mode tag on RxBus event 15. The
 * helpers take resolution codes 3 for 720p and 2 for 1080p.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.util.XLog;

public class CameraMovementTimeLapseFrameSpeedLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Mode tags posted by sendResolutionActionByTag: 0 to 3 are the 720p speeds in ascending order
     * and 4 to 7 the 1080p speeds, so each resolution and speed pair maps to exactly one value.
     */
    public static final int CAMERA_MOVEMENT_TIME_LAPSE_720P_5X = 0;
    public static final int CAMERA_MOVEMENT_TIME_LAPSE_720P_10X = 1;
    public static final int CAMERA_MOVEMENT_TIME_LAPSE_720P_15X = 2;
    public static final int CAMERA_MOVEMENT_TIME_LAPSE_720P_30X = 3;

    public static final int CAMERA_MOVEMENT_TIME_LAPSE_1080P_5X = 4;
    public static final int CAMERA_MOVEMENT_TIME_LAPSE_1080P_10X = 5;
    public static final int CAMERA_MOVEMENT_TIME_LAPSE_1080P_15X = 6;
    public static final int CAMERA_MOVEMENT_TIME_LAPSE_1080P_30X = 7;

    private TextView mResolutionSettingTv;
    private TextView mMagnificationSettingTv;
    private TextView mResolution720SettingTv;
    private TextView mResolution1080SettingTv;
    private TextView mMagnification5XTv;
    private TextView mMagnification10XTv;
    private TextView mMagnification15XTv;
    private TextView mMagnification30XTv;
    private ImageView resolutionCheckIv;
    private ImageView magnificationCheckIv;

    private LinearLayout mResolutionLayout;
    private LinearLayout mManificationLayout;
    private ImageView mResolutionIv;

    /**
     * Selects the visible tab: 1 shows the speed panel, and any other value, including the default
     * 0, shows the resolution panel, so a new view opens on resolution.
     */
    private int currentModeType;
    private static final String TAG = CameraMovementTimeLapseFrameSpeedLayout.class.getSimpleName();
    public CameraMovementTimeLapseFrameSpeedLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_camera_movement_time_lapse_frame_speed, this);
        initViews(contentView);
        setListeners();

        // The profile is cached before the resolution is read back, so
        // getCameraMovementTimeLapseResolution matches the current profile.
        int currentVideoProfile = CameraManager.getInstance().getMovementTimeLapseVideoProfile();
        CameraCache.getInstance().cacheCameraModeResolutionAndRate(currentVideoProfile);
        int currentResolution2D = CameraCache.getInstance().getCameraMovementTimeLapseResolution();
        // The speed is read from the manager, while the tab switch and the resolution buttons
        // later read it from the cache.
        int currentFrameSpeed = CameraManager.getInstance().getMovementTimeLapseFrameSpeed();

        // currentModeType is still 0 here, so these two calls show the resolution tab and its
        // check mark.
        updateValueLayoutStatus();
        updateModeViewStatus();
        updateResulotionSettingValueStatus(currentResolution2D);

        updateResolutionValueStatus(currentResolution2D);
        updateMagnificationValueStatus(currentFrameSpeed);
        updateMagnificationSettingValueStatus(currentFrameSpeed);
    }

    /**
     * Because inflate attached the layout to this view, contentView is this view, so looking up
     * ids on either finds the same children.
     */
    private void initViews(View contentView) {
        mResolutionIv = contentView.findViewById(R.id.iv_movement_timelapse_resolution);

        mManificationLayout = findViewById(R.id.ll_movement_timelapse_frame_speed_layout);
        mResolutionLayout = findViewById(R.id.ll_movement_timelapse_resolution_layout);

        mResolutionSettingTv = findViewById(R.id.tv_movement_timelapse_resolution_setting);
        mMagnificationSettingTv = findViewById(R.id.tv_movement_timelapse_magnification_setting);

        mResolution720SettingTv = findViewById(R.id.tv_720_movement_timelapse_resolution_value);
        mResolution1080SettingTv = findViewById(R.id.tv_1080_movement_timelapse_resolution_value);

        mMagnification5XTv = findViewById(R.id.tv_5x_frame_speed_value);
        mMagnification10XTv = findViewById(R.id.tv_10x_frame_speed_value);
        mMagnification15XTv = findViewById(R.id.tv_15x_frame_speed_value);
        mMagnification30XTv = findViewById(R.id.tv_30x_frame_speed_value);

        resolutionCheckIv = findViewById(R.id.iv_movement_timelapse_resolution_check_iv);
        magnificationCheckIv = findViewById(R.id.iv_movement_timelapse_magnification_check_iv);
    }

    private void setListeners() {
        mResolutionIv.setOnClickListener(this);

        mResolutionSettingTv.setOnClickListener(this);
        mMagnificationSettingTv.setOnClickListener(this);

        mResolution720SettingTv.setOnClickListener(this);
        mResolution1080SettingTv.setOnClickListener(this);

        mMagnification5XTv.setOnClickListener(this);
        mMagnification10XTv.setOnClickListener(this);
        mMagnification15XTv.setOnClickListener(this);
        mMagnification30XTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Posts bare event 2 with no payload; no local state changes.
        if(R.id.iv_movement_timelapse_resolution == viewId) {
            RxBus.get().post(2);

        } else if(R.id.tv_movement_timelapse_resolution_setting == viewId) {
            // Switching tabs re-reads the cached value so the buttons reflect changes made while
            // the other tab was visible.
            currentModeType = 0;
            updateModeViewStatus();
            updateValueLayoutStatus();
            int currentResolution2D = CameraCache.getInstance().getCameraMovementTimeLapseResolution();
            updateResolutionValueStatus(currentResolution2D);
        } else if(R.id.tv_movement_timelapse_magnification_setting == viewId) {
            currentModeType = 1;
            updateModeViewStatus();
            updateValueLayoutStatus();
            int currentFrameSpeed = CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed();
            updateMagnificationValueStatus(currentFrameSpeed);
        } else if(R.id.tv_720_movement_timelapse_resolution_value == viewId) {
            // Profile 22 is paired with the 720p button and profile 23 with 1080p. Caching the
            // profile first keeps the cached resolution and speed in step with the manager before
            // the tag is built.
            CameraManager.getInstance().setMovementTimeLapseVideoProfile(22);
            CameraCache.getInstance().cacheCameraModeResolutionAndRate(22);
            // The new resolution is combined with the unchanged cached speed; for example, a
            // cached speed of 15 gives tag 2 (720P_15X).
            sendResolutionActionByTag(3, CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
            updateResulotionSettingValueStatus(3);
            updateResolutionValueStatus(3);
        } else if(R.id.tv_1080_movement_timelapse_resolution_value == viewId) {
            CameraManager.getInstance().setMovementTimeLapseVideoProfile(23);
            CameraCache.getInstance().cacheCameraModeResolutionAndRate(23);
            // With a cached speed of 30 this posts tag 7 (1080P_30X).
            sendResolutionActionByTag(2, CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
            updateResulotionSettingValueStatus(2);
            updateResolutionValueStatus(2);
        } else if(R.id.tv_5x_frame_speed_value == viewId) {
            // Each speed button sets the same value on the manager and the cache, then pairs it
            // with the cached resolution; for example, 10x with cached resolution 2 posts tag 5
            // (1080P_10X).
            CameraManager.getInstance().setMovementTimeLapseFrameSpeed(5);
            CameraCache.getInstance().setCameraMovementTimeLapseFrameSpeed(5);
            sendResolutionActionByTag(CameraCache.getInstance().getCameraMovementTimeLapseResolution(), 5);
            updateMagnificationValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
            updateMagnificationSettingValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
        } else if(R.id.tv_10x_frame_speed_value == viewId) {
            CameraManager.getInstance().setMovementTimeLapseFrameSpeed(10);
            CameraCache.getInstance().setCameraMovementTimeLapseFrameSpeed(10);
            sendResolutionActionByTag(CameraCache.getInstance().getCameraMovementTimeLapseResolution(), 10);
            updateMagnificationValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
            updateMagnificationSettingValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
        } else if(R.id.tv_15x_frame_speed_value == viewId) {
            CameraManager.getInstance().setMovementTimeLapseFrameSpeed(15);
            CameraCache.getInstance().setCameraMovementTimeLapseFrameSpeed(15);
            sendResolutionActionByTag(CameraCache.getInstance().getCameraMovementTimeLapseResolution(), 15);
            updateMagnificationValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
            updateMagnificationSettingValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
        } else if(R.id.tv_30x_frame_speed_value == viewId) {
            CameraManager.getInstance().setMovementTimeLapseFrameSpeed(30);
            CameraCache.getInstance().setCameraMovementTimeLapseFrameSpeed(30);
            sendResolutionActionByTag(CameraCache.getInstance().getCameraMovementTimeLapseResolution(), 30);
            updateMagnificationValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
            updateMagnificationSettingValueStatus(CameraCache.getInstance().getCameraMovementTimeLapseFrameSpeed());
        }
    }

    /**
     * Highlights the active tab label in the accent colour and shows only its check icon; every
     * value other than 1 counts as the resolution tab.
     */
    private void updateModeViewStatus() {
        if(currentModeType == 1) {
            mResolutionSettingTv.setTextColor(getResources().getColor(R.color.color_white));
            mMagnificationSettingTv.setTextColor(getResources().getColor(R.color.color_ffc10a));

            resolutionCheckIv.setVisibility(GONE);
            magnificationCheckIv.setVisibility(VISIBLE);
        } else {
            mResolutionSettingTv.setTextColor(getResources().getColor(R.color.color_ffc10a));
            mMagnificationSettingTv.setTextColor(getResources().getColor(R.color.color_white));

            resolutionCheckIv.setVisibility(VISIBLE);
            magnificationCheckIv.setVisibility(GONE);
        }
    }

    /**
     * Swaps which value panel is visible so only one tab's buttons are shown at a time.
     */
    private void updateValueLayoutStatus() {
        if(currentModeType == 1) {
            mResolutionLayout.setVisibility(GONE);
            mManificationLayout.setVisibility(VISIBLE);
        } else {
            mResolutionLayout.setVisibility(VISIBLE);
            mManificationLayout.setVisibility(GONE);
        }
    }


    /**
     * Writes the chosen resolution into the tab label; codes other than 2 or 3 leave the previous
     * text in place.
     */
    private void updateResulotionSettingValueStatus(int resolution) {
        if(resolution == 2) {
            mResolutionSettingTv.setText("1920*1080");
        } else if(resolution == 3) {
            mResolutionSettingTv.setText("1280*720");
        }
    }

    /**
     * The enabled state of each button comes from the manager's support flags, and the check mark
     * comes from the code. A code other than 2 or 3 changes nothing.
     */
    private void updateResolutionValueStatus(int resolution) {
        CameraManager manager = CameraManager.getInstance();

        if(resolution == 2) {
            updateTextViewStatus(mResolution720SettingTv, manager.isResolution_movement_time_lapse_720p(), false);
            updateTextViewStatus(mResolution1080SettingTv, manager.isResolution_movement_time_lapse_1080p(), true);
        } else if(resolution == 3) {
            updateTextViewStatus(mResolution720SettingTv, manager.isResolution_movement_time_lapse_720p(), true);
            updateTextViewStatus(mResolution1080SettingTv, manager.isResolution_movement_time_lapse_1080p(), false);
        }
    }

    /**
     * Marks exactly one speed button as checked and keeps all four enabled; any unlisted speed
     * falls back to highlighting 5x, matching the 5x default in sendResolutionActionByTag.
     */
    private void updateMagnificationValueStatus(int frameSpeed) {
        if(frameSpeed == 5) {
            updateTextViewStatus(mMagnification5XTv, true, true);
            updateTextViewStatus(mMagnification10XTv, true, false);
            updateTextViewStatus(mMagnification15XTv, true, false);
            updateTextViewStatus(mMagnification30XTv, true, false);
        } else if(frameSpeed == 10) {
            updateTextViewStatus(mMagnification5XTv, true, false);
            updateTextViewStatus(mMagnification10XTv, true, true);
            updateTextViewStatus(mMagnification15XTv, true, false);
            updateTextViewStatus(mMagnification30XTv, true, false);
        } else if(frameSpeed == 15) {
            updateTextViewStatus(mMagnification5XTv, true, false);
            updateTextViewStatus(mMagnification10XTv, true, false);
            updateTextViewStatus(mMagnification15XTv, true, true);
            updateTextViewStatus(mMagnification30XTv, true, false);
        } else if(frameSpeed == 30) {
            updateTextViewStatus(mMagnification5XTv, true, false);
            updateTextViewStatus(mMagnification10XTv, true, false);
            updateTextViewStatus(mMagnification15XTv, true, false);
            updateTextViewStatus(mMagnification30XTv, true, true);
        } else {
            updateTextViewStatus(mMagnification5XTv, true, true);
            updateTextViewStatus(mMagnification10XTv, true, false);
            updateTextViewStatus(mMagnification15XTv, true, false);
            updateTextViewStatus(mMagnification30XTv, true, false);
        }
    }

    /**
     * Unlike the button highlight, an unlisted speed leaves the label text unchanged rather than
     * showing 5x.
     */
    private void updateMagnificationSettingValueStatus(int frameSpeed) {
        if(frameSpeed == 5) {
            mMagnificationSettingTv.setText("5x");
        } else if(frameSpeed == 10) {
            mMagnificationSettingTv.setText("10x");
        } else if(frameSpeed == 15) {
            mMagnificationSettingTv.setText("15x");
        } else if(frameSpeed == 30) {
            mMagnificationSettingTv.setText("30x");
        }
    }

    /**
     * A disabled view always gets the 60 percent white colour, whatever checked is. An enabled
     * view gets the accent colour when checked and plain white otherwise; for example, enable true
     * and checked false gives white.
     */
    private void updateTextViewStatus(TextView textView, boolean enable, boolean checked) {
        textView.setEnabled(enable);
        int textColor = checked ? R.color.color_ffc10a : R.color.color_white;
        int textEnableColor = enable ? getResources().getColor(textColor) : getResources().getColor(R.color.white_alpha_60);
        textView.setTextColor(textEnableColor);
    }

    /**
     * Maps the video resolution (3 = 720p, 2 = 1080p) and the speed to a mode tag and posts it.
     */
    private void sendResolutionActionByTag(int resolution, int rate) {
        XLog.d(TAG, "sendResolutionActionByTag, videoSolution = " + resolution + " speed = " + rate);
        // Every branch below overwrites this starting value. Any resolution code other than 3 or 2
        // gives tag 0, and any unlisted rate gives the 5x tag of that resolution; for example,
        // resolution 2 with rate 20 gives tag 4.
        int tag = CAMERA_MOVEMENT_TIME_LAPSE_720P_10X;
        if(resolution == 3) {
            if(rate == 10) {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_720P_10X;
            } else if(rate == 15) {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_720P_15X;
            } else if(rate == 30) {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_720P_30X;
            } else {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_720P_5X;
            }
        } else if(resolution == 2) {
            if(rate == 10) {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_1080P_10X;
            } else if(rate == 15) {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_1080P_15X;
            } else if(rate == 30) {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_1080P_30X;
            } else {
                tag = CAMERA_MOVEMENT_TIME_LAPSE_1080P_5X;
            }
        } else {
            tag = CAMERA_MOVEMENT_TIME_LAPSE_720P_5X;
        }

        // The tag travels under key 0 of a single-entry SparseArray on event 15.
        SparseArray<Object> msg = new SparseArray<>(1);
        msg.put(0, tag);
        RxBus.get().post(15, msg);
    }

}
