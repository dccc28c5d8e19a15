/*
 * Connects a UserAboutMvpView to the AbsPresenter base, forwarding only the context and declaring
 * no methods.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.UserAboutMvpView;

public class UserAboutPresenter extends AbsPresenter<UserAboutMvpView> {

    public UserAboutPresenter(Context context) {
        super(context);
    }
}
