/*
 * MVP view interface adding no methods to AbsMvpView.
 */
package com.selvovan.pvcamera.module_ble.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface IBleConnectView extends AbsMvpView {
}
