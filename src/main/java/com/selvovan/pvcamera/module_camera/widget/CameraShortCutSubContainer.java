/*
 * Shows one settings panel at a time inside a shortcut area. addSubLayouts takes a shortcut index
 * defined in CameraCache, clears whatever panel is currently shown, builds the matching settings
 * layout with the stored context and adds it as the only child. For the video beauty and filter
 * indexes it first reads the cached video frame-rate type and resolution, and it may show a toast
 * instead of a panel. Every constructor stores the context before returning, so addSubLayouts can
 * be called on any constructed instance.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.utils.CameraToastTipManager;

/**
 * A ConstraintLayout whose only content is the panel chosen by the latest addSubLayouts call.
 */
public class CameraShortCutSubContainer extends ConstraintLayout {
    private static final String Tag = CameraShortCutSubContainer.class.getSimpleName();

    /**
     * Set by init from every constructor; used to construct each panel and to look up the toast
     * strings.
     */
    private Context mContext;
    /**
     * Holds the panel chosen in the current addSubLayouts call; it is reset to null on each call
     * so that a call which builds nothing is detected by the null check before addView.
     */
    private View view = null;

    public CameraShortCutSubContainer(Context context) {
        super(context);
        init(context);
    }

    public CameraShortCutSubContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraShortCutSubContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors so the context is stored however the view is inflated or
     * created.
     */
    private void init(Context context) {
        mContext = context;
    }

    /**
     * Maps a shortcut index to a panel class through a chain of equality checks against
     * CameraCache constants; the first matching constant wins, and an index that matches none
     * leaves the container empty.
     */
    public void addSubLayouts(int showType) {

        // Out-of-range indexes fall back to the first shortcut entry
        if ((showType > CameraCache.SHROTCUT_INDEX_COUNT) || (showType < 0)) {
            showType = 0;
        }

        // Clearing happens before a panel is chosen, so a call that ends without a panel still
        // removes the previous one rather than leaving it on screen.
        removeAllViews();
        view = null;

        // Photo, video, slow-motion, time-lapse, panoramic and movement time-lapse indexes often
        // reuse the same panel class (flash, grid, white balance and others); each call constructs
        // a new instance rather than reusing an earlier one.
        if (showType == CameraCache.SHROTCUT_INDEX_FLASH) {
            view = new CameraFlashSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_GESTURE) {
            view = new CameraGestureSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_FRAMERATIO) {
            view = new CameraFrameRatioSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_BEAUTY) {
            view = new CameraBeautySettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_COUNTDOWN) {
            view = new CameraCountDownSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_FILTER) {
            view = new CameraFilterSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_GRID) {
            view = new CameraGridSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_SELFIEMIRROR) {
            view = new CameraSelfieMirrorSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PHOTO_WB) {
            view = new CameraWhiteBlanceSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_VIDEO_FLASH) {
            view = new CameraFlashSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_VIDEO_GESTURE) {
            view = new CameraGestureSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_VIDEO_FRAMRATIO) {
            view = new CameraVideoFramRatioSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_VIDEO_BEAUTY) {
            // If the cached video frame-rate type is 16 or the cached video resolution is 1, no
            // beauty panel is built: a short toast with the Shooting_Settings_55 string is shown
            // and view stays null, so the method returns with the container empty.
            if (CameraCache.getInstance().getCameraVideoFrameRateType() == 16 || CameraCache
                    .getInstance().getCameraVideoResolution() == 1) {
                CameraToastTipManager.getInstance().showShort(mContext.getString(R.string
                        .Shooting_Settings_55));
            } else {
                view = new CameraBeautySettingLayout(mContext);
            }
        } else if (showType == CameraCache.SHROTCUT_INDEX_VIDEO_FILTER) {
            // Same frame-rate and resolution check as the video beauty case, but it shows the
            // Shooting_Settings_56 string and leaves the filter panel unbuilt.
            if (CameraCache.getInstance().getCameraVideoFrameRateType() == 16 || CameraCache
                    .getInstance().getCameraVideoResolution() == 1) {
                CameraToastTipManager.getInstance().showShort(mContext.getString(R.string
                        .Shooting_Settings_56));
            } else {
                view = new CameraFilterSettingLayout(mContext);
            }
        } else if (showType == CameraCache.SHROTCUT_INDEX_VIDEO_GRID) {
            view = new CameraGridSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_VIDEO_WB) {
            view = new CameraWhiteBlanceSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_SLOW_FLASH) {
            view = new CameraFlashSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_SLOW_RATIO) {
            view = new CameraSlowMotionFrameSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_SLOW_WHITEBLANCE) {
            view = new CameraWhiteBlanceSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_SLOW_GRID) {
            view = new CameraGridSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_TIME_FLASH) {
            view = new CameraFlashSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_TIME_FRAMERATIO) {
            view = new CameraTimeLapseFramRatioSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_TIME_WB) {
            view = new CameraWhiteBlanceSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_TIME_GRID) {
            view = new CameraGridSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PANORAMIC_FLASH) {
            view = new CameraFlashSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PANORAMIC_GESTURE) {
            view = new CameraGestureSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PANORAMIC_TIME) {
            view = new CameraCountDownSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PANORAMIC_MODE) {
            view = new CameraPanoramicModeSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PANORAMIC_SAVE_FILE) {
            view = new CameraSaveOriginalSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PANORAMIC_WB) {
            view = new CameraWhiteBlanceSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_PANORAMIC_GRID) {
            view = new CameraGridSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_FRAME_SPEED) {
            view = new CameraMovementTimeLapseFrameSpeedLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_FLASH) {
            view = new CameraFlashSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_WB) {
            view = new CameraWhiteBlanceSettingLayout(mContext);
        } else if (showType == CameraCache.SHROTCUT_INDEX_MOVEMENT_TIMELAPSE_GRID) {
            view = new CameraGridSettingLayout(mContext);
        }

        // Reached with null when a video option is blocked above or when showType matched no
        // constant; the container then stays empty after removeAllViews.
        if (view == null) {
            return;
        }

        // All children were removed earlier in this call, so the new panel becomes the container's
        // sole child.
        addView(view);
    }
}
