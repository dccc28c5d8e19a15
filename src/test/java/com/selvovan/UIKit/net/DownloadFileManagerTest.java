/*
 * Fetches the first opening ad from the VendorServer through NetApi, then runs
 * DownloadFileManager's save-and-download path with that ad's video URL, duration and type. The
 * manager writes a temp file and a target file under FileManager's advertise path. One test passes
 * the server's MD5 and expects the target file with that digest. The other passes a different code
 * and expects the temp file to be fully downloaded but no target file.
 */
package com.selvovan.UIKit.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvovan.UIKit.net.model.AdInfoModel;
import com.selvovan.UIKit.ota.MD5Utils;
import com.selvovan.lib_common.FileManager;
import com.selvovan.stub.server.VendorServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's video ad downloaded as FlashActivity asks for it, kept only when its MD5 matches.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileManagerTest {
    private AdInfoModel ad;

    @Before
    public void videoAd() throws Exception {
        VendorServer.start();
        // blockingFirst makes the query synchronous. Taking item 0 expects the server's list to
        // hold at least one ad.
        ad = NetManager.getInstance().getNetApi().queryOpeningInfo("CN", "zh", "android", "").blockingFirst().data.get(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so that
     * work posted there can run. The final assert fails the test if the condition never came true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * saveNewAdInfo and startDownloadFile get the same code, URL, duration and type. The returned
     * File is the target path, whether or not the file exists yet.
     */
    private File download(String mdCode) {
        DownloadFileManager.getInstance().saveNewAdInfo(mdCode, ad.getOpenVideo(), ad.getDuration(), ad.getFileType());
        DownloadFileManager.getInstance().startDownloadFile(mdCode, ad.getOpenVideo(), ad.getDuration(), ad.getFileType(), false);
        return new File(FileManager.getAdvertiseVideoPath(DownloadFileManager.TARGET_FILE_NAME));
    }

    @Test
    public void videoAdIsDownloadedAndChecked() throws Exception {
        File target = download(ad.getMdCode());
        waitFor(target::exists);
        assertEquals("mp4", ad.getFileType());
        assertEquals(ad.getMdCode(), MD5Utils.encode(target));
    }

    @Test
    public void downloadWithAnotherMd5IsNotKept() throws Exception {
        // Reversing the server's MD5 string gives a code that does not match the downloaded file's
        // digest.
        File target = download(new StringBuilder(ad.getMdCode()).reverse().toString());
        File temp = new File(FileManager.getAdvertiseVideoPath(DownloadFileManager.LOCAL_TEMP_FILE_NAME));
        // Waits until the temp file holds the complete download, meaning its digest equals the
        // server's real MD5.
        waitFor(() -> temp.exists() && ad.getMdCode().equals(MD5Utils.encode(temp)));
        // The extra sleep and looper idle give the manager time to finish its check before the
        // target file is asserted absent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(target.exists());
    }
}
