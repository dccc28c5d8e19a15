/*
 * Robolectric test of the about screen against the stub vendor server, which is started before and
 * stopped after each test. It builds the activity and checks the version label. It then taps the
 * version row and waits until the status text reads About_9, taps the row again to get a dialog,
 * and finally taps the first row and inspects the intent it records.
 */
package com.selvovan.pvcamera.module_user.ui;

import static com.selvovan.pvcamera.module_user.ui.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UserAboutActivityTest {

    @Before
    public void setUp() throws Exception {
        // The version check sends its request to this server, so the server must be running before
        // the activity is built.
        VendorServer.start();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    @Test
    public void versionCheckAgainstTheServer() throws Exception {
        UserAboutActivity activity = Robolectric.buildActivity(UserAboutActivity.class).setup().get();
        assertEquals("V1.1.6(85)", ((TextView) activity.findViewById(R.id.tv_user_about_version)).getText().toString());
        TextView state = activity.findViewById(R.id.version_info);

        activity.findViewById(R.id.ll_user_about_4).performClick();
        // The answer arrives on another thread; waitFor idles the main looper every 20 ms for up
        // to 250 rounds, about five seconds, before it asserts.
        waitFor(() -> activity.getString(R.string.About_9).equals(state.getText().toString()));
        // the second tap offers the newer version found
        activity.findViewById(R.id.ll_user_about_4).performClick();
        // The newer version is offered in a dialog whose corner tip text must equal About_5.
        assertEquals(activity.getString(R.string.About_5), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_tip)).getText().toString());

        activity.findViewById(R.id.ll_user_about_1).performClick();
        // Robolectric only records the started intent; getNextStartedActivity pops it, so each
        // started activity can be read once.
        Intent page = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.APP_Link_1), page.getStringExtra(WebActivity.PARAM_URL));
    }
}
