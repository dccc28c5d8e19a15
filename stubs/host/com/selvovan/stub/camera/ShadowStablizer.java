package com.selvovan.stub.camera;

import com.selvovan.stablizer.Stablizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/** Stand-in for libstablizer: frames pass unchanged. */
@Implements(Stablizer.class)
public class ShadowStablizer {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load on this host
    }

    @Implementation
    protected static void stablizer(ByteBuffer yuv, int width, int height) {
    }
}
