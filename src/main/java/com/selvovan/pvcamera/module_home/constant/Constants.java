/*
 * Integer codes for the two home content kinds: video is 0 and picture is 1.
 */
package com.selvovan.pvcamera.module_home.constant;

public class Constants {

    public final static int HOME_CONTENT_TYPE_VIDEO=0;
    public final static int HOME_CONTENT_TYPE_PICTURE=1;

}
