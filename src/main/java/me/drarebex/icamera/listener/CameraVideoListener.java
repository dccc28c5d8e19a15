/*
 * Video recording callbacks for start, stop with the output file, and error; onInfo is optional
 * and has an empty default.
 */
package me.drarebex.icamera.listener;

import java.io.File;

public interface CameraVideoListener {
    void onVideoRecordStart();
    void onVideoRecordStop(File file);
    void onVideoRecordError(Throwable throwable);
    default void onInfo(int what) {}
}
