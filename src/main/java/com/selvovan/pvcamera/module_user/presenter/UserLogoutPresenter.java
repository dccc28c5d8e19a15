/*
 * Logs out the user stored locally by GreenDaoManager, sending that user's id to the server and
 * telling a UserLogoutMvpView whether it worked. The request runs on the io scheduler and its
 * callbacks on the main thread.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.model.LogoutModel;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetApi;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.pvcamera.module_user.view.UserLogoutMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserLogoutPresenter extends AbsPresenter<UserLogoutMvpView> {
    public UserLogoutPresenter(Context context) {
        super(context);
    }

    public void workUserLogoutFun(){
        NetApi mNetApi = NetManager.getInstance().getNetApi();
        UserData tUserData = GreenDaoManager.getInstance().getUserData();
        // With no stored user there is no id to send, so nothing is requested and the view hears
        // neither success nor failure.
        if(null == tUserData){
            return;
        }
        mNetApi.userLogout(tUserData.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<LogoutModel>() {
                    @Override
                    protected void onSucceed(LogoutModel logoutModel) {
                        UserLogoutMvpView cUserLogoutMvpView = getView();
                        if(cUserLogoutMvpView != null){
                            // The view is told only that the call succeeded; the LogoutModel
                            // itself is not passed on.
                            cUserLogoutMvpView.workLogoutSuccess();
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        // On failure the view learns nothing of the status or message, only that
                        // the logout failed.
                        super.onFailed(e);
                        UserLogoutMvpView cUserLogoutMvpView = getView();
                        if(cUserLogoutMvpView != null){
                            cUserLogoutMvpView.workLogoutFail();
                        }
                    }
                });
    }
}
