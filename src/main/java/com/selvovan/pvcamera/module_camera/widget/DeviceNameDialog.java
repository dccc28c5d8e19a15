/*
 * Dialog that edits the connected gimbal's name. initData fills the field from the BleDevice held
 * by DevicesBusinessHelper. On confirm, the trimmed text is sent with BleSendManager and then
 * written to that same BleDevice. initData reads mEtName, so it relies on initView having run
 * first.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.widget.BaseSpanDialog;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.pvcamera.module_camera.R;

/**
 * 云台名称修改弹窗：显示当前名称，确认后把新名称（最多6个字符）写入云台。
 */
public class DeviceNameDialog extends BaseSpanDialog implements View.OnClickListener {

    private EditText mEtName;

    public DeviceNameDialog(Context context, int angle) {
        super(context, angle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_dialog_device_name;
    }

    @Override
    protected int getRootViewId() {
        return R.id.cv_ddn_corner_layout;
    }

    @Override
    protected boolean getIsCancelable() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mEtName = findViewById(R.id.et_ddn_name);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.tv_ddn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ddn_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        BleDevice device = DevicesBusinessHelper.getInstance().getBleDevice();
        // Without a device, the field keeps whatever text the layout gives it.
        if (device != null) {
            mEtName.setText(device.getBleName());
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_ddn_confirm == v.getId()) {
            String name = mEtName.getText().toString().trim();
            BleDevice device = DevicesBusinessHelper.getInstance().getBleDevice();
            // An empty name, a missing device or an unavailable device returns before dismiss, so
            // the dialog stays open for another try.
            if (TextUtils.isEmpty(name) || device == null || !DevicesBusinessHelper.getInstance().isDeviceAvailable()) {
                return;
            }
            // The local name is set straight after the send, and no result of the send is checked.
            BleSendManager.sendBleSetDeviceNameFun(device, 1, name);
            device.setBleName(name);
        }
        // Reached by cancel and by a confirm that passed the checks above; those are the only two
        // views given this listener.
        dismiss();
    }
}
