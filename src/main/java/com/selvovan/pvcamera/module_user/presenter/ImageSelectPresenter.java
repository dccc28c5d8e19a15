/*
 * Presenter for ImageSelectView with no behaviour beyond passing the Context to the AbsPresenter
 * constructor.
 */
package com.selvovan.pvcamera.module_user.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_user.view.ImageSelectView;

public class ImageSelectPresenter extends AbsPresenter<ImageSelectView> {

    public ImageSelectPresenter(Context context) {
        super(context);
    }
}
