/*
 * Keeps one application-wide location listener shared by any number of callbacks. The first call
 * made with permission granted starts updates on every enabled provider. Each fix goes to all
 * callbacks as coordinates at once and later as a geocoded address, and removing the last callback
 * stops the updates. Reverse geocoding runs on a new thread for each fix, and its result is posted
 * back to the main thread. The singleton holds the callback list and mListening, which keeps
 * updates from being requested twice.
 */
package com.selvovan.UIKit.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位：有定位权限时监听位置，把经纬度和（后台线程解析出的）地址回调给已设置的回调
 */
public class LocationUtils {

    public interface AddressCallback {
        void onGetAddress(Address address);

        void onGetLocation(double latitude, double longitude);
    }

    private static LocationUtils sInstance;
    /**
     * Stores the application context, so the singleton holds no activity.
     */
    private final Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Keeps insertion order and refuses duplicates on add. getAddressCallback returns the last
     * entry.
     */
    private final List<AddressCallback> mCallbacks = new ArrayList<>();
    /**
     * Set once at least one provider has been asked for updates. It stops a second request and
     * skips removeUpdates when nothing was requested.
     */
    private boolean mListening;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            dispatch(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtils(Context context) {
        // Only the first caller's context is used. Contexts passed to later getInstance calls are
        // ignored.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtils(context);
        }
        return sInstance;
    }

    /**
     * Adds the callback and starts listening (when location is permitted); the last known
     * location is reported at once.
     */
    @SuppressLint("MissingPermission")
    public void setAddressCallback(AddressCallback callback) {
        // The callback is added even without permission. It then waits until a later
        // setAddressCallback, made after permission is granted, starts listening.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
        // When updates are already running, a newly added callback gets no immediate report and
        // waits for the next fix.
        if (mListening || mLocationManager == null || !hasPermission()) {
            return;
        }
        Location last = null;
        // getProviders(true) lists only enabled providers. If there are none, mListening stays
        // false and the next call tries again.
        for (String provider : mLocationManager.getProviders(true)) {
            // Asks for at least 60000 ms and 100 m between updates. Delivery is on the main
            // looper, so dispatch and the coordinate callbacks run on the main thread.
            mLocationManager.requestLocationUpdates(provider, 60_000L, 100f, mListener, Looper.getMainLooper());
            Location l = mLocationManager.getLastKnownLocation(provider);
            // Keeps the newest cached fix across providers by timestamp. For example, a fix with
            // time 5000 replaces one with time 3000.
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
            mListening = true;
        }
        if (last != null) {
            // The cached fix goes to every registered callback, not only the one just added.
            dispatch(last);
        }
    }

    /**
     * The callback set last, or null.
     */
    public AddressCallback getAddressCallback() {
        return mCallbacks.isEmpty() ? null : mCallbacks.get(mCallbacks.size() - 1);
    }

    public void removeAddressCallback(AddressCallback callback) {
        mCallbacks.remove(callback);
        // Updates stop once the last callback is gone, and a later setAddressCallback restarts
        // them.
        if (mCallbacks.isEmpty()) {
            stop();
        }
    }

    public void clearAddressCallback() {
        mCallbacks.clear();
        stop();
    }

    private void stop() {
        if (mListening) {
            // Runs only while listening, so repeated calls to stop do nothing.
            mLocationManager.removeUpdates(mListener);
            mListening = false;
        }
    }

    private boolean hasPermission() {
        // Either permission is enough. With only coarse permission, fixes still arrive but are
        // less precise.
        return mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void dispatch(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Iterates over a copy, so a callback can remove itself or add another during the call
        // without a ConcurrentModificationException.
        for (AddressCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onGetLocation(latitude, longitude);
        }
        // Without a geocoder backend, only coordinates are reported and onGetAddress is not called
        // for this fix.
        if (!Geocoder.isPresent()) {
            return;
        }
        new Thread(() -> {
            try {
                // getFromLocation blocks, so it runs on the worker thread. It asks for at most one
                // result, in the default locale.
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // The address is delivered on the main thread. The list is copied at delivery
                    // time, so a callback removed in the meantime gets no address.
                    AppUtils.getMainHandler().post(() -> {
                        for (AddressCallback callback : new ArrayList<>(mCallbacks)) {
                            callback.onGetAddress(address);
                        }
                    });
                }
            } catch (Exception e) {
                // A failed lookup is only logged, since the callbacks have already received the
                // coordinates.
                LogUtils.e("LocationUtils", "geocode: " + e);
            }
        }).start();
    }
}
