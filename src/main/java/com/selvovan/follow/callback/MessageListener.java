/*
 * Receives nine integer control values through sendToBle, or a notice through decodeError when
 * decoding fails.
 */
package com.selvovan.follow.callback;

public interface MessageListener {
    public void sendToBle(int parA, int parB, int iLeft, int iRight, int speed,
                    int control, int zoom, int mode, int sensor);
    public void decodeError();
}
