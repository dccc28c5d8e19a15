/*
 * Robolectric tests of Region_api.showForceUpdate. The method downloads an APK from the stub
 * server into the APK download folder, showing a non-cancelable progress dialog, checks the file
 * against the given MD5, and sends an install intent. The expected checksum is computed from the
 * same bytes the server serves. The tests cover three cases: a normal download, a checksum
 * mismatch that deletes the file and shows a toast, and an already downloaded file that is
 * installed with no dialog.
 */
package com.selvovan.pvcamera.region_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvovan.UIKit.ota.MD5Utils;
import com.selvovan.common_base.R;
import com.selvovan.lib_common.FileManager;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.stub.server.VendorServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class Region_apiTest {
    private Activity activity;
    private String url;
    private File apk;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        // FileProvider keeps its roots in a static cache, while each Robolectric test has new folders
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server's base URL comes from the system property named by VendorServer.SETTING.
        url = System.getProperty(VendorServer.SETTING) + "/files/pvcamera-1.2.0.apk";
        apk = new File(FileManager.getApkDownLoadDir(), "pvcamera-1.2.0.apk");
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /**
     * Polls in rounds of 20 ms and idles the main looper each round, for up to 250 rounds, about
     * five seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Fetches the served APK into a temp file and hashes it, so the expected MD5 always matches
     * what the server sends.
     */
    private String serverMd5() throws Exception {
        File copy = File.createTempFile("apk", ".apk");
        java.nio.file.Files.write(copy.toPath(), serverApk());
        return MD5Utils.encode(copy);
    }

    private byte[] serverApk() throws Exception {
        // A synchronous OkHttp call; try-with-resources closes the response after its body has
        // been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    @Test
    public void downloadShowsProgressChecksMd5AndSendsInstall() throws Exception {
        new Region_api().showForceUpdate(activity, url, serverMd5());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        TextView percent = dialog.findViewById(R.id.mTextView);
        ProgressBar bar = dialog.findViewById(R.id.mProgressBar);

        // The install intent is the last step, so waiting for it also waits for the download and
        // the check to finish.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("100%", percent.getText().toString());
        assertEquals(100, bar.getProgress());
        // The dialog is dismissed once the download completes, after showing 100% on both the
        // label and the bar.
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.exists());
    }

    @Test
    public void wrongMd5DeletesTheDownload() throws Exception {
        // This checksum was not computed from the served bytes, so the check after download fails.
        new Region_api().showForceUpdate(activity, url, "0123456789abcdef0123456789abcdef");
        Dialog dialog = ShadowDialog.getLatestDialog();

        waitFor(() -> !dialog.isShowing());
        assertEquals("download apk check error", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        // After a failed check, the APK is deleted and no install intent is sent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void apkAlreadyDownloadedIsInstalledWithoutDownloadingAgain() throws Exception {
        // The download folder may not exist yet in this test's fresh file system, so it is created
        // before the APK is written.
        apk.getParentFile().mkdirs();
        java.nio.file.Files.write(apk.toPath(), serverApk());
        new Region_api().showForceUpdate(activity, url, serverMd5());
        shadowOf(Looper.getMainLooper()).idle();

        // No dialog means no download was started, because the file on disk already matched the
        // checksum.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }
}
