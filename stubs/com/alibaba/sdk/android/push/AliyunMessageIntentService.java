// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: the app's service for push events.
// The push channel starts it with an Intent that says what happened (EXTRA_TYPE) and carries the title,
// summary and extra map; each kind goes to its callback, on the main thread.
package com.alibaba.sdk.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class AliyunMessageIntentService extends Service {
    public static final String EXTRA_TYPE = "push_type";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_OPENED = "notification_opened";
    public static final String TYPE_CLICKED_NO_ACTION = "notification_clicked_no_action";
    public static final String TYPE_REMOVED = "notification_removed";
    public static final String TYPE_IN_APP = "notification_in_app";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";
    public static final String EXTRA_TITLE = "push_title";
    public static final String EXTRA_SUMMARY = "push_summary";
    /** A Bundle of strings. */
    public static final String EXTRA_MAP = "push_extra_map";
    public static final String EXTRA_OPEN_TYPE = "push_open_type";
    public static final String EXTRA_OPEN_ACTIVITY = "push_open_activity";
    public static final String EXTRA_OPEN_URL = "push_open_url";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra(EXTRA_TYPE) != null) {
            dispatch(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatch(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        Map<String, String> map = toMap(intent.getBundleExtra(EXTRA_MAP));
        switch (intent.getStringExtra(EXTRA_TYPE)) {
            case TYPE_NOTIFICATION:
                onNotification(context, title, summary, map);
                break;
            case TYPE_MESSAGE:
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title, summary));
                break;
            case TYPE_OPENED:
                onNotificationOpened(context, title, summary, new JSONObject(map).toString());
                break;
            case TYPE_CLICKED_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, new JSONObject(map).toString());
                break;
            case TYPE_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            case TYPE_IN_APP:
                onNotificationReceivedInApp(context, title, summary, map, intent.getIntExtra(EXTRA_OPEN_TYPE, 1),
                        intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
                break;
        }
    }

    static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
