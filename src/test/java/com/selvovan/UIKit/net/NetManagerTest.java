/*
 * Starts the VendorServer and calls NetManager.queryOtaNet with eight version strings. It checks
 * which firmware records the answer fills and the values the call leaves in the static
 * OTA_FIRMWARE_TYPE_GM and OTA_FIRMWARE_TYPE_BT. A third call shows that one argument combination
 * yields null instead of a request.
 */
package com.selvovan.UIKit.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ota.OtaResponse;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetManagerTest {

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stops the server after each test, since setUp starts it again.
        VendorServer.stop();
    }

    /**
     * The firmware check asks about the variant each module's bootloader major names (GM 2: GM-GM,
     * BT 3: BT-TLW, else GM and Nordic BT), and not at all about a PD firmware without a PD bootloader.
     */
    @Test
    public void firmwareCheckAsksAboutTheVariantTheBootloaderRuns() {
        OtaResponse.DataBean data = NetManager.getInstance()
                .queryOtaNet("1.1.6", "2.2.0", "0.0.0", "1.5.0", "2.0.1", "0.0.0", "1.0.0", "2.0.0").blockingFirst().getData();
        // The static type fields are set by the call itself. With these versions the GM type is 2
        // and the BT type is 1, and the answer fills gmgm_data and bt_data while gm_data and
        // bttlw_data stay null.
        assertEquals(2, NetManager.OTA_FIRMWARE_TYPE_GM);
        assertEquals(1, NetManager.OTA_FIRMWARE_TYPE_BT);
        assertNull(data.getGm_data());
        assertEquals(1, data.getGmgm_data().getIsUpdate());
        assertEquals(0, data.getBt_data().getIsUpdate());
        assertNull(data.getBttlw_data());

        // Different versions flip both types, to GM 1 and BT 2. The statics are overwritten on
        // every call, so they only ever describe the latest query.
        NetManager.getInstance().queryOtaNet("1.1.6", "1.0.2", "0.0.0", "3.0.1", "1.0.1", "0.0.0", "3.0.1", "2.0.0").blockingFirst();
        assertEquals(1, NetManager.OTA_FIRMWARE_TYPE_GM);
        assertEquals(2, NetManager.OTA_FIRMWARE_TYPE_BT);

        // Only the third argument changed from "0.0.0" to "1.0.0". queryOtaNet then returns null
        // rather than an Observable, so nothing is sent.
        assertNull(NetManager.getInstance().queryOtaNet("1.1.6", "1.0.2", "1.0.0", "3.0.1", "1.0.1", "0.0.0", "3.0.1", "2.0.0"));
    }
}
