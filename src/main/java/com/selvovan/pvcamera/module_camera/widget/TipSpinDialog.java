/*
 * Shows a tip dialog that cannot be cancelled, with an optional title, an optional tip line and
 * one or two buttons, and also takes angle values from RxBus events. The constructors store the
 * texts, a button-selection flag and callbacks in fields. initView looks up the views and
 * registers the dialog on RxBus, initData fills or hides the views from the stored fields, and
 * initListener routes both button clicks to onClick. onClick runs the matching callback and
 * dismisses the dialog. The bus registration lasts until onDetachedFromWindow unregisters it, so
 * monitorSpinState can receive values only between those two points.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvovan.UIKit.widget.BaseSpanDialog;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.pvcamera.module_camera.R;

public class TipSpinDialog extends BaseSpanDialog implements View.OnClickListener {

    private TextView mTvTitle, mTvTip, mTvConfirm, mTvCancel;
    private View mLineTip;
    //显示类型: 1：都显示  2：只显示取消按钮  3：只显示确认按钮
    public static final int BUTTON_BOTH_FLAG = 1;
    public static final int BUTTON_LEFT_FLAG = 2;
    public static final int BUTTON_RIGHT_FLAG = 3;

    private TipSpinCancelClickListener mCancelListener;
    private TipSpinConfirmClickListener mConfirmListener;
    //标题文案
    private String mTileStr;
    //tip文案
    private String mTipStr;
    //确认文案
    private String mConfirmStr;
    //取消文案
    private String mCancelStr;
    //显示按钮类型
    private int mBtnSelectType;

    public TipSpinDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This confirm-only form passes null for the cancel text and cancel listener. As a result, the
     * cancel label keeps its layout text, and a cancel tap only dismisses the dialog.
     */
    public TipSpinDialog(Context context, int themeResId, String title, String tip, int btnSelectType, String confirm,
                         TipSpinConfirmClickListener listener) {
        this(context, themeResId, title, tip, btnSelectType, null, confirm, listener, null);

    }

    public TipSpinDialog(Context context, int themeResId, String title, String tip, int btnSelectType, String cancel,
                         String confirm, TipSpinConfirmClickListener confirmListener, TipSpinCancelClickListener cancelListener) {
        // The base constructor runs before the fields are set; the fields are only read later, in
        // initData.
        this(context, themeResId);

        mTileStr = title;
        mTipStr = tip;
        mBtnSelectType = btnSelectType;
        mCancelStr = cancel;
        mConfirmStr = confirm;
        mConfirmListener = confirmListener;
        mCancelListener = cancelListener;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_dialog_tip_spin;
    }

    @Override
    protected int getRootViewId() {
        return R.id.cv_dts_corner_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTitle = findViewById(R.id.tv_dts_corner_title);
        mTvTip = findViewById(R.id.tv_dts_corner_tip);
        mLineTip = findViewById(R.id.view_dts_corner_line);

        mTvConfirm = findViewById(R.id.tv_dts_corner_confirm);
        mTvCancel = findViewById(R.id.tv_dts_corner_cancel);
        // Registration here pairs with the unregister in onDetachedFromWindow; between the two
        // calls, the bus can deliver events to this dialog.
        RxBus.get().register(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Empty or null title and tip are set to GONE rather than left blank, so they take no
        // space in the layout.
        if (!TextUtils.isEmpty(mTileStr)) {
            mTvTitle.setText(mTileStr);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mTipStr)) {
            mTvTip.setText(mTipStr);
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }

        // Button labels are only overwritten when a text is given, so a null or empty string keeps
        // the layout's own text.
        if (!TextUtils.isEmpty(mCancelStr)) {
            mTvCancel.setText(mCancelStr);
        }
        if (!TextUtils.isEmpty(mConfirmStr)) {
            mTvConfirm.setText(mConfirmStr);
        }
        setButtonSelect(mBtnSelectType);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Expects initView to have found the views, and returns without change if any of the three is
     * null. With btnSelectType 2, only cancel is shown; with 3, only confirm, and both of these
     * hide the divider. 1 or any other value, such as 0, shows both buttons and the divider.
     */
    private void setButtonSelect(int btnSelectType) {
        if (mTvConfirm == null || mTvCancel == null || mLineTip == null) return;
        switch (btnSelectType) {
            case BUTTON_BOTH_FLAG:
            default:
                mTvConfirm.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.VISIBLE);
                mLineTip.setVisibility(View.VISIBLE);
                break;
            case BUTTON_LEFT_FLAG:
                mTvConfirm.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.VISIBLE);
                mLineTip.setVisibility(View.GONE);
                break;
            case BUTTON_RIGHT_FLAG:
                mTvConfirm.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.GONE);
                mLineTip.setVisibility(View.GONE);
                break;
        }
    }

    // 角度
    @Subscribe(code = 401, threadMode = ThreadMode.MAIN)
    public void monitorSpinState(Integer value) {
        mAngleValue = value;
        if (mRootView != null) {
            setAngleViewShow(value);
        }
    }

    @Override
    protected boolean getIsCancelable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both callbacks are optional. Whichever button was tapped, the dialog is dismissed after
        // its callback, or straight away if none was set.
        int id = v.getId();
        if (R.id.tv_dts_corner_confirm == id) {
            if (mConfirmListener != null) {
                mConfirmListener.onTipConfirm();
            }

        } else if (R.id.tv_dts_corner_cancel == id) {
            if (mCancelListener != null) {
                mCancelListener.onTipCancel();
            }
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering before passing on to the base class ends the registration made in initView
        // as soon as the window detaches.
        RxBus.get().unRegister(this);
        super.onDetachedFromWindow();
    }


    public interface TipSpinCancelClickListener {
        void onTipCancel();
    }

    public interface TipSpinConfirmClickListener {
        void onTipConfirm();
    }
}
