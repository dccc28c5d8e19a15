/*
 * Shows a two-column picker overlay: a camera-mode list on the left and a gimbal-mode list on the
 * right, filtered by the chosen camera mode. The constructor fills the camera-mode lists and then
 * builds the views, which must happen in that order. Touch scrolling and the up/down/left/right
 * key methods both drive the pickers. mSelectedCategory decides which column the key events move,
 * and the outlined drawable marks that column's centre item. A camera-mode choice rebuilds the
 * gimbal list and is posted on RxBus. A gimbal-mode choice is sent straight to
 * DevicesBusinessHelper.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.model.PvGimSettingModeHelper;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.ScreenUtils;
import com.selvovan.pvcamera.module_camera.R;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.util.XLog;

public class CameraGimMKeyFuncShortcutLayout extends LinearLayout {

    /**
     * Log tag shared by the LogUtils and XLog calls below.
     */
    private static final String TAG = CameraGimMKeyFuncShortcutLayout.class.getSimpleName();

    /**
     * Values of mSelectedCategory: 0 means the camera-mode column has key focus, 1 means the
     * gimbal-mode column has it.
     */
    private static final int MAIN_MENU_INDEX = 0;
    private static final int SUB_MENU_INDEX = 1;

    private Context mContext;
    private LinearLayout ll_view_container;
    private StringScrollPicker spCameraMode, spGimMode;
    private ImageView ivGimMkeyShortcutMenuCancel;
    /**
     * Reassigned in initView. mBackgroudDrawable reads this field on every draw, so it always uses
     * the configured white 1 dp paint.
     */
    private Paint mPaint = new Paint();

    /**
     * Parallel lists: the picker shows mCameraModeDataList, and the same position in
     * mCameraModeList gives the mode value used for CameraManager and RxBus.
     */
    private List<Integer> mCameraModeList = new ArrayList<>();
    private List<String> mCameraModeDataList = new ArrayList<>();

    /**
     * Replaced, not refilled, on each camera-mode change. The gimbal picker shows the names, and
     * its listener reads the id at the same position.
     */
    private List<Integer> mGimModeIdsDataList = new ArrayList<>();
    private List<String> mGimModeNamesDataList = new ArrayList<>();

    /**
     * Selected indices are cached so the selection listeners can ignore a callback for the
     * position already chosen.
     */
    private int mSelectedCategory = MAIN_MENU_INDEX;
    private int mSelectedMainMenuIndex = 0;
    private int mSelectedSubMenuIndex = 0;

    public interface GimMkeyFuncShortcutViewCancelListener {
        void onCancelClick();
    }

    private GimMkeyFuncShortcutViewCancelListener mGimMkeyFuncShortcutViewCancelListener;

    /**
     * Only changed through setViewShowingState and resetGimStatus; constructing the view leaves it
     * false.
     */
    private boolean isShowing = false;

    /**
     * initData must run before initView, because initView passes the filled name list to the
     * camera-mode picker.
     */
    public CameraGimMKeyFuncShortcutLayout(Context context, int orientation, GimMkeyFuncShortcutViewCancelListener listener) {
        super(context);
        mContext = context;
        mGimMkeyFuncShortcutViewCancelListener = listener;
        initData(context);
        initView(context, orientation);
    }

    /**
     * Undoes the setMenuType(1) made in initData and marks the overlay hidden.
     */
    public void resetGimStatus(){
        BleHeartbeatManager.getInstance().setMenuType(0);
        setViewShowingState(false);
    }

    /**
     * Clears both lists first so a repeated call cannot duplicate entries.
     */
    private void initData(Context context) {
        mCameraModeDataList.clear();
        mCameraModeList.clear();

        mCameraModeDataList.add(context.getResources().getString(R.string.Shooting_Mode_1));
        mCameraModeDataList.add(context.getResources().getString(R.string.Shooting_Mode_2));
        mCameraModeDataList.add(context.getResources().getString(R.string.Shooting_Mode_3));

        mCameraModeList.add(4);
        mCameraModeList.add(0);
        mCameraModeList.add(1);

        // The slow-motion entry depends on the camera face active at construction time; the list
        // is not rebuilt when the face changes later.
        int currentCameraFace = CameraManager.getInstance().getCameraFace();

        // Name and value are added together so the lists stay aligned. With support the values are
        // [4,0,1,2,3]; without it they are [4,0,1,3], and the last name then sits at position 3.
        if(CameraManager.getInstance().isSlowMotionModeSupport(currentCameraFace))
        {
            mCameraModeDataList.add(context.getResources().getString(R.string.Shooting_Mode_4));
            mCameraModeList.add(2);
        }

        mCameraModeDataList.add(context.getResources().getString(R.string.Shooting_Mode_5));
        mCameraModeList.add(3);

        BleHeartbeatManager.getInstance().setMenuType(1);
    }

    /**
     * Returns the position of the first element equal to seleted. It falls back to 0 for a null
     * list, an empty list or no match. Example: [4,0,1,2,3] with 1 gives 2, and with 7 gives 0, so
     * the first entry is shown.
     */
    public int getIndex(List<Integer> list, int seleted) {
        int returnIndex = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int currentValue = list.get(i);
                if (seleted == currentValue) {
                    returnIndex = i;
                    break;
                }
            }
        }
        return returnIndex;
    }

    private void initView(Context context, int orientation) {
        // Passing this as the parent attaches the inflated layout to this LinearLayout, so
        // rootView is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_camera_gim_mkey_func_shortcut, this);
        ll_view_container = rootView.findViewById(R.id.ll_gim_mkey_func_shortcut_layout);
        spCameraMode = rootView.findViewById(R.id.sp_gim_mkey_shortcut_camera_mode);
        spGimMode = rootView.findViewById(R.id.sp_gim_mkey_shortcut_gim_mode);
        ivGimMkeyShortcutMenuCancel = rootView.findViewById(R.id.iv_gim_mkey_shortcut_menu_cancel);

        spCameraMode.setData(mCameraModeDataList);

        int currentCameraMode = CameraManager.getInstance().getCameraMode();
        // An unknown current mode maps to position 0 through getIndex's fallback.
        int indexCameraMode = getIndex(mCameraModeList, currentCameraMode);

        // Cached before the picker is positioned, so a selection callback for this same position
        // returns early.
        this.mSelectedMainMenuIndex = indexCameraMode;

        // set camera mode to current mode
        spCameraMode.setSelectedPosition(indexCameraMode);

        // filter the gim mode with camera mode
        updateSupportGimModeWithCameraMode(currentCameraMode);

        mPaint = new Paint();
        mPaint.setColor(context.getColor(R.color.color_white));
        mPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1));

        // The camera-mode column starts with key focus, matching mSelectedCategory's initial
        // value, so it gets the outline and the other column gets the plain colour.
        spCameraMode.setCenterItemBackground(mBackgroudDrawable);
        spGimMode.setCenterItemBackground(getResources().getColor(R.color.white_alpha_100));

        spCameraMode.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                LogUtils.d(TAG, "camera mode onSelected, position = " + position + " current index = " + mSelectedMainMenuIndex);

                // Skips repeat callbacks for the current position, so the gimbal list is not
                // rebuilt and the mode is not posted again.
                if(mSelectedMainMenuIndex == position) {
                    return;
                }

                // Positions outside the mode list are ignored and leave the cached index
                // unchanged.
                if(position >= 0 && position < mCameraModeList.size()) {
                    mSelectedMainMenuIndex = position;
                    int currentCameraMode = mCameraModeList.get(mSelectedMainMenuIndex);

                    LogUtils.d(TAG, "camera mode onSelected, camerMode = " + currentCameraMode);
                    updateSupportGimModeWithCameraMode(currentCameraMode);

                    // The new camera mode is posted on RxBus code 50, wrapped in a SparseArray
                    // under key 0.
                    SparseArray<Integer> mapCamerMode = new SparseArray<>(1);
                    mapCamerMode.put(0, currentCameraMode);
                    RxBus.get().post(50, mapCamerMode);
                }
            }

            @Override
            public void onScrollPickerMoving() {

            }
        });

        spGimMode.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                LogUtils.d(TAG, "gim mode onSelected, position = " + position + " mSelectedSubMenuIndex = " + mSelectedSubMenuIndex);

                // The index was updated by updateSupportGimModeWithCameraMode, so the programmatic
                // repositioning after a camera-mode change is not sent to the device as a new
                // choice.
                if(mSelectedSubMenuIndex == position) {
                    return;
                }

                if(position >= 0 && position < mGimModeIdsDataList.size()) {
                    int gimMode = mGimModeIdsDataList.get(position);
                    mSelectedSubMenuIndex = position;
                    // Sends the chosen gimbal mode id, taken from the ids list at the picker's
                    // position, to DevicesBusinessHelper.
                    DevicesBusinessHelper.getInstance().setGimWorkMode(gimMode, true);
                }
            }

            @Override
            public void onScrollPickerMoving() {

            }
        });

        ivGimMkeyShortcutMenuCancel.setOnClickListener(v -> {
            if(mGimMkeyFuncShortcutViewCancelListener != null) {
                mGimMkeyFuncShortcutViewCancelListener.onCancelClick();
            }
        });

        // Applies the initial rotation and cancel-icon placement once all views are found.
        onScreenDirectionChange(orientation);
    }

    /**
     * Reloads the gimbal list for the given camera mode, then selects the mode
     * DevicesBusinessHelper reports for that camera mode. If that mode is not in the list,
     * position 0 is selected.
     */
    private void updateSupportGimModeWithCameraMode(int currentCameraMode) {
        mGimModeNamesDataList = PvGimSettingModeHelper.getInstance().getGimModeNamesWithCameraMode(currentCameraMode);
        mGimModeIdsDataList = PvGimSettingModeHelper.getInstance().getGimModeIdsWithCameraMode(currentCameraMode);

        spGimMode.setData(mGimModeNamesDataList);

        int currentGimWorkMode = DevicesBusinessHelper.getInstance().getGimWorkModeWithCameraMode(currentCameraMode);
        int currentGimModeIndex = getIndex(mGimModeIdsDataList, currentGimWorkMode);
        // Set before setSelectedPosition so the gimbal listener treats this position as already
        // chosen.
        mSelectedSubMenuIndex = currentGimModeIndex;

        spGimMode.setSelectedPosition(currentGimModeIndex);
    }

    public void onScreenDirectionChange(int orientation) {
        int cancelIconMargin = com.selvovan.UIKit.utils.ScreenUtils.dpToPx(mContext, 16);

        // Orientation 0 or 180 rotates the picker container by 270 degrees and pins the 30 dp
        // cancel icon top-left. Any other value keeps rotation 0 and pins it top-right. Both use a
        // 16 dp margin.
        if (orientation == 0 || orientation == 180) {// 竖屏
            ll_view_container.setRotation(270);
            int cancelIconWidth = com.selvovan.UIKit.utils.ScreenUtils.dpToPx(mContext, 30);
            int cancelIconHeight = com.selvovan.UIKit.utils.ScreenUtils.dpToPx(mContext, 30);

            FrameLayout.LayoutParams cancelLayoutParams = new FrameLayout.LayoutParams(cancelIconWidth, cancelIconHeight);
            cancelLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;//上对齐
            cancelLayoutParams.leftMargin = cancelIconMargin;
            cancelLayoutParams.topMargin = cancelIconMargin;
            ivGimMkeyShortcutMenuCancel.setLayoutParams(cancelLayoutParams);
        } else {// 横屏
            ll_view_container.setRotation(0);
            int cancelIconWidth = com.selvovan.UIKit.utils.ScreenUtils.dpToPx(mContext, 30);
            int cancelIconHeight = com.selvovan.UIKit.utils.ScreenUtils.dpToPx(mContext, 30);

            FrameLayout.LayoutParams cancelLayoutParams = new FrameLayout.LayoutParams(cancelIconWidth, cancelIconHeight);
            cancelLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            cancelLayoutParams.rightMargin = cancelIconMargin;
            cancelLayoutParams.topMargin = cancelIconMargin;
            ivGimMkeyShortcutMenuCancel.setLayoutParams(cancelLayoutParams);
        }
    }

    /**
     * Focus marker for the active column: four lines forming a rectangle inset 10 px left/right
     * and 16 px top/bottom. Example: bounds (0,0,200,80) give corners (10,16) and (190,64). Alpha
     * and colour filter are ignored.
     */
    private Drawable mBackgroudDrawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();
            float l = rect.left + 10;
            float t = rect.top + 16;
            float r = rect.right - 10;
            float b = rect.bottom - 16;
            canvas.drawLine(l, t, r, t, mPaint);
            canvas.drawLine(l, t, l, b, mPaint);
            canvas.drawLine(r, t, r, b, mPaint);
            canvas.drawLine(l, b, r, b, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    };

    /**
     * Consumes every touch so events do not reach views under the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Moves the focused column one entry forward. Nothing happens at the last entry.
     */
    public void onUpEvent()
    {
        XLog.d(TAG, "onUpEvent,mSelectedCategory = " + mSelectedCategory);
        if (mSelectedCategory == MAIN_MENU_INDEX) {
            if (spCameraMode != null) {
                int seletedIndex = spCameraMode.getSelectedPosition()+1;
                // Bounded by the list size; with 5 camera modes, position 4 stays at 4.
                if(seletedIndex < mCameraModeDataList.size()){
                    spCameraMode.setSelectedPosition(seletedIndex);
                }
            }
        } else if (mSelectedCategory == SUB_MENU_INDEX) {
            if (spGimMode != null) {
                int seletedIndex = spGimMode.getSelectedPosition()+1;
                if(seletedIndex < mGimModeNamesDataList.size()) {
                    spGimMode.setSelectedPosition(seletedIndex);
                }
            }
        }
    }

    /**
     * Moves the focused column one entry back. Nothing happens at position 0.
     */
    public void onDownEvent()
    {
        XLog.d(TAG, "onDownEvent,mSelectedCategory = " + mSelectedCategory);
        if (mSelectedCategory == MAIN_MENU_INDEX) {
            if (spCameraMode != null) {
                int seletedIndex = spCameraMode.getSelectedPosition();
                XLog.d(TAG, "onDownEvent,MAIN_MENU_INDEX, seletedIndex = " + seletedIndex);
                if(seletedIndex > 0){
                    spCameraMode.setSelectedPosition(seletedIndex - 1);
                }
            }
        } else if (mSelectedCategory == SUB_MENU_INDEX) {
            if (spGimMode != null) {
                int seletedIndex = spGimMode.getSelectedPosition();
                if(seletedIndex > 0) {
                    spGimMode.setSelectedPosition(seletedIndex - 1);
                }
            }
        }
    }

    /**
     * Returns key focus to the camera-mode column and moves the outline to it. Does nothing if
     * that column already has focus.
     */
    public void onLeftEvent()
    {
        XLog.d(TAG, "onLeftEvent,mSelectedCategory = " + mSelectedCategory);
        if (mSelectedCategory == SUB_MENU_INDEX) {
            mSelectedCategory = MAIN_MENU_INDEX;
            spCameraMode.setCenterItemBackground(mBackgroudDrawable);
            spGimMode.setCenterItemBackground(getResources().getColor(R.color.white_alpha_100));

        }
    }

    /**
     * Gives key focus to the gimbal-mode column and swaps the centre-item backgrounds. Does
     * nothing if that column already has focus.
     */
    public void onRightEvent()
    {
        XLog.d(TAG, "onRightEvent,mSelectedCategory = " + mSelectedCategory);
        if (mSelectedCategory == MAIN_MENU_INDEX) {
            mSelectedCategory = SUB_MENU_INDEX;
            spCameraMode.setCenterItemBackground(getResources().getColor(R.color.white_alpha_100));
            spGimMode.setCenterItemBackground(mBackgroudDrawable);

        }
    }

    public void setViewShowingState(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public boolean isViewShowing() {
        return this.isShowing;
    }
}
