/*
 * Help screen built from ble_activity_connect_help whose only behavior is a back icon that
 * finishes the activity.
 */
package com.selvovan.pvcamera.module_ble.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.selvovan.UIKit.mvp.activity.AbsActivity;
import com.selvovan.pvcamera.module_ble.R;

public class BleConnectHelpActivity extends AbsActivity {

    private ImageView mIvBack;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ble_activity_connect_help;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvBack = findViewById(R.id.iv_ba_ch_back);
    }

    @Override
    protected void initActions() {
        // The click wiring needs initView to have already looked up mIvBack.
        mIvBack.setOnClickListener((view -> {
            finish();
        }));
    }
}
