/*
 * Presenter for IBleConnectView that adds nothing beyond passing its context to AbsPresenter.
 */
package com.selvovan.pvcamera.module_ble.presenter;

import android.content.Context;

import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.pvcamera.module_ble.view.IBleConnectView;

public class BleConnectPresenter extends AbsPresenter<IBleConnectView> {

    public BleConnectPresenter(Context mContext) {
        super(mContext);
    }
}
