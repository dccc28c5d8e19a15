/*
 * Callbacks through which FlashPresenter hands the first opening-ad record, or a failure code, to
 * the launch screen.
 */
package com.selvovan.pvcamera.flash;

import com.selvovan.UIKit.mvp.view.AbsMvpView;
import com.selvovan.UIKit.net.model.AdInfoModel;

public interface FlashMvpView extends AbsMvpView {
    void onGetInfoSuccess(AdInfoModel adInfoModel);

    void onGetInfoFailed(int code, String message);
}
