package me.drarebex.icamera.model;

import java.io.Serializable;

/**
 * The entity class that used to store the infos about photo mode.
 */
public class PhotoModeModel extends CameraModeModel implements Serializable {

    public PhotoModeModel() {
        // Mode id 0; the base constructor gives it the general preview and picture ratios.
        super(0);
    }
}
