package com.selvovan.stub.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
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
    private static volatile ShadowFrameSession live;
    private volatile CaptureRequest repeating;
    /** The sensor streaming the live preview, 30 frames a second in real time (see {@link #stream}). */
    private static Thread sensor;

    /**
     * Streams the live preview's frames until the test ends, as a running camera does while its
     * preview is on screen (the host starts it with the preview).
     */
    public static synchronized void stream() {
        if (sensor != null) {
            return;
        }
        sensor = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                deliverFrames(1);
                try {
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "host camera sensor");
        sensor.setDaemon(true);
        sensor.start();
    }

    @Resetter
    public static synchronized void reset() {
        if (sensor != null) {
            sensor.interrupt();
            sensor = null;
        }
        live = null;
    }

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
