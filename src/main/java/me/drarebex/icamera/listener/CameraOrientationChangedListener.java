/*
 * A single callback that passes the new orientation as an int named display.
 */
package me.drarebex.icamera.listener;

public interface CameraOrientationChangedListener {
    void onOrientationChanged(int display);
}
