package me.drarebex.icamera.model;

import java.io.Serializable;

/**
 * The entity class that used to store the infos about video mode.
 */
public class VideoModeModel extends CameraModeModel implements Serializable {

    public VideoModeModel() {
        // Mode id 1; the base constructor gives it the general preview and picture ratios.
        super(1);
    }
}
