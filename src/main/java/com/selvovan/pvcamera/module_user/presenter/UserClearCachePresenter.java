/*
 * Connects a UserClearCacheMvpView to the AbsPresenter base, forwarding only the context and
 * declaring no methods.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.UserClearCacheMvpView;

public class UserClearCachePresenter extends AbsPresenter<UserClearCacheMvpView> {

    public UserClearCachePresenter(Context context) {
        super(context);
    }
}
