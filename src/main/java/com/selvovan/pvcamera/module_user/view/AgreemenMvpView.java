/*
 * View callback that receives a validation code together with its validation type.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface AgreemenMvpView extends AbsMvpView {

    void sendValidationResult(String validationCode, String validationType);
}
