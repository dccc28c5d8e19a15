/*
 * Notifies registered observers each time the system's connectivity broadcast finds the active
 * network connected over mobile data. The observer list and the single receiver are static and
 * shared. The first observer to register creates the receiver and registers it on the application
 * context. Removing the last observer unregisters the receiver and drops it, so the broadcast is
 * heard only while someone listens. onReceive reads the active network itself, not the intent's
 * extras, and ignores disconnection and Wi-Fi.
 */
package com.selvovan.UIKit.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvovan.lib_common.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化监听：切到移动网络时通知观察者。第一个观察者注册时接收器随之注册到应用，最后一个注销时注销
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetStateChangeObserver {
        void onConnectMobileNetwork();
    }

    /**
     * Observers are notified in the order they registered. Membership uses equals, so an equal
     * observer counts as a duplicate.
     */
    private static final List<NetStateChangeObserver> sObservers = new ArrayList<>();
    private static NetworkChangeReceiver sReceiver;

    public static void registerObserver(NetStateChangeObserver observer) {
        // A null or already listed observer changes nothing, so the receiver is created at most
        // once while observers remain.
        if (observer == null || sObservers.contains(observer)) {
            return;
        }
        sObservers.add(observer);
        if (sReceiver == null) {
            sReceiver = new NetworkChangeReceiver();
            AppUtils.getApp().registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        sObservers.remove(observer);
        // sReceiver is nulled after unregistering, so the next registerObserver builds and
        // registers a new receiver.
        if (sObservers.isEmpty() && sReceiver != null) {
            AppUtils.getApp().unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Loops over a copy, so an observer may unregister itself from its callback without a
            // ConcurrentModificationException on the shared list.
            for (NetStateChangeObserver observer : new ArrayList<>(sObservers)) {
                observer.onConnectMobileNetwork();
            }
        }
    }
}
