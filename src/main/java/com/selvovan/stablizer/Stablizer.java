/*
 * Passes a YUV ByteBuffer and its size to native code in the loaded library.
 */
package com.selvovan.stablizer;

import java.nio.ByteBuffer;

public class Stablizer {
    public native static void stablizer(ByteBuffer yuv, int width, int height);

    static {
        System.loadLibrary("stablizer");
    }
}
