/*
 * Mutable holder for general camera settings: face, mode, white balance, beauty, grid, flash,
 * countdown, gesture, mirror and panorama options. Each value is a plain int, or a boolean for
 * mirror, stored without range checks and read back unchanged, so callers decide what each number
 * means. Fields start at 0 or false until set, and toString prints all eleven fields on one line.
 */
package me.drarebex.icamera.model;

/**
 * The model that used to store some settings for camera, like the camera face, mode, ...
 */
public class CameraGeneralSettingModel {

    private int cameraFace;
    private int cameraMode;
    private int cameraAwbMode;
    private int cameraBeautyMode;
    private int cameraGridMode;
    private int cameraFlashMode;
    /**
     * Reached through two accessor pairs, getCameraCountdownMode/setCameraCountdownMode and
     * getCountdownMode/setCountdownMode. Both pairs read and write this same field, so a value set
     * through either pair is seen by both.
     */
    private int countdownMode;
    private int cameraGestureMode;
    private boolean cameraMirrorMode;
    private int cameraPanoramicMode;
    private int cameraPanoramicSaveRawImage;

    public int getCameraFace() {
        return cameraFace;
    }

    /**
     * Any int is accepted and kept as given; nothing here maps it to a device camera.
     */
    public void setCameraFace(int cameraFace) {
        this.cameraFace = cameraFace;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getCameraAwbMode() {
        return cameraAwbMode;
    }

    public void setCameraAwbMode(int cameraAwbMode) {
        this.cameraAwbMode = cameraAwbMode;
    }

    /**
     * Reads cameraGridMode, the same field getCameraGridMode returns, so the two getters are
     * interchangeable.
     */
    public int getCameraGrideMode() {
        return cameraGridMode;
    }

    public void setCameraGridMode(int cameraGridMode) {
        this.cameraGridMode = cameraGridMode;
    }

    public int getCameraBeautyMode() {
        return cameraBeautyMode;
    }

    public void setCameraBeautyMode(int cameraBeautyMode) {
        this.cameraBeautyMode = cameraBeautyMode;
    }

    public int getCameraGridMode() {
        return cameraGridMode;
    }

    public int getCameraFlashMode() {
        return cameraFlashMode;
    }

    public void setCameraFlashMode(int cameraFlashMode) {
        this.cameraFlashMode = cameraFlashMode;
    }

    public boolean isCameraMirrorMode() {
        return cameraMirrorMode;
    }

    public void setCameraMirrorMode(boolean cameraMirrorMode) {
        this.cameraMirrorMode = cameraMirrorMode;
    }

    public int getCameraCountdownMode() {
        return countdownMode;
    }

    public void setCameraCountdownMode(int countdownMode) {
        this.countdownMode = countdownMode;
    }

    public int getCameraGestureMode() {
        return cameraGestureMode;
    }

    public void setCameraGestureMode(int cameraGestureMode) {
        this.cameraGestureMode = cameraGestureMode;
    }

    /**
     * Same field as getCameraCountdownMode.
     */
    public int getCountdownMode() {
        return countdownMode;
    }

    public void setCountdownMode(int countdownMode) {
        this.countdownMode = countdownMode;
    }

    public int getCameraPanoramicMode() {
        return cameraPanoramicMode;
    }

    public void setCameraPanoramicMode(int cameraPanoramicMode) {
        this.cameraPanoramicMode = cameraPanoramicMode;
    }

    public int getCameraPanoramicSaveRawImage() {
        return cameraPanoramicSaveRawImage;
    }

    public void setCameraPanoramicSaveRawImage(int cameraPanoramicSaveRawImage) {
        this.cameraPanoramicSaveRawImage = cameraPanoramicSaveRawImage;
    }

    @Override
    public String toString() {
        // Lists cameraGridMode before cameraBeautyMode, the reverse of the declaration order, and
        // puts countdownMode after the mirror flag.
        return "CameraGeneralSettingModel{" + "cameraFace=" + cameraFace + ", cameraMode=" + cameraMode
                + ", cameraAwbMode=" + cameraAwbMode + ", cameraGridMode=" + cameraGridMode + ", cameraBeautyMode="
                + cameraBeautyMode + ", cameraFlashMode=" + cameraFlashMode + ", cameraMirrorMode=" + cameraMirrorMode
                + ", countdownMode=" + countdownMode + ", cameraGestureMode=" + cameraGestureMode
                + ", cameraPanoramicMode=" + cameraPanoramicMode + ", cameraPanoramicSaveRawImage="
                + cameraPanoramicSaveRawImage + '}';
    }
}
