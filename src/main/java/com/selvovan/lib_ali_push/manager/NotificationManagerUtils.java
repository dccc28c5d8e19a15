/*
 * Builds and posts local notifications for push payloads. startNotificationManager gets its
 * context from BaseApplication so push callbacks need not pass one, and a tap opens
 * ThirdPushPopupActivity. notificationActions posts a similar notification that opens
 * MainActivity. Both use notification id 1 and channel id "1", so each new post replaces the one
 * shown before. openNotificationSettingsForApp sends the user to the app's notification settings.
 */
package com.selvovan.lib_ali_push.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.lib_ali_push.ThirdPushPopupActivity;
import com.selvovan.pvcamera.MainActivity;
import com.selvovan.pvcamera.lib_alipush.R;

public class NotificationManagerUtils {
    public static void startNotificationManager(String summary, String title){
        // Android vibration patterns alternate wait and vibrate times in milliseconds, starting
        // with a wait: 100 ms pause, 200 ms buzz, 300 ms pause, and so on.
        long[] vibrate = {100,200,300,400,500,400,300,200,400};
        Context context = BaseApplication.getInstanceApp().getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, ThirdPushPopupActivity.class);
        // NEW_TASK is required when starting from the application context. CLEAR_TOP brings back
        // an existing ThirdPushPopupActivity instead of stacking another one on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same intent and request code 0 always give the same PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes. FLAG_IMMUTABLE satisfies Android 12's rule that a
        // mutability flag must be set.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From Android 8 notifications need a channel, and sound, lights, vibration and importance
        // come from the channel rather than from the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0及以上
             int i = 1;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(i))
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.app_icon_round_connor)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.app_icon_round_connor))
            .setContentIntent(pendingIntent).setTicker(title).setColor(Color.RED)
                    .setChannelId(String.valueOf(i))
                    .setAutoCancel(true);
            String name = "notification channel";// 用户可以看到的渠道名字
            String description = title;// 用户可以看到的渠道描述
            int importance = NotificationManager.IMPORTANCE_HIGH;// 渠道的重要等级。
            // Recreating an existing channel id updates only its name and description. The light,
            // vibration and importance set here apply only when the channel is first created.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(i), name , importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);//启动通过闪光灯
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true); // 启用震动
            notificationChannel.setVibrationPattern(vibrate);

            // 最后在notificationManager中创建渠道
            notificationManager.createNotificationChannel(notificationChannel);
            // The fixed id 1 means a new push overwrites the previous notification instead of
            // adding another.
            notificationManager.notify(1, builder.build());

        } else {
            // Before Android 8 there are no channels, so priority, vibration, defaults and sound
            // are set on the notification itself.
            Notification notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(summary)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.app_icon_round_connor)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.app_icon_round_connor))
                    .setVibrate(vibrate)
                    .setColor(Color.RED)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)
                    .build();
            notificationManager.notify(1,notification);
        }
    }

    /**
     * Shares id 1 and channel "1" with startNotificationManager, so the two methods replace each
     * other's notifications.
     */
    public static void notificationActions(Context context, String summary, String title){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(1));
        builder.setSmallIcon(R.mipmap.ic_notify_logo);
        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.app_icon_round_connor));
        builder.setContentTitle(title);
        builder.setContentText(summary);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// the channel that startNotificationManager posts on
            // The channel is registered before notify, because posting to a channel that does not
            // exist is dropped on Android 8 and later. If startNotificationManager already created
            // it, its existing settings are kept.
            notificationManager.createNotificationChannel(new NotificationChannel(String.valueOf(1), "notification channel", NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(1,notification);


    }

    /**
     * 打开手机的设置页面
     *
     * @param context
     */
    public static void openNotificationSettingsForApp(Context context) {
        // Links to this app's notification settings.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package and uid extras serve older settings screens, and the EXTRA_APP_PACKAGE key
        // serves Android 8 and later, so one intent covers both.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE",
                context.getPackageName());
        ActivityUtils.startActivity(intent);

    }

}
