/*
 * Marker sub-interface of IMvpView that adds no members.
 */
package com.selvovan.UIKit.mvp.view;

public interface AbsMvpView extends IMvpView {
}
