/*
 * Screen built on AbsMvpActivity: the base class asks for the presenter and layout, then initView
 * sets the title and initActions wires three views to one onClick. Back finishes the activity. The
 * two rows each open WebActivity through RouterUtil with a link string resource, true, and a title
 * string resource.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.UserPrivacyPresenter;
import com.selvovan.pvcamera.module_user.view.UserPrivacyMvpView;

/**
 * Privacy screen of the profile tab: opens the user agreement and the privacy policy pages.
 */
public class UserPrivacyActivity extends AbsMvpActivity<UserPrivacyPresenter> implements UserPrivacyMvpView, View.OnClickListener {

    @Override
    protected UserPrivacyPresenter createPresenter(Context context) {
        // Called by the base class to create this screen's presenter.
        return new UserPrivacyPresenter(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_privacy_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_user_titlebar_title)).setText(R.string.user_privacy);
    }

    /**
     * Nothing to load, because every label comes from the layout or resources.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initActions() {
        findViewById(R.id.iv_user_back).setOnClickListener(this);
        findViewById(R.id.ll_user_about_1).setOnClickListener(this);
        findViewById(R.id.ll_user_about_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses if-else on ids rather than switch, because resource ids in library modules are not
        // compile-time constants.
        int id = v.getId();
        if (id == R.id.iv_user_back) {
            finish();
        } else if (id == R.id.ll_user_about_1) {
            RouterUtil.Web.getWebActivity(WebActivity.getWebBundle(getString(R.string.APP_Link_2), true, getString(R.string.General_3)));
        } else if (id == R.id.ll_user_about_2) {
            RouterUtil.Web.getWebActivity(WebActivity.getWebBundle(getString(R.string.APP_Link_5), true, getString(R.string.General_4)));
        }
    }
}
