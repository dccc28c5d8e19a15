/*
 * Checks three routes to a posted notification: a pushed message delivered to
 * MyMessageIntentService, a vendor-channel notice opening ThirdPushPopupActivity, and
 * NotificationManagerUtils.notificationActions. Each must post exactly one notification on a
 * channel that exists, with the given title and text, and where the test checks the tap, it must
 * open the expected activity.
 */
package com.selvovan.lib_ali_push.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.selvovan.lib_ali_push.ThirdPushPopupActivity;
import com.selvovan.lib_ali_push.component.MyMessageIntentService;
import com.selvovan.pvcamera.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private Notification onlyNotification() {
        // Exactly one notification is expected, and its channel must exist, as Android 8 and later
        // won't show a notification on a missing channel.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        return notification;
    }

    @Test
    public void pushedMessagePostsNotificationThatOpensThePopupActivity() {
        Intent push = new Intent(app, MyMessageIntentService.class)
                .putExtra(AliyunMessageIntentService.EXTRA_TYPE, AliyunMessageIntentService.TYPE_MESSAGE)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, "Firmware")
                .putExtra(AliyunMessageIntentService.EXTRA_SUMMARY, "Version 1.2 is out");
        // A message-type push with title and summary is what the service turns into a
        // notification.
        Robolectric.buildService(MyMessageIntentService.class, push).create().startCommand(0, 1);

        Notification notification = onlyNotification();
        assertEquals("Firmware", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Version 1.2 is out", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent inside the PendingIntent, so the tap target is checked
        // without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ThirdPushPopupActivity.class.getName(), tap.getComponent().getClassName());
        // Setting up the popup activity from that tap intent must not throw.
        Robolectric.buildActivity(ThirdPushPopupActivity.class, tap).setup();
    }

    @Test
    public void vendorChannelNoticeOpenedPostsItsNotification() {
        Bundle extras = new Bundle();
        extras.putString("page", "messages");
        Intent notice = new Intent(app, ThirdPushPopupActivity.class)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, "Offer")
                .putExtra(AliyunMessageIntentService.EXTRA_SUMMARY, "Gimbal bundle")
                .putExtra(AliyunMessageIntentService.EXTRA_MAP, extras);
        // Opening the popup with a title, summary and map extra posts the notice itself as a
        // notification.
        Robolectric.buildActivity(ThirdPushPopupActivity.class, notice).setup();

        Notification notification = onlyNotification();
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Gimbal bundle", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void actionNotificationOpensTheMainScreen() {
        // The third argument becomes the title; a tap opens MainActivity.
        NotificationManagerUtils.notificationActions(app, "Gimbal connected", "PV");

        Notification notification = onlyNotification();
        assertEquals("PV", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }
}
