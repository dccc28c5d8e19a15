package me.drarebex.icamera.model;

import java.io.Serializable;

/**
 * The entity class that used to store the infos about slow motion mode.
 */
public class SlowMotionModeModel extends CameraModeModel implements Serializable {

    public SlowMotionModeModel() {
        // Mode id 2; the base constructor gives it the general preview and picture ratios.
        super(2);
    }
}
