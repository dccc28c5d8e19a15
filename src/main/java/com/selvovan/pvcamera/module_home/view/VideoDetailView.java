/*
 * Callbacks for loading tutorial video detail: the detail model on success, or a type code and
 * message on failure.
 */
package com.selvovan.pvcamera.module_home.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;
import com.selvovan.UIKit.net.model.TutorialVideoDetailModel;

public interface VideoDetailView extends AbsMvpView{

    void getVideoDetailDataSuccess(TutorialVideoDetailModel bean);
    void getVideoDetailDataFailed(int type, String message);
}
