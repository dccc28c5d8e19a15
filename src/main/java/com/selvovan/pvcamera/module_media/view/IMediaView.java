/*
 * Callbacks for one media item: delete outcome, and collect outcome with a favorite flag.
 */
package com.selvovan.pvcamera.module_media.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface IMediaView extends AbsMvpView {

    void deleteSuccess();

    void deleteFail();

    void workIsCollectSuccess(boolean isFavorite);

    void workIsCollectFail();
}
