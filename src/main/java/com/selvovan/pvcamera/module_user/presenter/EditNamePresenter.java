/*
 * Presenter for EditNameView with no behaviour beyond passing the Context to the AbsPresenter
 * constructor.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.EditNameView;

public class EditNamePresenter extends AbsPresenter<EditNameView> {
    public EditNamePresenter(Context context) {
        super(context);
    }
}
