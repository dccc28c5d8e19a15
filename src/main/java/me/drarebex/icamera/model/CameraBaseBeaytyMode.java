/*
 * Holds the picture, package and licence paths and the integer beauty mode shared by beauty-mode
 * settings. How the mode value is stored and checked is left to subclasses through the abstract
 * getter and setter pair.
 */
package me.drarebex.icamera.model;

/**
 * The beauty mode base class, not use this directly, use the subclass instead.
 */
public abstract class CameraBaseBeaytyMode {

    private String  picPath;
    private String  packagePath;
    private String  packageLicencePath;
    /**
     * Package-private, so subclasses here read it directly. CameraBeaytyMode checks it inside
     * setBeautyModeValue, so set the mode before the value.
     */
    int beautyMode;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getPackageLicencePath() {
        return packageLicencePath;
    }

    public void setPackageLicencePath(String packageLicencePath) {
        this.packageLicencePath = packageLicencePath;
    }

    public int getBeautyMode() {
        return beautyMode;
    }

    public void setBeautyMode(int beautyMode) {
        this.beautyMode = beautyMode;
    }

    abstract public int getBeautyModeValue();

    abstract public void setBeautyModeValue(int modeValue);
}
