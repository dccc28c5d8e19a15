/*
 * Shows the message screen with the user_activity_message layout and a MessageMVPPresenter;
 * initData stores the launching intent's "user_info" parcelable extra in mUserData.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.os.Bundle;

import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.MessageMVPPresenter;

public class MessageActivity  extends AbsMvpActivity<MessageMVPPresenter> {

    /**
     * Null when the intent carries no "user_info" extra.
     */
    UserData mUserData;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        mUserData = getIntent().getParcelableExtra("user_info");
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_activity_message;
    }

    @Override
    protected MessageMVPPresenter createPresenter(Context context) {
        return new MessageMVPPresenter(context);
    }

}
