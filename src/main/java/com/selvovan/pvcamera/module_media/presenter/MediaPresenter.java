/*
 * Presenter for a MediaMvpView that adds nothing to the base presenter apart from a tag holding
 * its class's simple name.
 */
package com.selvovan.pvcamera.module_media.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_media.view.MediaMvpView;

public class MediaPresenter extends AbsPresenter<MediaMvpView> {

    private final String Tag = getClass().getSimpleName();

    public MediaPresenter(Context context) {
        super(context);
    }


}
