/*
 * Empty view class adding nothing beyond AbsMvpView.
 */
package com.selvovan.pvcamera.module_home.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public class HomeVideoView implements AbsMvpView {
}
