package com.selvovan.stub.camera;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The stand-in camera's picture: a colour gradient with a bright bar that moves one step with
 * every frame, so consecutive frames differ and every output is computed from its frame.
 */
public final class HostFrames {

    private static int frameIndex;

    private HostFrames() {
    }

    /** Counts a frame the session delivered; the pictures made after it show it. */
    static synchronized int next() {
        return ++frameIndex;
    }

    static synchronized int current() {
        return frameIndex;
    }

    static int argb(int x, int y, int width, int height, int frame) {
        int barLeft = (frame * 16) % Math.max(1, width);
        if (x >= barLeft && x < barLeft + width / 10) {
            return 0xffffffff;
        }
        return 0xff000000 | (255 * x / width) << 16 | (255 * y / height) << 8 | (frame * 8) & 0xff;
    }

    static Bitmap bitmap(int width, int height, int frame) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = argb(x, y, width, height, frame);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    static byte[] jpeg(int width, int height, int frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap(width, height, frame).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The frame as YUV 4:2:0 planes (BT.601 video range): Y, then U and V at half size. */
    static byte[][] yuv(int width, int height, int frame) {
        byte[] y = new byte[width * height];
        byte[] u = new byte[width * height / 4];
        byte[] v = new byte[width * height / 4];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb(i, j, width, height, frame);
                int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                y[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((i & 1) == 0 && (j & 1) == 0) {
                    int k = (j / 2) * (width / 2) + i / 2;
                    u[k] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[k] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return new byte[][]{y, u, v};
    }
}
