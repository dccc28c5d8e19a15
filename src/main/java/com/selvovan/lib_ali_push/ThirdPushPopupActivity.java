/*
 * Activity that the push SDK's AndroidPopupActivity base calls back when a system notification is
 * opened. onSysNoticeOpened logs the title, summary and extras, then reposts them as a local
 * notification through NotificationManagerUtils, whose tap intent targets this same activity.
 */
package com.selvovan.lib_ali_push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.selvovan.lib_ali_push.manager.NotificationManagerUtils;

import java.util.Map;

public class ThirdPushPopupActivity extends AndroidPopupActivity {
    final String TAG = "ThirdPushPopupActivity";

    /**
     * 拉起app
     * @param context
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, ThirdPushPopupActivity.class);
        // NEW_TASK lets a Context that is not an Activity, such as the application or a service,
        // start this activity without a runtime error.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        Log.d(TAG, "Receive ThirdPush notification, title: " + title
                + ", content: " + summary + ", extraMap: " + extMap);

        NotificationManagerUtils.startNotificationManager(  summary, title);

    }

}
