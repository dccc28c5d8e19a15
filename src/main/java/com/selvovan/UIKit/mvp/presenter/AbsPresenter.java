/*
 * Base presenter that stores a view between attach and detach, keeps the application context, and
 * owns a main-looper MessageHandler whose messages come back to its own handleMessage. Activity
 * resume and pause are combined with the ViewPager user hint into one fragment-visibility flag,
 * reported through onFragmentVisible only when it changes. onCreate registers the network and
 * screen receivers that subclasses opt into, and onDestroy clears pending messages and unregisters
 * them.
 */
package com.selvovan.UIKit.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.selvovan.UIKit.mvp.handler.IMessageHandler;
import com.selvovan.UIKit.mvp.handler.MessageHandler;
import com.selvovan.UIKit.mvp.view.IMvpView;
import com.selvovan.UIKit.receiver.NetworkStateReceiver;
import com.selvovan.UIKit.receiver.ScreenStateReceiver;

public abstract class AbsPresenter<V extends IMvpView> implements IPresenter<V>, IMessageHandler,
        NetworkStateReceiver.Listener, ScreenStateReceiver.ScreenStateListener {
    public static final int TIMELAPSE_TIME = 0;

    private V mV;
    /**
     * True only while both the user hint and the activity flag are true; starts false, so it stays
     * false until setUserVisibleHint(true) is called.
     */
    protected boolean isFragmentVisible = false;
    private boolean isFragmentVisibleInViewPager = false;
    private boolean isActivityVisible = true;

    private ScreenStateReceiver mScreenReceiver;
    private NetworkStateReceiver mNetworkReceiver;
    private MessageHandler mMessageHandler;
    private Context mContext;

    public AbsPresenter(@NonNull Context context) {
        // Only the application context is kept, so getContext and getString never hand back the
        // activity or fragment context passed in.
        mContext = context.getApplicationContext();
        mMessageHandler = new MessageHandler(this);
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState, Bundle persistentState) {

    }

    @CallSuper
    @Override
    public void onAttachView(V view) {
        mV = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
        registerReceivers();
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {

    }

    @CallSuper
    @Override
    public void onResume() {
        isActivityVisible = true;
        onFragmentVisibleChange();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isFragmentVisibleInViewPager = isVisibleToUser;
        onFragmentVisibleChange();
    }

    @CallSuper
    @Override
    public void onPause() {
        isActivityVisible = false;
        onFragmentVisibleChange();
    }

    /**
     * Example: hint true while resumed turns false into true and fires onFragmentVisible(true); a
     * later onPause fires onFragmentVisible(false); a repeated onResume with no change fires
     * nothing.
     */
    private void onFragmentVisibleChange() {
        boolean wasFragmentVisible = isFragmentVisible;
        isFragmentVisible = isFragmentVisibleInViewPager && isActivityVisible;
        if (wasFragmentVisible != isFragmentVisible) {
            onFragmentVisible(isFragmentVisible);
        }
    }

    @Override
    public boolean onInterceptBackPressed() {
        return false;
    }

    @Override
    public void onStop() {

    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @CallSuper
    @Override
    public void onDestroy() {
        // A null token removes every pending message and callback, so nothing reaches
        // handleMessage after destruction.
        mMessageHandler.removeCallbacksAndMessages(null);
        unregisterReceivers();
    }

    @Override
    public void onDetachView() {
        mV = null;
    }

    public final Context getContext() {
        return mContext;
    }

    public V getView() {
        return mV;
    }

    protected String getString(@StringRes int stringId) {
        return mContext.getString(stringId);
    }

    public MessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    private void registerReceivers() {
        // The null checks keep a receiver from being created and registered twice; the hooks below
        // must already return true when onCreate runs.
        if (needMonitorNetworkState() && mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkStateReceiver(this);
            mNetworkReceiver.register(getContext());
        }

        if (needMonitorScreenStateChanged() && mScreenReceiver == null) {
            mScreenReceiver = new ScreenStateReceiver(this);
            mScreenReceiver.register(getContext());
        }
    }

    private void unregisterReceivers() {
        if (mNetworkReceiver != null) {
            mNetworkReceiver.unregister(getContext());
        }

        if (mScreenReceiver != null) {
            mScreenReceiver.unregister(getContext());
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Subclasses override this to return true to get onNetworkStateChanged callbacks; the screen
     * hook works the same way for the screen callbacks.
     */
    protected boolean needMonitorNetworkState() {
        return false;
    }

    protected boolean needMonitorScreenStateChanged() {
        return false;
    }

    @Override
    public void onFragmentVisible(boolean visible) {

    }

    @Override
    public void onNetworkStateChanged() {

    }

    @Override
    public void onUserPresent() {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }
}
