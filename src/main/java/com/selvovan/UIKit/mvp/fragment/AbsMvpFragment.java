/*
 * Fragment that owns one presenter and forwards lifecycle calls to it. The presenter is created
 * and attached in onCreate. The layout is inflated in onCreateView, then onViewCreated runs
 * initView, initActions and initData and tries the lazy load. onLazyLoad fires at most once per
 * instance, on the first of onViewCreated or setUserVisibleHint(true) that finds both the view
 * made and the hint true. Loading dialogs are delegated to the host when it is an AbsActivity.
 */
package com.selvovan.UIKit.mvp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvovan.UIKit.mvp.activity.AbsActivity;
import com.selvovan.UIKit.mvp.presenter.IPresenter;
import com.selvovan.UIKit.mvp.view.AbsMvpView;

/**
 * Fragment with a presenter. The layout of getResource() is inflated into mContentView, then
 * initView, initActions and initData run; onLazyLoad runs once, the first time the fragment is
 * visible to the user with its view made.
 */
public abstract class AbsMvpFragment<P extends IPresenter> extends Fragment implements AbsMvpView {
    /**
     * Set in onCreate. The lifecycle forwards below assume it is non-null.
     */
    protected P mPresenter;
    protected View mContentView;
    /**
     * Never reset in this class, so a fragment instance lazy-loads only once, even across view
     * re-creation.
     */
    private boolean mLazyLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter(requireContext());
        mPresenter.onAttachView(this);
        mPresenter.onCreate(savedInstanceState, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getResource(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initActions();
        initData();
        // Runs last, so onLazyLoad sees views and data already initialised. With the hint at its
        // default of true, loading happens right here.
        lazyLoad();
    }

    protected abstract P createPresenter(Context context);

    protected abstract int getResource();

    protected abstract void initView();

    protected abstract void initActions();

    protected abstract void initData();

    protected abstract void onLazyLoad();

    public View getContentView() {
        return mContentView;
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    private void lazyLoad() {
        // All three conditions are required: not yet loaded, a view to fill, and the fragment
        // shown to the user.
        if (!mLazyLoaded && mContentView != null && getUserVisibleHint()) {
            mLazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set before onCreate (for example by a pager adapter), when there is no
        // presenter yet.
        if (mPresenter != null) {
            mPresenter.setUserVisibleHint(isVisibleToUser);
        }
        // Covers the case where the fragment becomes visible after its view already exists.
        lazyLoad();
    }

    public void showLoadingDialog(boolean cancelable) {
        // Does nothing when the host is not an AbsActivity or the fragment is detached
        // (getActivity() null).
        if (getActivity() instanceof AbsActivity) {
            ((AbsActivity) getActivity()).showLoadingDialog(cancelable);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof AbsActivity) {
            ((AbsActivity) getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        mPresenter.onDetachView();
    }
}
