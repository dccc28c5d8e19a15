/*
 * Receives the face value of a camera once it has closed.
 */
package me.drarebex.icamera.listener;

public interface CameraCloseListener {
    void onCameraClosed(int cameraFace);
}
