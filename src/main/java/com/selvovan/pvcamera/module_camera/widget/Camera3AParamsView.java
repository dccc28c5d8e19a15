/*
 * Custom LinearLayout that inflates three text fields and fills them with ISO, shutter and EV
 * values from the 3A callback. It also records each exposure time in CameraCache. Exposure times
 * arrive in nanoseconds and are shown as decimal seconds or as a 1/N fraction.
 * update3AParamsViewOrientation moves and rotates the view inside a given ConstraintLayout. It
 * does nothing unless both manual ISO and manual exposure time are supported.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import java.text.DecimalFormat;

import me.drarebex.icamera.listener.Camera3AChangedListener;
import me.drarebex.icamera.manager.impl.CameraManager;

/**
 * Shows live ISO, shutter and EV pushed by CameraManager. It registers as the 3A listener in init
 * and on attach, and unregisters on detach.
 */
public class Camera3AParamsView extends LinearLayout implements Camera3AChangedListener {

    private static final String Tag = Camera3AParamsView.class.getSimpleName();
    private Context mContext;

    public Camera3AParamsView(Context context) {
        super(context);
        init(context);
    }

    public Camera3AParamsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Camera3AParamsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private TextView mParamsShutterTv;
    private TextView mParamsIsoTv;
    private TextView mParamsEvTv;

    /**
     * Runs from every constructor; inflating with this as the root attaches the layout's children,
     * which the findViewById calls that follow depend on.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_camera_3a_params_layout, this);

        mParamsShutterTv = findViewById(R.id.params_shutter_tv);
        mParamsIsoTv = findViewById(R.id.params_iso_tv);
        mParamsEvTv = findViewById(R.id.params_ev_tv);

        setListener();
    }

    /**
     * Called from init and again on attach, so a view that is detached and re-attached gets
     * callbacks again after onDetachedFromWindow set the listener to null.
     */
    private void setListener() {
        CameraManager.getInstance().setCamera3AChangedListener(this);
    }

    public void updateParamsValues(int iso, long exposureTime, int ev) {
        mParamsShutterTv.setText(getExposureTimeString(exposureTime));
        CameraCache.getInstance().setExposureTimeValue(exposureTime);
        mParamsIsoTv.setText(String.valueOf(iso));
        mParamsEvTv.setText(String.valueOf(ev));
    }

    @Override
    public void on3AParmasChanged(int iso, long exposureTime, int ev) {
        updateParamsValues(iso, exposureTime, ev);
    }

    private final DecimalFormat decimal_format_1dp = new DecimalFormat("#.#");
    /**
     * Input is nanoseconds and ms holds seconds. Above 0.1 s the value is printed with at most one
     * decimal, so 1500000000 gives "1.5". Otherwise the reciprocal is rounded: 10000000 gives
     * "1/100", and 3000000 gives 333.3 + 0.5 cast to 333, so "1/333". Zero gives an infinite
     * reciprocal that the cast turns into Integer.MAX_VALUE.
     */
    public String getExposureTimeString(long exposure_time) {
        double ms = exposure_time/1000000000.0d;
        if(exposure_time>100000000L) {
            return decimal_format_1dp.format(ms) ;
        }else {
            double denominator = (1.0/ms);
            return "1/"+(int)(denominator+0.5);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the listener without checking whether this view is still the registered one.
        CameraManager.getInstance().setCamera3AChangedListener(null);
        super.onDetachedFromWindow();
    }

    public void update3AParmasViewOrientation(int orientation, ConstraintLayout constraintLayout){
        if (null == constraintLayout) {
            return;
        }

        if (notSupported()) {
            //不支持M模式
            return;
        }

        // Copies the parent's current constraints, then clears all constraints of params_3a_view
        // so only those set below apply; setForceId(false) stops clone from rejecting children
        // that lack ids.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.setForceId(false);
        constraintSet.clone(constraintLayout);
        constraintSet.clear(R.id.params_3a_view);

        // Orientation 0 or 180 puts the view at the bottom right, 16dp up and 112dp from the end,
        // rotated 270 degrees. Any other value, such as 90, puts it at the bottom left with a 56dp
        // left margin and no rotation.
        boolean isVertical = (orientation == 0 || orientation == 180);
        if (isVertical) {
            constraintSet.connect(R.id.params_3a_view, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.connect(R.id.params_3a_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.setMargin(R.id.params_3a_view, ConstraintSet.BOTTOM, PhoneUtils.dip2px(mContext,16));
            constraintSet.setMargin(R.id.params_3a_view, ConstraintSet.END, PhoneUtils.dip2px(mContext,112));
        } else {
            constraintSet.connect(R.id.params_3a_view, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.params_3a_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.setMargin(R.id.params_3a_view, ConstraintSet.LEFT, PhoneUtils.dip2px(mContext,56));
            constraintSet.setMargin(R.id.params_3a_view, ConstraintSet.BOTTOM, PhoneUtils.dip2px(mContext,16));
        }
        constraintSet.constrainWidth(R.id.params_3a_view,ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.params_3a_view,ConstraintSet.WRAP_CONTENT);
        constraintSet.applyTo(constraintLayout);
        // Rotation turns the view around its center after layout and does not change the bounds
        // the constraints produced.
        if (isVertical) {
            Camera3AParamsView.this.setRotation(270f);
        } else {
            Camera3AParamsView.this.setRotation(0f);
        }
    }

    /**
     * Returns true unless both manual ISO and manual exposure time are supported.
     */
    public boolean notSupported() {
        boolean manualISOSettingSupported = CameraManager.getInstance().isManualISOSettingSupported();
        boolean manualExposureTimeSupported = CameraManager.getInstance().isManualExposureTimeSupported();
        return !(manualISOSettingSupported && manualExposureTimeSupported);
    }
}
