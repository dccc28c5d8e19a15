package com.selvovan.stub.camera;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in video encoder: writes the frames that reached the recorder's surface while it ran
 * to its output file as a Motion-JPEG stream (one JPEG a frame), at the recorder's video size;
 * with a capture rate (time-lapse) it keeps one frame per capture interval. When it stops, the
 * host's retriever reports the file's size, duration (time-lapse: the frames at the video frame
 * rate), frame rate and first frame, as a real recording's header says.
 */
@Implements(MediaRecorder.class)
public class ShadowFrameRecorder extends ShadowMediaRecorder {

    private static final Map<Surface, ShadowFrameRecorder> RECORDERS = new WeakHashMap<>();

    private Surface surface;
    private boolean running;
    private FileOutputStream out;
    private double captureRate;
    private long startNanos;
    private long lastFrameNanos;
    private int frames;
    private int firstFrame;

    static synchronized void onFrame(Surface surface) {
        ShadowFrameRecorder recorder = RECORDERS.get(surface);
        long now = System.nanoTime();
        if (recorder != null && recorder.running
                && (recorder.captureRate <= 0 || recorder.frames == 0 || now - recorder.lastFrameNanos >= 1e9 / recorder.captureRate)) {
            try {
                int frame = HostFrames.current();
                // Each frame is appended to the file as a bare JPEG, whereas the platform's
                // recorder encodes with the set video encoder into the set output format.
                recorder.out.write(HostFrames.jpeg(recorder.getVideoWidth(), recorder.getVideoHeight(), frame));
                if (recorder.frames++ == 0) {
                    recorder.firstFrame = frame;
                }
                recorder.lastFrameNanos = now;
            } catch (IOException e) {
                recorder.running = false;
            }
        }
    }

    @Implementation
    protected void setCaptureRate(double fps) {
        captureRate = fps;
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
            // The output file is opened here, and an IOException becomes an IllegalStateException,
            // whereas the platform's recorder opens it in prepare, which throws the IOException.
            out = new FileOutputStream(getOutputPath());
            frames = 0;
            startNanos = System.nanoTime();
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
            String path = getOutputPath();
            int fps = getVideoFrameRate() > 0 ? getVideoFrameRate() : 30;
            long durationMs = captureRate > 0 ? frames * 1000L / fps : (System.nanoTime() - startNanos) / 1_000_000;
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(getVideoWidth()));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(getVideoHeight()));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE,
                    String.valueOf(captureRate > 0 ? captureRate : fps));
            if (frames > 0) {
                ShadowMediaMetadataRetriever.addFrame(path, 0, HostFrames.bitmap(getVideoWidth(), getVideoHeight(), firstFrame));
            }
        }
    }
}
