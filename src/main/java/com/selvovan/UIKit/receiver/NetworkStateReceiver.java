/*
 * Turns the system's connectivity-change broadcast into one no-argument listener call. The owner
 * passes a listener to the constructor, calls register with a context to start receiving, and
 * calls unregister with the same context to stop.
 */
package com.selvovan.UIKit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells its listener each time the connectivity changes.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private final Listener mListener;

    public NetworkStateReceiver(Listener listener) {
        mListener = listener;
    }

    public void register(Context context) {
        // The intent carries nothing the listener sees, so a listener must query the network state
        // itself, for example through NetUtils.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        // Needs an earlier register on this same context, because the platform throws when the
        // receiver is not registered there.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is ignored, so a connect and a disconnect produce the same call.
        mListener.onNetworkStateChanged();
    }

    public interface Listener {
        void onNetworkStateChanged();
    }
}
