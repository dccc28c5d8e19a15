/*
 * Marker view interface that adds nothing to AbsMvpView.
 */
package com.selvovan.pvcamera.module_media.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface MediaMvpView extends AbsMvpView {
}
