/*
 * Callbacks for a size ratio, a layout change, a surface texture hand-off, a video stop and volume
 * updates.
 */
package me.drarebex.icamera.manager;

import android.graphics.SurfaceTexture;

public interface CameraFunc {
    void setSize(String ratio);
    void changeLayout(int id, int pos);
    void handleSetSurfaceTexture(SurfaceTexture st);
    void videostoped();

    void volumeUpdate(double vl);
}
