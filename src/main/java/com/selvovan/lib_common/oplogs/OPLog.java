/*
 * Public logging entry point: d() prefixes the tag with the module name, adds the device model and
 * a seconds timestamp, and queues the line for batched file writing.
 */
package com.selvovan.lib_common.oplogs;

import com.selvovan.lib_common.utils.SystemUtils;

import java.util.Locale;

public class OPLog {

    protected static String module = "lib_common";
    private static String brand;
    private static String imei;
    private static String board;
    private static String capi;

    private static String getPublicInfo() {
        return "deviceModel:" + SystemUtils.getDeviceModel();
    }

    public static void d(String tag, String msg) {
        OPLogHandler.getInstance().post(new LogTask(mergeLogs(module + " " + tag, msg)));
    }

    private static String mergeLogs(String tag, String msg) {
        String publicInfo = getPublicInfo();
        // For example, tag "lib_common Net" and msg "ok" give
        // "public:[deviceModel:X],uptime:<seconds>,tag:lib_common Net:ok".
        return String.format(Locale.ENGLISH, "public:[%s],uptime:%s,tag:%s:%s",
                publicInfo, System.currentTimeMillis() / 1000, tag, msg);
    }
}
