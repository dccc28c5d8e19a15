/*
 * Binds the base AbsPresenter to HomeVideoView and passes the context through, adding nothing of
 * its own.
 */
package com.selvovan.pvcamera.module_home.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_home.view.HomeVideoView;

public class HomeVideoPresenter extends AbsPresenter<HomeVideoView> {

    public HomeVideoPresenter(Context context) {
        super(context);
    }
}
