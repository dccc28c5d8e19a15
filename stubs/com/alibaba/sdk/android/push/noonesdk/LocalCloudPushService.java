// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push), which no registry serves. No push server is reached: register
// succeeds on this device with a generated device id (kept in the app's preferences), and aliases, tags
// (per target), the account and the channel switch are kept in memory and reported back in the callbacks,
// on the main thread. Every call but register fails with "not registered" until register has succeeded.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class LocalCloudPushService implements CloudPushService {
    private static final String TAG = "CloudPushService";
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Aliases, tags and the account live only in this object and are lost when the process ends,
     * whereas the real service binds them to the device on its servers.
     */
    private final Set<String> mAliases = new LinkedHashSet<>();
    private final Map<String, Set<String>> mTags = new HashMap<>();
    private Context mContext;
    private String mDeviceId;
    private String mAccount;
    private boolean mRegistered;
    /**
     * The switch only changes the log text written by ok(); turning it off stops no delivery here,
     * unlike the real SDK, where a closed channel receives no pushes.
     */
    private boolean mChannelOn = true;
    private boolean mDebug;
    private int mLogLevel = Log.DEBUG;
    private Class<?> mIntentService;

    void setApplication(Application application) {
        mContext = application;
    }

    @Override
    public void register(Context context, CommonCallback callback) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        if (mContext == null) {
            fail(callback, "PUSH_10001", "push not initialised: no context");
            return;
        }
        // Registration is settled on the device alone, with no app key checked and no server
        // asked, while the real SDK registers the device with the push server before answering.
        mRegistered = true;
        log("registered, device id " + getDeviceId() + ", messages go to " + mIntentService);
        ok(callback, getDeviceId());
    }

    @Override
    public void setPushIntentService(Class<?> serviceClass) {
        // The class is only named in the register log and no message ever reaches it here, whereas
        // the real SDK hands received pushes to this service.
        mIntentService = serviceClass;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    @Override
    public synchronized String getDeviceId() {
        if (mDeviceId == null && mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
            mDeviceId = prefs.getString("device_id", null);
            if (mDeviceId == null) {
                mDeviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", mDeviceId).apply();
            }
        }
        return mDeviceId;
    }

    @Override
    public void addAlias(String alias, CommonCallback callback) {
        if (ready(callback) && notEmpty(alias, "alias", callback)) {
            mAliases.add(alias);
            ok(callback, alias);
        }
    }

    @Override
    public void removeAlias(String alias, CommonCallback callback) {
        if (ready(callback)) {
            if (alias == null || alias.isEmpty()) {
                mAliases.clear();
            } else {
                mAliases.remove(alias);
            }
            ok(callback, alias);
        }
    }

    @Override
    public void listAliases(CommonCallback callback) {
        if (ready(callback)) {
            ok(callback, String.join(",", mAliases));
        }
    }

    @Override
    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (ready(callback) && tagsValid(target, tags, alias, callback)) {
            Set<String> set = mTags.get(tagKey(target, alias));
            if (set == null) {
                mTags.put(tagKey(target, alias), set = new LinkedHashSet<>());
            }
            set.addAll(Arrays.asList(tags));
            ok(callback, String.join(",", set));
        }
    }

    @Override
    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (ready(callback) && tagsValid(target, tags, alias, callback)) {
            Set<String> set = mTags.get(tagKey(target, alias));
            if (set != null) {
                set.removeAll(Arrays.asList(tags));
            }
            ok(callback, String.join(",", tags));
        }
    }

    @Override
    public void listTags(int target, CommonCallback callback) {
        if (ready(callback)) {
            Set<String> set = mTags.get(tagKey(target, null));
            ok(callback, set == null ? "" : String.join(",", set));
        }
    }

    @Override
    public void bindAccount(String account, CommonCallback callback) {
        if (ready(callback) && notEmpty(account, "account", callback)) {
            mAccount = account;
            ok(callback, account);
        }
    }

    @Override
    public void unbindAccount(CommonCallback callback) {
        if (ready(callback)) {
            String old = mAccount;
            mAccount = null;
            mTags.remove(tagKey(ACCOUNT_TARGET, null));
            ok(callback, old == null ? "" : old);
        }
    }

    @Override
    public void turnOnPushChannel(CommonCallback callback) {
        if (ready(callback)) {
            mChannelOn = true;
            ok(callback, "on");
        }
    }

    @Override
    public void turnOffPushChannel(CommonCallback callback) {
        if (ready(callback)) {
            mChannelOn = false;
            ok(callback, "off");
        }
    }

    private String tagKey(int target, String alias) {
        if (target == ALIAS_TARGET) {
            return target + ":" + alias;
        }
        if (target == ACCOUNT_TARGET) {
            return target + ":" + mAccount;
        }
        return target + ":" + getDeviceId();
    }

    private boolean tagsValid(int target, String[] tags, String alias, CommonCallback callback) {
        if (target < DEVICE_TARGET || target > ALIAS_TARGET) {
            fail(callback, "PUSH_20002", "bad target " + target);
        } else if (tags == null || tags.length == 0) {
            fail(callback, "PUSH_20003", "no tags");
        } else if (target == ACCOUNT_TARGET && mAccount == null) {
            fail(callback, "PUSH_20004", "no account bound");
        } else if (target == ALIAS_TARGET && !mAliases.contains(alias)) {
            fail(callback, "PUSH_20005", "alias not added: " + alias);
        } else {
            return true;
        }
        return false;
    }

    private boolean notEmpty(String value, String what, CommonCallback callback) {
        if (value == null || value.isEmpty()) {
            fail(callback, "PUSH_20003", what + " is empty");
            return false;
        }
        return true;
    }

    private boolean ready(CommonCallback callback) {
        if (!mRegistered) {
            fail(callback, "PUSH_10002", "not registered");
        }
        return mRegistered;
    }

    private void ok(CommonCallback callback, String response) {
        log("ok " + response + (mChannelOn ? "" : " (channel off)"));
        if (callback != null) {
            mMain.post(() -> callback.onSuccess(response));
        }
    }

    private void fail(CommonCallback callback, String code, String message) {
        log("failed " + code + " " + message);
        if (callback != null) {
            mMain.post(() -> callback.onFailed(code, message));
        }
    }

    private void log(String message) {
        if (mDebug) {
            Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, mLogLevel)), TAG, message);
        }
    }
}
