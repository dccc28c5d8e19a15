/*
 * Queries the VendorServer for OTA data and builds a one-entry OtaInfo list from the GM firmware
 * record: download URL, a store path under OtaConstants.FIRM_WARE_GM and the MD5 in upper case.
 * OtaDownLoadManager then runs prepare followed by downloading. The listener must report only
 * "complete", and the stored file must match the server's size and MD5.
 */
package com.selvovan.UIKit.ota;

import static org.junit.Assert.assertEquals;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OtaDownLoadManagerTest {

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /** The server's MD5 key is accepted in either case; the file lands at its store path. */
    @Test
    public void firmwareIsStoredWhereListedAndItsMd5ComparedIgnoringCase() throws Exception {
        OtaResponse.DataBean.GmDataBean gm = NetManager.getInstance()
                .queryOtaNet("1.1.6", "1.0.2", "0.0.0", "3.5.0", "1.0.1", "0.0.0", "3.0.1", "2.0.0").blockingFirst().getData().getGm_data();
        OtaInfo info = new OtaInfo();
        info.setDownload_path(gm.getDownloadPath());
        info.setStore_path(OtaConstants.FIRM_WARE_GM + "/gm.bin");
        // Upper-casing the server key while MD5Utils yields lowercase means the manager's
        // comparison must ignore case to report completion.
        info.setMd5(gm.getMdKey().toUpperCase());
        List<OtaInfo> list = new ArrayList<>();
        list.add(info);
        // Listener events are recorded in order. A failure would appear as "failed" plus its type.
        List<String> result = new ArrayList<>();
        OtaDownLoadManager manager = new OtaDownLoadManager(list);
        manager.setDownLoadProgressListener(new OtaDownLoadProgressListener() {
            @Override
            public void onFailed(int type) {
                result.add("failed " + type);
            }

            @Override
            public void onComplete() {
                result.add("complete");
            }

            @Override
            public void progressing(long progress) {
            }
        });
        // prepare must come before downloading. The assertion right after downloading shows that
        // downloading returns only once the listener has been called.
        manager.prepare();
        manager.downloading();
        assertEquals(List.of("complete"), result);
        File file = new File(OtaConstants.FIRM_WARE_GM, "gm.bin");
        // fileSize arrives as a string and is parsed to compare with the stored file's length.
        assertEquals(Long.parseLong(gm.getFileSize()), file.length());
        assertEquals(gm.getMdKey(), MD5Utils.encode(file));
    }
}
