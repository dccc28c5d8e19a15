/*
 * Callbacks MessageFragment implements: the message list, load errors, the loading indicator, the
 * unread count it posts onward, and a clear-unread status.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;
import com.selvovan.UIKit.net.model.MessageBean;

import java.util.List;

public interface MsgView extends AbsMvpView {

    void showMessage(List<MessageBean> userData);

    void showLoadError(String msg);

    void showLoading();

    void dismissLoading();

    void updateUnReadCount(int count);

    void clearUnReadSuccess(String status);
}
