/*
 * Pairs an int pixel array with its width and height (0 if the one-argument constructor is used)
 * and a volatile in-use flag readable across threads.
 */
package com.selvovan.follow;

public class Packet {
    public int[] pixels;
    public int width;
    public int height;
    public volatile boolean isUsing = false;

    Packet(int[] pixels){
        this.pixels = pixels;
    }

    Packet(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    Packet(int[] pixels, int width, int height, boolean isUsing) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.isUsing = isUsing;
    }
}
