/*
 * Builds a tip dialog with an optional title, optional tip text, one or two buttons and an
 * optional checkbox row. Every short constructor funnels into the eight-argument one, which only
 * stores values; the views are looked up and filled in onCreate, so the text and flags must be set
 * before the dialog is first shown. Button taps call the matching listener and then dismiss, and
 * the checkbox state lives in the check image's view tag.
 */
package com.selvovan.UIKit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovan.UIKit.utils.NavigationBarUtil;
import com.selvovan.common_base.R;

/**
 * description：提示框
 */
public class TipDialog extends Dialog implements View.OnClickListener{

    private String mTileStr, mTipStr, mLeftStr, mRightStr;
    private TextView mTvTitle, mTvTip, mTvLeftBtn, mTvRightBtn;
    private View mLineTip;
    private int mBtnSelectType;

    //只显示右侧图标
    public final static int BUTTON_RIGHT_FLAG = 3;
    //只显示左侧图标
    public final static int BUTTON_LEFT_FLAG = 2;
    //两侧都显示
    public final static int BUTTON_BOTH_FLAG = 1;

    private DialogTipLeftClickListener mLeftClickListener;
    private DialogTipRightClickListener mRightClickListener;
    /**
     * Initialised after the Dialog constructor has run, so the window already exists.
     * show(boolean) checks it for null anyway.
     */
    private  Window mWindow = getWindow();
    private boolean needShowCheck;

    private  LinearLayout mCheckLayout;
    private  ImageView mCheckIv;


    public TipDialog(Context context, String tip, String leftStr, String rightStr,
                     DialogTipLeftClickListener leftListener, DialogTipRightClickListener rightListener) {
        // Passes an empty title, so the heading stays hidden and only the tip text and both
        // buttons show.
        this(context, "", tip, TipDialog.BUTTON_BOTH_FLAG, leftStr, rightStr, leftListener, rightListener);
    }

    public TipDialog(Context context, String title, String rightStr,
                     DialogTipLeftClickListener leftListener, DialogTipRightClickListener rightListener) {
        // The argument named title goes into the tip slot, and the heading is empty. An empty left
        // text keeps the layout's default label.
        this(context, "", title, TipDialog.BUTTON_BOTH_FLAG, "", rightStr, leftListener, rightListener);
    }

    public TipDialog(Context context, String title,
                     DialogTipLeftClickListener leftListener, DialogTipRightClickListener rightListener) {
        this(context, "", title, TipDialog.BUTTON_BOTH_FLAG, "", "", leftListener, rightListener);
    }

    public TipDialog(Context context, String title, int btnSelectType, String leftStr, String rightStr,
                     DialogTipLeftClickListener leftListener, DialogTipRightClickListener rightListener) {
        this(context, "", title, btnSelectType, leftStr, rightStr, leftListener, rightListener);
    }



    /**
     * Stores the values only; the views do not exist until onCreate.
     */
    public TipDialog(Context context, String tileStr, String tipStr, int btnSelectType, String leftStr, String rightStr,
                     DialogTipLeftClickListener leftListener, DialogTipRightClickListener rightListener) {
        super(context, R.style.TranslucentNoTitle);
        mTileStr = tileStr;
        mTipStr = tipStr;
        mBtnSelectType = btnSelectType;
        mLeftStr = leftStr;
        mRightStr = rightStr;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
    }
    public TipDialog(Context context, String mTileStr, String tipStr, int mBtnSelectType, String mLeftStr, String mRightStr,
                     DialogTipLeftClickListener leftListener, DialogTipRightClickListener rightListener, boolean needShowCheck) {
        this(context,mTileStr,tipStr,mBtnSelectType,mLeftStr,mRightStr,leftListener,rightListener);
        // Takes effect only if it is set before onCreate runs initData.
        this.needShowCheck = needShowCheck;

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_dialog);
        // Back presses and outside taps cannot close it, so the dialog closes only through a
        // button.
        setCancelable(false);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_corner_title);
        mTvTip = findViewById(R.id.tv_dialog_corner_tip);
        mLineTip = findViewById(R.id.view_dialog_corner_line);
        mTvLeftBtn = findViewById(R.id.tv_dialog_corner_left);
        mTvRightBtn = findViewById(R.id.tv_dialog_corner_right);

        mCheckLayout = findViewById(R.id.layout_dialog_check);
        mCheckIv = findViewById(R.id.iv_dialog_check);
        // Listeners are attached before the data is applied, and both run after every findViewById
        // lookup so the views are non-null.
        initListener();
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(mTileStr)) {
            mTvTitle.setText(mTileStr);
            mTvTitle.setVisibility(View.VISIBLE);
        } else mTvTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mTipStr)) {
            mTvTip.setText(mTipStr);
            mTvTip.setVisibility(View.VISIBLE);
        } else mTvTip.setVisibility(View.GONE);

        // Empty button strings keep the label defined in the layout.
        if (!TextUtils.isEmpty(mLeftStr)) {
            mTvLeftBtn.setText(mLeftStr);
        }

        if (!TextUtils.isEmpty(mRightStr)) {
            mTvRightBtn.setText(mRightStr);
        }

        setButtonSelect(mBtnSelectType);

        // The row is hidden by default and shown only for the needShowCheck constructor.
        mCheckLayout.setVisibility(needShowCheck?View.VISIBLE:View.GONE);
    }

    private void initListener() {
        mTvLeftBtn.setOnClickListener(this);
        mTvRightBtn.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }

    private void setButtonSelect(int type) {
        // Guards against calls made before initView has looked up the views.
        if (mTvLeftBtn == null || mTvRightBtn == null || mLineTip == null) return;
        switch (type) {
            case BUTTON_RIGHT_FLAG: //只显示右侧按钮
                mTvLeftBtn.setVisibility(View.GONE);
                mTvRightBtn.setVisibility(View.VISIBLE);
                mLineTip.setVisibility(View.GONE);
                break;
            case BUTTON_LEFT_FLAG://只显示左侧按钮
                mTvLeftBtn.setVisibility(View.VISIBLE);
                mTvRightBtn.setVisibility(View.GONE);
                mLineTip.setVisibility(View.GONE);
                break;
            // Reached by BUTTON_BOTH_FLAG and by any unknown value, so an invalid type still shows
            // both buttons and the divider.
            default://都显示
                mTvLeftBtn.setVisibility(View.VISIBLE);
                mTvRightBtn.setVisibility(View.VISIBLE);
                mLineTip.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_dialog_corner_left == id) {
            // The listener runs before dismiss, while the dialog is still showing.
            if (null != mLeftClickListener) mLeftClickListener.onTipLeftClick();
            if (isShowing()) dismiss();
        } else if (R.id.tv_dialog_corner_right == id) {
            if (null != mRightClickListener) mRightClickListener.onTipRightClick();
            if (isShowing()) dismiss();
        }else if(R.id.layout_dialog_check == id) {
            // A missing tag means unchecked, so the first tap sets it to true and shows the active
            // image.
            Object tagCheck = mCheckIv.getTag(R.id.iv_dialog_check);
            boolean check = false;
            if (tagCheck != null) {
                check = (boolean) tagCheck;
            }
            mCheckIv.setTag(R.id.iv_dialog_check, !check);
            mCheckIv.setImageResource(!check?R.mipmap.login_select_active:R.mipmap.login_select_default);
        }
    }


    /**
     * Reads the same tag the row toggles. It needs onCreate to have run so that mCheckIv is set.
     */
    public boolean getCheckStatus(){
        Object tagCheck = mCheckIv.getTag(R.id.iv_dialog_check);
        if (tagCheck != null) {
            return (boolean) tagCheck;
        }else {
            return false;
        }
    }


    /**
     *
     * 点击事件监听
     */
    public interface DialogTipLeftClickListener {
        void onTipLeftClick();
    }

    /**
     *
     * 点击事件监听
     */
    public interface DialogTipRightClickListener {
        void onTipRightClick();
    }

    /**
     * 显示Dialog
     * @param isShowNav false 时显示Dialog并隐藏虚拟按键
     */
    public void show(boolean isShowNav) {
        // true just shows the dialog; false hides the navigation bar around the show when a window
        // exists.
        if(isShowNav){
            show();
        }else{
            if(null == mWindow) {
                show();
            }else {
                // These calls are made in this order around show(): the first before it, the rest
                // after the dialog is on screen.
                NavigationBarUtil.focusNotAle(mWindow);
                show();
                NavigationBarUtil.hideNavigationBar(mWindow);
                NavigationBarUtil.clearFocusNotAle(mWindow);

            }
        }
    }
}
