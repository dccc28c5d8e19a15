/*
 * Application class whose startup only runs BaseApplication's onCreate.
 */
package com.selvovan.pvcamera.module_ble;

import com.selvovan.UIKit.BaseApplication;

public class BleApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
