/*
 * Robolectric test of the mall tab. It sets user id 1001, hosts MallFragment, and polls until its
 * WebView has loaded a URL, then checks the query string of that URL. It then registers the test
 * itself on RxBus for event code 1000, sends a "showh5" link through the page's WebViewClient, and
 * idles the main looper. The flag set by the subscriber proves the event arrived.
 */
package com.selvovan.pvcamera.module_user.ui.fragment;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MallFragmentTest {
    /**
     * Set by onShowHome when the bus delivers event code 1000.
     */
    private boolean backHome;

    @Subscribe(code = 1000)
    public void onShowHome() {
        backHome = true;
    }

    @Test
    public void mallTabLoadsTheShopForTheUser() {
        // The user id is set before the fragment is built, so the shop URL carries userId=1001.
        BaseApplication.getInstanceApp().setUserId("1001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MallFragment fragment = MallFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = fragment.getView().findViewById(R.id.webView);
        // await polls the condition and returns whether it came true, and the test asserts on that
        // result.
        assertTrue(await(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://shop.example/pvmg10/appstore/index.html?userId=1001&"));
        assertTrue(url, url.contains("&deviceType=android&") && url.contains("&appVersion=1.1.6&"));

        // the page's "showh5" link asks the main screen for the home tab
        RxBus.get().register(this);
        // shouldOverrideUrlLoading returns true for the showh5 link, meaning the WebView does not
        // load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/showh5"));
        // Idling runs any delivery posted to the main thread before the test unregisters from the
        // bus.
        shadowOf(Looper.getMainLooper()).idle();
        RxBus.get().unRegister(this);
        assertTrue(backHome);
    }
}
