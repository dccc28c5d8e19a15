/*
 * Runs the user settings screen: back, guide reset, cache clearing, a local logout and an entry
 * that opens UserLogoutActivity. initData reads the stored user once and hides both account
 * buttons and their divider when no user exists. initActions then wires all five views to onClick,
 * which dispatches on view id. Logout from the button happens here without the presenter: it
 * reports the event, detaches the account, tag and alias from push, deletes the stored user,
 * resets the app login state and closes. The presenter callbacks only close the screen or show the
 * failure message.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.model.LogoutModel;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_ali_push.manager.AliPushManager;
import com.selvovan.lib_ali_push.manager.PushTagUtils;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.UserGeneralSettingPresenter;
import com.selvovan.pvcamera.module_user.view.UserGeneralSettingMvpView;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

public class UserGeneralSettingActivity extends AbsMvpActivity<UserGeneralSettingPresenter> implements UserGeneralSettingMvpView, View.OnClickListener {

    private View mIvBack;
    private TextView mTvTitle;
    private View mNewsGuide;
    private View mClearCrash;
    private View mLoginBt;
    private View mTvLogout;
    private View mViewLine;
    /**
     * Read once in initData. workHadLogout reads its id and depends on the logout button being
     * hidden whenever this is null.
     */
    private UserData mUserData;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvBack = findViewById(R.id.iv_user_back);
        mTvTitle = findViewById(R.id.tv_user_titlebar_title);
        mNewsGuide = findViewById(R.id.ll_user_general_setting_3);
        mClearCrash = findViewById(R.id.ll_user_general_setting_4);
        mTvLogout = findViewById(R.id.tv_user_logout_work);
        mViewLine = findViewById(R.id.view_user_logout_line);
        mLoginBt = findViewById(R.id.tv_quit_login);

    }

    @Override
    protected void initData() {
        mTvTitle.setText(R.string.Universal_1);
        mUserData = GreenDaoManager.getInstance().getUserData();
        // Hiding these views also makes workHadLogout unreachable without a stored user.
        if (mUserData == null) {
            mTvLogout.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mLoginBt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initActions() {
        mIvBack.setOnClickListener(this);
        mNewsGuide.setOnClickListener(this);
        mClearCrash.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        mLoginBt.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_general_setting;
    }

    @Override
    protected UserGeneralSettingPresenter createPresenter(Context mContext) {
        return new UserGeneralSettingPresenter(mContext);
    }

    /**
     * 退出登录
     */
    private void workHadLogout() {
        // The account id comes from the in-memory snapshot, so the analytics and push steps still
        // have it after deleteUserData clears the stored record. No presenter request is made, so
        // logoutSuccess and logoutFailed are not reached from this path.
        String account = mUserData.getUserId();
        UMengEventUtils.toLogoutClick(this, account);
        AliPushManager.getInstance().unbindAccount(this, account);
        AliPushManager.getInstance().unBindTag(this, 1, PushTagUtils.getTag());
        AliPushManager.getInstance().removeAlias(this, AppUseConstant.ALIAS);
        GreenDaoManager.getInstance().deleteUserData();
        BaseApplication.getInstanceApp().resetLoginStatus();
        finish();
    }
    private void workNewsGuide(){
        // Nothing changes until the user confirms. Confirming sets both preference flags to true,
        // sets both camera guide counters to 0 and both completion flags to false, then reports
        // the click and shows a toast.
        TipDialog mTipsDialog = new TipDialog(this, getString(R.string.Universal_10), getString(R.string.General_2), getString(R.string.General_1), null, () -> {
                    Preferences.getInstance(getApplicationContext()).putBoolean("first_guide", true);
                    Preferences.getInstance(getApplicationContext()).putBoolean("install_guide", true);
                    CameraSharePreferenceHelper.getInstance().setCameraGuideThreeFollow(0);
                    CameraSharePreferenceHelper.getInstance().setCameraGuideThreeBackIn(0);
                    CameraSharePreferenceHelper.getInstance().setCameraGuideOneComplete(false);
                    CameraSharePreferenceHelper.getInstance().setCameraGuideTwoComplete(false);
                    UMengEventUtils.toMyGuideClick(UserGeneralSettingActivity.this);
                    ToastUtils.shortToast(R.string.Privacy_24);
                }
        );
        mTipsDialog.show(false);
    }

    @Override
    public void onClick(View view) {
        int idView = view.getId();
        if (idView == R.id.iv_user_back) {
            finish();
        }else if(idView == R.id.ll_user_general_setting_3){
            workNewsGuide();
        }else if (idView == R.id.ll_user_general_setting_4) {
            // Cache clearing is handled by a separate screen opened through the router.
            RouterUtil.User.getClearCacheActivity();
        } else if (idView == R.id.tv_quit_login) {
            workHadLogout();
        } else if (idView == R.id.tv_user_logout_work) {
            UserLogoutActivity.goInto(UserGeneralSettingActivity.this);
        }
    }

    @Override
    public void logoutSuccess(LogoutModel model) {
        // A successful presenter logout just closes the screen; the local cleanup in workHadLogout
        // is not repeated here.
        finish();
    }

    @Override
    public void logoutFailed(int code, String msg) {
        // The failure message from the presenter is shown as given, and the screen stays open.
        ToastUtils.shortToast(msg);
    }


}
