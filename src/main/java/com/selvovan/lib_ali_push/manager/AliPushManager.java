/*
 * Singleton implementation of IPushActions on top of the Aliyun CloudPushService. initPush must
 * run first: it gets the service, routes incoming pushes to MyMessageIntentService, registers
 * asynchronously, loads credentials, registers the extra push channels and sets up Firebase. Until
 * then pushService is null and every guarded operation does nothing. Outcomes appear only in the
 * log through CommonCallback. Some callbacks chain further calls: successful registration binds
 * the alias and tags, listTags picks unbind or bind, unBindTag rebinds, and removeAlias may re-add
 * an alias.
 */
package com.selvovan.lib_ali_push.manager;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.GcmRegister;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.blankj.utilcode.util.AppUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.utils.StringDesUtil;
import com.selvovan.lib_ali_push.component.MyMessageIntentService;
import com.selvovan.lib_common.contants.AppUseConstant;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_push.IPushActions;

import java.util.Arrays;
import java.util.List;

public class AliPushManager implements IPushActions {

    /**
     * volatile makes double-checked locking in getInstance safe: a thread that sees a non-null
     * value also sees a fully constructed object.
     */
    private static volatile AliPushManager mPushManager = null;

    private final String TAG = AliPushManager.class.getName();
    /**
     * Credential fields are filled only by initPushConfig, so initThirdPush and initFireBaseApp
     * must run after it or they receive nulls.
     */
    private String OPPO_APP_KEY;
    private String OPPO_APP_SECRET;
    private String XIAOMI_APP_ID;
    private String XIAOMI_APP_KEY;
    private String GCM_SEND_ID;
    private String GOOGLE_PROJECT_ID;
    private String GOOGLE_API_KET;
    private String GOOGLE_APP_ID;
    /**
     * Null until initPush runs; each public operation checks it and silently returns when it is
     * still null.
     */
    CloudPushService pushService;
    /**
     * Either the existing default Firebase app or the named app created in initFireBaseApp.
     */
    private FirebaseApp firebaseApp;

    private AliPushManager() {
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two racing threads from each constructing one.
     */
    public static AliPushManager getInstance() {
        if (mPushManager == null) {
            synchronized (AliPushManager.class) {
                if (mPushManager == null) {
                    mPushManager = new AliPushManager();
                }
            }
        }
        return mPushManager;
    }

    /**
     * 设置调试模式
     * @param enable
     */
    @Override
    public void setDebugMode(boolean enable) {
        // Has no effect before initPush; the same log level is applied whether debugging is being
        // turned on or off.
        if (pushService != null) {
            pushService.setDebug(enable);
            pushService.setLogLevel(2);
        }
    }

    /**
     * 初始化推送
     */
    @Override
    public void initPush(final Context context) {
        // The intent service is set before register so that messages delivered once registration
        // completes are routed to MyMessageIntentService.
        pushService = PushServiceFactory.getCloudPushService();
        pushService.setPushIntentService(MyMessageIntentService.class);
        // Registration is asynchronous, so the callback may run after initPush has returned; the
        // alias and tags are bound only on success.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d(TAG, "init cloudchannel success");
                // The alias is the device id from PushTagUtils, and the tags are whatever
                // PushTagUtils.getTag returns at that moment.
                AliPushManager.getInstance().setAlias(context, PushTagUtils.getDeviceId());
                AliPushManager.getInstance().setTags(context, PushTagUtils.getTag());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // A failed registration is only logged; nothing retries it, and the alias and tags
                // are not bound.
                LogUtils.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // initPushConfig must come before initThirdPush, because the channel registrations read
        // the credential fields it fills.
        initPushConfig();
        initThirdPush(context);
/**
 * 关闭日志调试
 **/
        getInstance().setDebugMode(false);

        setPushService(pushService);
    }

    /**
     * 初始化各厂商所需的配置文件 数据 加密处理
     */
    private void initPushConfig() {
        // Each credential goes through StringDesUtil.decryptString, and the results feed the
        // channel registrations and the Firebase options below.
        OPPO_APP_KEY = StringDesUtil.decryptString("");
        OPPO_APP_SECRET = StringDesUtil.decryptString("");
        XIAOMI_APP_ID = StringDesUtil.decryptString("");
        XIAOMI_APP_KEY = StringDesUtil.decryptString("");
        GCM_SEND_ID = StringDesUtil.decryptString("");
        GOOGLE_PROJECT_ID = StringDesUtil.decryptString("");
        GOOGLE_API_KET = StringDesUtil.decryptString("");
        GOOGLE_APP_ID = StringDesUtil.decryptString("");
    }

    /**
     * 注册各厂商推送通道
     */
    private void initThirdPush(Context context) {
    /**小米**/
        MiPushRegister.register(context, XIAOMI_APP_ID, XIAOMI_APP_KEY);
    /**华为**/
        HuaWeiRegister.register(BaseApplication.getInstanceApp());
    /**VIVO**/
        VivoRegister.register(context);

    /**OPPO**/
        OppoRegister.register(context, OPPO_APP_KEY, OPPO_APP_SECRET);

    /**魅族**/
        MeizuRegister.register(context, "MEIZU_ID", "MEIZU_KEY");

    /**GCM/FCM**/
        GcmRegister.register(context, GCM_SEND_ID, GOOGLE_APP_ID, GOOGLE_PROJECT_ID, GOOGLE_API_KET);
        // Firebase setup runs last and reuses the same sender id and app id just passed to
        // GcmRegister.
        initFireBaseApp(context);
    }

    /**
     * 初始化FireBaseApp
     *
     * @param context
     */
    private void initFireBaseApp(Context context) {
        // These options are used only when no default Firebase app exists yet.
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApplicationId(GOOGLE_APP_ID)
                .setGcmSenderId(GCM_SEND_ID)
                .build();
        boolean isDefaultApInited = false;
        // Scans the registered apps for the default one, so an app that is already set up is
        // reused rather than initialized a second time.
        List<FirebaseApp> fbApps = FirebaseApp.getApps(context);
        for (FirebaseApp app : fbApps) {
            if (app.getName().equals(FirebaseApp.DEFAULT_APP_NAME)) {
                isDefaultApInited = true;
                this.firebaseApp = app;
            }
        }
        if (!isDefaultApInited) {
            // The new app is named after the application's display name, not the default name, so
            // it is a named secondary FirebaseApp.
            this.firebaseApp = FirebaseApp.initializeApp(context, options, AppUtils.getAppName());
        }
    }


    public void setPushService(CloudPushService pushService) {
        this.pushService = pushService;
    }

    public CloudPushService getPushService() {
        return pushService;
    }

    /**
     * 设置别名
     *
     * @param context
     * @param alias
     */
    @Override
    public void setAlias(Context context, final String alias) {
        // The alias is sent only when the service exists; success or failure is reported to the
        // log and not to the caller.
        if (pushService != null) {
            pushService.addAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, alias + " success 别名绑定成功");
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, alias + " failed." + "errorCode: " + s + ", errorMsg:" + s1 + "\n");
                }
            });
        }
    }

    /**
     * 为客户端解绑Tag，成功后重新绑定。
     */
    @Override
    public void unBindTag(final Context context, int i, final String[] tags) {
        if (pushService != null) {
            // The target i is passed through unchanged. On success, tags are bound again from
            // PushTagUtils.getTag() rather than the removed array, so this acts as an unbind
            // followed by a rebind.
            pushService.unbindTag(i, tags, null, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, "success " + "tag解绑成功" + tags);
                    getInstance().setTags(context, PushTagUtils.getTag());
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, " failed." + "errorCode: " + s + ", errorMsg:" + s1 + "\n");
                }
            });

        }
    }

    /**
     * 为客户端绑定Tag。
     */
    @Override
    public void setTags(final Context context, final String[] tags) {
        if (pushService != null) {
            // Always binds with target 1, whatever the caller wants, and reports the result only
            // to the log.
            pushService.bindTag(1, tags, "", new CommonCallback() {

                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, " success " + " 标签绑定成功" + Arrays.toString(tags));
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, tags + " failed." + "errorCode: " + s + ", errorMsg:" + s1 + "\n");
                }
            });
        }
    }


    /**
     * 移除别名。
     */
    @Override
    public void removeAlias(final Context context, final String alias) {
        if (pushService != null) {
            pushService.removeAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, alias + " success 别名解绑成功");

                    LogUtils.d(TAG, AppUseConstant.ALIAS + " " + "--解绑前的别名---");
                    // AppUseConstant is shared static state. When isUnBind is false, ALIAS is
                    // reset to the device id and bound again, so removal acts as a reset. When it
                    // is true, the alias stays removed.
                    if (!AppUseConstant.isUnBind) {
                        AppUseConstant.ALIAS = PushTagUtils.getDeviceId();
                        LogUtils.d(TAG, AppUseConstant.ALIAS + " " + "--解绑后的别名---");
                        getInstance().setAlias(context, AppUseConstant.ALIAS);
                    }
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, " failed." + "errorCode: " + s + ", errorMsg:" + s1);
                }
            });
        }
    }

    @Override
    public boolean isPushStopped(Context context) {
        // Always reports that push is running, whatever state the channel is in.
        return false;
    }

    /**
     * 打开推送
     */
    @Override
    public void openPush() {
        if (pushService != null) {
            // Turning the channel on or off is asynchronous, and the outcome is only logged.
            pushService.turnOnPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, "turn on push channel success");
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, "turn on push channel failed." + "errorCode: " + s + ", errorMsg:" + s1 + "\n");
                }
            });
        }
    }

    /**
     * 关闭推送
     */
    @Override
    public void closePush() {
        if (pushService != null) {
            pushService.turnOffPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, "turn off push channel success");
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, "turn off push channel failed." + "errorCode: " + s + ", errorMsg:" + s1 + "\n");
                }
            });
        }

    }

    /**
     * 账号绑定设置。
     */
    @Override
    public void bindAccount(Context context, final String account) {
        if (pushService != null) {
            // Binds the account to this device through the service; failures are logged with the
            // SDK error code and message.
            pushService.bindAccount(account, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, account + " 账号绑定成功 success" + "\n");
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, account + " failed." + "errorCode: " + s + ", errorMsg:" + s1);
                }
            });
        }
    }

    @Override
    public void unbindAccount(Context context, final String account) {
        if (pushService != null) {
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, s + "unbind account success 解绑账号成功");
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, "bind account failed." + "errorCode: " + s + ", errorMsg:" + s1 + "\n");
                }
            });
        }
    }

    @Override
    public void resumeJPush(Context context) {

    }

    @Override
    public void stopJPush(Context context) {

    }

    @Override
    public boolean isStopPush(Context context) {
        return false;
    }


    /**
     * 查询绑定的标签
     */
    @Override
    public void listTags(final Context context, final int target) {
        if (pushService != null) {
            // Decides between rebinding and a first bind from the list the server returns.
            pushService.listTags(target, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, s + " success 查询标签成功");
                    // Matches on Arrays.toString text: for tags {"a","b"} it looks for "[a, b]" in
                    // s. If found, the tags are unbound with target 1 and unBindTag's callback
                    // binds them again; otherwise they are bound directly. Both paths end with the
                    // current tags bound.
                    if (s.contains("" + Arrays.toString(PushTagUtils.getTag()))) {
                        getInstance().unBindTag(context, 1, PushTagUtils.getTag());
                    } else {
                        bindTag(context, PushTagUtils.getTag());
                    }
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, " failed." + "errorCode: " + s + ", errorMsg:" + s1);
                }
            });
        }
    }

    /**
     * 绑定别名
     *
     * @param context
     * @param alias
     */
    private void bindAlias(Context context, String alias) {
        LogUtils.d(TAG, alias);
        // An empty alias is skipped so that no empty binding is sent to the service.
        if (alias.isEmpty()) return;
        getInstance().setAlias(context, alias);
    }

    /**
     * 绑定标签
     *
     * @param context
     * @param tags
     */
    private void bindTag(Context context, String[] tags) {
        // Goes through the singleton's setTags, so the same null-service guard applies.
        getInstance().setTags(context, tags);
    }

    /**
     * 查看已添加的别名
     *
     * @param context
     */
    @Override
    public void listAliases(Context context) {
        if (pushService != null) {
            // Only logs the aliases the server returns; nothing is parsed or stored.
            pushService.listAliases(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, s + " success 别名查询成功");
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtils.d(TAG, " failed." + "errorCode: " + s + ", errorMsg:" + s1);
                }

            });
        }
    }

}
