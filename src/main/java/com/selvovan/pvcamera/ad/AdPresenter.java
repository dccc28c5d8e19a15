package com.selvovan.pvcamera.ad;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;

/**
 * Presenter of the opening ad screen; the screen plays a cached file and needs no server call.
 */
public class AdPresenter extends AbsPresenter<AdMvpView> {
    public AdPresenter(Context context) {
        super(context);
    }
}
