package com.selvovan.yuv;

/**
 * NV21 (Y plane, then V and U interleaved at half resolution) conversions, in Java.
 */
public class YuvUtils {

    /** BT.601 video range NV21 to RGBA, 4 bytes a pixel. */
    public static void NV21ToRgba(byte[] nv21, byte[] rgba, int width, int height) {
        int frame = width * height;
        for (int j = 0, o = 0; j < height; j++) {
            int uv = frame + (j >> 1) * width;
            for (int i = 0; i < width; i++, o += 4) {
                int y = Math.max(0, (nv21[j * width + i] & 0xff) - 16) * 1192;
                int v = (nv21[uv + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (i & ~1) + 1] & 0xff) - 128;
                rgba[o] = clamp(y + 1634 * v);
                rgba[o + 1] = clamp(y - 833 * v - 400 * u);
                rgba[o + 2] = clamp(y + 2066 * u);
                rgba[o + 3] = (byte) 0xff;
            }
        }
    }

    private static byte clamp(int value) {
        return (byte) Math.max(0, Math.min(255, value >> 10));
    }

    /** Scales an NV21 frame by nearest sample; filterMode is accepted for the native signature. */
    public static void NV21Scale(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight, int filterMode) {
        int srcFrame = srcWidth * srcHeight, dstFrame = dstWidth * dstHeight;
        for (int j = 0; j < dstHeight; j++) {
            int sj = j * srcHeight / dstHeight;
            for (int i = 0; i < dstWidth; i++) {
                dst[j * dstWidth + i] = src[sj * srcWidth + i * srcWidth / dstWidth];
            }
        }
        for (int j = 0; j < dstHeight / 2; j++) {
            int sj = j * srcHeight / dstHeight;
            for (int i = 0; i < dstWidth / 2; i++) {
                int s = srcFrame + sj * srcWidth + (i * srcWidth / dstWidth) * 2, d = dstFrame + j * dstWidth + i * 2;
                dst[d] = src[s];
                dst[d + 1] = src[s + 1];
            }
        }
    }
}
