/*
 * Static helpers for the BLE layer: telling whether the app is in the foreground, matching device
 * names against two name prefixes and a bootloader pattern, checking location permissions and the
 * system location switch, and handling system bonding. The bond helpers look devices up through
 * the adapter held by BleManager. Several helpers call hidden BluetoothDevice methods, or read a
 * BluetoothGatt field, by reflection through readFieldMethod and readField. Reflection failures
 * are printed and then treated as false, or as no device, instead of being thrown.
 */
package com.selvovan.ble.base.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

/**
 * the utils of ble.
 */

public class BleUtils {

    public static final int REQUEST_GPS_OPEN_NOTIFY   = 1000;

    /**
     * Name prefixes that mark a device as one this library handles; both isBelongUseDevice
     * overloads, and through them getHadMatchDevice, use them, and the test is case-sensitive.
     */
    public static final String MATCH_NAME_SUB       = "MG10-";

    public static final String MATCH_NAME_SUB_2     = "S1-";

    /**
     * Returns true only when a process named after the package is found and its importance is not
     * IMPORTANCE_FOREGROUND. A null context, a missing service or an empty or null process list
     * all give false, so the app counts as foreground whenever this cannot tell.
     */
    public static boolean isBackground(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return result;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        if (appProcessInfoList == null) {
            return result;
        }

        if (appProcessInfoList.size() <= 0) {
            return result;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            if (appProcess.processName.equals(context.getPackageName())) {
                result = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                break;
            }
        }

        return result;
    }

    /**
     * Tests the name the device reports: "MG10-A1" and "S1-7" match, while "mg10-A1", a null
     * device and an empty name do not.
     */
    public static boolean isBelongUseDevice(BleDevice device) {
        if (device != null) {
            String advertisingName = device.getBleName();
            if (!TextUtils.isEmpty(advertisingName)) {
                return advertisingName.startsWith(MATCH_NAME_SUB)
                        || advertisingName.startsWith(MATCH_NAME_SUB_2);
            }
        }

        return false;
    }

    /**
     * Same prefix test as the BleDevice overload, for names taken straight from the system, such
     * as those of bonded devices.
     */
    public static boolean isBelongUseDevice(String name) {
        if (!TextUtils.isEmpty(name)) {
            return name.startsWith(MATCH_NAME_SUB)
                    || name.startsWith(MATCH_NAME_SUB_2);
        }

        return false;
    }

    /**
     * Returns true when the location mode is LOCATION_MODE_OFF. It also returns true when the
     * setting cannot be read, so an unknown state counts as location being off.
     */
    public static boolean isGpsNoOpen(Context context) {
        boolean isNoOpen = true;
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            isNoOpen = locationMode == Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return true;
        }

        return isNoOpen;
    }

    public static boolean isPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both fine and coarse location must be granted; the coarse check runs only after fine
     * location is found to be granted.
     */
    public static boolean isHaveLocationPermission(Context context){
        boolean permission = isPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission){
            permission = isPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return permission;
    }

    //匹配系统设备

    public static boolean isBleOtaDfuBootloader(String advertisingName) {
        if (!TextUtils.isEmpty(advertisingName)) {
            return advertisingName.endsWith("-0")
                    || "MG10-DFU".equalsIgnoreCase(advertisingName)
                    || "S1-DFU".equalsIgnoreCase(advertisingName);
        }
        return false;
    }

    /**
     * Walks the bonded devices and returns the first one whose name has a known prefix and whose
     * hidden isConnected method reports true, rebuilt from its address and name. Returns null when
     * there is no adapter, no bonded set or no such device. When the reflective call throws one of
     * the caught exceptions, that device counts as not connected and the loop moves on.
     */
    public static BleDevice getHadMatchDevice() {
        BluetoothAdapter btAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (btAdapter != null) {
            Set<BluetoothDevice> deviceSet = btAdapter.getBondedDevices();
            if (deviceSet != null) {
                for (BluetoothDevice device : deviceSet) {
                    String advertisingName = device.getName();
                    if (isBelongUseDevice(advertisingName)) {
                        boolean isConnected = false;
                        try {
                            isConnected = (boolean) BleUtils.readFieldMethod(device, "isConnected");
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        if (isConnected) {
                            return new BleDevice(device.getAddress(), advertisingName);
                        }
                    }
                }

            }
        }

        return null;
    }

    /**
     * Starts system bonding only for a device in BOND_NONE; devices that are bonding or already
     * bonded are left as they are. The address must be one getRemoteDevice accepts, because an
     * invalid string makes it throw.
     */
    public static void matchBoundDevice(String address) {
        BluetoothAdapter btAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (btAdapter != null) {
            BluetoothDevice device = btAdapter.getRemoteDevice(address);
            if (device != null) {
                int bondState = device.getBondState();
                Log.d("lzq","system match bond state = " + bondState);
                if (BluetoothDevice.BOND_NONE == bondState) {
                    device.createBond();
                }
            }
        }
    }

    /**
     * Removes an existing or in-progress bond through the hidden removeBond method and returns
     * that method's result. Returns false when there is no adapter, when the device is unbonded,
     * or when the reflective call fails.
     */
    public static boolean cancelSystemMatch(String address) {
        BluetoothAdapter btAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (btAdapter != null) {
            BluetoothDevice device = btAdapter.getRemoteDevice(address);
            if (device != null) {
                int bondState = device.getBondState();
                if (BluetoothDevice.BOND_NONE != bondState) {
                    Log.d("lzq","system cancel bond state = " + bondState);
                    try {
                        return (boolean) readFieldMethod(device, "removeBond");
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Cancels only a bond that is still in progress (BOND_BONDING), through the hidden
     * cancelBondProcess method. Any other bond state, or a reflection failure, gives false.
     */
    public static boolean cancelSystemBondProcess(String address) {
        BluetoothAdapter btAdapter = BleManager.getInstance().getBluetoothAdapter();
        if (btAdapter != null) {
            BluetoothDevice device = btAdapter.getRemoteDevice(address);
            if (device != null) {
                int bondState = device.getBondState();
                if (BluetoothDevice.BOND_BONDING == bondState) {
                    try {
                        return (boolean) readFieldMethod(device, "cancelBondProcess");
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the private mDeviceBusy flag of the gatt object; when the field is missing or cannot
     * be accessed, the gatt is reported as not busy.
     */
    public static boolean isDeviceBusy(BluetoothGatt gatt) {
        boolean result = false;
        try {
            result = (boolean) readField(gatt, "mDeviceBusy");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses, and
     * setAccessible allows a private field to be read.
     */
    private static Object readField(Object object, String filedName) throws IllegalAccessException, NoSuchFieldException {
        Field filed = object.getClass().getDeclaredField(filedName);
        filed.setAccessible(true);
        return filed.get(object);
    }

    /**
     * Calls a no-argument method declared on the object's runtime class, even a private or hidden
     * one, and returns its boxed result. Exceptions thrown inside that method come back wrapped in
     * InvocationTargetException.
     */
    private static Object readFieldMethod(Object object, String methodName)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method filed = object.getClass().getDeclaredMethod(methodName);
        filed.setAccessible(true);
        return filed.invoke(object);
    }

    public static long HONEY_CMD_TIMEOUT    = 2000;
}
