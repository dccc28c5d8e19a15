package me.drarebex.icamera.preview;

/**
 * The view that shows the camera preview, handed to the camera manager.
 */
public interface CameraPreview {
}
