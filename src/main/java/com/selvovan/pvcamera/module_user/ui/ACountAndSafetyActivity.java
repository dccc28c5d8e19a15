/*
 * Shows a user's account details: it reads a parcelable UserData from the launching intent's
 * "user_info" extra and puts its phone and email into two text views, while the title bar gets a
 * fixed title and its back icon closes the screen.
 */
package com.selvovan.pvcamera.module_user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.presenter.ACountAndSafetyPresenter;

public class ACountAndSafetyActivity extends AbsMvpActivity<ACountAndSafetyPresenter> {

    private TextView tv_phone,tv_email,tv_facebook;

    UserData mUserData ;

    @Override
    protected ACountAndSafetyPresenter createPresenter(Context context) {
        return new ACountAndSafetyPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        TextView titleRight = findViewById(R.id.tv_user_titlebar_title);
        findViewById(R.id.iv_user_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setText(R.string.Account_Security_1);
        tv_phone = findViewById(R.id.tv_user_phone);
        tv_email = findViewById(R.id.tv_user_email);

    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Relies on tv_phone and tv_email having been found in initView; with no "user_info" extra
        // the method returns early and both views keep their layout text.
        mUserData = (UserData)intent.getParcelableExtra("user_info");
        if(mUserData==null) return;
        // A null or empty phone or email leaves that view unchanged instead of overwriting it with
        // blank text.
        if(!TextUtils.isEmpty(mUserData.getUserphone())){
            tv_phone.setText(mUserData.getUserphone());
        }
        if(!TextUtils.isEmpty(mUserData.getUseremail())){
            tv_email.setText(mUserData.getUseremail());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_acount_and_safe;
    }
}
