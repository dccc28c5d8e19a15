/*
 * Receives each freshly chosen preview, picture or video size.
 */
package me.drarebex.icamera.listener;

import me.drarebex.icamera.config.size.Size;

public interface CameraSizeListener {
    void onPreviewSizeUpdated(Size previewSize);

    void onPictureSizeUpdated(Size pictureSize);

    void onVideoSizeUpdated(Size videoSize);
}
