/*
 * Uses AbsPresenter without a view type and adds nothing beyond the constructor.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;

public class WebPresenter extends AbsPresenter {

    public WebPresenter(Context context) {
        super(context);
    }
}
