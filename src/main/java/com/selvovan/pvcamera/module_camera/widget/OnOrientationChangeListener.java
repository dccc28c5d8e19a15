/*
 * Callback interface with one no-argument orientation-change method.
 */
package com.selvovan.pvcamera.module_camera.widget;

public interface OnOrientationChangeListener {
    void onOrientationChanged();

}
