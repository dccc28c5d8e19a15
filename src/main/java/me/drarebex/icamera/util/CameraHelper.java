/*
 * Reports whether the device's natural orientation is landscape by comparing the display's current
 * rotation with the configuration's current orientation, so it gives the same answer however the
 * device is held.
 */
package me.drarebex.icamera.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class CameraHelper {

    /**
     * The device's natural orientation: 2 when it is landscape at rotation 0 (tablets), else 1.
     */
    public static int getDeviceDefaultOrientation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;
        boolean flat = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        // The two tests agree only when landscape lines up with rotation 0 or 180. A phone turned
        // to rotation 90 reports landscape but is not flat, so true == false fails and it returns
        // 1, the same as when the phone is upright at rotation 0.
        return (orientation == Configuration.ORIENTATION_LANDSCAPE) == flat ? 2 : 1;
    }
}
