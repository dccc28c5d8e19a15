/*
 * Media screen as an MVP fragment. It supplies the base fragment with a MediaPresenter built from
 * the given context and with the media_layout resource. Its view, action, data and lazy-load hooks
 * do nothing.
 */
package com.selvovan.pvcamera.module_media.ui.fragment;

import android.content.Context;

import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.presenter.MediaPresenter;

public class MediaFragment extends AbsMvpFragment<MediaPresenter> {

    @Override
    protected MediaPresenter createPresenter(Context mContext) {
        return new MediaPresenter(mContext);
    }

    @Override
    protected int getResource() {
        return R.layout.media_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyLoad() {

    }

}
