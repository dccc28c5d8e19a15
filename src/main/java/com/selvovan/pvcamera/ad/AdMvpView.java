package com.selvovan.pvcamera.ad;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

/**
 * 该类为Mvp view和presenter接口一一对应处理
 */
public interface AdMvpView extends AbsMvpView {
}
