/*
 * Presenter for ACountAndSafetyView that only hands the Context to AbsPresenter and adds no
 * behaviour of its own.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.ACountAndSafetyView;

public class ACountAndSafetyPresenter extends AbsPresenter<ACountAndSafetyView> {

    public ACountAndSafetyPresenter(Context context) {
        super(context);
    }

}
