package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.MessageMVPView;

/**
 * Presenter for MessageMVPView, with nothing beyond AbsPresenter.
 */
public class MessageMVPPresenter extends AbsPresenter<MessageMVPView> {

    public MessageMVPPresenter(Context context) {
        super(context);
    }
}
