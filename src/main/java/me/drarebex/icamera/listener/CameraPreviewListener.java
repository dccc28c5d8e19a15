/*
 * Receives frame bytes with their pixel size and image format.
 */
package me.drarebex.icamera.listener;

import me.drarebex.icamera.config.size.Size;

public interface CameraPreviewListener {
    void onPreviewFrame(byte[] data, Size size, int format);
}
