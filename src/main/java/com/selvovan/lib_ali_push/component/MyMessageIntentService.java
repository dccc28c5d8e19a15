package com.selvovan.lib_ali_push.component;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.selvovan.lib_ali_push.manager.NotificationManagerUtils;

import java.util.Map;

/**
 * @Description 定义处理阿里云推送服务类，通过该类的定义，完成对推送消息的获取以及客户端推送行为的处理
 */

public class MyMessageIntentService extends AliyunMessageIntentService {
    private static final String TAG = "MyMessageIntentService";

    /**
     * 通知接收到
     *
     * @param context 上下文
     * @param title   推送通知的标题
     * @param summary 推送通知的内容
     * @param extraMap 通知的额外参数
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
        NotificationManagerUtils.startNotificationManager(summary, title);
    }

    /**
     * 通知点击的回调
     *
     * @param context 上下文
     * @param title   推送通知的标题
     * @param summary 推送通知的内容
     * @param extraMap 通知的额外参数
     */
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(TAG, "onNotificationOpened ：  : " + title + " : " + summary + " : " + extraMap);
        NotificationManagerUtils.startNotificationManager(summary, title);
    }
    /**
     * 无动作通知点击的回调
     *
     * @param context 上下文
     * @param title   推送通知的标题
     * @param summary 推送通知的内容
     * @param extraMap 通知的额外参数
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(TAG, "onNotificationClickedWithNoAction ：  : " + title + " : " + summary + " : " + extraMap);
        NotificationManagerUtils.startNotificationManager(summary, title);
    }

    /**
     * 删除通知的回调
     *
     * @param context 上下文
     * @param messageId   推送消息的id
     */
    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.i(TAG, "onNotificationRemoved ： " + messageId);
    }
    /**
     * 应用内收到通知的回调
     *
     * @param context 上下文
     * @param title   推送通知的标题
     * @param summary 推送通知的内容
     * @param extraMap 通知的额外参数
     * @param openType 通知点击后的动作
     * @param openActivity 通知打开的应用Activity
     * @param openUrl 通知打开的URL
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(TAG, "onNotificationReceivedInAliPushApplication ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
        NotificationManagerUtils.startNotificationManager(summary, title);
    }
    /**
     * 接收消息
     *
     * @param context 上下文
     * @param cPushMessage   消息
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i(TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        NotificationManagerUtils.startNotificationManager(cPushMessage.getContent(), cPushMessage.getTitle());
    }


}
