package com.selvovan.ble.dfu;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that runs a DFU of the device named in the start Intent (see DfuServiceInitiator);
 * subclasses name the activity its notification opens.
 */
public abstract class DfuBaseService extends Service {

    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
