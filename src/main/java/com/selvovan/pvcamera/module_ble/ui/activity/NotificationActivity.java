/*
 * Activity with no layout or logic; onCreate only runs the platform default.
 */
package com.selvovan.pvcamera.module_ble.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
