package me.drarebex.icamera.model;

import java.io.Serializable;

/**
 * The entity class that used to store the infos about panorama mode.
 */
public class PanoramaModeModel extends CameraModeModel implements Serializable {

    public PanoramaModeModel() {
        // Mode id 4 makes the base constructor pick panorama preview and picture ratios.
        super(4);
    }
}
