/*
 * Shows and hides a shortcut panel for the current camera mode, driven by RxBus events, and tracks
 * in shortcutMode which of three stages the screen is in. The stages are DEFAULT (no panel), a
 * first-level value (a mode-specific panel added as this layout's child), or a SUB_ value
 * (second-level views built in the sibling CameraShortCutSubContainer). The camera mode read from
 * CameraCache picks both the panel class and the constants used. Opening hides the mode selector,
 * touch-zoom view and 3A layout, which are found through the parent and grandparent views. Closing
 * restores the selector and touch view depending on CameraCache state. Handlers run only between
 * attach and detach, because bus registration is tied to those callbacks.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CameraShortcutContainer extends ConstraintLayout {

    private static final String TAG = CameraShortcutContainer.class.getSimpleName();

    /**
     * Each camera mode owns a decade: its first-level value ends in 0 and its second-level variant
     * adds 1, e.g. PHOTO_MODE 10 and SUB_PHOTO_MODE 11, PANORAMIC_MODE 50 and SUB_PANORAMIC_MODE
     * 51.
     */
    public static final int DEFAULT = 0;

    public static final int PHOTO_MODE = 10;

    public static final int SUB_PHOTO_MODE = 11;

    public static final int RECORD_MODE = 20;

    public static final int SUB_RECORD_MODE = 21;

    public static final int SLOW_MOTION_MODE = 30;

    public static final int SUB_SLOW_MOTION_MODE = 31;

    public static final int DELAYED_PHOTOGRAPHY_MODE = 40;

    public static final int SUB_DELAYED_PHOTOGRAPHY_MODE = 41;

    public static final int PANORAMIC_MODE = 50;

    public static final int SUB_PANORAMIC_MODE = 51;

    public static final int MOVEMENT_DELAY = 60;

    public static final int SUB_MOVEMENT_DELAY_MODE = 61;

    private Context mContext;

    /**
     * Single source of truth for the toggle logic; every handler branches on it and ends by
     * overwriting it, so a value set out of step with the views makes the next click take the
     * wrong branch.
     */
    @ShortcutMode
    int shortcutMode = DEFAULT;

    /**
     * The first-level panel currently added as a child; non-null exactly while one has been
     * created and not removed, which is how addShortcutLayout avoids building a second one.
     */
    private View mSubLayout;

    /**
     * SOURCE retention means only lint checks assignments against this list; at runtime
     * shortcutMode can hold any int.
     */
    @IntDef({DEFAULT,
            PHOTO_MODE,
            SUB_PHOTO_MODE,
            RECORD_MODE,
            SUB_RECORD_MODE,
            SLOW_MOTION_MODE,
            SUB_SLOW_MOTION_MODE,
            DELAYED_PHOTOGRAPHY_MODE,
            SUB_DELAYED_PHOTOGRAPHY_MODE,
            PANORAMIC_MODE,
            SUB_PANORAMIC_MODE,
            MOVEMENT_DELAY,
            SUB_MOVEMENT_DELAY_MODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShortcutMode {
    }

    public CameraShortcutContainer(Context context) {
        super(context);
        init(context);
    }

    public CameraShortcutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraShortcutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The stored context is what addShortcutLayout passes to each panel constructor.
     */
    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unRegister in onDetachedFromWindow, so each attach registers once.
        RxBus.get().register(this);
    }


    public int getShortcutMode() {
        return shortcutMode;
    }

    /**
     * Bus code 1 acts as a toggle: DEFAULT opens the first-level panel, any first-level value
     * closes everything via revertToDefaultMode, and any SUB_ value steps back one level via
     * revertToLastMode. The camera mode read here is only used by the DEFAULT branch.
     */
    @Subscribe(code = 1)
    public void clickShowShortcutLayout() {
        int currentMode = CameraCache.getInstance().getCurrentCameraMode();

        if (shortcutMode == DEFAULT) {

            addShortcutLayout(currentMode);

        } else if (shortcutMode == PHOTO_MODE) {

            revertToDefaultMode();
        } else if (shortcutMode == RECORD_MODE) {

            revertToDefaultMode();
        } else if (shortcutMode == SLOW_MOTION_MODE) {

            revertToDefaultMode();
        } else if (shortcutMode == DELAYED_PHOTOGRAPHY_MODE) {

            revertToDefaultMode();
        } else if (shortcutMode == PANORAMIC_MODE) {

            revertToDefaultMode();
        } else if (shortcutMode == SUB_PHOTO_MODE) {

            revertToLastMode();
        } else if (shortcutMode == SUB_RECORD_MODE) {

            revertToLastMode();
        } else if (shortcutMode == SUB_SLOW_MOTION_MODE) {

            revertToLastMode();
        } else if (shortcutMode == SUB_DELAYED_PHOTOGRAPHY_MODE) {

            revertToLastMode();
        } else if (shortcutMode == SUB_PANORAMIC_MODE) {

            revertToLastMode();
        } else if (shortcutMode == SUB_MOVEMENT_DELAY_MODE) {
            revertToLastMode();
        } else if (shortcutMode == MOVEMENT_DELAY) {
            revertToDefaultMode();
        }
    }

    // currentMode: 0 photo, 1 video, 2 slow motion, 3 time-lapse photography, 4 panoramic, 5 movement time-lapse
    private void addShortcutLayout(int currentMode) {
        // When a panel already exists nothing is rebuilt, but the sibling views below are still
        // hidden.
        if (mSubLayout == null) {

            if (currentMode == 0) {

                shortcutMode = PHOTO_MODE;
                mSubLayout = new CameraPhotoModeShortCutLayout(mContext);
            } else if (currentMode == 1) {

                mSubLayout = new CameraVideoModeShortCutLayout(mContext);
                shortcutMode = RECORD_MODE;
            } else if (currentMode == 2) {

                mSubLayout = new CameraSlowMotionModeShortCutLayout(mContext);
                shortcutMode = SLOW_MOTION_MODE;
            } else if (currentMode == 3) {

                mSubLayout = new CameraTimeLapsePhotographyModeShortCutLayout(mContext);
                shortcutMode = DELAYED_PHOTOGRAPHY_MODE;
            } else if (currentMode == 4) {

                mSubLayout = new CameraPanoramicPhotoModeShortCutLayout(mContext);
                shortcutMode = PANORAMIC_MODE;
            } else if (currentMode == 5) {
                mSubLayout = new CameraMovementTimeLapseModeShortCutLayout(mContext);
                shortcutMode = MOVEMENT_DELAY;
            }

            // VISIBLE is set after adding because the container may have been left GONE by a
            // second-level step.
            addView(mSubLayout);

            setVisibility(VISIBLE);
        }

        showOrHideModeSelector(false);
        showOrHideTouchView(false);
        showOrHide3ALayout(false);
    }

    /**
     * Nulling the field lets the next addShortcutLayout build a fresh panel for whatever camera
     * mode is current then.
     */
    public void shortcutLayoutRemoveView() {
        if (mSubLayout != null) {

            removeView(mSubLayout);
            mSubLayout = null;
        }
    }

    private void showOrHideModeSelector(boolean show) {
        // Requires the parent view to contain a view with id camera_mode_selecter; the lookup
        // result is used without a null check.
        View modeSelector = ((View) this.getParent()).findViewById(R.id.camera_mode_selecter);
        modeSelector.setVisibility(show ? VISIBLE : GONE);
    }

    private void showOrHideTouchView(boolean show) {
        // The touch view lives in the grandparent, one level above the mode selector's container.
        ConstraintLayout shortcutContainer = ((ConstraintLayout) (((View) this.getParent()).getParent()));
        TouchDragView touchDragView = shortcutContainer.findViewById(R.id.touch_zoom_view);
        if (show) {
            // Before becoming visible the touch view is synced to the orientation cached in
            // CameraCache.
            touchDragView.onOrientationChanged(CameraCache.getInstance().getCurrnetOrientation());
        }
        touchDragView.setVisibility(show ? VISIBLE : GONE);
    }

    private void showOrHide3ALayout(boolean show) {
        // Like the touch view, the 3A settings view is looked up from the grandparent.
        View shortcut3aLayout = ((View) ((View) this.getParent()).getParent()).findViewById(R.id.camera_3a_setting_view);
        shortcut3aLayout.setVisibility(show ? VISIBLE : GONE);
    }


    /**
     * Bus code 3: key 0 must hold an Integer tag, since the cast unboxes it. This container hides
     * itself first, the sibling container builds the second-level views for that tag, and the SUB_
     * state makes the next code 1 or 2 event go through revertToLastMode.
     */
    @Subscribe(code = 3)
    public void clickShowPhotoShortcutSecondLayout(SparseArray<Object> sp) {
        int mode = (int) sp.get(0);
        setVisibility(GONE);
        shortcutSubLayoutAddViewByTag(mode);
        shortcutMode = SUB_PHOTO_MODE;
    }

    /**
     * Same sequence as code 3, for recording, ending in SUB_RECORD_MODE.
     */
    @Subscribe(code = 4)
    public void clickShowVideoShortcutSecondLayout(SparseArray<Object> sp) {
        int mode = (int) sp.get(0);
        setVisibility(GONE);
        shortcutSubLayoutAddViewByTag(mode);
        shortcutMode = SUB_RECORD_MODE;
    }

    /**
     * Same sequence for slow motion on bus code 29.
     */
    @Subscribe(code = 29)
    public void clickShowSlowShortcutSecondLayout(SparseArray<Object> sp) {
        int mode = (int) sp.get(0);
        setVisibility(GONE);
        shortcutSubLayoutAddViewByTag(mode);
        shortcutMode = SUB_SLOW_MOTION_MODE;
    }

    /**
     * Same sequence for time-lapse photography on bus code 32.
     */
    @Subscribe(code = 32)
    public void clickShowTimeLapseSecondLayout(SparseArray<Object> sp) {
        int mode = (int) sp.get(0);
        setVisibility(GONE);
        shortcutSubLayoutAddViewByTag(mode);
        shortcutMode = SUB_DELAYED_PHOTOGRAPHY_MODE;
    }

    /**
     * Same sequence for panoramic on bus code 35.
     */
    @Subscribe(code = 35)
    public void clickShowPanoramicSecondLayout(SparseArray<Object> sp) {
        int mode = (int) sp.get(0);
        setVisibility(GONE);
        shortcutSubLayoutAddViewByTag(mode);
        shortcutMode = SUB_PANORAMIC_MODE;
    }

    /**
     * Same sequence for movement time-lapse on bus code 43.
     */
    @Subscribe(code = 43)
    public void clickShowMovementTimeLapseSecondLayout(SparseArray<Object> sp) {
        int mode = (int) sp.get(0);
        setVisibility(GONE);
        shortcutSubLayoutAddViewByTag(mode);
        shortcutMode = SUB_MOVEMENT_DELAY_MODE;
    }

    /**
     * Runs on the main thread for bus code 2. GONE means the second level was opened from a
     * visible first-level panel, so it returns to that panel; e.g. PHOTO_MODE, then code 3 (GONE,
     * SUB_PHOTO_MODE), then code 2 gives PHOTO_MODE again. Otherwise the second level was opened
     * straight from DEFAULT, so its views are cleared and the screen returns to DEFAULT.
     */
    @Subscribe(code = 2, threadMode = ThreadMode.MAIN)
    public void revertToLastMode() {
        if (getVisibility() == GONE) {
            revertToFirstMode();
        } else {
            shortcutSubLayoutRemoveView();
            // The mode selector comes back only when the cache's mode status is 0; otherwise it
            // stays hidden.
            if (CameraCache.getInstance().getCameraModeStatus() == 0) {
                showOrHideModeSelector(true);
            }
            // Camera modes 3 and 4 keep the touch-zoom view hidden.
            if (CameraCache.getInstance().getCurrentCameraMode() != 3 &&
                    CameraCache.getInstance().getCurrentCameraMode() != 4) {
                showOrHideTouchView(true);
            }
            shortcutMode = DEFAULT;
        }
    }

    /**
     * Same restoration as the else branch of revertToLastMode, but it removes the first-level
     * panel instead of the second-level views and leaves this container's visibility unchanged.
     */
    private void revertToDefaultMode() {
        shortcutLayoutRemoveView();
        if (CameraCache.getInstance().getCameraModeStatus() == 0) {
            showOrHideModeSelector(true);
        }
        if (CameraCache.getInstance().getCurrentCameraMode() != 3 &&
                CameraCache.getInstance().getCurrentCameraMode() != 4) {
            showOrHideTouchView(true);
        }
        shortcutMode = DEFAULT;
    }

    /**
     * Clears the second-level views and sets the first-level constant from the current camera
     * mode. It refreshes icons only when the existing panel's class matches that mode, so a panel
     * built for another mode is left untouched and nothing is recreated. Ends by showing the
     * container again.
     */
    public void revertToFirstMode() {
        ((CameraShortCutSubContainer) (((View) this.getParent()).findViewById(R.id.camera_shortcut_sub_layout))).removeAllViews();

        int currentMode = CameraCache.getInstance().getCurrentCameraMode();
        if (currentMode == 0) {

            shortcutMode = PHOTO_MODE;
            if (mSubLayout != null && mSubLayout instanceof CameraPhotoModeShortCutLayout) {

                ((CameraPhotoModeShortCutLayout) mSubLayout).updatePhotoModeIconsStatus();
            }

        } else if (currentMode == 1) {

            shortcutMode = RECORD_MODE;
            if (mSubLayout != null && mSubLayout instanceof CameraVideoModeShortCutLayout) {

                ((CameraVideoModeShortCutLayout) mSubLayout).updateVideoModeIconsStatus();
            }
        } else if (currentMode == 2) {

            shortcutMode = SLOW_MOTION_MODE;
            if (mSubLayout != null && mSubLayout instanceof CameraSlowMotionModeShortCutLayout) {

                ((CameraSlowMotionModeShortCutLayout) mSubLayout).updateSlowMotionIconsStatus();
            }
        } else if (currentMode == 3) {

            shortcutMode = DELAYED_PHOTOGRAPHY_MODE;
            if (mSubLayout != null && mSubLayout instanceof CameraTimeLapsePhotographyModeShortCutLayout) {

                ((CameraTimeLapsePhotographyModeShortCutLayout) mSubLayout).updateTimeLapsePhotographyModeIcons();
            }
        } else if (currentMode == 4) {

            shortcutMode = PANORAMIC_MODE;
            if (mSubLayout != null && mSubLayout instanceof CameraPanoramicPhotoModeShortCutLayout) {

                ((CameraPanoramicPhotoModeShortCutLayout) mSubLayout).updatePanoramicPhotoModeIcons();
            }
        } else if (currentMode == 5) {
            shortcutMode = MOVEMENT_DELAY;
            if (mSubLayout != null && mSubLayout instanceof CameraMovementTimeLapseModeShortCutLayout) {
                ((CameraMovementTimeLapseModeShortCutLayout) mSubLayout).updateMovementTimeLapseModeIcons();
            }
        }

        setVisibility(VISIBLE);
    }


    /**
     * The tag received in the event payload is passed on unchanged to the sibling's addSubLayouts.
     */
    private void shortcutSubLayoutAddViewByTag(int tag) {
        ((CameraShortCutSubContainer) (((View) this.getParent()).findViewById(R.id.camera_shortcut_sub_layout))).addSubLayouts(tag);
    }

    private void shortcutSubLayoutRemoveView() {
        ((CameraShortCutSubContainer) (((View) this.getParent()).findViewById(R.id.camera_shortcut_sub_layout))).removeAllViews();
    }

    /**
     * Reached through code 20 in camera mode 0. From DEFAULT it hides the siblings and opens the
     * second level without any panel, leaving this container visible, so a later revertToLastMode
     * takes its else branch. From PHOTO_MODE it behaves like the code 3 handler. From
     * SUB_PHOTO_MODE it toggles back. Any other state is ignored.
     */
    private void showPhotoSecondLayout(int modeCode) {
        if (shortcutMode == DEFAULT) {

            showOrHideModeSelector(false);
            showOrHideTouchView(false);
            showOrHide3ALayout(false);

            shortcutSubLayoutAddViewByTag(modeCode);

            shortcutMode = SUB_PHOTO_MODE;
        } else if (shortcutMode == PHOTO_MODE) {

            setVisibility(GONE);
            shortcutSubLayoutAddViewByTag(modeCode);
            shortcutMode = SUB_PHOTO_MODE;
        } else if (shortcutMode == SUB_PHOTO_MODE) {

            revertToLastMode();
        }
    }

    /**
     * Same three-way logic as showPhotoSecondLayout, using the recording constants.
     */
    private void showRecordSecondLayout(int modeCode) {
        if (shortcutMode == DEFAULT) {

            showOrHideModeSelector(false);
            showOrHideTouchView(false);
            showOrHide3ALayout(false);

            shortcutSubLayoutAddViewByTag(modeCode);

            shortcutMode = SUB_RECORD_MODE;
        } else if (shortcutMode == RECORD_MODE) {

            setVisibility(GONE);
            shortcutSubLayoutAddViewByTag(modeCode);
            shortcutMode = SUB_RECORD_MODE;
        } else if (shortcutMode == SUB_RECORD_MODE) {

            revertToLastMode();
        }
    }

    /**
     * Same three-way logic, using the slow-motion constants.
     */
    private void showSlowMotionSecondLayout(int modeCode) {
        if (shortcutMode == DEFAULT) {

            showOrHideModeSelector(false);
            showOrHideTouchView(false);
            showOrHide3ALayout(false);

            shortcutSubLayoutAddViewByTag(modeCode);

            shortcutMode = SUB_SLOW_MOTION_MODE;
        } else if (shortcutMode == SLOW_MOTION_MODE) {

            setVisibility(GONE);
            shortcutSubLayoutAddViewByTag(modeCode);
            shortcutMode = SUB_SLOW_MOTION_MODE;
        } else if (shortcutMode == SUB_SLOW_MOTION_MODE) {

            revertToLastMode();
        }
    }

    /**
     * Same three-way logic, using the movement time-lapse constants.
     */
    private void showMovementTimeLapseSecondLayout(int modeCode) {
        if (shortcutMode == DEFAULT) {
            showOrHideModeSelector(false);
            showOrHideTouchView(false);
            showOrHide3ALayout(false);

            shortcutSubLayoutAddViewByTag(modeCode);

            shortcutMode = SUB_MOVEMENT_DELAY_MODE;
        } else if (shortcutMode == MOVEMENT_DELAY) {
            setVisibility(GONE);
            shortcutSubLayoutAddViewByTag(modeCode);
            shortcutMode = SUB_MOVEMENT_DELAY_MODE;
        } else if (shortcutMode == SUB_MOVEMENT_DELAY_MODE) {
            revertToLastMode();
        }
    }

    /**
     * Same three-way logic, using the time-lapse photography constants.
     */
    private void showTimeLapsePhotographySecondLayout(int modeCode) {
        if (shortcutMode == DEFAULT) {
            showOrHideModeSelector(false);
            showOrHideTouchView(false);
            showOrHide3ALayout(false);

            shortcutSubLayoutAddViewByTag(modeCode);

            shortcutMode = SUB_DELAYED_PHOTOGRAPHY_MODE;
        } else if (shortcutMode == DELAYED_PHOTOGRAPHY_MODE) {
            setVisibility(GONE);
            shortcutSubLayoutAddViewByTag(modeCode);
            shortcutMode = SUB_DELAYED_PHOTOGRAPHY_MODE;
        } else if (shortcutMode == SUB_DELAYED_PHOTOGRAPHY_MODE) {
            revertToLastMode();
        }
    }

    /**
     * Same three-way logic, using the panoramic constants.
     */
    private void showPanoramicSecondLayout(int modeCode) {
        if (shortcutMode == DEFAULT) {

            showOrHideModeSelector(false);
            showOrHideTouchView(false);
            showOrHide3ALayout(false);

            shortcutSubLayoutAddViewByTag(modeCode);

            shortcutMode = SUB_PANORAMIC_MODE;
        } else if (shortcutMode == PANORAMIC_MODE) {

            setVisibility(GONE);
            shortcutSubLayoutAddViewByTag(modeCode);
            shortcutMode = SUB_PANORAMIC_MODE;
        } else if (shortcutMode == SUB_PANORAMIC_MODE) {

            revertToLastMode();
        }
    }

    /**
     * Bus code 20: reads the tag from key 0 and dispatches on the cached camera mode; a mode
     * outside 0–5 does nothing.
     */
    @Subscribe(code = 20)
    public void topShrotcutClickSetting(SparseArray<Object> sp) {
        int currentMode = CameraCache.getInstance().getCurrentCameraMode();
        int modeCode = (int) sp.get(0);
        if (currentMode == 0) {

            showPhotoSecondLayout(modeCode);
        } else if (currentMode == 1) {

            showRecordSecondLayout(modeCode);
        } else if (currentMode == 2) {

            showSlowMotionSecondLayout(modeCode);
        } else if (currentMode == 3) {

            showTimeLapsePhotographySecondLayout(modeCode);
        } else if (currentMode == 4) {

            showPanoramicSecondLayout(modeCode);
        } else if (currentMode == 5) {
            showMovementTimeLapseSecondLayout(modeCode);
        }
    }


    /**
     * Forwards the orientation only when a panel exists and its class matches the current camera
     * mode; otherwise it returns without effect.
     */
    public void updateViewOrientation(int orientation) {
        if (mSubLayout == null) {
            return;
        }
        int currentMode = CameraCache.getInstance().getCurrentCameraMode();

        if (currentMode == 0) {

            if (mSubLayout instanceof CameraPhotoModeShortCutLayout) {
                ((CameraPhotoModeShortCutLayout) mSubLayout).onScreenDirectionChange(orientation);
            }
        } else if (currentMode == 1) {

            if (mSubLayout instanceof CameraVideoModeShortCutLayout) {
                ((CameraVideoModeShortCutLayout) mSubLayout).onScreenDirectionChange(orientation);
            }
        } else if (currentMode == 2) {

            if (mSubLayout instanceof CameraSlowMotionModeShortCutLayout) {
                ((CameraSlowMotionModeShortCutLayout) mSubLayout).onScreenDirectionChange(orientation);
            }
        } else if (currentMode == 3) {

            if (mSubLayout instanceof CameraTimeLapsePhotographyModeShortCutLayout) {
                ((CameraTimeLapsePhotographyModeShortCutLayout) mSubLayout).onScreenDirectionChange(orientation);
            }
        } else if (currentMode == 4) {

            if (mSubLayout instanceof CameraPanoramicPhotoModeShortCutLayout) {
                ((CameraPanoramicPhotoModeShortCutLayout) mSubLayout).onScreenDirectionChange(orientation);
            }
        } else if (currentMode == 5) {

            if (mSubLayout instanceof CameraMovementTimeLapseModeShortCutLayout) {
                ((CameraMovementTimeLapseModeShortCutLayout) mSubLayout).onScreenDirectionChange(orientation);
            }
        }
    }

    /**
     * Both branches end at DEFAULT with the panel removed and the second-level views cleared. GONE
     * means a second level sits over a panel, so revertToFirstMode first clears it and re-shows
     * the container before revertToDefaultMode removes the panel.
     */
    public void resetToDeaultMode() {
        if(getVisibility() == GONE) {
            revertToFirstMode();
            revertToDefaultMode();
        }else{
            shortcutSubLayoutRemoveView();
            revertToDefaultMode();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Registration happens in onAttachedToWindow, so this unRegister stops bus events from
        // reaching a detached view.
        RxBus.get().unRegister(this);

        // Dropping the reference means the next addShortcutLayout after reattaching constructs a
        // new panel.
        if (mSubLayout != null) {
            mSubLayout = null;
        }

        super.onDetachedFromWindow();
    }
}
