package com.selvovan.panorama;

public final class R {
    private R() { }
}
