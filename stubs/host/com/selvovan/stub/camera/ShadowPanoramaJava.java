package com.selvovan.stub.camera;

import com.selvovan.panorama.PanoramaJava;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libPvPanorama. Shot angles are spread by the lens's field of view with a third of
 * overlap; once all shots of the mode (9, 7 or 3) arrived, each is laid at a quarter size where its
 * angles put it (yaw across, pitch down, by the field of view of the last angle request; side by
 * side without one), later shots over earlier ones, progress 50 then 100 with the result reported
 * through PanoramaJava's callback. Like the native stitcher it takes its time between the two, here
 * 20 ms for each megapixel received.
 */
@Implements(PanoramaJava.class)
public class ShadowPanoramaJava {

    private static final int SCALE = 4;
    private static int mode;
    private static final List<byte[]> shots = new ArrayList<>();
    private static int shotWidth;
    private static int shotHeight;
    /** The last angle request: roll, pitch, yaw per shot, the fields of view and the turn's sign. */
    private static int[] angles;
    private static double hFov;
    private static double vFov;
    private static int sign = 1;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load on this host
    }

    private static int shotCount(int panoramaMode) {
        return panoramaMode == 2 ? 7 : panoramaMode == 3 ? 3 : 9;
    }

    @Implementation
    protected static int initPanorama(int panoramaMode) {
        mode = panoramaMode;
        shots.clear();
        return 0;
    }

    @Implementation
    protected static int sendPanoramaRgbaData(byte[] data, int index, int width, int height) {
        shotWidth = width / SCALE;
        shotHeight = height / SCALE;
        byte[] small = new byte[shotWidth * shotHeight * 4];
        for (int y = 0; y < shotHeight; y++) {
            for (int x = 0; x < shotWidth; x++) {
                System.arraycopy(data, ((y * SCALE) * width + x * SCALE) * 4, small, (y * shotWidth + x) * 4, 4);
            }
        }
        shots.add(small);
        if (shots.size() < shotCount(mode)) {
            return 0;
        }
        report(50, new byte[0], 0, 0);
        int n = shots.size();
        try {
            Thread.sleep((long) n * width * height / 50_000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int[] xs = new int[n], ys = new int[n];
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            boolean placed = angles != null && angles.length >= n * 3 && hFov > 0;
            xs[i] = placed ? (int) Math.round(sign * angles[i * 3 + 2] / hFov * shotWidth) : i * shotWidth;
            ys[i] = placed ? (int) Math.round(-angles[i * 3 + 1] / vFov * shotHeight) : 0;
            minX = Math.min(minX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxX = Math.max(maxX, xs[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        int outWidth = maxX - minX + shotWidth, outHeight = maxY - minY + shotHeight;
        byte[] out = new byte[outWidth * outHeight * 4];
        for (int i = 0; i < n; i++) {
            for (int y = 0; y < shotHeight; y++) {
                System.arraycopy(shots.get(i), y * shotWidth * 4, out,
                        ((ys[i] - minY + y) * outWidth + xs[i] - minX) * 4, shotWidth * 4);
            }
        }
        report(100, out, outWidth, outHeight);
        return 0;
    }

    private static void report(int progress, byte[] data, int width, int height) {
        ReflectionHelpers.callStaticMethod(PanoramaJava.class, "panoramaProcess",
                ReflectionHelpers.ClassParameter.from(int.class, progress),
                ReflectionHelpers.ClassParameter.from(byte[].class, data),
                ReflectionHelpers.ClassParameter.from(int.class, width),
                ReflectionHelpers.ClassParameter.from(int.class, height));
    }

    /**
     * Roll, pitch, yaw per shot: a 3x3 grid for type 1, seven yaws over 240 degrees for type 2,
     * three yaws a field of view apart for type 3; mirrored (front lens) turns the other way.
     */
    @Implementation
    protected static int[] getPanoramaAngleArray(int panoramaMode, int width, int height, int panoramaType, int mirror, float fov) {
        hFov = fov;
        vFov = Math.toDegrees(2 * Math.atan(Math.tan(Math.toRadians(fov / 2)) * height / width));
        sign = mirror == 1 ? -1 : 1;
        List<Integer> rpy = new ArrayList<>();
        if (panoramaType == 2) {
            for (int i = 0; i < 7; i++) {
                add(rpy, 0, sign * (-120 + i * 40));
            }
        } else if (panoramaType == 3) {
            for (int i = -1; i <= 1; i++) {
                add(rpy, 0, sign * (int) Math.round(i * hFov));
            }
        } else {
            int pitchStep = (int) Math.round(vFov * 2 / 3), yawStep = (int) Math.round(hFov * 2 / 3);
            for (int p = 1; p >= -1; p--) {
                for (int y = -1; y <= 1; y++) {
                    add(rpy, p * pitchStep, sign * y * yawStep);
                }
            }
        }
        angles = rpy.stream().mapToInt(Integer::intValue).toArray();
        return angles;
    }

    private static void add(List<Integer> rpy, int pitch, int yaw) {
        rpy.add(0);
        rpy.add(pitch);
        rpy.add(yaw);
    }

    /** Yaws from begin to end, at most angleMax apart: roll, pitch, yaw triples. */
    @Implementation
    protected static int[] getPanoramaAngleArray(int panoramaMode, int begin, int end, int angleMax, float interval) {
        int steps = Math.max(1, (int) Math.ceil((end - begin) / Math.max(1f, Math.min(angleMax, interval))));
        int[] rpy = new int[(steps + 1) * 3];
        for (int i = 0; i <= steps; i++) {
            rpy[i * 3 + 2] = begin + (end - begin) * i / steps;
        }
        return rpy;
    }

    @Implementation
    protected static int releasePanorama() {
        shots.clear();
        return 0;
    }
}
