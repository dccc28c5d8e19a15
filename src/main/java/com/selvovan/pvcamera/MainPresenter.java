package com.selvovan.pvcamera;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;

/**
 * Presenter of the main screen; the screen does its work itself.
 */
public class MainPresenter extends AbsPresenter<MainMvpView> {
    public MainPresenter(Context context) {
        super(context);
    }
}
