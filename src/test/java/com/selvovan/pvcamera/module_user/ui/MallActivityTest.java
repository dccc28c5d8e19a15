/*
 * Robolectric tests of MallActivity covering which page it loads and how it answers a certificate
 * error. The first test starts it through RouterUtil with a param_url, the second starts it from a
 * push with no URL, and both wait through GimbalLink.await for the shadow WebView to record a
 * loaded URL. The third calls the activity's WebViewClient directly after a finished mall page and
 * checks that the tip dialog offers only cancelling.
 */
package com.selvovan.pvcamera.module_user.ui;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MallActivityTest {

    @Test
    public void mallScreenLoadsTheLinkedShopPage() {
        Bundle bundle = new Bundle();
        // Only the URL the shadow WebView records is checked, so nothing has to answer on this
        // loopback address.
        bundle.putString("param_url", "http://127.0.0.1:8/files/shop.html");
        // The router starts the activity; the shadow application captures that intent, which is
        // then used to build the screen.
        RouterUtil.User.getMallActivity(bundle); // as a type-4 home banner opens it
        Intent start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MallActivity.class.getName(), start.getComponent().getClassName());
        MallActivity activity = Robolectric.buildActivity(MallActivity.class, start).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(await(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        // The activity appends a userId query to the given shop URL; the URL is passed as the
        // failure message so a mismatch shows what was loaded.
        assertTrue(url, url.startsWith("http://127.0.0.1:8/files/shop.html?userId="));
    }

    @Test
    public void mallScreenWithoutAShopLoadsTheMall() {
        // Without param_url the activity falls back to the mall's own index page, still with a
        // userId query added.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra("from", "push");
        MallActivity activity = Robolectric.buildActivity(MallActivity.class, start).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(await(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://store.example/mall/appstore/index.html?userId="));
    }

    @Test
    public void certificateErrorAfterTheMallLoadedCancelsTheLoad() {
        MallActivity activity = Robolectric.buildActivity(MallActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The mall page is reported as finished before the error, so the error arrives after the
        // mall has loaded.
        client.onPageFinished(web, "https://store.example/mall/appstore/index.html");
        List<String> answers = new ArrayList<>();
        // The handler records which answer the activity gives; the SslError argument is null
        // because only the handler is used.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, null);

        Dialog tip = ShadowDialog.getLatestDialog();
        // The right button is hidden, so the left one is the only choice, and pressing it must
        // give exactly one cancel and never proceed.
        assertEquals(View.GONE, tip.findViewById(com.selvovan.common_base.R.id.tv_dialog_corner_right).getVisibility());
        tip.findViewById(com.selvovan.common_base.R.id.tv_dialog_corner_left).performClick();
        assertEquals(List.of("cancel"), answers);
    }
}
