/*
 * Sends a logout request for a user id and version and reports the result to a
 * UserGeneralSettingMvpView. The call runs on the io scheduler with its callbacks on the main
 * thread. Each callback checks that a view is still attached before using it.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.model.LogoutModel;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.pvcamera.module_user.view.UserGeneralSettingMvpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserGeneralSettingPresenter extends AbsPresenter<UserGeneralSettingMvpView> {

    public UserGeneralSettingPresenter(Context context) {
        super(context);
    }

    public void logout(String userId,String version){
        NetManager.getInstance().getNetApi().logout(userId,version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<LogoutModel>() {
                    @Override
                    protected void onSucceed(LogoutModel loginVerification) {
                        UserGeneralSettingMvpView cUserGeneralSettingMvpView = getView();
                        if(cUserGeneralSettingMvpView != null){
                            // The server's LogoutModel is handed to the view unchanged, leaving
                            // the view to act on it.
                            cUserGeneralSettingMvpView.logoutSuccess(loginVerification);
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        // The base failure handling runs first; the view then gets the exception's
                        // status and message.
                        super.onFailed(e);
                        UserGeneralSettingMvpView cUserGeneralSettingMvpView = getView();
                        if(cUserGeneralSettingMvpView != null){
                            cUserGeneralSettingMvpView.logoutFailed(e.getStatus(),e.getMessage());
                        }
                    }
                });

    }
}
