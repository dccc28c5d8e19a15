/*
 * Callbacks for a logout's outcome: a LogoutModel on success, or a numeric code and message on
 * failure.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.model.LogoutModel;
import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface UserGeneralSettingMvpView extends AbsMvpView{

    /**
     * 登出成功回调
     * */
    public void logoutSuccess(LogoutModel model);

    /**
     * 登出失败回调
     * */
    public void logoutFailed(int code, String msg);
}
