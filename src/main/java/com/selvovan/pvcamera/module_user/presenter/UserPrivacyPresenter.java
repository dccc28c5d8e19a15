/*
 * Connects a UserPrivacyMvpView to the AbsPresenter base, forwarding only the context and
 * declaring no methods.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.UserPrivacyMvpView;

public class UserPrivacyPresenter extends AbsPresenter<UserPrivacyMvpView> {

    public UserPrivacyPresenter(Context context) {
        super(context);
    }
}
