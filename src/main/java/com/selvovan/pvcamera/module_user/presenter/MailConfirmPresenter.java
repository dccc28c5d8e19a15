/*
 * Presenter for UserMailConfirmView that only hands the Context to AbsPresenter and adds no
 * behaviour of its own.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.UserMailConfirmView;

public class MailConfirmPresenter extends AbsPresenter<UserMailConfirmView> {

    public MailConfirmPresenter(Context context){
        super(context);
    }
}
