/*
 * Connects a UserInfoEditMvpView2_0 to the AbsPresenter base, forwarding only the context and
 * declaring no methods.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.UserInfoEditMvpView2_0;

public class UserInfoEditPresenter2_0 extends AbsPresenter<UserInfoEditMvpView2_0> {
	
	public UserInfoEditPresenter2_0(Context context) {
		super(context);
	}
}
