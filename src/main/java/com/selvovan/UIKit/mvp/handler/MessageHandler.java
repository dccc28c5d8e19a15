/*
 * Android Handler that forwards messages to an IMessageHandler held only weakly, so queued
 * messages do not keep the target from being garbage-collected. The one-argument constructor binds
 * to the main looper.
 */
package com.selvovan.UIKit.mvp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {
    private WeakReference<IMessageHandler> mMessageWeakReference;

    public MessageHandler(IMessageHandler IMessageHandler) {
        this(Looper.getMainLooper(), IMessageHandler);
    }

    public MessageHandler(Looper looper, IMessageHandler IMessageHandler) {
        super(looper);
        mMessageWeakReference = new WeakReference<>(IMessageHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mMessageWeakReference != null) {
            final IMessageHandler messageHandler = mMessageWeakReference.get();
            if (messageHandler != null) {
                messageHandler.handleMessage(msg);
            }
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Once the target has been collected, every message and posted Runnable is dropped here
        // before the base class can run it.
        if (mMessageWeakReference != null) {
            final IMessageHandler messageHandler = mMessageWeakReference.get();
            if (messageHandler != null) {
                super.dispatchMessage(msg);
            }
        }
    }
}
