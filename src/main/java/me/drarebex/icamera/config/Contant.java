/*
 * Holds the white balance temperature bounds for the camera, 1000 and 15000.
 */
package me.drarebex.icamera.config;

public class Contant {

    public static final int CAMERA_MAX_WHITE_BALANCE_TEMPERATURE = 15000;
    public static final int CAMERA_MIN_WHITE_BALANCE_TEMPERATURE = 1000;

}
