package com.selvovan.stablizer;

public final class R {
    private R() {
    }
}
