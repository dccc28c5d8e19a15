/*
 * Displays the BLE search state panel and routes every state change and connection step through
 * one Handler, so each one runs as a message on the looper of the thread that built the view.
 * Codes 1000–1003 stand for view states and 2000–2003 for connection events. ConnectionHandler
 * turns the 2000-range codes into callback calls or BleManager connect and disconnect requests,
 * and passes every other code to controlViewShowState. Callers register an
 * OnBleConnectionStateWorkCallback to hear about system connection, disconnection and the retry
 * tap; without one, the callback calls are skipped while the BleManager calls still run.
 */
package com.selvovan.UIKit.ble.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.common_base.R;

import java.lang.ref.WeakReference;

public class BleSearchStateLayout extends FrameLayout implements View.OnClickListener {

    private ImageView mIvBcdSearchProcess;
    private ImageView mIvBcdSearchOff;
    private TextView mTvBcdSearchTip;
    private TextView mTvBcdSearchRetry;
    private Group mGpBcdSearch1;
    private Group mGpBcdSearch2;
    /**
     * Each constructor creates this in initView, so it exists after construction; it runs on the
     * looper of the thread that built the view.
     */
    private ConnectionHandler mConnectionHandler;
    /**
     * This is null until set, and each handler branch checks it before calling it.
     */
    private OnBleConnectionStateWorkCallback mConnectionCallback;

    /**
     * 搜索未打开
     */
    private static final int BLE_STATE_NORMAL = 1000;
    /**
     * 搜索超时未连接
     */
    private static final int BLE_STATE_SEARCH_TIMEOUT = 1001;
    /**
     * 搜索中
     */
    private static final int BLE_STATE_SEARCH_FLAG = 1002;
    /**
     * 系统连接超时未连接
     */
    private static final int BLE_STATE_CONNECT_TIMEOUT = 1003;
    /**
     * 系统连接成功
     */
    private static final int BLE_STATE_SYSTEM_CONNECT = 2000;
    /**
     * 应用连接成功
     */
    private static final int BLE_STATE_CONNECTED = 2001;
    /**
     * 连接中
     */
    private static final int BLE_STATE_CONNECTING = 2002;
    /**
     * 系统连接超时未断开
     */
    private static final int BLE_STATE_SYSTEM_DISCONNECT = 2003;

    /**
     * Replaces any earlier callback; passing null stops the callback calls, while the handler's
     * BleManager calls still run.
     */
    public void setBleSearchStateWorkCallback (OnBleConnectionStateWorkCallback callback) {
        mConnectionCallback = callback;
    }

    public BleSearchStateLayout(Context context) {
        super(context);
        initView();
    }

    public BleSearchStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public BleSearchStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        // Inflating with this view as the root attaches the layout to this FrameLayout, so the
        // child views are found on the returned root, which is this layout.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.ble_layout_search_state, this);
        mIvBcdSearchProcess = inflate.findViewById(R.id.iv_bcd_search_process);
        mIvBcdSearchOff = inflate.findViewById(R.id.iv_bcd_search_off);
        mTvBcdSearchTip = inflate.findViewById(R.id.tv_bcd_search_tip);
        mTvBcdSearchRetry = inflate.findViewById(R.id.tv_bcd_search_retry);
        mGpBcdSearch1 = inflate.findViewById(R.id.gp_bcd_search_1);
        mGpBcdSearch2 = inflate.findViewById(R.id.gp_bcd_search_2);
        // The searching image plays an animated GIF through Glide; workSearchProcessImgShow only
        // toggles whether it is visible.
        Glide.with(getContext()).asGif().load(R.drawable.icon_ble_searching).into(mIvBcdSearchProcess);
        mConnectionHandler = new ConnectionHandler(this);
        initListener();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mTvBcdSearchRetry.setOnClickListener(this);
    }

    /**
     * 提供方法，使用handler发送连接状态消息
     *
     * @param what  状态消息
     * @param delay 延迟时间，0 为立即发送
     */
    public void workMsgSendFun(int what, int delay) {
        // A delay of 0 posts the code at once; e.g. workMsgSendFun(BLE_STATE_CONNECT_TIMEOUT,
        // 10000) shows the connect-timeout group after ten seconds, unless a view state other than
        // searching is handled first and removes it.
        if (mConnectionHandler != null) {
            if (delay == 0) {
                mConnectionHandler.sendEmptyMessage(what);
            } else {
                mConnectionHandler.sendEmptyMessageDelayed(what, delay);
            }
        }
    }

    /**
     * 处理系统连接
     */
    public void workSystemBleFun(BleDevice mBleDevice) {
        if (mConnectionHandler != null) {
            // obtainMessage takes a pooled message bound to this handler; the device travels in
            // obj and is handed to onBswSystemConnected.
            Message obtainMsg = mConnectionHandler.obtainMessage();
            obtainMsg.obj = mBleDevice;
            obtainMsg.what = BLE_STATE_SYSTEM_CONNECT;
            mConnectionHandler.sendMessage(obtainMsg);
        }
    }

    public void workDeviceConnecting(BleDevice bleDevice) {
        // The connect is posted 150 ms later, and BleManager is called on the handler's thread.
        Message obtainMsg = mConnectionHandler.obtainMessage();
        obtainMsg.obj = bleDevice;
        obtainMsg.what = BLE_STATE_CONNECTING;
        mConnectionHandler.sendMessageDelayed(obtainMsg, 150);
    }

    /**
     * 处理连接成功
     */
    public void workDisconnected() {
        if (mConnectionHandler != null) {
            // Posts BLE_STATE_CONNECTED, which the handler turns into a call to onBswDisconnected.
            mConnectionHandler.sendEmptyMessage(BLE_STATE_CONNECTED);
        }
    }

    /**
     * 处理系统未断开
     */
    public void workSystemDisconnectedTimeout(BleDevice mBleDevice, boolean hasDiscoverServices) {
        if (mConnectionHandler != null) {
            Message obtainMsg = mConnectionHandler.obtainMessage();
            obtainMsg.obj = mBleDevice;
            obtainMsg.what = BLE_STATE_SYSTEM_DISCONNECT;
            // After service discovery the forced disconnect waits 5000 ms, so
            // workSystemDisconnectedSuccess can still cancel it; otherwise it is queued at once,
            // ahead of the searching state.
            if (hasDiscoverServices) {
                mConnectionHandler.sendMessageDelayed(obtainMsg, 5000);
            } else {
                mConnectionHandler.sendMessage(obtainMsg);
            }
            // The searching state is posted immediately in both cases, so the panel shows
            // searching while a delayed disconnect may still be pending.
            mConnectionHandler.sendEmptyMessage(BLE_STATE_SEARCH_FLAG);
        }
    }

    /**
     * 处理系统断开成功
     */
    public void workSystemDisconnectedSuccess() {
        // Removing the pending message cancels both its onBswSystemDisconnected call and its
        // BleManager.disconnect.
        if (mConnectionHandler != null && mConnectionHandler.hasMessages(BLE_STATE_SYSTEM_DISCONNECT)) {
            mConnectionHandler.removeMessages(BLE_STATE_SYSTEM_DISCONNECT);
        }
    }

    /**
     * 根据状态进行视图显示控制
     *
     * @param stateFlag 状态标识
     */
    private void controlViewShowState(int stateFlag) {
        // Any shown state except searching cancels a pending connect timeout, so a timeout queued
        // before a search survives the searching display but not a later normal or search-timeout
        // state.
        if ((BLE_STATE_SEARCH_FLAG != stateFlag) && mConnectionHandler.hasMessages(BLE_STATE_CONNECT_TIMEOUT)) {
            mConnectionHandler.removeMessages(BLE_STATE_CONNECT_TIMEOUT);
        }

        // A code that matches no branch leaves both groups invisible.
        int gp1Visible = View.INVISIBLE; // 搜索提示控制
        int gp2Visible = View.INVISIBLE; // 搜索断开控制
        // The normal and search-timeout states both show the tip group with the off icon and
        // differ only in text; searching shows it with the animated image, and connect timeout
        // shows only the second group.
        if (BLE_STATE_NORMAL == stateFlag) {
            gp1Visible = View.VISIBLE;
            mTvBcdSearchTip.setText(R.string.Connection_22);
            workSearchProcessImgShow(false);
        } else if (BLE_STATE_SEARCH_TIMEOUT == stateFlag) {
            gp1Visible = View.VISIBLE;
            mTvBcdSearchTip.setText(R.string.Connection_68);
            workSearchProcessImgShow(false);
        } else {
            if (BLE_STATE_SEARCH_FLAG == stateFlag) {
                gp1Visible = View.VISIBLE;
                mTvBcdSearchTip.setText(R.string.Connection_5);
                workSearchProcessImgShow(true);
            } else if (BLE_STATE_CONNECT_TIMEOUT == stateFlag) {
                gp2Visible = View.VISIBLE;
            }
        }
        mGpBcdSearch1.setVisibility(gp1Visible);
        mGpBcdSearch2.setVisibility(gp2Visible);
    }

    private void workSearchProcessImgShow(boolean showFlag) {
        // Exactly one of the two icons is visible at a time.
        mIvBcdSearchProcess.setVisibility(showFlag ? View.VISIBLE : View.GONE);
        mIvBcdSearchOff.setVisibility(showFlag ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The retry tap is only forwarded, and only when a callback is set; no state message is
        // posted here.
        if (R.id.tv_bcd_search_retry == v.getId()) {
            if (mConnectionCallback != null) {
                mConnectionCallback.onBswSearchRetry();
            }
        }
    }


    private static class ConnectionHandler extends Handler {
        private final WeakReference<BleSearchStateLayout> mLayoutRef;

        public ConnectionHandler(BleSearchStateLayout layout) {
            mLayoutRef = new WeakReference<BleSearchStateLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The layout may already be collected; the callback and view branches then do nothing,
            // but connect and disconnect requests still reach BleManager.
            BleSearchStateLayout mLayout = mLayoutRef.get();
            int what = msg.what;
            if (BLE_STATE_SYSTEM_CONNECT == what) {
                if (mLayout != null && mLayout.mConnectionCallback != null) {
                    mLayout.mConnectionCallback.onBswSystemConnected((BleDevice) msg.obj);
                }
            } else if (BLE_STATE_CONNECTED == what) {
                if (mLayout != null && mLayout.mConnectionCallback != null) {
                    mLayout.mConnectionCallback.onBswDisconnected();
                }
            } else if (BLE_STATE_CONNECTING == what) {
                BleManager.getInstance().connect((BleDevice) msg.obj);
            } else if (BLE_STATE_SYSTEM_DISCONNECT == what) {
                if (mLayout != null && mLayout.mConnectionCallback != null) {
                    mLayout.mConnectionCallback.onBswSystemDisconnected();
                }
                // The disconnect is requested after the callback has run, with null as the second
                // argument.
                BleManager.getInstance().disconnect((BleDevice) msg.obj, null);
            } else {
                if (mLayout != null) {
                    mLayout.controlViewShowState(what);
                }
            }
        }
    }

    /**
     * Receives the layout's events: onBswSystemConnected gets the device from workSystemBleFun,
     * onBswDisconnected follows workDisconnected, onBswSystemDisconnected runs just before a
     * forced disconnect, and onBswSearchRetry follows the retry tap.
     */
    public interface OnBleConnectionStateWorkCallback {
        public void onBswSystemConnected(BleDevice mBleDevice);
        public void onBswDisconnected();
        public void onBswSystemDisconnected();
        public void onBswSearchRetry();
    }
}
