/*
 * Callback that MessageHandler forwards each delivered Message to.
 */
package com.selvovan.UIKit.mvp.handler;

import android.os.Message;

public interface IMessageHandler {

    void handleMessage(Message msg);
}
