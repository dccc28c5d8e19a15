/*
 * Presenter for CountrySelectView that only hands the Context to AbsPresenter and adds no
 * behaviour of its own.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.CountrySelectView;

public class CountrySelectPresenter extends AbsPresenter<CountrySelectView> {

    public CountrySelectPresenter(Context context) {
        super(context);
    }
}
