package com.selvovan.pvcamera.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.net.DownloadFileManager;
import com.selvovan.UIKit.net.model.AdInfoModel;
import com.selvovan.UIKit.ota.MD5Utils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.stub.server.VendorServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import me.drarebex.icamera.sp.CameraSharePreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The opening ad as FlashActivity asks for it: FlashPresenter's query, then DownloadFileManager's
 * download with its MD5 check.
 */
// BaseApplication, set up as MainApplication does, until MainApplication joins the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlashPresenterTest {
    private AdInfoModel ad;
    private Integer failedCode;

    @Before
    public void startServer() throws Exception {
        VendorServer.start();
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void query(String country) throws InterruptedException {
        ad = null;
        failedCode = null;
        FlashPresenter presenter = new FlashPresenter(RuntimeEnvironment.getApplication());
        presenter.onAttachView(new FlashMvpView() {
            @Override
            public void onGetInfoSuccess(AdInfoModel adInfoModel) {
                ad = adInfoModel;
            }

            @Override
            public void onGetInfoFailed(int code, String message) {
                failedCode = code;
            }
        });
        presenter.queryOpeningInfo(country, "en", "android", "");
        waitFor(() -> ad != null || failedCode != null);
    }

    private String download(String mdCode) {
        boolean image = !"mp4".equals(ad.getFileType());
        String url = image ? ad.getOpenImage() : ad.getOpenVideo();
        DownloadFileManager.getInstance().saveNewAdInfo(mdCode, url, ad.getDuration(), ad.getFileType());
        DownloadFileManager.getInstance().startDownloadFile(mdCode, url, ad.getDuration(), ad.getFileType(), false);
        return image ? FileManager.getAdvertiseImagePath(DownloadFileManager.TARGET_FILE_NAME)
                : FileManager.getAdvertiseVideoPath(DownloadFileManager.TARGET_FILE_NAME);
    }

    @Test
    public void onlineAdIsDownloadedAndChecked() throws Exception {
        for (String country : new String[]{"US", "CN"}) {
            query(country);
            File target = new File(download(ad.getMdCode()));
            waitFor(target::exists);
            assertEquals(ad.getMdCode(), MD5Utils.encode(target));
            assertEquals(ad.getDuration(), CameraSharePreferenceHelper.getInstance().getAdDuration());
        }
    }

    @Test
    public void noAdOnTheServerIsReportedAsMinus100() throws Exception {
        query("JP");
        assertNull(ad);
        assertEquals(-100, (int) failedCode);
    }

    @Test
    public void downloadWithAnotherMd5IsNotKept() throws Exception {
        query("US");
        String md5 = ad.getMdCode();
        File target = new File(download(new StringBuilder(md5).reverse().toString()));
        File temp = new File(FileManager.getAdvertiseImagePath(DownloadFileManager.LOCAL_TEMP_FILE_NAME));
        waitFor(() -> temp.exists() && md5.equals(MD5Utils.encode(temp)));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(target.exists());
    }
}
