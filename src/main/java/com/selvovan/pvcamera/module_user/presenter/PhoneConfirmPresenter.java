/*
 * Requests a validation code for a phone number and passes the outcome to a UserPhoneConfirmView.
 * The request runs on the io scheduler and its callbacks on the main thread. SimpleObserver calls
 * onSucceed with a DataRes, or onFailed with an ApiException.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.UIKit.net.SimpleObserver;
import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.response.SendValidationResponse;
import com.selvovan.pvcamera.module_user.view.UserPhoneConfirmView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PhoneConfirmPresenter extends AbsPresenter<UserPhoneConfirmView> {

    public PhoneConfirmPresenter(Context context) {
        super(context);
    }

    //发送验证码
    public void sendValidationCode(String userPhone, String type, String areaCode){
        NetManager.getInstance().getNetApi().sendUserValidation(userPhone, type, areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SendValidationResponse.DataRes>() {
                    @Override
                    protected void onSucceed(SendValidationResponse.DataRes result) {
                        // The view is read once into a local, so the null check and the call use
                        // the same reference.
                        UserPhoneConfirmView cPhoneConfirmView = getView();
                        if(cPhoneConfirmView != null){
                            // Both the number and the code come from the server reply, not from
                            // the method's arguments.
                            cPhoneConfirmView.sendValidationSuccess(result.userPhone,result.vCode);
                        }
                    }
                    @Override
                    public void onFailed(ApiException e) {
                        // super.onFailed runs first; the view then gets the status and message
                        // from the exception.
                        super.onFailed(e);
                        UserPhoneConfirmView cPhoneConfirmView = getView();
                        if(cPhoneConfirmView != null){
                            cPhoneConfirmView.sendValidationFailed(e.getStatus(),e.getMessage());
                        }
                    }
                });
    }
}
