package com.selvovan.stub.camera;

import com.selvovan.mnndetect.MnnDetectJava;
import com.selvovan.mnndetect.MnnDetectResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native detector (libPVDetectMNN): tracks the last rectangle it was sent. The
 * score is how close the box's mean colour stays to the colour it had on the first frame after
 * the rectangle came; handFlag is 1 (no gesture) unless {@link #gesture} is set for one frame.
 */
@Implements(MnnDetectJava.class)
public class ShadowMnnDetectJava {

    /** A hand gesture the next detection reports (0 video, 2 photo, 3 follow), then back to 1. */
    public static int gesture = 1;
    private static float[] box;
    private static int[] template;
    private static int trackFlag;
    private static int orientation;
    private static int face;
    private static boolean tracking;

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load on this host
    }

    @Implementation
    protected static MnnDetectResult getMnnDetectResult(byte[] rgba, String modelPath, int w, int h, int threadCount) {
        MnnDetectResult result = new MnnDetectResult();
        result.handFlag = gesture;
        result.command_hand_status = gesture == 1 ? 0 : 1;
        gesture = 1;
        result.current = System.currentTimeMillis();
        if (box == null) {
            result.avalible = result.command_hand_status;
            return result;
        }
        result.x = box[0] * w;
        result.y = box[1] * h;
        result.w = box[2] * w;
        result.h = box[3] * h;
        int[] mean = meanColour(rgba, w, h);
        if (template == null) {
            template = mean;
        }
        int distance = Math.abs(mean[0] - template[0]) + Math.abs(mean[1] - template[1]) + Math.abs(mean[2] - template[2]);
        result.score = Math.max(0, 100 - distance * 100f / 765);
        result.command_track_status = trackFlag;
        result.avalible = 1;
        result.initFlag = 1;
        return result;
    }

    private static int[] meanColour(byte[] rgba, int w, int h) {
        int left = (int) (box[0] * w), top = (int) (box[1] * h);
        int right = Math.min(w, left + Math.max(1, (int) (box[2] * w))), bottom = Math.min(h, top + Math.max(1, (int) (box[3] * h)));
        long[] sum = new long[3];
        long n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++, n++) {
                for (int c = 0; c < 3; c++) {
                    sum[c] += rgba[(y * w + x) * 4 + c] & 0xff;
                }
            }
        }
        n = Math.max(1, n);
        return new int[]{(int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n)};
    }

    @Implementation
    protected static void sendRectangleData(float a, float b, float c, float d, int width, int height, float score,
                                            int trackFlag, int handFlag, int trackInit) {
        box = new float[]{a, b, c, d};
        template = null;
        ShadowMnnDetectJava.trackFlag = trackFlag;
    }

    @Implementation
    protected static void setControlParam(float score, int trackFlag, int handFlag, int trackInit) {
        ShadowMnnDetectJava.trackFlag = trackFlag;
        if (trackFlag == 0) {
            box = null;
        }
    }

    @Implementation
    protected static void setCameraParam(int orientation, int face) {
        ShadowMnnDetectJava.orientation = orientation;
        ShadowMnnDetectJava.face = face;
    }

    @Implementation
    protected static void setCameraParamST(int orientation, int face) {
        setCameraParam(orientation, face);
    }

    @Implementation
    protected static void preVisualLoad(String modelPath, int huawei) {
    }

    @Implementation
    protected static void visualRelease() {
        box = null;
    }

    @Implementation
    protected static int visualReleaseST() {
        box = null;
        return 0;
    }

    /**
     * The follow detector, over a screen frame (pixels may be longer than w * h): finds the white
     * figure and reports its box in the frame turned a quarter turn clockwise (x along the frame's
     * height, y from its right edge). angle is the phone's turn; followFlag (0 or 1) is echoed as
     * the track status, and initFlag is 1 on the first tracked frame.
     */
    @Implementation
    protected static MnnDetectResult getMnnDetectResultST(int[] pixels, String modelPath, int w, int h, int orientation, int face, int angle, int followFlag) {
        MnnDetectResult result = new MnnDetectResult();
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] & 0xffffff) == 0xffffff) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        boolean found = right >= 0;
        if (found) {
            result.x = top;
            result.y = w - right - 1;
            result.w = bottom - top + 1;
            result.h = right - left + 1;
            result.score = 100;
            result.avalible = 1;
        }
        result.command_track_status = followFlag;
        result.initFlag = found && followFlag == 1 && !tracking ? 1 : 0;
        tracking = found && followFlag == 1;
        return result;
    }
}
