/*
 * Callbacks for requesting a screen shot and a permission, passing an intent and a request code.
 */
package com.selvovan.follow.callback;

import android.content.Intent;

public interface IService {
        void requestScreenShot();

    void requestSSPermission(Intent intent, int requestCode);

}
