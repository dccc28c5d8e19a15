/*
 * Keeps a static list of volume listeners and one broadcast receiver, created on the first
 * registration and released when the last listener is removed. registerVolumeChangeListener adds
 * each listener only once and registers the receiver on the application context.
 * unRegisterReceiver removes a listener and unregisters the receiver when the list becomes empty.
 * On each music-stream change the receiver reads the current music volume and calls onVolumeUp on
 * every listener when it is above zero, otherwise onVolumeDownToMin.
 */
package com.selvovan.pvcamera.module_home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.selvovan.UIKit.BaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 监听VOLUME_CHANGED_ACTION广播，通知系统音量的变化
 */

public class VolumeChangeHelper {
    private static final String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";//音量改变的广播的action
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";//音频流类型的KEY
    /**
     * Static and shared by all callers; duplicates are rejected when added.
     */
    private static List<VolumeChangeListener> mVolumeChangeListenerList = new ArrayList<>();
    private static AudioManager mAudioManager;
    private static MyVolumeReceiver mVolumeBroadCastReceiver;
    private static Context mContext;

    static {
        // Taken from the application once at class load and used to read the music volume in
        // onReceive.
        mAudioManager = (AudioManager) BaseApplication.getInstanceApp().getSystemService(Context.AUDIO_SERVICE);
    }

    public static void registerVolumeChangeListener(VolumeChangeListener listener) {
        // The application context is stored, so registration is not tied to any screen's context.
        setContext(BaseApplication.getInstanceApp());
        if (listener != null && !mVolumeChangeListenerList.contains(listener)) {
            mVolumeChangeListenerList.add(listener);
        }
        /*Receiver已注册，不需要重复注册*/
        if (mVolumeBroadCastReceiver != null) {
            // The receiver is registered only once, however many listeners join.
            return;
        }
        mVolumeBroadCastReceiver = new MyVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGE_ACTION);
        if (mVolumeBroadCastReceiver != null) {
            mContext.registerReceiver(mVolumeBroadCastReceiver, filter);
        }
    }


    /**
     * A null listener returns early. Once the last listener is removed the receiver is
     * unregistered and cleared, so a later registerVolumeChangeListener registers a new one.
     */
    public static void unRegisterReceiver(VolumeChangeListener listener) {
        /*当前页面没有注册监听器，不需要卸载Receiver*/
        if (listener == null) {
            return;
        }

        if (mVolumeChangeListenerList != null && !mVolumeChangeListenerList.isEmpty()) {
            if (mVolumeChangeListenerList.contains(listener)) {
                mVolumeChangeListenerList.remove(listener);
            }
        }
        if (mVolumeChangeListenerList.isEmpty()) {
            if (mVolumeBroadCastReceiver != null) {
                mContext.unregisterReceiver(mVolumeBroadCastReceiver);
                mVolumeBroadCastReceiver = null;
            }
        }
    }

    /**
     * 监听系统的音量变化的回调
     */
    public interface VolumeChangeListener {
        void onVolumeDownToMin();

        void onVolumeUp();
    }

    /**
     * 广播接收者
     */

    public static class MyVolumeReceiver extends BroadcastReceiver {
        private static final String TAG_VOLUME = "VOLUME";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the volume-change action for the music stream; a missing stream extra
            // reads as -1 and is ignored.
            if (Objects.equals(intent.getAction(), VOLUME_CHANGE_ACTION)
                    && (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1)
                    == AudioManager.STREAM_MUSIC)) {
                Log.i(TAG_VOLUME, "VolumeKey----> 监听到了音量调节");
                // Decides by the resulting level, not the direction: lowering from 5 to 4 still
                // calls onVolumeUp, and only reaching 0 calls onVolumeDownToMin.
                if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                    for (Iterator<VolumeChangeListener> iterator = mVolumeChangeListenerList.iterator(); iterator.hasNext();) {
                        VolumeChangeListener listener = iterator.next();
                        listener.onVolumeUp();
                        System.out.println("VolumeKey----> 打开了音量调节");
                    }
                } else {
                    for (Iterator<VolumeChangeListener> iterator = mVolumeChangeListenerList.iterator(); iterator.hasNext();) {
                        VolumeChangeListener listener = iterator.next();
                        listener.onVolumeDownToMin();
                        System.out.println("VolumeKey----> 关闭了音量调节");
                    }
                }

            }
        }
    }

    /**
     * Set by registerVolumeChangeListener; unRegisterReceiver uses it to unregister the receiver.
     */
    public static void setContext(Context context) {
        mContext = context;
    }
}
