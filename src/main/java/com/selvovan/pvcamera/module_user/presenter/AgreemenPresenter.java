/*
 * Presenter for AgreemenMvpView with no behaviour beyond passing the Context to the AbsPresenter
 * constructor.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.AgreemenMvpView;

public class AgreemenPresenter extends AbsPresenter<AgreemenMvpView> {
    public AgreemenPresenter(Context context) {
        super(context);
    }
}
