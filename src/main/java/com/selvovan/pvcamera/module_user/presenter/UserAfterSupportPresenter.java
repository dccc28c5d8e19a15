/*
 * Connects a UserAfterSupportMvpView to the AbsPresenter base; it forwards only the context and
 * declares no methods of its own.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.UserAfterSupportMvpView;

public class UserAfterSupportPresenter extends AbsPresenter<UserAfterSupportMvpView> {

    public UserAfterSupportPresenter(Context context) {
        super(context);
    }
}
