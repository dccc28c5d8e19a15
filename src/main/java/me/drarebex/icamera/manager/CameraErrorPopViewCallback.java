/*
 * Callback interface with one no-argument method named callback.
 */
package me.drarebex.icamera.manager;

public interface CameraErrorPopViewCallback {
    void callback();
}
