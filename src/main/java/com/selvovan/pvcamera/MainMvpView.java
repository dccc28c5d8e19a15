/*
 * Adds no members; it only narrows AbsMvpView into its own view type.
 */
package com.selvovan.pvcamera;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

public interface MainMvpView extends AbsMvpView{


}
