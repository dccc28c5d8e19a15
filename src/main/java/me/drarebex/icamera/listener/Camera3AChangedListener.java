/*
 * Callback that delivers the current ISO, shutter speed and EV together.
 */
package me.drarebex.icamera.listener;

public interface Camera3AChangedListener {
    void on3AParmasChanged(int iso, long shutterSpeed, int ev);
}
