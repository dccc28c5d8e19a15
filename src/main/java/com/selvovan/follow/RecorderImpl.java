/*
 * Contract for the capture view the service drives: it owns an ImageReader sized by
 * initImageReader, handles frames from it, and reports outward through a MessageListener.
 */
package com.selvovan.follow;

import android.media.ImageReader;

import com.selvovan.follow.callback.MessageListener;

public interface RecorderImpl {

    void setImageReader(ImageReader imageReader);

    ImageReader getImageReader();

    void releaseImageReader();

    void decodeBitmap(ImageReader imageReader);

    void postFrames(int[] intsargb, int width, int height);

    boolean isFollowing();

    void initImageReader(int screenWidth, int screenHeight);

    void math(int[] rgb, int width, int height);

    void setMessageListener(MessageListener listener);
}
