/*
 * Callbacks fired on show, on hide and on going back to the desktop.
 */
package com.selvovan.follow.floatwindow;

interface LifecycleListener {
    void onShow();

    void onHide();

    void onBackToDesktop();
}
