/*
 * Pop-up callback reporting a choice as a boolean, true for female.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import com.selvovan.UIKit.widget.BasePopFunction;

public interface SexPopFunCallBack extends BasePopFunction {
    void isFemale(boolean isFemale);
}
