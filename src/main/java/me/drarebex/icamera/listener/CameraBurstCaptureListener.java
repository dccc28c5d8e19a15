/*
 * Burst capture callbacks for the start, a progress count, and the finish.
 */
package me.drarebex.icamera.listener;

public interface CameraBurstCaptureListener {
    void onBurstCaptureStated();
    void onBurstCaptureProcess(int currentCount);
    void onBurstCaptureFinished();
}
