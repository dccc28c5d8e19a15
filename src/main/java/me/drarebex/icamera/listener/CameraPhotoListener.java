/*
 * Capture result with the image bytes, the saved file and its dimensions, plus failure and end
 * callbacks.
 */
package me.drarebex.icamera.listener;

import java.io.File;

public interface CameraPhotoListener {
    void onPictureTaken(byte[] data, File file, int width, int height);
    void onCaptureFailed(Throwable throwable);
    void onCaptureEnd();
}
