/*
 * Callbacks a home screen view receives: home page and banner list results, each with a success
 * and a failure method, plus ble activation progress, success and failure.
 */
package com.selvovan.pvcamera.module_home.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;
import com.selvovan.UIKit.net.model.BannerDataModel;
import com.selvovan.UIKit.net.model.HomePageModel;

import java.util.List;

public interface HomeMvpView extends AbsMvpView{
    void getHomePageDataSuccess(List<HomePageModel> bean);
    void getHomePageDataFailed(int type, String message);
    void onGetBannerDataSuccess(List<BannerDataModel> bean);
    void onGetBannerDataFail(int type, String message);
    void bleActivateProgress(int progress);
    void bleActivateSuccess();
    void bleActivateFail();
}
