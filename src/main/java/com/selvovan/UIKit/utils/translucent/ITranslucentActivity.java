/*
 * Contract an Activity implements to give TranslucentHelper a status bar color resource and a view
 * id.
 */
package com.selvovan.UIKit.utils.translucent;

/**
 * Activity接口
 *
 */

public interface ITranslucentActivity {
    int getStatusBarColor();

    int getStatusBarView();
}
