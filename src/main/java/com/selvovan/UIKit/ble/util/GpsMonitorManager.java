/*
 * Watches the secure LOCATION_PROVIDERS_ALLOWED setting through a ContentObserver. On each change
 * it reads whether the GPS provider is enabled and passes that to the one stored listener.
 * registerGpsMonitor stores the listener, fetches the LocationManager and registers the observer;
 * unRegisterGpsMonitor clears the listener and unregisters.
 */
package com.selvovan.UIKit.ble.util;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.provider.Settings;

import com.selvovan.UIKit.BaseApplication;

/**
 * Description : Gps状态监听启动和关闭
 */

public class GpsMonitorManager {

    private LocationManager mLocationManager;

    private GpsMonitorChangedListener mGpsMonitorChangedListener;

    /**
     * With a null Handler, onChange is not posted to a looper. The listener runs on the thread
     * that delivers the notification, not necessarily the main thread.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Before the first registerGpsMonitor call there is no LocationManager, so a change is
            // ignored.
            if(mLocationManager != null){
                boolean isOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if(mGpsMonitorChangedListener != null){
                    mGpsMonitorChangedListener.onMonitorChanged(isOpen);
                }
            }
        }
    };

    private GpsMonitorManager(){}

    private static class SingleHelper{
        private static GpsMonitorManager INSTANCE = new GpsMonitorManager();
    }

    public static GpsMonitorManager getInstance(){
        return SingleHelper.INSTANCE;
    }

    public void registerGpsMonitor(GpsMonitorChangedListener gpsMonitorChangedListener){
        // Only one listener is held. Registering again replaces the previous listener.
        mGpsMonitorChangedListener = gpsMonitorChangedListener;
        mLocationManager = (LocationManager)BaseApplication.getInstanceApp().getSystemService(Context.LOCATION_SERVICE);
        BaseApplication.getInstanceApp().getApplicationContext()
                .getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
                , false,
                mGpsMonitor);
    }

    public void unRegisterGpsMonitor(){
        mGpsMonitorChangedListener = null;
        // The LocationManager is kept after unregistering, but with no listener set, onChange
        // reports nothing.
        BaseApplication.getInstanceApp().getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    //GPS开关状态变化回调
    public interface GpsMonitorChangedListener{
        void onMonitorChanged(boolean isOpen);
    }

}
