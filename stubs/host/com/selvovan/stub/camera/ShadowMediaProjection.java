package com.selvovan.stub.camera;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the screen capture (MediaProjection, which Robolectric lacks). The screen is a
 * plain frame source: a dark picture with one white figure at {@link #target} (left, top, width,
 * height as fractions of the screen). A projection the consent gives mirrors it into the surface
 * of each virtual display it makes; {@link #frame()} is one screen refresh, until it is stopped.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

    public static volatile float[] target = {0.4f, 0.3f, 0.2f, 0.3f};
    private static final List<Surface> SURFACES = new ArrayList<>();
    private final List<Surface> mine = new ArrayList<>();
    private Context context;

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl) {
        this.context = context;
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                  Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        synchronized (SURFACES) {
            SURFACES.add(surface);
            mine.add(surface);
        }
        return context.getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
    }

    @Implementation
    protected void stop() {
        synchronized (SURFACES) {
            SURFACES.removeAll(mine);
            mine.clear();
        }
    }

    /** The result data of the system's capture dialog when the user allows it. */
    public static Intent consent() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        return new Intent().putExtras(extras);
    }

    /** One screen refresh: every projected surface gets the current screen. */
    public static void frame() {
        List<Surface> surfaces;
        synchronized (SURFACES) {
            surfaces = new ArrayList<>(SURFACES);
        }
        for (Surface surface : surfaces) {
            ShadowFrameImageReader.onFrame(surface);
        }
    }

    /** The screen as RGBA bytes, four a pixel, at the given size. */
    static byte[] screen(int width, int height) {
        float[] t = target;
        int left = (int) (t[0] * width), top = (int) (t[1] * height);
        int right = left + (int) (t[2] * width), bottom = top + (int) (t[3] * height);
        byte[] rgba = new byte[width * height * 4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = x >= left && x < right && y >= top && y < bottom ? 255 : 40;
                int i = (y * width + x) * 4;
                rgba[i] = rgba[i + 1] = rgba[i + 2] = (byte) v;
                rgba[i + 3] = (byte) 255;
            }
        }
        return rgba;
    }

    @Resetter
    public static void reset() {
        synchronized (SURFACES) {
            SURFACES.clear();
        }
        target = new float[]{0.4f, 0.3f, 0.2f, 0.3f};
    }
}
