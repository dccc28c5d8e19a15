/*
 * Pop-up callback with two actions, one for the camera and one for the album.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import com.selvovan.UIKit.widget.BasePopFunction;

public interface MediaPopFunCallBack extends BasePopFunction {
    void openCamera();

    void openAlbum();
}
