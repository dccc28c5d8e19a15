package com.selvovan.stub.camera;

import android.media.MediaRecorder;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in video encoder: writes the frames that reached the recorder's surface while it ran
 * to its output file as a Motion-JPEG stream (one JPEG a frame), at the recorder's video size.
 */
@Implements(MediaRecorder.class)
public class ShadowFrameRecorder extends ShadowMediaRecorder {

    private static final Map<Surface, ShadowFrameRecorder> RECORDERS = new WeakHashMap<>();

    private Surface surface;
    private boolean running;
    private FileOutputStream out;

    static synchronized void onFrame(Surface surface) {
        ShadowFrameRecorder recorder = RECORDERS.get(surface);
        if (recorder != null && recorder.running) {
            try {
                recorder.out.write(HostFrames.jpeg(recorder.getVideoWidth(), recorder.getVideoHeight(), HostFrames.current()));
            } catch (IOException e) {
                recorder.running = false;
            }
        }
    }

    @Implementation
    @Override
    protected Surface getSurface() {
        if (surface == null) {
            surface = super.getSurface();
            synchronized (ShadowFrameRecorder.class) {
                RECORDERS.put(surface, this);
            }
        }
        return surface;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        try {
            out = new FileOutputStream(getOutputPath());
            running = true;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        synchronized (ShadowFrameRecorder.class) {
            running = false;
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing more to write
            }
        }
    }
}
