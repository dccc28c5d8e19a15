/*
 * A vertical list of reminder rows driven by gimbal status callbacks registered with
 * HeartBeatGimDataUtil. Each callback maps to a fixed type from 0 to 10 and passes through
 * onGetNewData, which schedules an add or a remove of that type's DeviceReminderItem 100 ms later.
 * mSubImemMap holds at most one item per type. onOrientationChanged re-anchors and rotates the
 * list inside a ConstraintLayout parent. Detaching unregisters the listener, resets the util's
 * status, clears the map and drops pending updates.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selvovan.UIKit.ble.util.HeartBeatGimDataUtil;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.ScreenUtils;
import com.selvovan.pvcamera.module_camera.R;

import java.util.HashMap;
import java.util.Map;

public class DeviceReminderLayout extends LinearLayout implements View.OnClickListener, HeartBeatGimDataUtil.OnGimInfoReportListener {
    private final String Tag = DeviceReminderLayout.class.getSimpleName();
    private Context mContext;
    // The layout's own handler, so clearing its pending updates leaves the window's other posts.
    private final Handler mUpdateHandler = new Handler(Looper.getMainLooper());
    //需要调平
    private boolean needAdjustment = false;
    //imu异常
    private boolean imuStateError = false;
    /**
     * Tracks type 2, whose row removes itself after three seconds.
     */
    private boolean noPhone = false;
    //云台卡住或休眠
    private boolean gimStuckOrStandbyState = false;
    //roll轴角度超限
    private boolean rollLimit = false;
    //pitch轴角度超限
    private boolean pitchLimit = false;
    //yaw轴角度超限
    private boolean yawLimit = false;
    //霍尔异常
    private boolean hallError = false;
    //电量低
    private boolean gimBatLow = false;
    //电量高
    private boolean gimBatHigh = false;


    public DeviceReminderLayout(Context context) {
        super(context);
        initView(context);
        initListener();
    }

    public DeviceReminderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    public DeviceReminderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        mContext = context;
        initListener();
    }

    private void initListener() {
        HeartBeatGimDataUtil.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * An orientation of 0 or 180 pins the list to the parent's left, top and bottom edges and
     * rotates it by 270. Any other value pins it to the top-left with 45 dp and 95 dp margins and
     * rotation 0. Both cases set a size of 244 × 300 dp.
     */
    public void onOrientationChanged(int orientation, ConstraintLayout mainChildLayout) {
        if (mainChildLayout == null) {
            return;
        }
        boolean needVertical = false;
        if (orientation == 0 || orientation == 180) {
            needVertical = true;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        // With forced ids off, clone does not throw when a child of mainChildLayout has no id.
        constraintSet.setForceId(false);
        constraintSet.clone(mainChildLayout);
        // Drops the constraints and margins left from the previous orientation, so the two sets of
        // connections never mix.
        constraintSet.clear(R.id.device_reminder_layout);
        if (needVertical) {
            constraintSet.connect(R.id.device_reminder_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.device_reminder_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.device_reminder_layout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(R.id.device_reminder_layout, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.device_reminder_layout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

            constraintSet.setMargin(R.id.device_reminder_layout, ConstraintSet.TOP, PhoneUtils.dip2px(mContext, 45));
            constraintSet.setMargin(R.id.device_reminder_layout, ConstraintSet.LEFT, PhoneUtils.dip2px(mContext, 95));
        }

        //设置长宽
        constraintSet.constrainWidth(R.id.device_reminder_layout, ScreenUtils.dpToPx(mContext, 244));
        constraintSet.constrainHeight(R.id.device_reminder_layout, ScreenUtils.dpToPx(mContext, 300));
        constraintSet.applyTo(mainChildLayout);

        if (needVertical) {
            this.setRotation(270);
            startPopsAnimTrans();
        } else {
            this.setRotation(0);
        }
    }

    //弹出动画
    private void startPopsAnimTrans() {
        // With zero duration the animator finishes on its end value, so translationX ends at 95
        // dp.
        ObjectAnimator anim;
        anim = ObjectAnimator.ofFloat(this, "translationX",
                0, PhoneUtils.dip2px(mContext, 95));
        anim.setDuration(0);
        anim.setRepeatCount(1);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        HeartBeatGimDataUtil.getInstance().removeListener(this);
        HeartBeatGimDataUtil.getInstance().resetStatus();
        if (mSubImemMap != null) {
            mSubImemMap.clear();
        }
        //移除定时器
        mUpdateHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Maps a type to its row. Adding and removal go through this map, so keys and child views must
     * change together.
     */
    Map<Integer, DeviceReminderItem> mSubImemMap = new HashMap<>();

    //需要调平
    @Override
    public void onImuAdjustment(boolean info) {
        if (needAdjustment != info) {
            needAdjustment = info;
            onGetNewData(needAdjustment, 0);
        }
    }

    //imu异常
    @Override
    public void onImuStateError(boolean info) {
        if (info != imuStateError) {
            imuStateError = info;
            onGetNewData(imuStateError, 1);
        }
    }

    @Override
    public void onNoPhoneNotify(boolean info) {
        if (noPhone != info) {
            noPhone = info;
            onGetNewData(noPhone, 2);
        }
    }

    //云台卡住或休眠
    @Override
    public void onGimStuckOrStandby(boolean info) {
        if (gimStuckOrStandbyState != info) {
            gimStuckOrStandbyState = info;
            onGetNewData(gimStuckOrStandbyState, 3);
        }
    }

    //roll轴角度超限
    @Override
    public void onGimRollLimit(boolean info) {
        if (rollLimit != info) {
            rollLimit = info;
            onGetNewData(rollLimit, 4);
        }
    }

    //pitch轴角度超限
    @Override
    public void onGimPitchLimit(boolean info) {
        if (pitchLimit != info) {
            pitchLimit = info;
            onGetNewData(pitchLimit, 5);
        }
    }

    //yaw轴角度超限
    @Override
    public void onGimYawLimit(boolean info) {
        if (yawLimit != info) {
            yawLimit = info;
            onGetNewData(yawLimit, 6);
        }
    }

    //霍尔异常
    @Override
    public void onHallError(boolean info) {
        if (hallError != info) {
            hallError = info;
            onGetNewData(hallError, 7);
        }

    }

    //电量低
    @Override
    public void onBatLow(boolean info) {
        if (gimBatLow != info) {
            gimBatLow = info;
            Log.d(Tag, "  onBatLow()   gimBatLow=" + gimBatLow);
            onGetNewData(gimBatLow, 8);
        }
    }

    //电量高
    @Override
    public void onBatHigh(boolean info) {
        if (gimBatHigh != info) {
            gimBatHigh = info;
            onGetNewData(gimBatHigh, 9);
            Log.d(Tag, "  onBatHigh()   hallError=" + hallError);
        }
    }

    @Override
    public void onGimBalanceError(boolean info) {
        // Unlike the other callbacks, this one keeps no flag, so every report schedules an add or
        // a remove.
        onGetNewData(info, 10);
    }

    /**
     * Changes are applied 100 ms later on the layout's handler. All posts share the same delay, so a
     * quick on/off for one type runs add and then remove, in that order.
     */
    private void onGetNewData(boolean mainBolean, final int type) {
        final boolean add = mainBolean;
        mUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value captured when the report arrived is applied, even if later reports are
                // still queued behind it.
                if (add) {
                    //进行添加
                    addItemByType(type);
                } else {
                    //进行移除
                    removeItemByTpye(type);
                }
            }
        }, 100);
    }

    /**
     * A type already in the map is ignored, so each type appears at most once. The new row is
     * built before this check either way.
     */
    private void addItemByType(int type) {
        DeviceReminderItem mDeviceReminderItem = new DeviceReminderItem(mContext, type);
        if (!mSubImemMap.containsKey(type)) {
            mSubImemMap.put(type, mDeviceReminderItem);
            this.addView(mDeviceReminderItem);
        }


    }


    /**
     * Public because DeviceReminderItem calls it when it removes itself. An unknown type does
     * nothing.
     */
    public void removeItemByTpye(int type) {
        if (mSubImemMap.containsKey(type)) {
            DeviceReminderItem remove = mSubImemMap.get(type);
            if (remove == null) {
                return;
            }
            mSubImemMap.remove(type);
            this.removeView(remove);
        }

    }


    /**
     * Clears the rows, the map and the pending posts, but not the flags. A row therefore returns
     * only after its flag changes again.
     */
    public void resetLayoutCache() {
        this.removeAllViews();
        if (mSubImemMap != null) {
            mSubImemMap.clear();
        }
        mUpdateHandler.removeCallbacksAndMessages(null);
    }
}
