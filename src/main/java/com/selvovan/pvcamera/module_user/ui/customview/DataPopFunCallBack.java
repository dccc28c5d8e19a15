/*
 * Pop-up callback that receives a picked date as year, month and day.
 */
package com.selvovan.pvcamera.module_user.ui.customview;

import com.selvovan.UIKit.widget.BasePopFunction;

public interface DataPopFunCallBack extends BasePopFunction {
    void getData(int year, int month, int day);
}
