// Stand-in for the Meicam effect SDK (com.meicam), which no registry serves: the size of a frame.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
