/*
 * Registers one receiver for three screen broadcasts and forwards each one to the matching
 * listener method. Calls arrive only between register and unregister, and both must use the same
 * context.
 */
package com.selvovan.UIKit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes on or off and when the user unlocks it.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    private final ScreenStateListener mListener;

    public ScreenStateReceiver(ScreenStateListener listener) {
        mListener = listener;
    }

    public void register(Context context) {
        // One filter holds all three actions, so a single registration covers them all and
        // onReceive tells them apart by action.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Needs an earlier register on this same context, because the platform throws when the
        // receiver is not registered there.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Putting the constant first in equals keeps a null action from throwing. An action other
        // than the three matches no branch and is dropped.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            mListener.onUserPresent();
        }
    }

    public interface ScreenStateListener {
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();
    }
}
