package me.drarebex.icamera.util;

import android.media.Image;

import java.nio.ByteBuffer;

public class ImageHelper {

    /**
     * Copies a YUV_420_888 image into nv21 (width*height*3/2: the Y plane, then V and U
     * interleaved), honouring each plane's row and pixel stride.
     */
    public static void convertYUV_420_888toNV21(Image image, byte[] nv21) {
        int width = image.getWidth(), height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, nv21, 0, 1);
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
    }

    private static void copyPlane(Image.Plane plane, int w, int h, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride(), pixelStride = plane.getPixelStride();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[offset] = buffer.get(row * rowStride + col * pixelStride);
                offset += step;
            }
        }
    }
}
