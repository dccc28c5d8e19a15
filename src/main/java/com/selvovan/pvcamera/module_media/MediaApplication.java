/*
 * Application class for the media module, adding nothing to BaseApplication.
 */
package com.selvovan.pvcamera.module_media;

import com.selvovan.UIKit.BaseApplication;

public class MediaApplication extends BaseApplication {
}
