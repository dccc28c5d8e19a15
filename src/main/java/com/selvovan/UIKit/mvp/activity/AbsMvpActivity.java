/*
 * Activity that owns one presenter and forwards lifecycle calls to it. The presenter is built,
 * attached and created before AbsActivity's onCreate runs initView, initActions and initData, so
 * those steps can use getPresenter(). Each lifecycle method calls the platform first and then the
 * presenter. Back presses go to the presenter first, and destruction ends with onDestroy and then
 * onDetachView.
 */
package com.selvovan.UIKit.mvp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selvovan.UIKit.mvp.presenter.IPresenter;
import com.selvovan.UIKit.mvp.view.AbsMvpView;

/**
 * Activity with a presenter: it is created and attached before initView and gets every lifecycle
 * call of the activity.
 */
public abstract class AbsMvpActivity<P extends IPresenter> extends AbsActivity implements AbsMvpView {
    private P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so createPresenter is handed an activity whose content view
        // is not yet set.
        mPresenter = createPresenter(this);
        mPresenter.onAttachView(this);
        mPresenter.onCreate(savedInstanceState, null);
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter(Context context);

    /**
     * Non-null from the start of onCreate onward.
     */
    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The presenter returns true to consume the back press. Otherwise the default behaviour
        // (normally finishing) follows.
        if (!mPresenter.onInterceptBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The super call also dismisses AbsActivity's loading dialog, before the presenter is torn
        // down.
        super.onDestroy();
        mPresenter.onDestroy();
        mPresenter.onDetachView();
    }
}
