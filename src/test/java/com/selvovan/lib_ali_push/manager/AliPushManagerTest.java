/*
 * Runs AliPushManager through the application's startup after privacy consent and through account
 * binding, reading results from CloudPushService callbacks and from log lines under the manager's
 * class name. RuntimeEnvironment returns the application class named in the manifest, which the
 * cast to MainApplication depends on.
 */
package com.selvovan.lib_ali_push.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.selvovan.pvcamera.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliPushManagerTest {
    private static final String TAG = AliPushManager.class.getName();
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * Answers in arrival order; aliases are asked first, so index 0 is theirs and index 1 the
     * tags'.
     */
    private final List<String> answers = new ArrayList<>();

    private CommonCallback record() {
        return new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                answers.add(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                answers.add("failed " + errorCode);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(TAG).stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void privacyConsentRegistersPushThenBindsDeviceAliasAndTags() {
        app.initThirdSdkAfterAgree();
        // Registration and binding finish on the main looper, so it is idled before querying.
        idle();
        CloudPushService push = AliPushManager.getInstance().getPushService();
        push.listAliases(record());
        push.listTags(CloudPushService.DEVICE_TARGET, record());
        idle();
        // The alias bound at startup is "deviceId_" plus the device id.
        assertEquals("deviceId_" + push.getDeviceId(), answers.get(0));
        String[] tags = PushTagUtils.getTag();
        assertTrue(tags.length > 0);
        // Every tag from PushTagUtils is bound, joined by commas in the same order.
        assertEquals(String.join(",", tags), answers.get(1));
    }

    @Test
    public void loginBindsAccountAndLogoutUnbindsIt() {
        AliPushManager push = AliPushManager.getInstance();
        push.initPush(app);
        idle();
        push.bindAccount(app, "u42");
        idle();
        // logged compares with equals, so the text must match exactly, trailing newline included.
        assertTrue(logged("u42 账号绑定成功 success\n"));
        push.unbindAccount(app, "u42");
        idle();
        assertTrue(logged("u42unbind account success 解绑账号成功"));
    }
}
