/*
 * Declares one no-argument callback, onCameraTriggerOrderTwoFinish, for implementers to receive.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.listener;

public interface ICameraTriggerOrderListener {
    void onCameraTriggerOrderTwoFinish();
}
