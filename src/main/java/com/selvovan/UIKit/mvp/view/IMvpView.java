/*
 * Empty marker type bounding the view parameter of presenters.
 */
package com.selvovan.UIKit.mvp.view;

public interface IMvpView {
}
