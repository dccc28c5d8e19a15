/*
 * Two argument-free callbacks, one for a successful logout and one for a failed one.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface UserLogoutMvpView extends AbsMvpView {
    void workLogoutFail();
    void workLogoutSuccess();
}
