/*
 * Controls the follow service from the screen. The start button starts RecordService (as a
 * foreground service on API 26+) and binds to it; if the service is already running when the
 * screen opens, the screen only binds. Once bound, the screen pushes its camera choice for a new
 * run or adopts the service's choice for an existing one, registers the callback stub, and tells
 * the service it is published. Consent requested through the callback returns via onActivityResult
 * to startSS. Stopping unbinds and then stops the service, while leaving the screen only unbinds,
 * so a run can outlive this screen.
 */
package com.selvovan.follow;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.follow.view.FrontBackPopWindow;
import com.selvovan.follow.view.PageView;
import com.selvovan.follow.view.VideoBannerRecycler;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;

import java.util.List;

/**
 * Follow screen: guide pages, the front or back camera choice, and start and stop of RecordService,
 * which asks this screen for the screen capture consent through IFollowCallBack.
 */
public class FollowActivity extends AppCompatActivity {
    /**
     * Connected device, taken from the launch Intent or from the helper; it is forwarded to the
     * service and may stay null.
     */
    private BleDevice mBleDevice;
    private IFollowInterface followInterface;
    /**
     * Result of the last bindService; the start button reads it to choose between stopping and
     * starting.
     */
    private boolean bound;
    /**
     * Set by startFollow so that onServiceConnected can tell a run started here from one found
     * running in onCreate; a fresh screen starts with false.
     */
    private boolean starting;
    private TextView startView;

    private final IFollowCallBack.Stub callBack = new IFollowCallBack.Stub() {
        @Override
        public void requestSSPermission(Intent data, int requestCode) {
            // Binder calls arrive on a binder thread, so the consent activity is launched on the
            // UI thread; its result returns with this requestCode.
            runOnUiThread(() -> startActivityForResult(data, requestCode));
        }

        @Override
        public void resetFrontBtnState(boolean value) {
            // Only the shared flag changes; nothing on screen is redrawn here.
            SSConstants.isFront = value;
        }

        @Override
        public void requestScreenShot() {
        }

        @Override
        public void sendToBle(int head, int user, int count, int op, int type, int seq, int len, int x, int y) {
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            followInterface = IFollowInterface.Stub.asInterface(service);
            try {
                // A new service takes the camera chosen here; a running one keeps its own.
                if (starting) {
                    followInterface.setFront(SSConstants.isFront);
                } else {
                    SSConstants.isFront = followInterface.getFront();
                }
                // Registered before onServicePublished, so the callback is in place when the
                // service learns it has a client.
                followInterface.register(callBack);
                followInterface.onServicePublished();
            } catch (RemoteException e) {
                Log.w("lzqFollow", "service call failed", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            followInterface = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_activity);
        mBleDevice = getIntent().getParcelableExtra("ble_had_connect_device");
        if (mBleDevice == null) {
            mBleDevice = DevicesBusinessHelper.getInstance().getBleDevice();
        }
        RxBus.get().register(this);

        VideoBannerRecycler banner = new VideoBannerRecycler(this);
        PageView pageView = new PageView(this);
        // The banner reports the selected page to the indicator, which starts on page 0.
        banner.setPageSelectListener(pageView::setPage);
        ((ViewGroup) findViewById(R.id.follow_banner)).addView(banner);
        ((ViewGroup) findViewById(R.id.follow_page)).addView(pageView);
        pageView.setPage(0);

        findViewById(R.id.follow_back).setOnClickListener(v -> finish());
        findViewById(R.id.follow_help).setOnClickListener(v -> RouterUtil.Follow.getFollowGuideAcitivity(false));
        findViewById(R.id.follow_camera).setOnClickListener(v -> {
            FrontBackPopWindow popWindow = new FrontBackPopWindow(this, R.layout.follow_front_back_pop, null);
            // Popup index 1 means the front camera; any other index means the back camera.
            popWindow.setFunListener(i -> changeCamera(i == 1));
            popWindow.showPopupWindow(v);
        });
        startView = findViewById(R.id.follow_start);
        startView.setOnClickListener(v -> {
            if (bound) {
                stopFollow();
            } else if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), SSConstants.REQUEST_DIALOG_PERMISSION);
            } else {
                startFollow();
            }
        });
        // A run left going by an earlier screen is re-attached without starting; starting stays
        // false, so the service's camera choice is adopted.
        if (isServiceRunning()) {
            bindFollow();
        }
    }

    private void changeCamera(boolean front) {
        // The shared flag is updated even with no service bound, so the next startFollow pushes
        // this choice.
        SSConstants.isFront = front;
        if (followInterface != null) {
            try {
                followInterface.changeCameraPos(front);
            } catch (RemoteException e) {
                Log.w("lzqFollow", "changeCameraPos failed", e);
            }
        }
    }

    private Intent serviceIntent() {
        Intent intent = new Intent(this, RecordService.class);
        if (mBleDevice != null) {
            intent.putExtra("ble_had_connect_device", mBleDevice);
        }
        return intent;
    }

    private void startFollow() {
        starting = true;
        // From API 26 a service started this way must be a foreground service and has to call
        // startForeground soon after it starts.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(serviceIntent());
        } else {
            startService(serviceIntent());
        }
        bindFollow();
    }

    private void bindFollow() {
        // BIND_AUTO_CREATE would create the service if it were not running; the button label
        // follows whether binding was accepted.
        bound = bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE);
        startView.setText(bound ? R.string.follow_stop : R.string.follow_start);
    }

    private void unbindFollow() {
        if (!bound) {
            return;
        }
        if (followInterface != null) {
            try {
                // Unregistering before unbinding stops the service from calling into a screen that
                // is going away; a failed call is only logged.
                followInterface.unregister(callBack);
            } catch (RemoteException e) {
                Log.w("lzqFollow", "unregister failed", e);
            }
        }
        unbindService(connection);
        followInterface = null;
        bound = false;
        startView.setText(R.string.follow_start);
    }

    private void stopFollow() {
        unbindFollow();
        // Unbinding alone leaves a started service running, so it is stopped explicitly.
        stopService(new Intent(this, RecordService.class));
    }

    /**
     * The OTA screen stops following before it updates the gimbal.
     */
    @Subscribe(code = 604, threadMode = ThreadMode.MAIN)
    public void stopFollowing() {
        stopFollow();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SSConstants.REQUEST_DIALOG_PERMISSION) {
            if (Settings.canDrawOverlays(this)) {
                startFollow();
            }
        } else if (requestCode == SSConstants.REQUEST_MEDIA_PROJECTION) {
            // The service asks for the consent once per run, so a refusal ends this run.
            if (resultCode == RESULT_OK && followInterface != null) {
                try {
                    followInterface.startSS(resultCode, data, true);
                } catch (RemoteException e) {
                    Log.w("lzqFollow", "startSS failed", e);
                }
            } else {
                stopFollow();
            }
        }
    }

    private boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the class name against the running services that ActivityManager reports; a null
        // list counts as not running.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (RecordService.class.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unRegister(this);
        // Only unbinds, so the service keeps running and a new screen's onCreate binds to it
        // again.
        unbindFollow();
        super.onDestroy();
    }
}
