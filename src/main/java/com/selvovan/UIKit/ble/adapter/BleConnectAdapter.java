/*
 * Shows nearby Bluetooth devices from a list the caller owns. Each row has the name and either a
 * state label or a progress spinner, chosen by the device's connectShowState. A touch on the label
 * hands the device plus the spinner and label views to the listener, so the caller can change the
 * row's look at once without waiting for a rebind.
 */
package com.selvovan.UIKit.ble.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.common_base.R;

import java.util.List;

/**
 * 识别附近蓝牙列表适配器
 */
public class BleConnectAdapter extends RecyclerView.Adapter<BleConnectAdapter.ViewHolder> {

    private Context mContext;

    /**
     * The list is held by reference, so the caller's changes show after a notify call.
     */
    private List<BleDevice> mBleArray;

    public interface OnConnectClickListener {
        void onConnectClick(BleDevice device, View pbView, View clickView);
    }

    /**
     * The listener is read when the touch happens, so one set after binding still gets taps.
     */
    private OnConnectClickListener mOnConnectClick;

    public void setOnConnectClick(OnConnectClickListener onConnectClick) {
        mOnConnectClick = onConnectClick;
    }

    public BleConnectAdapter(Context context, List<BleDevice> bleArray) {
        this.mContext = context;
        this.mBleArray = bleArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ble_item_connect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        final int position = pos;
        // There is no bounds check here; getItemCount reports 0 for a null list, so binding is not
        // reached in that case.
        final BleDevice device = mBleArray.get(position);
        String deviceName = device.getBleName();
        viewHolder.tvName.setText(TextUtils.isEmpty(deviceName) ? "" : deviceName);
        // State 2 shows the label with Connection_13, and 1 hides the label behind the spinner.
        // Every other value, 0 included, shows the label with Connection_3. Each branch sets both
        // views, so recycled rows are reset.
        int state = device.getConnectShowState();
        // 连接成功
        if (2 == state) {
            viewHolder.pbConnecting.setVisibility(View.GONE);
            viewHolder.tvClick.setVisibility(View.VISIBLE);
            viewHolder.tvClick.setText(R.string.Connection_13);
        } else if (1 == state) {
            // 连接中
            viewHolder.pbConnecting.setVisibility(View.VISIBLE);
            viewHolder.tvClick.setVisibility(View.GONE);
        } else {
            // 连接失败或未连接
            viewHolder.pbConnecting.setVisibility(View.GONE);
            viewHolder.tvClick.setVisibility(View.VISIBLE);
            viewHolder.tvClick.setText(R.string.Connection_3);
        }
        // A touch listener runs for every touch event, so the callback acts only on the down
        // event, once per tap. Returning false leaves the event unconsumed.
        viewHolder.tvClick.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (null != mOnConnectClick) {
                mOnConnectClick.onConnectClick(device, viewHolder.pbConnecting, viewHolder.tvClick);
            }
            return false;
        });


    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return null != mBleArray && mBleArray.size() > 0 ? mBleArray.size() : 0;
    }

    /**
     * Finds the row's views once per holder rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvClick;
        private ProgressBar pbConnecting;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.ble_tv_item_connect_name);
            tvClick = itemView.findViewById(R.id.ble_tv_item_connect_click);
            pbConnecting = itemView.findViewById(R.id.ble_pb_item_connecting);

        }
    }
}
