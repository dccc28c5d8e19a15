/*
 * Package-private callback type that adds a no-argument fun hook to BasePopFunction.
 */
package com.selvovan.follow.view;

import com.selvovan.UIKit.widget.BasePopFunction;

interface FollowTeachCallBack extends BasePopFunction {
    void fun();
}
