/*
 * Lets a module run its setup with the Application and a debug-with-unit-test flag.
 */
package com.selvovan.lib_common.application;

import android.app.Application;

/**
 * Description : Application重要类
 **/
public interface IComponentApplication {
    void init(Application applicaiton, boolean isDebugWithUnitTest);
}
