package me.drarebex.icamera.model;

/**
 * Camera beautify mode settings.
 */
public class CameraBeaytyMode extends CameraBaseBeaytyMode {

    private int beautyModeValue;

    @Override
    public int getBeautyModeValue() {
        return beautyModeValue;
    }
    /**
     * The check uses the mode at call time. Changing the mode later does not re-check a value
     * already stored.
     */
    @Override
    public void setBeautyModeValue(int modeValue) {
        // Beauty mode 4 only accepts 0 or 1, anything else falls back to 0
        if (beautyMode == 4) {
            if (modeValue > 1 || modeValue < 0) {
                beautyModeValue = 0;
            } else {
                beautyModeValue = modeValue;
            }
        } else {
            beautyModeValue = modeValue;
        }
    }
}
