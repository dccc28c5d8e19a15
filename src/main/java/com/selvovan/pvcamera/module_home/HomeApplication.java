/*
 * Application subclass for the home module that adds nothing to BaseApplication's startup.
 */
package com.selvovan.pvcamera.module_home;

import com.selvovan.UIKit.BaseApplication;

public class HomeApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
