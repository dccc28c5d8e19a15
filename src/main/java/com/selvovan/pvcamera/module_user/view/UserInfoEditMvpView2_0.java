/*
 * Marker view interface declaring no methods beyond AbsMvpView's.
 */
package com.selvovan.pvcamera.module_user.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface UserInfoEditMvpView2_0 extends AbsMvpView {
}
