/*
 * Exercises ShareUtil's share paths: the system chooser for an image, a text share that needs the
 * WeChat client installed, a mini-program card sent through the WeChat API, and a mini-program
 * launch read from JSON. setUp replaces ShareUtil.api with a dynamic proxy that records every
 * sendReq request in sent, so each test reads back exactly what the app hands to WeChat. image
 * writes a real PNG into the cache directory for the shares that need a file.
 */
package com.selvovan.lib_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because the mini-program test reads this list while it polls, between sleeps,
     * for a request to arrive.
     */
    private final List<BaseReq> sent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // MainApplication.onCreate has called ShareUtil.regToWx
        // records what the app hands to WeChat
        ShareUtil.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Boolean methods answer true and everything else answers null, which a proxy
                    // can return only for void and reference return types.
                    return method.getReturnType() == boolean.class ? true : null;
                });
    }

    private File image() throws Exception {
        File file = new File(app.getCacheDir(), "cover.png");
        // Try-with-resources closes the stream, so the PNG is complete before any share reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean logged(String tag) {
        // True once ShadowLog holds at least one entry under the tag.
        return !ShadowLog.getLogsForTag(tag).isEmpty();
    }

    @Test
    public void shareImageBySystemOffersTheImageInTheChooser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil.shareImageBySystem(activity, image().getPath());

        // The chooser is started from the activity, so it is read from the activity's shadow, not
        // the application's.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual ACTION_SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToWeChatFailsWithoutTheClientAndSendsToItOnceInstalled() {
        ShareUtil.submitReuslt(app);
        // Runs whatever submitReuslt posted to the main looper before the first share.
        shadowOf(Looper.getMainLooper()).idle();

        ShareUtil.shareToWeChat("1", "Gimbal", "https://shop.example/p/1", "Smooth shots", "https://shop.example/p/1.png");
        // No package named com.tencent.mm exists yet, so the share must log an error and start
        // nothing.
        assertTrue(logged("--shareError--"));
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under that name is what moves the same call onto the success path,
        // which starts an intent aimed at that package with the link in its text.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShareUtil.shareToWeChat("1", "Gimbal", "https://shop.example/p/1", "Smooth shots", "https://shop.example/p/1.png");
        assertTrue(logged("--shareSuccess--"));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://shop.example/p/1"));
    }

    @Test
    public void mallSharesMiniProgramCardWithCoverThumbnail() throws Exception {
        ShareUtil.shareToWxMiniProgram(image().getPath(), "Gimbal", "Smooth shots", "pages/item?id=1&type=2",
                "https://shop.example/p/1", "gh_mall");
        // Waits up to 200 rounds of 20 ms, about 4 s, draining the main looper each round, until
        // the proxy has recorded a request.
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Only the prefix of the transaction id is checked.
        assertTrue(req.transaction.startsWith("miniProgram"));
        assertEquals("Gimbal", req.message.title);
        assertNotNull(req.message.thumbData);
        WXMiniProgramObject card = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_mall", card.userName);
        assertEquals("pages/item?id=1&type=2", card.path);
    }

    @Test
    public void bannerLaunchesMiniProgramFromItsJson() {
        // The JSON holds only path and userName, so the expected release type has to come from
        // ShareUtil itself; the request is read at once because this call sends without waiting.
        ShareUtil.launchMiniProgram("{\"path\":\"pages/home\",\"userName\":\"gh_mall\"}");
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals("pages/home", req.path);
        assertEquals("gh_mall", req.userName);
        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
    }
}
