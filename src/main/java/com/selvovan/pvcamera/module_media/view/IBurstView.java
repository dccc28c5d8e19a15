/*
 * Callbacks for burst deletion success, with a select-all flag, or failure.
 */
package com.selvovan.pvcamera.module_media.view;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface IBurstView extends AbsMvpView {
    void deleteBurstSuccess(boolean isSelectAll);
    void deleteBurstFail();
}
