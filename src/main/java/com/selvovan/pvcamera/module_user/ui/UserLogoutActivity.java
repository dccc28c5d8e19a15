/*
 * Shows a screen with a back icon and a logout button. Tapping the button asks the presenter to
 * log the user out, and the presenter answers through workLogoutSuccess or workLogoutFail. The
 * stored user record is read once in initData. On success, its user ID drives analytics reporting
 * and push unbinding, and then the local record and the login state are cleared before the main
 * screen is routed to.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_ali_push.manager.AliPushManager;
import com.selvovan.lib_ali_push.manager.PushTagUtils;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.UserLogoutPresenter;
import com.selvovan.pvcamera.module_user.view.UserLogoutMvpView;

public class UserLogoutActivity extends AbsMvpActivity<UserLogoutPresenter> implements UserLogoutMvpView, View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtnLogout;

    private UserData mUserData;

    /**
     * Starts this screen with no extras, because the user record is read from the local database
     * rather than passed in.
     */
    public static void goInto(Context context) {
        Intent intent = new Intent(context, UserLogoutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected UserLogoutPresenter createPresenter(Context context) {
        return new UserLogoutPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvBack = findViewById(R.id.iv_user_back);
        mTvTitle = findViewById(R.id.tv_user_titlebar_title);
        mBtnLogout = findViewById(R.id.btn_user_logout_work);
    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.Privacy_35);
        // workLogoutSuccess relies on this field; if no user is stored it stays null and the
        // success path then does nothing, not even finishing the screen.
        mUserData = GreenDaoManager.getInstance().getUserData();
    }

    @Override
    protected void initActions() {
        mIvBack.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_logout;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_user_back) {
            finish();
        } else if (viewId == R.id.btn_user_logout_work) {
            // The click is ignored when no presenter is attached, so no logout request is made.
            if (getPresenter() != null) {
                getPresenter().workUserLogoutFun();
            }
        }
    }

    @Override
    public void workLogoutSuccess() {
        // With no stored user, nothing is cleared and the screen stays open even though the
        // presenter reported success.
        if (mUserData != null) {
            String userId = mUserData.getUserId();
            // Analytics and push unbinding need an ID, so an empty ID skips them, but the local
            // record and login state below are still cleared.
            if (!TextUtils.isEmpty(userId)) {
                UMengEventUtils.toLogoutClick(this, userId);
                AliPushManager.getInstance().unbindAccount(this, userId);//取消Push账号绑定
                AliPushManager.getInstance().unBindTag(this, 1, PushTagUtils.getTag());//取消Push账号绑定Tag标签
                AliPushManager.getInstance().removeAlias(this, AppUseConstant.ALIAS);//取消Push账号绑定Alias
            }
            // The local record is deleted and the login status reset before routing, so clearing
            // is done by the time the main screen is requested and this screen finishes.
            GreenDaoManager.getInstance().deleteUserData();
            BaseApplication.getInstanceApp().resetLoginStatus();
            RouterUtil.Main.getMainActivity();
            finish();
        }
    }

    @Override
    public void workLogoutFail() {
        ToastUtils.shortToast(R.string.Privacy_38);
    }
}
