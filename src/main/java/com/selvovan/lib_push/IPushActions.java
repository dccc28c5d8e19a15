/*
 * Declares push-service operations: initialising, pausing, resuming and querying delivery, opening
 * or closing push, toggling debug logging, and managing the device's aliases, numbered tag
 * requests and account binding; most calls take an Android Context.
 */
package com.selvovan.lib_push;

import android.content.Context;

public interface IPushActions {
    void initPush(Context context);

    void resumeJPush(Context context);

    void stopJPush(Context context);

    boolean isPushStopped(Context context);

    void openPush();

    void closePush();

    void setDebugMode(boolean isDebug);


    void setAlias(Context context, String alias);

    void removeAlias(Context content, String alias);

    void listAliases(Context content);

    void setTags(Context context, String[] tag);

    void unBindTag(Context context, int sequence, String[] tag);

    void listTags(Context context, int sequence);

    void bindAccount(Context context, String accountId);

    void unbindAccount(Context context, String accountId);


    boolean isStopPush(Context context);
}
