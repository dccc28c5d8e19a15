/*
 * Callbacks for a media library view: selection count and selected beans, delete and collect
 * outcomes, and refresh requests.
 */
package com.selvovan.pvcamera.module_media.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;
import com.selvovan.pvcamera.module_media.bean.MediaBean;

import java.util.ArrayList;

public interface IMediaLibView extends AbsMvpView {
    void updateSelectTitleShow(int selectNum);

    void deleteSuccess();

    void deleteFail();

    ArrayList<MediaBean> getHadSelectData();

    void refreshRequestData();

    void clearDateRefresh();

    void workIsCollectSuccess();

    void workIsCollectFail();
}
