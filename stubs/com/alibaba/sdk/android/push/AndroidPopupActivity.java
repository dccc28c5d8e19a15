// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves: the activity a vendor-channel
// notification opens. When its Intent carries a pushed notice (AliyunMessageIntentService's EXTRA_TITLE,
// EXTRA_SUMMARY, EXTRA_MAP) it hands it to onSysNoticeOpened; it shows nothing itself and finishes.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && (intent.hasExtra(AliyunMessageIntentService.EXTRA_TITLE)
                || intent.hasExtra(AliyunMessageIntentService.EXTRA_SUMMARY))) {
            onSysNoticeOpened(intent.getStringExtra(AliyunMessageIntentService.EXTRA_TITLE),
                    intent.getStringExtra(AliyunMessageIntentService.EXTRA_SUMMARY),
                    AliyunMessageIntentService.toMap(intent.getBundleExtra(AliyunMessageIntentService.EXTRA_MAP)));
        }
        finish();
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
