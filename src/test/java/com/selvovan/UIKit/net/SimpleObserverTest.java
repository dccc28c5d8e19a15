/*
 * Checks how SimpleObserver routes NetApi results to onSucceed or onFailed against the
 * VendorServer. A verification code is requested and read back from the success. A login with a
 * wrong code must fail with status 8 and the app's localized message, and the right code must
 * return a user with an id. A request to a closed port must fail with the network-error string.
 */
package com.selvovan.UIKit.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selvovan.UIKit.net.exception.ApiException;
import com.selvovan.UIKit.net.model.UserDataModel;
import com.selvovan.UIKit.net.response.SendValidationResponse;
import com.selvovan.common_base.R;
import com.selvovan.stub.server.VendorServer;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleObserverTest {
    /**
     * A one-slot array, so the anonymous observers can store the last failure. It is shared by
     * every observer in the same test.
     */
    private final ApiException[] failure = new ApiException[1];

    @Before
    public void startServer() throws Exception {
        VendorServer.start();
    }

    /**
     * The caller passes a one-slot array that receives the success value. T is given explicitly at
     * call sites, because nothing in the argument lets the compiler infer it.
     */
    private <T> SimpleObserver<T> observer(Object[] result) {
        return new SimpleObserver<T>() {
            @Override
            protected void onSucceed(T t) {
                result[0] = t;
            }

            @Override
            public void onFailed(ApiException e) {
                failure[0] = e;
            }
        };
    }

    @Test
    public void serverErrorCodeReachesTheMessage() {
        NetApi api = NetManager.getInstance().getNetApi();
        Object[] sent = new Object[1];
        api.sendUserValidation("CN", "86", "13800000001").subscribe(this.<SendValidationResponse.DataRes>observer(sent));
        // The value is read right after subscribe. This relies on the call delivering before
        // subscribe returns.
        String code = ((SendValidationResponse.DataRes) sent[0]).vCode;

        // Picks one of two six-digit codes, whichever is sure to differ from the code that was
        // sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        api.loginByPhoneNum("13800000001", wrong).subscribe(this.<UserDataModel>observer(new Object[1]));
        assertEquals(8, failure[0].getStatus());
        // Status 8 must surface as the Register_Login_15 string, not as the server's raw text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Register_Login_15), failure[0].getMessage());

        Object[] login = new Object[1];
        api.loginByPhoneNum("13800000001", code).subscribe(this.<UserDataModel>observer(login));
        assertNotNull(((UserDataModel) login[0]).user.getUserId());
    }

    @Test
    public void unreachableServerGivesTheNetworkMessage() throws Exception {
        int closed;
        // Port 0 asks the OS for a free port. The socket closes at the end of the try, so the port
        // refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The server address setting is saved and restored in finally, so later requests reach the
        // real server again. The failure is delivered inside the try, and it is asserted after the
        // restore.
        String server = System.getProperty(VendorServer.SETTING);
        System.setProperty(VendorServer.SETTING, "http://127.0.0.1:" + closed);
        try {
            NetManager.getInstance().getNetApi().getCountryList().subscribe(observer(new Object[1]));
        } finally {
            System.setProperty(VendorServer.SETTING, server);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.User_Info_22), failure[0].getMessage());
    }
}
