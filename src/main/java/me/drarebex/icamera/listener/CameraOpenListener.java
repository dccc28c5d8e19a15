/*
 * Reports a successful open with its camera id, an open failure, and the end of session creation.
 */
package me.drarebex.icamera.listener;

public interface CameraOpenListener {
    void onCameraOpened(int cameraId);
    void onCameraOpenError(Throwable throwable);
    void onCreateSessionEnd();
}
