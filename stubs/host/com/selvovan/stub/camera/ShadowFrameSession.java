package com.selvovan.stub.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

import java.util.concurrent.Executor;

/**
 * The stand-in camera's frame source: each capture, and each frame of a repeating request
 * ({@link #deliverFrames}), goes to the request's output surfaces, so image readers and the
 * recorder receive it.
 */
@Implements(CameraCaptureSessionImpl.class)
public class ShadowFrameSession extends ShadowCameraCaptureSessionImpl {

    /** The session whose repeating request (the live preview) was set last. */
    private static ShadowFrameSession live;
    private CaptureRequest repeating;

    /** Delivers count frames of the live preview. */
    public static void deliverFrames(int count) {
        ShadowFrameSession session = live;
        for (int i = 0; i < count && session != null && session.repeating != null; i++) {
            deliver(session.repeating);
        }
    }

    private static void deliver(CaptureRequest request) {
        HostFrames.next();
        for (Surface surface : request.getTargets()) {
            ShadowFrameImageReader.onFrame(surface);
            ShadowFrameRecorder.onFrame(surface);
        }
    }

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        repeating = request;
        live = this;
        return super.setRepeatingRequest(request, callback, handler);
    }

    @Implementation
    @Override
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
        repeating = request;
        live = this;
        return super.setSingleRepeatingRequest(request, executor, callback);
    }

    @Implementation
    @Override
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        int id = super.capture(request, callback, handler);
        deliver(request);
        return id;
    }

    @Implementation
    @Override
    protected void close() {
        repeating = null;
        super.close();
    }
}
