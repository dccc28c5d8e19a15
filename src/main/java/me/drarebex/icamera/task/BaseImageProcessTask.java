/*
 * No-op implementation of every ItaskInterface method, so the burst capture and detection tasks
 * extend it and override only the callbacks they use; any method a subclass leaves alone silently
 * does nothing.
 */
package me.drarebex.icamera.task;

import java.nio.ByteBuffer;

import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import me.drarebex.icamera.listener.CameraMnnDetectResultListener;

public class BaseImageProcessTask  implements ItaskInterface {


    @Override
    public void setMnnDetectResultListener(CameraMnnDetectResultListener detectResultListener) {

    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onTaskFinished() {

    }

    @Override
    public void sendRgbaToDetectMnnEngine(byte[] rgba, int width, int height) {

    }

    @Override
    public void setBurstCaptureListener(CameraBurstCaptureListener l) {

    }

    @Override
    public void saveRgbaToFile(ByteBuffer rgba, int width, int height) {

    }
}
