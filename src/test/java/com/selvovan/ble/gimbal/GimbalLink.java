package com.selvovan.ble.gimbal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.le.ScanFilter;
import android.os.Looper;
import android.provider.Settings;

import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.base.utils.BufferCacheUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Helpers around the stand-in gimbal: the phone's settings (also for the start command), a fresh
 * library per test, and waiting for the gimbal's thread and the main looper together.
 */
public class GimbalLink {

    public static Application phone() throws Exception {
        Field field = BleManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        BufferCacheUtil.getInstance().clearRecordData();
        BufferCacheUtil.getInstance().clearRealData();
        Application app = RuntimeEnvironment.getApplication();
        phoneSettings(app);
        BleOptions.getInstance().setConnectFailedRetryCount(3).setConnectTimeout(5000).setScanPeriod(-1)
                .setScanFilter(new ScanFilter.Builder().build());
        return app;
    }

    /** The phone as a user has it for the gimbal: Bluetooth and location permissions granted, location on. */
    public static void phoneSettings(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
    }

    /** Runs the main looper in 50 ms steps (real and simulated) until the condition holds; false after 10 s. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
