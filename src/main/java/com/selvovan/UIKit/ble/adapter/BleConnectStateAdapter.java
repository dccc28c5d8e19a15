/*
 * Lists Bluetooth devices for choosing which one to connect. Each row shows the name and either a
 * state label or a spinner, chosen by the device's connectShowState. A tap on the label acts on
 * the state captured when the row was bound: 2 shows a toast and 0 asks the listener to connect.
 */
package com.selvovan.UIKit.ble.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.common_base.R;

import java.util.List;

/**
 * 蓝牙连接控制界面适配器（设备选择）
 */
public class BleConnectStateAdapter extends RecyclerView.Adapter<BleConnectStateAdapter.ViewHolder> {

    private Context mContext;

    /**
     * The list is held by reference, so the caller's changes show after a notify call.
     */
    private List<BleDevice> mBleArray;

    public interface OnConnectClickListener {
        void onConnectClick(BleDevice device);
    }

    private OnConnectClickListener mOnConnectClick;

    public void setOnConnectClick(OnConnectClickListener onConnectClick) {
        mOnConnectClick = onConnectClick;
    }

    public BleConnectStateAdapter(Context context, List<BleDevice> bleArray) {
        this.mContext = context;
        this.mBleArray = bleArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ble_item_connect_state, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        // For a null list or an out-of-range position the row keeps whatever it showed before.
        if (null != mBleArray && pos >= 0 && pos < mBleArray.size()) {
            final int position = pos;
            final BleDevice device = mBleArray.get(position);
            String deviceName = device.getBleName();
            // A null name shows as empty text.
            viewHolder.tvDeviceName.setText(deviceName);
            // The touch listener below captures this value, so a tap uses the state from the last
            // bind. After a device's state changes, the adapter must be notified before taps
            // follow the new state.
            int state = device.getConnectShowState();
            // 连接成功
            if (2 == state) {
                viewHolder.pbConnecting.setVisibility(View.GONE);
                viewHolder.tvConnectState.setVisibility(View.VISIBLE);
                viewHolder.tvConnectState.setText(R.string.Connection_33);
            } else if (1 == state) {
                // 连接中
                viewHolder.pbConnecting.setVisibility(View.VISIBLE);
                viewHolder.tvConnectState.setVisibility(View.GONE);
            } else {
                // 连接失败或未连接
                viewHolder.pbConnecting.setVisibility(View.GONE);
                viewHolder.tvConnectState.setVisibility(View.VISIBLE);
                viewHolder.tvConnectState.setText(R.string.Connection_3);
            }
            viewHolder.tvConnectState.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // Only states 2 and 0 act on a tap. In state 1 the label is gone, so it gets no
                // touches at all.
                if (2 == state) {
                    ToastUtils.shortToast(R.string.Connection_33);
                } else if (0 == state) {
                    if (null != mOnConnectClick) {
                        mOnConnectClick.onConnectClick(device);
                    }
                }
                // Returning false leaves the event unconsumed. The listener acts only on the
                // down event, so once per tap.
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return null != mBleArray && mBleArray.size() > 0 ? mBleArray.size() : 0;
    }

    /**
     * Looks up the row's views once per holder rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImageType;
        private TextView tvDeviceName;
        private TextView tvConnectState;
        private ProgressBar pbConnecting;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImageType = itemView.findViewById(R.id.iv_ics_image_type);
            tvDeviceName = itemView.findViewById(R.id.tv_ics_device_name);
            tvConnectState = itemView.findViewById(R.id.tv_ics_connect_state);
            pbConnecting = itemView.findViewById(R.id.pb_ics_connecting);

        }
    }
}
