/*
 * Callbacks reporting the results of login-related requests: email or phone login, country code
 * and country list lookups, sending a validation code, and sending an email validation. Each
 * request with a failure callback reports a numeric code and a message there; onCountryCodeSuccess
 * has no failure counterpart.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;
import com.selvovan.UIKit.net.model.CountryListModel;
import com.selvovan.UIKit.net.model.UserDataModel;

import java.util.List;

public interface LoginMvpView extends AbsMvpView {

    void onLoginByEmailSuccess(UserDataModel model);

    void onCountryCodeSuccess(String countryCode);

    void onLoginByPhoneNumSuccess(UserDataModel model);

    void onLoginByEmailFailed(int code, String message);

    void onLoginByPhoneNumFailed(int code, String message);

    void getCountryListSuccess(List<CountryListModel> dataList);

    void getCountryListFailed(int code, String message);
    void sendValidationSuccess(String validationCode, String validationType);

    void sendValidationFailed(int code, String message);

    void onSendEmailValidationSuccess();

    void onSendEmailValidationFailed(int code, String message);
}
