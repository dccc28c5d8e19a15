package com.selvovan.yuv;

public final class R {
    private R() {
    }
}
