/*
 * Lens type codes, package-private so only the impl package reads them.
 */
package me.drarebex.icamera.manager.impl;

public class Constant {

    /**宽镜头*/
    static final int CAMERA_LENS_WIDE = 1;
    /**长焦镜头*/
    static final int CAMERA_LENS_LONG_FOCUS = 2;
}
