/*
 * Gathers the app's sharing paths into one singleton plus static helpers: Android share-sheet
 * intents for video, images and text, ShareSDK platform sharing, WeChat through OnekeyShare and a
 * direct intent, and WeChat mini-program messages through the WeChat Open SDK. MobSDK is
 * initialised only after submitReuslt's policy consent succeeds. regToWx must run before the
 * mini-program methods because they send through the shared static api. getShareListData builds
 * the platform entries a picker can show, and shareVideo routes a chosen entry by its list
 * position and platform name to the matching sender.
 */
package com.selvovan.lib_share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.utils.BitMapUtils;
import com.selvovan.UIKit.utils.FileUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_share.mode.PlayformMode;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {
    private static final String TAG = ShareUtil.class.getName();
    private static final String KUAISHOU_NAME = "Kuaishou";
    /**
     * Shared WeChat Open SDK handle; it stays null until regToWx runs, and both mini-program
     * methods send through it.
     */
    public static IWXAPI api;
    /**
     * volatile so that under double-checked locking a thread that sees a non-null instance in
     * get() also sees it fully constructed.
     */
    private static volatile ShareUtil instance = null;

    private ShareUtil() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static ShareUtil get() {

        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }

        return instance;
    }


    /**
     * Reports granted privacy consent to MobSDK and, only once that call completes, initialises
     * MobSDK with the given Application; on failure it only logs, leaving MobSDK uninitialised.
     */
    public static void submitReuslt(final Application mApp) {
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                Log.d("init_sdks", " shared  call back onComplete  ....");
                ShareUtil.get().initMobSDK(mApp);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(TAG, " shared  call back failure  " + "throwable=" + throwable.toString());
            }
        });
    }


    /**
     * Initialises MobSDK with the key and secret returned by MobSDK's own getters.
     */
    public void initMobSDK(Context context) {

        MobSDK.init(context, MobSDK.getAppkey(), MobSDK.getAppSecret());
    }


    public static IWXAPI getApi() {
        return api;
    }

    /**
     * Creates the WeChat API handle and registers the app id with it; call this before
     * shareToWxMiniProgram or launchMiniProgram, which use api without a null check.
     */
    public static void regToWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Sends a video straight to the platform's share activity, but only when ShareSDK reports that
     * platform's client valid; otherwise it logs an error and starts nothing.
     */
    public static void shareVideoByIntent(Context context, String platformName, Uri uri) {
        Log.d(TAG, "shareVideoByIntent（）...." + "platformName=" + platformName + "...uri=" + uri);
        if (getPlatform(platformName).isClientValid()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            // From API 24 on, the receiving app is granted read access to the stream URI so it can
            // open the content.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The package and class come from the lookups below, which return WeChat's share
            // activity for Wechat.NAME and empty strings for every other name.
            intent.setClassName(getPackageName(platformName), getClassName(platformName));
            Intent it = Intent.createChooser(intent, "Share");
            context.startActivity(it);
        } else {
            LogUtils.e(TAG, " shareVideoByIntent() ...error..uninstall.");
        }
    }

    private static String getPackageName(String platformName) {
        return Wechat.NAME.equals(platformName) ? "com.tencent.mm" : "";
    }

    private static String getClassName(String platformName) {
        return Wechat.NAME.equals(platformName) ? "com.tencent.mm.ui.tools.ShareImgUI" : "";
    }


    /**
     * Shares a local video file through ShareSDK's platform API with the text "Video"; the
     * listener only logs the result, so callers get no outcome.
     */
    public static void shareBySdk(PlayformMode mode, String videoPath) {
        Log.d(TAG, "...shareBySdk（）");

        Platform platform = ShareSDK.getPlatform(mode.getName());
        Platform.ShareParams sp = new Platform.ShareParams();


        sp.setText("Video");

        sp.setShareType(Platform.SHARE_VIDEO);
        sp.setFilePath(videoPath);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d(TAG, ".onComplete()..." + "platform=" + platform.getName() + "...." + "i=" + i + "  hashMap=" + hashMap.toString());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e(TAG, "...onError()   "
                        + "platform=" + platform.getName() + "  throwable=" + throwable.toString() + "  i =" + i);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e(TAG, "...onCancel()...." + "platform=" + platform.getName() + "  i=" + i);
            }
        });
        platform.share(sp);
    }

    /**
     * Same as shareBySdk but passes the Activity in the share params instead of setting text;
     * shareVideo uses it for Kuaishou.
     */
    public static void shareBySdk2(Activity activity, PlayformMode mode, String videoPath) {
        Log.d(TAG, "...shareBySdk（）");

        Platform platform = ShareSDK.getPlatform(mode.getName());
        Platform.ShareParams sp = new Platform.ShareParams();


        sp.setFilePath(videoPath);
        sp.setShareType(Platform.SHARE_VIDEO);
        sp.setActivity(activity);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d(TAG, ".onComplete()..." + "platform=" + platform.getName() + "...." + "i=" + i + "  hashMap=" + hashMap.toString());
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e(TAG, "...onError()   "
                        + "platform=" + platform.getName() + "  throwable=" + throwable.toString() + "  i =" + i);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e(TAG, "...onCancel()...." + "platform=" + platform.getName() + "  i=" + i);
            }
        });
        platform.share(sp);
    }

    /**
     * Position 0 always means the system share sheet whatever the mode; otherwise the mode's name
     * picks WeChat (direct intent) or Kuaishou (ShareSDK), and an empty or other name does
     * nothing.
     */
    public void shareVideo(Activity activity, PlayformMode mode, int position, String path) {
        if (position == 0) {
            shareVideoBySystem(activity, path);
        } else {

            String playFormName = mode.getName();
            if (TextUtils.isEmpty(playFormName)) {
                return;
            }
            if (playFormName.equals(Wechat.NAME)) {
                ShareUtil.shareVideoByIntent(activity, Wechat.NAME, FileUtils.getVideoUri(path));
            } else if (playFormName.equals(KUAISHOU_NAME)) {
                ShareUtil.shareBySdk2(activity, mode, path);
            }

        }
    }


    /**
     * Opens the Android chooser for a video that FileUtils turns into a URI, titled with this
     * module's Edit_830 string.
     */
    private void shareVideoBySystem(Context context, String path) {

        Intent intent = new Intent((Intent.ACTION_SEND));
        intent.setType("video/*");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }



        Uri uri = FileUtils.getVideoUri(path);

        Log.w(TAG, "uri = " + uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.Edit_830)));
    }

    /**
     * Shares one image file through the Android chooser; the path becomes a URI via
     * FileUtils.getUriFromPath.
     */
    public static void shareImageBySystem(Context context, String imagePath) {
        Intent intent = new Intent((Intent.ACTION_SEND));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriFromPath(imagePath));
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(com.selvovan.common_base.R.string.Edit_830)));
    }

    /**
     * Puts the title in EXTRA_SUBJECT and the body in EXTRA_TEXT, then opens the chooser.
     */
    public static void shareTextBySystem(Context context, String title, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(com.selvovan.common_base.R.string.Edit_830)));
    }

    /**
     * True when ShareSDK's Platform for this name reports a valid client.
     */
    public boolean installed(String playformId) {

        return getPlatform(playformId).isClientValid();

    }

    public static Platform getPlatform(String name) {
        return ShareSDK.getPlatform(name);
    }

    /**
     * Builds the picker entries in a fixed order: system, Kuaishou, WeChat. Without filtering,
     * system is always added and each installed platform follows. With filtering, system is left
     * out and an installed platform is added only if its ratio check accepts mediaType. Example:
     * isFilter true and mediaType 4 with both installed gives [Kuaishou, WeChat]; mediaType 8
     * gives [WeChat] only.
     */
    public List<PlayformMode> getShareListData(boolean isFilter, int mediaType) {

        List<PlayformMode> modes = new ArrayList<>();
        if (!isFilter) {
            modes.add(new PlayformMode("system", R.mipmap.share_platform_icon_system));
        }


        if (installed(KUAISHOU_NAME)) {

            if (!isFilter) {
                modes.add(new PlayformMode(KUAISHOU_NAME, R.mipmap.share_platform_icon_kuaishou));
            } else if (isKuaishouSupportRatio(mediaType)) {
                modes.add(new PlayformMode(KUAISHOU_NAME, R.mipmap.share_platform_icon_kuaishou));
            }
        }


        if (installed(Wechat.NAME)) {

            if (!isFilter) {
                modes.add(new PlayformMode(Wechat.NAME, R.mipmap.share_platform_icon_wechat));
                LogUtils.d(TAG, "....Wechat..111.");
            } else if (isWechatSupportRatio(mediaType)) {
                modes.add(new PlayformMode(Wechat.NAME, R.mipmap.share_platform_icon_wechat));
                LogUtils.d(TAG, "....Wechat..222.");
            }
        }


        return modes;
    }

    /**
     * Shares a link card through OnekeyShare; type "1" targets WeChat chat and "2" WeChat Moments,
     * and the callback only logs success, failure or cancel.
     */
    public static void shareToWeChat(String type, String title, String url, String desc, String imgUrl) {
        OnekeyShare onekeyShare = new OnekeyShare();
        setPlatForm(onekeyShare, type);
        onekeyShare.setTitle(title);
        onekeyShare.setTitleUrl(url);
        onekeyShare.setText(desc);
        onekeyShare.setImageUrl(imgUrl);
        onekeyShare.setUrl(url);
        onekeyShare.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogUtils.d("--shareSuccess--", i + " 分享成功 ");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtils.d("--shareError--", i + " 分享失败 " + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LogUtils.d("--shareError--", i + " 取消分享 ");
            }
        });
        onekeyShare.setDisappearShareToast(true);
        onekeyShare.setSilent(true);
        onekeyShare.addHiddenPlatform(Wechat.NAME);
        onekeyShare.addHiddenPlatform(WechatMoments.NAME);
        onekeyShare.show(MobSDK.getContext());
    }

    /**
     * Any viewId other than "1" or "2" leaves the platform unset.
     */
    private static void setPlatForm(OnekeyShare onekeyShare, String viewId) {
        switch (viewId) {
            case "1":
                onekeyShare.setPlatform(Wechat.NAME);
                break;
            case "2":
                onekeyShare.setPlatform(WechatMoments.NAME);
                break;

        }
    }


    /**
     * Builds a mini-program message for WeChat chat, then loads the cover on a new thread because
     * Glide's submit().get() blocks until the image arrives.
     */
    public static void shareToWxMiniProgram(final String coverImageUrl, final String title, String description, String miniprogramJSPath, String webpageUrl, final String userName) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = userName;
        miniProgramObj.path = miniprogramJSPath;

        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Bitmap bmp = Glide.with(BaseApplication.getInstanceApp()).asBitmap().load(coverImageUrl).centerCrop().submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

                    // A null bitmap ends the thread without sending anything.
                    if (bmp == null) {
                        return;
                    }
                    // Requests a 5:4 thumbnail from the cover height: for height 400 the sizes
                    // passed are 500 and 400.
                    Bitmap thumbBmp = BitMapUtils.drawWXMiniBitmap(bmp, (bmp.getHeight() * 5 / 4), (bmp.getHeight()));
                    // If BitMapUtils judges the thumbnail over 128, it is resized to 300 by 240
                    // before encoding.
                    if (BitMapUtils.isOverSize(thumbBmp, 128) == true) {
                        thumbBmp = BitMapUtils.setBitmapSize(thumbBmp, 300, 240);
                    }

                    msg.thumbData = BitMapUtils.bmpToByteArray(thumbBmp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tags the request with a transaction id built from "miniProgram" and the current
                // time, and targets the chat session scene.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("miniProgram");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }).start();
    }


    /**
     * Takes JSON text, not a bare path: its "path" and "userName" fields fill the request, missing
     * keys become empty strings, and the release type is set. For empty input the parse is skipped
     * and for invalid JSON the error is printed; either way the request is still sent with those
     * fields unset.
     */
    public static void launchMiniProgram(String miniprogramJSPath) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        if (!TextUtils.isEmpty(miniprogramJSPath)) {
            try {
                JSONObject json = new JSONObject(miniprogramJSPath);
                req.path = json.optString("path");
                req.userName = json.optString("userName");
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        api.sendReq(req);
    }

    /**
     * Appends the current time in milliseconds to type, e.g. "miniProgram" at 12345 ms gives
     * "miniProgram12345"; a null type yields just the time.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Each ratio check below accepts only the listed mediaType codes; getShareListData uses only
     * the Kuaishou and WeChat checks, e.g. WeChat accepts 4 and 8 while Kuaishou accepts only 4.
     */
    public boolean isTwitterSupportRatio(int ratio) {

        return ratio == 8 || ratio == 16;
    }

    public boolean isFacebookSupportRatio(int ratio) {
        return ratio == 4 ||
                ratio == 2 ||
                ratio == 1;
    }

    public boolean isSinaWeiboSupportRatio(int ratio) {
        return ratio == 1;
    }

    public boolean isInstagramSupportRatio(int ratio) {

        return ratio == 1 ||
                ratio == 2;
    }

    public boolean isTiktokSupportRatio(int ratio) {
        return ratio == 4 ||
                ratio == 2;
    }

    public boolean isKuaishouSupportRatio(int ratio) {
        return ratio == 4;
    }

    public boolean isWechatSupportRatio(int ratio) {

        return ratio == 4 ||
                ratio == 8;
    }

    public boolean isWhatsAppSupportRatio(int ratio) {
        return ratio == 1
                || ratio == 4;

    }

    public boolean isYoutubeSupportRatio(int ratio) {
        return ratio == 1 ||
                ratio == 8;
    }

    public boolean isDouyinSupportRatio(int ratio) {
        return ratio == 4;
    }
}
