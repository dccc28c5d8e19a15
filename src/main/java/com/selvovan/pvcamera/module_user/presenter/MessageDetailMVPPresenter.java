/*
 * Binds a MsgDetailView to the shared AbsPresenter base and adds no behavior beyond passing the
 * context to it.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.MsgDetailView;

public class MessageDetailMVPPresenter extends AbsPresenter<MsgDetailView> {

    public MessageDetailMVPPresenter(Context context) {
        super(context);
    }
}
