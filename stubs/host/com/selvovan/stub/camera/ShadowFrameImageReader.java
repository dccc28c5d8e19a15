package com.selvovan.stub.camera;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * An ImageReader fed by the stand-in camera: a frame the session sends to its surface makes its
 * listener run, and the image acquired then holds the current {@link HostFrames} frame at the
 * reader's size and format (one JPEG plane, or three YUV_420_888 planes); an RGBA_8888 reader gets
 * the stand-in screen of {@link ShadowMediaProjection} in one plane.
 */
@Implements(ImageReader.class)
public class ShadowFrameImageReader {

    private static final Map<Surface, ImageReader> READERS = new WeakHashMap<>();

    @RealObject
    private ImageReader reader;

    @Implementation
    protected static void nativeClassInit() {
    }

    @Implementation
    protected void nativeInit(Object weakSelf, int width, int height, int format, long usage, int maxImages, int dataSpace) {
    }

    @Implementation
    protected Surface nativeGetSurface() {
        Surface surface = new Surface();
        synchronized (READERS) {
            READERS.put(surface, reader);
        }
        return surface;
    }

    @Implementation
    protected void nativeClose() {
    }

    /** Runs the listener of the reader that owns the surface, if any, as a new frame would. */
    static void onFrame(Surface surface) {
        ImageReader target;
        synchronized (READERS) {
            target = READERS.get(surface);
        }
        if (target == null) {
            return;
        }
        ImageReader.OnImageAvailableListener listener = ReflectionHelpers.getField(target, "mListener");
        Executor executor = ReflectionHelpers.getField(target, "mListenerExecutor");
        if (listener != null && executor != null) {
            executor.execute(() -> listener.onImageAvailable(target));
        }
    }

    @Implementation
    protected Image acquireNextImage() {
        // Each call gives a new image of the current frame, never null and with no maxImages
        // limit, unlike the platform's reader, which returns null when no new image is queued and
        // throws once maxImages images are held.
        return new FrameImage(reader.getWidth(), reader.getHeight(), reader.getImageFormat(), HostFrames.current());
    }

    @Implementation
    protected Image acquireLatestImage() {
        // This is the same as acquireNextImage here, whereas the platform's version first drops
        // older queued images.
        return acquireNextImage();
    }

    private static class FrameImage extends Image {
        private final int width;
        private final int height;
        private final int format;
        private final Plane[] planes;

        FrameImage(int width, int height, int format, int frame) {
            this.width = width;
            this.height = height;
            this.format = format;
            if (format == PixelFormat.RGBA_8888) {
                planes = new Plane[]{new FramePlane(ShadowMediaProjection.screen(width, height), width * 4, 4)};
            } else if (format == ImageFormat.JPEG) {
                planes = new Plane[]{new FramePlane(HostFrames.jpeg(width, height, frame), 0, 0)};
            } else {
                byte[][] yuv = HostFrames.yuv(width, height, frame);
                planes = new Plane[]{new FramePlane(yuv[0], width, 1), new FramePlane(yuv[1], width / 2, 1), new FramePlane(yuv[2], width / 2, 1)};
            }
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            // This is always 0, where a platform image carries its frame's timestamp.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }

    private static class FramePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        FramePlane(byte[] data, int rowStride, int pixelStride) {
            this.buffer = ByteBuffer.wrap(data);
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
