package com.selvovan.stub.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executor;

/**
 * The stand-in camera's frame source: each capture, and each frame of a repeating request
 * ({@link #deliverFrames}), goes to the request's output surfaces, so image readers and the
 * recorder receive it. As a camera does, it reports each capture's result to the request's callback (a
 * repeating request's as soon as it is set): the sensitivity and exposure time asked for with auto exposure
 * off, else those its auto exposure picks for the picture's brightness and the exposure compensation.
 */
@Implements(CameraCaptureSessionImpl.class)
public class ShadowFrameSession extends ShadowCameraCaptureSessionImpl {

    /** The session whose repeating request (the live preview) was set last. */
    private static volatile ShadowFrameSession live;
    private volatile CaptureRequest repeating;
    private volatile CameraCaptureSession.CaptureCallback repeatingCallback;
    private volatile Handler repeatingHandler;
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
            session.complete(session.repeating, session.repeatingCallback, session.repeatingHandler);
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
        repeatingCallback = callback;
        repeatingHandler = handler;
        live = this;
        int id = super.setRepeatingRequest(request, callback, handler);
        complete(request, callback, handler);
        return id;
    }

    @Implementation
    @Override
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) throws CameraAccessException {
        repeating = request;
        repeatingCallback = callback;
        repeatingHandler = null;
        live = this;
        int id = super.setSingleRepeatingRequest(request, executor, callback);
        if (callback != null) {
            TotalCaptureResult result = result(request);
            executor.execute(() -> callback.onCaptureCompleted(session(), request, result));
        }
        return id;
    }

    @Implementation
    @Override
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        int id = super.capture(request, callback, handler);
        deliver(request);
        complete(request, callback, handler);
        return id;
    }

    @Implementation
    @Override
    protected void close() {
        repeating = null;
        repeatingCallback = null;
        super.close();
    }

    private CameraCaptureSession session() {
        return ReflectionHelpers.getField(this, "realObject");
    }

    /** Hands the request's result to its callback on its handler. */
    private void complete(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        if (callback == null) {
            return;
        }
        TotalCaptureResult result = result(request);
        CameraCaptureSession session = session();
        Runnable report = () -> callback.onCaptureCompleted(session, request, result);
        if (handler != null) {
            handler.post(report);
        } else {
            report.run();
        }
    }

    /**
     * The result of a request. Auto exposure brings the picture's mean brightness to middle grey (118): at
     * ISO 100 and 1/100 s for a picture of that mean, twice the exposure for half the mean, and 2^(ev x step)
     * times it for compensation ev; it keeps ISO 100 and lengthens the exposure up to the frame time of the
     * requested frame rates' lower bound (1/30 s without one), then raises the ISO.
     */
    static TotalCaptureResult result(CaptureRequest request) {
        int ev = valueOr(request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION), 0);
        int iso;
        long exposure;
        if (valueOr(request.get(CaptureRequest.CONTROL_AE_MODE), CaptureRequest.CONTROL_AE_MODE_ON) == CaptureRequest.CONTROL_AE_MODE_OFF) {
            iso = valueOr(request.get(CaptureRequest.SENSOR_SENSITIVITY), HostCameras.ISO.getLower());
            exposure = valueOr(request.get(CaptureRequest.SENSOR_EXPOSURE_TIME), HostCameras.EXPOSURE.getLower());
        } else {
            double product = 100 * 0.01 * 118 / meanLuma() * Math.pow(2, ev * HostCameras.AE_STEP.doubleValue());
            Range<Integer> fps = request.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
            double longest = 1.0 / (fps == null ? 30 : fps.getLower());
            iso = HostCameras.ISO.clamp((int) Math.round(Math.max(100, product / longest)));
            exposure = HostCameras.EXPOSURE.clamp(Math.round(product / iso * 1e9));
        }
        TotalCaptureResultBuilder result = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.SENSOR_SENSITIVITY, iso)
                .set(CaptureResult.SENSOR_EXPOSURE_TIME, exposure)
                .set(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION, ev);
        if (request.get(CaptureRequest.SCALER_CROP_REGION) != null) {
            result.set(CaptureResult.SCALER_CROP_REGION, request.get(CaptureRequest.SCALER_CROP_REGION));
        }
        return result.build();
    }

    /** Mean luma (0..255) of the current picture, sampled on a 64 x 48 grid. */
    private static double meanLuma() {
        int frame = HostFrames.current();
        double sum = 0;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                int c = HostFrames.argb(x, y, 64, 48, frame);
                sum += 0.299 * (c >> 16 & 0xff) + 0.587 * (c >> 8 & 0xff) + 0.114 * (c & 0xff);
            }
        }
        return Math.max(1, sum / (64 * 48));
    }

    private static <T> T valueOr(T value, T otherwise) {
        return value == null ? otherwise : value;
    }
}
