/*
 * Receives a preview frame as a Bitmap together with its Size.
 */
package me.drarebex.icamera.listener;

import android.graphics.Bitmap;

import me.drarebex.icamera.config.size.Size;

public interface CameraPreviewBitmapListener {
    void onPreviewBitmap(Bitmap bitmap, Size size);
}
