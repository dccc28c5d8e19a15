// Stand-in for Tencent Bugly (com.tencent.bugly), whose served build reaches its vendor server at start.
// init sets up the crash report (see CrashReport); there is no upgrade service to start.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
        CrashReport.initCrashReport(context, appId, debug, new CrashReport.UserStrategy(context));
    }
}
