/*
 * Callbacks for sending a validation code: the code and its type on success, or a numeric code and
 * message on failure.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface UserPhoneConfirmView extends AbsMvpView {
    void sendValidationSuccess(String validationCode, String validationType);

    void sendValidationFailed(int code, String message);
}
