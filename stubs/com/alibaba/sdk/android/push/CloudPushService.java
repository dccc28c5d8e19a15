// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: the push client.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Declares fewer methods than the SDK's CloudPushService, which also has calls such as
 * clearNotifications.
 */
public interface CloudPushService {
    int DEVICE_TARGET = 1;
    int ACCOUNT_TARGET = 2;
    int ALIAS_TARGET = 3;

    void register(Context context, CommonCallback callback);

    void setPushIntentService(Class<?> serviceClass);

    void setDebug(boolean debug);

    void setLogLevel(int level);

    String getDeviceId();

    void addAlias(String alias, CommonCallback callback);

    void removeAlias(String alias, CommonCallback callback);

    void listAliases(CommonCallback callback);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);

    void listTags(int target, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);
}
