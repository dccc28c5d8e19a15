package me.drarebex.icamera.model;

import java.io.Serializable;

/**
 * The entity class that used to store the infos about time lapse mode.
 */
public class TimeLapseModeModel extends CameraModeModel implements Serializable {

    public TimeLapseModeModel() {
        // Mode id 3; the base constructor gives it the general preview and picture ratios.
        super(3);
    }
}
