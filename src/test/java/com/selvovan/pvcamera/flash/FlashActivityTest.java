/*
 * Walks the splash screen through its start-up paths under Robolectric: the privacy dialog on
 * first install, the policy page, the two-page picture guide, the plain route to the main screen,
 * and showing, downloading or removing a cached ad. firstInstall runs before each test and resets
 * consent, the stored version code and the install-guide flag. Tests then override these stored
 * values before calling start, because the activity reads them when it is built. Timed steps
 * advance only when the main looper is idled. The online tests run against VendorServer and poll
 * with idleUntil, which also sleeps the test thread so work off the main looper can progress.
 */
package com.selvovan.pvcamera.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

import com.mob.MobSDK;
import com.selvovan.UIKit.ota.MD5Utils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.pvcamera.R;
import com.selvovan.pvcamera.ad.AdActivity;
import com.selvovan.pvcamera.module_user.ui.LoginAgreementActivity;
import com.selvovan.stub.server.VendorServer;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    private static final String INSTALL_GUIDE = "com.selvovan.pvcamera.install.InstallGuideActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraSharePreferenceHelper prefs = CameraSharePreferenceHelper.getInstance();

    @Before
    public void firstInstall() {
        prefs.setUserPrivacyStatus(false);
        prefs.setLocalVersionCode(0);
        Preferences.getInstance(app).putBoolean("install_guide", true);
    }

    /**
     * setup() takes the activity through create, start and resume, so any dialog or timer it posts
     * already exists on return.
     */
    private static FlashActivity start() {
        return Robolectric.buildActivity(FlashActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen: started, or, while its route is not built yet, reported by the router. */
    private boolean routedTo(String path, String activityClass) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            return next.getComponent().getClassName().equals(activityClass);
        }
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(path));
    }

    @Test
    public void firstStart_privacyCancelFinishesAndAsksAgainNextTime() {
        FlashActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.user_privacy_cancel_tv).performClick();
        // Cancelling leaves consent unstored, so the next start has to ask again, as shown below.
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getUserPrivacyStatus());

        start();
        // A new dialog instance must appear, proving that the second activity built its own prompt
        // rather than reusing the first.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacyPolicyLink_opensThePolicyPage() {
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.flash_user_policy).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent fired by the link is replayed into a real LoginAgreementActivity to check
        // that it loads the policy link, not the agreement page.
        LoginAgreementActivity page = Robolectric.buildActivity(LoginAgreementActivity.class, intent).setup().get();
        WebView policy = page.findViewById(R.id.privacy_webview);
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals(app.getString(R.string.APP_Link_5), shadowOf(policy).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.agreement_webview).getVisibility());
    }

    @Test
    public void agree_storesConsent_startsTheSdks_andShowsThePictureGuide() {
        FlashActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_privacy_agree_tv).performClick();
        assertTrue(prefs.getUserPrivacyStatus());
        // One second of looper time lets the delayed start-up step run after consent.
        idle(1000);
        assertSame(app, MobSDK.getContext());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gudie_root_layout).getVisibility());
        // Agreeing stores the same version code that the later-start tests preset, and those tests
        // see no picture guide.
        assertEquals(85, prefs.getLocalVersionCode());
    }

    @Test
    public void pictureGuide_skipOnTheFirstPage_enterOnTheSecond() {
        prefs.setUserPrivacyStatus(true);
        FlashActivity activity = start();
        idle(1000);
        ViewPager2 pager = activity.findViewById(R.id.guide_view_pager);
        View skip = activity.findViewById(R.id.guide_jump_over_tv);
        View enter = activity.findViewById(R.id.guide_jump_to_main_tv);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.INVISIBLE, enter.getVisibility());

        // The page jumps without smooth scrolling, and idle(0) runs the posted page-change
        // callbacks that swap the skip and enter buttons.
        pager.setCurrentItem(1, false);
        idle(0);
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.VISIBLE, enter.getVisibility());
        pager.setCurrentItem(0, false);
        idle(0);
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(routedTo("/main_app/InstallGuideActivity", INSTALL_GUIDE));
    }

    @Test
    public void pictureGuide_staysAfterPauseAndResume() {
        prefs.setUserPrivacyStatus(true);
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        idle(1000);
        // A pause/resume cycle must leave the guide on screen, not let the start-up timer finish
        // the activity.
        controller.pause().resume();
        idle(1000);
        assertFalse(controller.get().isFinishing());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.gudie_root_layout).getVisibility());
    }

    @Test
    public void laterStart_noDialogNoGuide_takesTheMainRoute() {
        prefs.setUserPrivacyStatus(true);
        prefs.setLocalVersionCode(85);
        // With consent given, the version code already stored and the install-guide flag cleared,
        // the expected target is the main screen, not the guide.
        Preferences.getInstance(app).putBoolean("install_guide", false);
        FlashActivity activity = start();
        // No dialog was shown at all in this test, so the latest one is null.
        assertNull(ShadowDialog.getLatestDialog());
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.gudie_root_layout).getVisibility());
        assertTrue(activity.isFinishing());
        assertTrue(routedTo("/main_app/MainActivity", "com.selvovan.pvcamera.MainActivity"));
    }

    @Test
    public void offlineWithStorage_showsTheCachedAdOnlyWhenItsMd5Matches() throws Exception {
        prefs.setUserPrivacyStatus(true);
        prefs.setLocalVersionCode(85);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null active network makes the device look offline, so only the cached ad can be used.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        File file = new File(FileManager.getAdvertiseVideoPath("ad_file"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), video);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(video)) {
            // Each digest byte becomes two lowercase hex digits, giving the 32-character string
            // stored as the expected code.
            md5.append(String.format("%02x", b));
        }
        prefs.setAdMdCode(md5.toString());
        prefs.setAdOpenFileUrl("http://127.0.0.1/ad.mp4");
        prefs.setAdDuration("3");
        prefs.setAdFileType("mp4");

        start();
        idle(1000);
        // The file digest matches the stored code, so the splash screen starts the ad screen.
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The stored code now differs from the file's digest, so the same start skips the ad and
        // takes the install-guide route that is still flagged.
        prefs.setAdMdCode("0123456789abcdef0123456789abcdef");
        start();
        idle(1000);
        assertTrue(routedTo("/main_app/InstallGuideActivity", INSTALL_GUIDE));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 300 rounds of 20 ms of looper time plus 10 ms of real sleep, so
        // about 6 s of looper time, before the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void laterStartOnlineWithStorage() throws Exception {
        // The stub server is started here but stopped only in the no-ad test.
        VendorServer.start();
        prefs.setUserPrivacyStatus(true);
        prefs.setLocalVersionCode(85);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void online_downloadsTheServersAdChecksItsMd5_andShowsItOnTheNextStart() throws Exception {
        laterStartOnlineWithStorage();
        FlashActivity first = start();
        File ad = new File(FileManager.getAdvertiseImagePath("ad_file"));
        // Both conditions are needed: the activity can finish before the download has written the
        // file.
        idleUntil(() -> first.isFinishing() && ad.exists());
        // The downloaded file must hash to the code the server response stored.
        assertEquals(prefs.getAdMdCode(), MD5Utils.encode(ad));
        assertTrue(routedTo("/main_app/InstallGuideActivity", INSTALL_GUIDE));

        start();
        Intent[] next = new Intent[1];
        // next[0] holds the intent once it is found, because a second getNextStartedActivity call
        // would return null; the short-circuit stops further calls.
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AdActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void online_noAdOnTheServer_deletesTheCachedAdAndGoesOn() throws Exception {
        laterStartOnlineWithStorage();
        // With the server's ads removed, the cached image written below should be cleared rather
        // than shown.
        VendorServer.removeAds();
        File ad = new File(FileManager.getAdvertiseImagePath("ad_file"));
        ad.getParentFile().mkdirs();
        Files.write(ad.toPath(), new byte[]{1, 2, 3});
        prefs.setAdMdCode(MD5Utils.encode(ad));
        prefs.setAdOpenFileUrl("http://127.0.0.1/ad.png");
        prefs.setAdDuration("3");
        prefs.setAdFileType("png");

        try {
            FlashActivity activity = start();
            idleUntil(activity::isFinishing);
        } finally {
            // The server is stopped in finally so that a timed-out wait does not leave it running
            // for later tests.
            VendorServer.stop();
        }
        assertFalse(ad.exists());
        // Clearing the cache also resets the stored file type to empty.
        assertEquals("", prefs.getAdFileType());
        assertTrue(routedTo("/main_app/InstallGuideActivity", INSTALL_GUIDE));
    }
}
