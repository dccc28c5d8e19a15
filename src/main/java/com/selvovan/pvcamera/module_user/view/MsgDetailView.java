/*
 * Callbacks for showing a list of MsgDetailResponse entries, reporting a load error message, and
 * showing or hiding a loading indicator.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;
import com.selvovan.UIKit.net.response.MsgDetailResponse;

import java.util.List;

public interface MsgDetailView extends AbsMvpView {

    void showMessage(List<MsgDetailResponse.DataBean> data);

    void showLoadError(String msg);

    void showLoading();

    void dismissLoading();
}
