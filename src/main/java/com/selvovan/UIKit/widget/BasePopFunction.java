/*
 * Empty generic marker interface; the BaserUserPopWindow constructor takes an instance of it.
 */
package com.selvovan.UIKit.widget;

public interface BasePopFunction<T> {
}
