/*
 * Runs as a sticky foreground service that captures the screen into a small floating view and
 * passes values reported by that view to a BLE device. A bound client drives it through
 * FollowBinder. The client registers a callback, and the service asks that callback to obtain
 * screen-capture permission. The client then returns the result through startSS, which posts
 * recorder setup, capture start and rotation tracking onto the service's handler. Capture runs at
 * one fifth of the display size through a media projection and virtual display, and is rebuilt
 * when the display width changes. The recorder reports through errorListener, which sends to the
 * device only while it is connected; connection failures schedule a delayed reconnect.
 */
package com.selvovan.follow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.selvovan.UIKit.ble.helper.BleWrapperCallbackImp;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.follow.callback.MessageListener;
import com.selvovan.follow.floatwindow.FloatWindow;
import com.selvovan.follow.floatwindow.IFloatWindow;
import com.selvovan.follow.floatwindow.PermissionListener;
import com.selvovan.follow.floatwindow.ViewStateListener;

public class RecordService extends Service {

    /**
     * Target for BLE sends and reconnects. It is set from the helper's already connected device,
     * or from the start intent's "ble_had_connect_device" extra. It may stay null, and then sends
     * and reconnects are skipped.
     */
    BleDevice mBleDevice;

    WindowManager mWindowManager;
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    RecorderImpl mRecorder;
    /**
     * Zero means no permission result has arrived; startScreenCapture treats a nonzero code with
     * non-null mResultData as a grant it can turn into a projection.
     */
    private int mResultCode;

    private Intent mResultData;

    FollowBinder followBinder = null;
    /**
     * Client callback stored by registerCallback and replaced on each registration; requestSS does
     * nothing while it is null.
     */
    IFollowCallBack callBack;
    int id_;
    /**
     * Service-side implementation shared by every FollowBinder; capture work is posted to mHandler
     * so it runs on the handler's thread rather than the binder thread that delivers the call.
     */
    FollowBinderImpl followimpl = new FollowBinderImpl() {

        @Override
        public void startSS(int resultCode, Intent intent) {
            Log.w("lzqFront" ,"followimpl startSS");
            mResultCode = resultCode;
            mResultData = intent;
            // Order matters: initRecorder must run first so getScreenInfo finds a non-null
            // recorder and builds the image reader, and initRotation then makes later
            // configuration broadcasts repeat getScreenInfo.
            mHandler.post(() -> {
                initRecorder();
                getScreenInfo();
                initRotation();
            });
        }

        @Override
        public void startScreenShortRequest() {
            mHandler.post(() -> {
                requestSS();
            });
        }

        @Override
        public void onServicePublished() {
            // Same effect as startScreenShortRequest: both only ask the registered client for
            // capture permission.
            mHandler.post(() -> {
                requestSS();
            });
        }

        @Override
        public void registerCallback(IFollowCallBack callBack1) {
            callBack = callBack1;
        }

        @Override
        public void initMedia() {

        }

        @Override
        public void changeOrientation(int x, int y, int w, int h) {

        }

        @Override
        public void unRegisterCallBack(IFollowCallBack callBack1) {

        }
    };

    public RecorderImpl getRecorder() {
        return mRecorder;
    }

    /**
     * Registered with DevicesBusinessHelper in initBleFun; most events are only logged, and only
     * connect failure or connect exception trigger a reconnect.
     */
    DevicesBusinessListener.DeviceScanConnectListener deviceScanConnectListener = new DevicesBusinessListener.DeviceScanConnectListener() {
        @Override
        public void onBleOpenState(boolean on) {
            Log.w("lzqService" , "onBleOpenState:" + on);
        }

        @Override
        public void onGpsOpenState(boolean on) {
            Log.w("lzqService" , "onGpsOpenState:" + on);
        }

        @Override
        public void onLocationPermissionOpenNotify() {
            Log.w("lzqService" , "onLocationPermissionOpenNotify");
        }

        @Override
        public void onDeviceScanResult(BleDevice bleDevice) {
            Log.w("lzqService" , "onDeviceScanResult");
        }

        @Override
        public void onDeviceScanFail(int errorCode) {
            Log.w("lzqService" , "onDeviceScanFail");
        }

        @Override
        public void onDeviceMtuNotifyTimeout(BleDevice bleDevice) {
            Log.w("lzqService" , "onDeviceMtuNotifyTimeout");
        }

        @Override
        public void onDeviceConnectSuccess(BleDevice bleDevice) {
            Log.w("lzqService" , "onDeviceConnectSuccess");
            BleHeartbeatManager.getInstance().setSt01Mode(1);
        }

        @Override
        public void onDeviceDfuBootloaderConnectSuccess(BleDevice device) {
            Log.w("lzqService" , "onDeviceDfuBootloaderConnectSuccess");
        }

        @Override
        public void onDeviceConnectFail(BleDevice bleDevice) {
            Log.w("lzqService" , "onDeviceConnectFail");
            // Each failure schedules one more attempt 1.5 s later, so repeated failures keep
            // retrying as long as the connect keeps failing.
            reConnect();
        }

        @Override
        public void onDeviceConnectException(BleDevice bleDevice, int status) {
            Log.w("lzqService" , "onDeviceConnectException");
            reConnect();
        }

        @Override
        public void onSystemBleConnected(BleDevice bleDevice, boolean connected) {
            Log.w("lzqService" , "onSystemBleConnected");
        }

        @Override
        public void onDeviceDisconnected(BleDevice bleDevice) {
            Log.w("lzqService" , "onDeviceDisconnected");
        }

        @Override
        public void onDeviceActiveWork(int reason) {
            Log.w("lzqService" , "onDeviceActiveWork:" + reason);
        }
    };

    /**
     * Attached to the recorder in initRecorder; it carries the recorder's values out to
     * BleSendManager.
     */
    MessageListener errorListener = new MessageListener() {

        @Override
        public void sendToBle(int channel5, int channel6, int channel7, int channel8, int channel9, int videoOn, int photoOn, int arriveTime, int frontOrBack) {
            Log.w("lzqFront" , " sendToBle service cameraState: " + videoOn + " frameType: " + frontOrBack);
            // A null or disconnected device drops the values without queuing them.
            if(mBleDevice != null && mBleDevice.isConnected()) {
                BleSendManager.sendBlePosFun(mBleDevice, channel5, channel6, channel7, channel8, channel9,videoOn,photoOn,arriveTime,frontOrBack);
            }
        }

        @Override
        public void decodeError() {
        }
    };


    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d("lzq","onSuccess");
        }

        @Override
        public void onFail() {
            Log.d("lzq","onFail");
        }
    };


    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d("lzqnew","onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d("lzqnew","onShow");
        }

        @Override
        public void onHide() {
            Log.d("lzqnew","onHide");
        }

        @Override
        public void onDismiss() {
            Log.d("lzqnew","onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d("lzqnew","onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("lzqnew","onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d("lzqnew","onBackToDesktop");
        }
    };

    Handler mHandler;
    /**
     * Handler() binds to the looper of the constructing thread; the system creates services on the
     * main thread, so posted work runs there.
     */
    public RecordService(){
        mHandler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w("lzqSer", "onBind");
        // Each bind creates a new binder, but all of them forward to the same followimpl, so they
        // share the service's fields.
        followBinder = new FollowBinder(followimpl);
        return followBinder;
    }

    @Override
    public void onRebind(Intent intent){
        super.onRebind(intent);
        Log.w("lzqSer", "onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("lzqService", "onStartCommand");
        // Must come before the delayed BLE work; on API levels below 26 this does nothing and the
        // service is not promoted to foreground.
        startNotificationForeground();

        // After 400 ms, reuses a device the helper already holds as connected and skips BLE setup.
        // Otherwise it initializes BLE from the start intent.
        mHandler.postDelayed(()->{
            if(DevicesBusinessHelper.getInstance().getBleDevice() != null && DevicesBusinessHelper.getInstance().getBleDevice().isConnected()){
                Log.w("lzqService", "initble 已经初始化过了 暂时不用初始化了");
                mBleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
            }else{
                if(intent != null){
                    // A sticky restart delivers a null intent, and then no BLE setup happens at
                    // all.
                    initBleFun(intent);
                }
            }
        },400);

        // The system may recreate the service after killing it and call onStartCommand again,
        // possibly with a null intent.
        return START_STICKY;
    }


    public void initBleFun(Intent intent){
        // mBleDevice is replaced only when the extra is present; otherwise the connect at the end
        // uses whatever value it already holds.
        if(intent != null && intent.getParcelableExtra("ble_had_connect_device") != null){
            mBleDevice = intent.getParcelableExtra("ble_had_connect_device");
            Log.w("lzqService" , "mBleDevice:" + new Gson().toJson(mBleDevice));
        }
        // No auto-connect, up to 3 connect retries, a 5000 ms timeout, and BLE exceptions thrown
        // rather than swallowed.
        BleOptions options = BleOptions.getInstance()
                .setThrowBleException(true)
                .setAutoConnect(false)
                .setIgnoreRepeat(false)
                .setConnectFailedRetryCount(3)
                .setConnectTimeout(5000)
                .setBleWrapperCallback(new BleWrapperCallbackImp());

        // The init callback only logs, and connect below is issued right away rather than waiting
        // for success.
        BleManager.create(getApplication(), options, new BleManager.InitCallback() {
            @Override
            public void success() {
                Log.w("lzqService" , "BleManager create success");
            }

            @Override
            public void failed(int errorCode) {
                Log.w("lzqService" , "BleManager create fail = " + errorCode);
            }
        });

        // Helper init and listener registration come before connect, so that connection's outcome
        // reaches deviceScanConnectListener and can trigger reConnect.
        DevicesBusinessHelper.getInstance().init();
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(deviceScanConnectListener);
        Log.w("lzqService" , "连接ble :" + new Gson().toJson(mBleDevice));
        BleManager.getInstance().connect(mBleDevice);
    }

    public void reConnect(){
        // Reads mBleDevice when the delay expires, not when scheduled, so a device assigned in the
        // meantime is the one reconnected.
        mHandler.postDelayed(()->{
            if(mBleDevice != null){
                BleManager.getInstance().connect(mBleDevice);
            }
        },1500);
    }


    /**
     * Returns the existing recorder when there is one, so repeated startSS calls do not rebuild
     * the view. Otherwise it destroys any floating window left under TAG_RECORD, builds a new
     * FloatServiceLayout, wires errorListener into it and shows it.
     */
    public RecorderImpl initRecorder() {
        Log.w("lzqService" , "initRecorder");
        if (this.mRecorder != null) {
            return mRecorder;
        }

        if (FloatWindow.get(SSConstants.TAG_RECORD) != null) {
            FloatWindow.destroy(SSConstants.TAG_RECORD);
        }

        // Outside test mode the view is a 50 by 50 pixel window; test mode sizes it to the full
        // screen, e.g. 1080 by 2340.
        int showWidth = 50;
        int showHeight = 50;

        if (SSConstants.testMode) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            showWidth = screenWidth;
            showHeight = screenHeight;
        }

        this.mRecorder = new FloatServiceLayout(getApplicationContext());
        mRecorder.setMessageListener(errorListener);
        ((FloatServiceLayout)mRecorder).setBackgroundColor(getColor(R.color.transparent));
        FloatWindow.with(getApplicationContext())
                .setView((FloatServiceLayout)mRecorder)
                .setHeight(showHeight)
                .setWidth(showWidth)
                .setX(0, 0f) // left
                .setY(1, 0f)
                .setMoveType(2)
                .setTag(SSConstants.TAG_RECORD)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .setDesktopShow(true)
                .build();
        IFloatWindow window = FloatWindow.get(SSConstants.TAG_RECORD);
        // Shows the window only if the build registered it and it is not already visible; any
        // other case is just logged.
        if (window != null && !window.isShowing()) {
            Log.w("lzq", " show floatView");
            window.show();
        } else {
            Log.w("lzq", " state error ");
        }

        Log.w("lzqService" , "show  floatSl == null?" + (mRecorder == null));
        return mRecorder;
    }

    private void startNotificationForeground() {
        if (Build.VERSION.SDK_INT >= 26) {
            // Builds a high-importance channel and a notification whose tap opens FollowActivity
            // in a fresh task.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("NFCService", getString(R.string.Follow_1), NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setDescription("bottombar notification");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            Intent notificationIntent = new Intent(RecordService.this, FollowActivity.class);

            // On the first onStartCommand this is normally still null, because the device is
            // assigned only after the 400 ms delay, so the extra is omitted.
            if(mBleDevice != null){
                notificationIntent.putExtra("ble_had_connect_device",mBleDevice);
            }

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(
                            this, 0, notificationIntent, 0);

            Notification notification =
                    new Notification.Builder(RecordService.this)
                            .setChannelId("NFCService")
                            .setAutoCancel(false)
                            .setContentTitle(getString(R.string.Follow_1))
                            .setContentText(getString(R.string.Follow_12))
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.mipmap.tracking_status_on)
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            this.getResources(),
                                            R.mipmap.app_icon_round_connor))
                            .setContentIntent(pendingIntent)
                            .build();

            // Foreground notification id 1; startForeground requires a nonzero id.
            startForeground(1, notification);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        id_ = startId;
        Log.w("lzqService", "id:" + startId);
    }

    private  void createErrorNotification(){
        Notification notification = new Notification.Builder(this)
                .build();
        startForeground(0, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Static, so it reaches the service only through impl. Calls are forwarded to impl when it is
     * non-null, and the front/back flag is kept directly in SSConstants.isFront.
     */
    private static class FollowBinder extends IFollowInterface.Stub {

        FollowBinderImpl impl;

        public FollowBinder(FollowBinderImpl impl){
            this.impl = impl;
        }

        @Override
        public void startSS(int result_code, Intent data, boolean b) throws RemoteException {
            if(impl != null)
                impl.startSS(result_code, data);
        }

        @Override
        public void changeCameraPos(boolean isFront) throws RemoteException {
            Log.w("lzqFront" , "changeCameraPos isFront:" + isFront);
            SSConstants.isFront = isFront;
        }

        @Override
        public void changeOrientation(int d, int veFd, int veBk, int arrTi) throws RemoteException {
            if(impl != null)
            impl.changeOrientation(d, veFd, veBk, arrTi);
        }

        @Override
        public void startScreenShortRequest() throws RemoteException {
            if(impl != null)
                impl.startScreenShortRequest();
        }

        @Override
        public void onServicePublished() throws RemoteException {
            if(impl != null)
                impl.onServicePublished();
        }

        @Override
        public void initMedia() throws RemoteException {
            if(impl != null)
            impl.initMedia();
        }

        @Override
        public boolean getFront() throws RemoteException {
            return SSConstants.isFront;
        }

        @Override
        public void setFront(boolean isFront) throws RemoteException {
            SSConstants.isFront = isFront;
        }

        @Override
        public void register(IFollowCallBack followCallBack) throws RemoteException {
            Log.w("lzqService" , "onbinde success register call back");
            if(impl != null)
            impl.registerCallback(followCallBack);
        }
        @Override
        public void unregister(IFollowCallBack followCallBack) throws RemoteException {
            if(impl != null)
            impl.unRegisterCallBack(followCallBack);
        }
    }


    /**
     * Seam between the generated IFollowInterface stub and the service instance; followimpl is the
     * only implementation shown.
     */
    interface  FollowBinderImpl{
        void startSS(int result_code, Intent data);
        void changeOrientation(int d, int veFd, int veBk, int arrTi);
        void startScreenShortRequest();
        void onServicePublished();
        void initMedia();
        void registerCallback(IFollowCallBack followCallBack);
        void unRegisterCallBack(IFollowCallBack followCallBack);
    }


    BroadcastReceiver mConfigChangeReceiver = null;


    /**
     * Registers at most one receiver. Each configuration-changed or close-system-dialogs broadcast
     * re-reads the rotation, and all four rotations call getScreenInfo the same way.
     */
    public void initRotation() {
        if (mConfigChangeReceiver != null) {
            return;
        }
        mConfigChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                }
                int rotation = mWindowManager.getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        Log.w("lzqnew","ROTATION_0");
                        getScreenInfo();
                        break;
                    case Surface.ROTATION_90:
                        Log.w("lzqnew","ROTATION_90");
                        getScreenInfo();
                        break;
                    case Surface.ROTATION_180:
                        Log.w("lzqnew","ROTATION_180");
                        getScreenInfo();
                        break;
                    case Surface.ROTATION_270:
                        Log.w("lzqnew","ROTATION_270");
                        getScreenInfo();
                        break;
                }
            }
        };
        // Registered on the application context; onDestroy unregisters with the same context,
        // which the pairing requires.
        registerConfigChangeReceiver(getApplication());
    }


    /**
     * Rebuilds capture only when the width differs from SSConstants.lastWidth. Portrait 1080x2340
     * gives a 216x468 reader (integer division by 5). Turning to landscape 2340x1080 changes the
     * width and gives 468x216. A 180-degree turn keeps the width and rebuilds nothing.
     */
    private void getScreenInfo() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int screenDensity = displayMetrics.densityDpi;

        Log.w("lzqService","init getScreenInfo lastWidth = " + SSConstants.lastWidth + ", screenWidth = " + screenWidth);
        // lastWidth starts at 0 and onDestroy sets it to -1, so the first call with a real width
        // always passes this check once a recorder exists.
        if (mRecorder != null && SSConstants.lastWidth != screenWidth) {
            Log.w("lzqService" , "initImageReader");
            mRecorder.initImageReader(screenWidth / 5, screenHeight / 5);
            startScreenCapture(screenDensity, mRecorder);

            if (SSConstants.testMode) {
                IFloatWindow window = FloatWindow.get(SSConstants.TAG_RECORD);
                if (window != null && window.isShowing()) {
                    window.updateSize(screenWidth, screenHeight);
                }
            }

        } else {
            // Logged both when the recorder is null and when the width is unchanged.
            Log.w("lzqService" ,"mRecoder = null error");
        }

        // Updated on both branches, so a call made while mRecorder is null still records the
        // width, and a later call at that width skips the rebuild.
        SSConstants.lastWidth = screenWidth;
    }

    /**
     * Uses an existing projection if present. Otherwise it creates one from a stored permission
     * result, or falls back to asking the client for permission.
     */
    private void startScreenCapture(int screenDensity, RecorderImpl recorder) {
        if (mMediaProjection != null) {
            Log.w("lzq"," startScreenCapture mMediaProjection != null");
            setUpVirtualDisplay(screenDensity, recorder);

        } else if (mResultCode != 0 && mResultData != null) {
            Log.w("lzq"," startScreenCapture mResultCode != 0");
            setUpMediaProjection();
            setUpVirtualDisplay(screenDensity, recorder);

        } else {
            requestSS();
        }
    }


    /**
     * This does nothing until a callback is registered. Because the manager is set before the
     * request goes out, permission is asked at most once per process unless the request fails.
     */
    public void requestSS() {
        if(callBack != null){
            if (mMediaProjectionManager == null) {
                Log.w("lzqService", "requestSS");
                mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                try {
                    callBack.requestSSPermission(mMediaProjectionManager.createScreenCaptureIntent(), SSConstants.REQUEST_MEDIA_PROJECTION);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Clearing the manager lets a later requestSS call try again after a failed
                    // remote call.
                    mMediaProjectionManager = null;
                }
            }
        }
    }

    /**
     * Releases any previous display first so only one virtual display writes into the reader. Its
     * size comes from the reader, so it matches the one-fifth size. The caller must ensure
     * mMediaProjection is non-null.
     */
    private void setUpVirtualDisplay(int screenDensity, RecorderImpl recorder) {
        Log.w("lzq" , "setUpVirtualDisplay  mVirtualDisplay == null " + (mVirtualDisplay == null));
        releaseVirtualPlay();
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecode",
                recorder.getImageReader().getWidth(), recorder.getImageReader().getHeight(), screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                recorder.getImageReader().getSurface(), null, null);
    }

    private void registerConfigChangeReceiver(Context context) {
        Log.w("lzq","registerConfigChangeReceiver");
        // Nothing is registered unless initRotation has created the receiver.
        if (mConfigChangeReceiver == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mConfigChangeReceiver, intentFilter);
    }

    private void unregisterConfigChangeReceiver(Context context) {
        if (mConfigChangeReceiver != null) {
            context.unregisterReceiver(mConfigChangeReceiver);
            mConfigChangeReceiver = null;
        }
    }


    @Override
    public void onLowMemory(){
        super.onLowMemory();
        Log.w(" LZQ_FORCE" ,"service onLowMemory");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("lzqService", "service onDestroy and disConnect ble");
        if (mRecorder != null) {
            mRecorder.releaseImageReader();
        }

        if (FloatWindow.get(SSConstants.TAG_RECORD) != null) {
            FloatWindow.destroy(SSConstants.TAG_RECORD);
        }

        if (DevicesBusinessHelper.getInstance() != null) {
            DevicesBusinessHelper.getInstance().destroy();
        }

        if (BleManager.getInstance() != null) {
            BleManager.getInstance().released();
        }

        SSConstants.lastWidth = -1;
        mRecorder = null;
        unregisterConfigChangeReceiver(getApplication());
        releaseMediaProjection();
        releaseVirtualPlay();

        SSConstants.isFollowing = false;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void setUpMediaProjection() {
        Log.w("lzq" , "setUpMediaProjection  mMediaProjection == null?" + (mMediaProjection == null));
        // Depends on mMediaProjectionManager, which requestSS sets before the permission request
        // goes out.
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
    }

    public void releaseMediaProjection(){
        // Stopping and clearing lets a later startScreenCapture build a fresh projection from the
        // stored result.
        if(mMediaProjection != null){
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    public void releaseVirtualPlay(){
        if(mVirtualDisplay != null){
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }
}
