/*
 * Receives the recorder's volume level as a double named volumeDB.
 */
package me.drarebex.icamera.listener;

public interface MediaRecorderVolumeChangedListener {
    void onVolumeChanged(double volumeDB);
}
