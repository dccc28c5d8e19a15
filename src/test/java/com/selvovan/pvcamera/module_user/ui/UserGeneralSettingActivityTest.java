/*
 * Robolectric tests of the general settings and clear-cache screens and of closing the account.
 * Every test starts the stub server and deletes the stored account, and tests that need a user
 * call UserTests.signIn themselves. Confirmations go through confirmDialog, which taps the right
 * corner button of the most recent dialog. The cache test writes files of known size and checks
 * how the sizes are shown before and after clearing.
 */
package com.selvovan.pvcamera.module_user.ui;

import static com.selvovan.pvcamera.module_user.ui.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.stub.server.VendorServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the guides, the cache, logging out and closing the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UserGeneralSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        GreenDaoManager.getInstance().deleteUserData();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /**
     * Acts on ShadowDialog.getLatestDialog(), so it must be called right after the click that
     * opens the dialog to confirm.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_right).performClick();
    }

    @Test
    public void guidesCacheScreenAndLogOut() {
        UserTests.signIn("13800000004");
        // Setting the flag to false first makes the later true value prove that the guide row
        // wrote it.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("first_guide", false);
        UserGeneralSettingActivity activity = Robolectric.buildActivity(UserGeneralSettingActivity.class).setup().get();

        activity.findViewById(R.id.ll_user_general_setting_3).performClick();
        confirmDialog();
        assertTrue(Preferences.getInstance(activity).getBoolean("first_guide", false));
        // Resetting the guides shows the Privacy_24 toast.
        assertEquals(activity.getString(R.string.Privacy_24), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_user_general_setting_4).performClick();
        assertEquals(UserClearCacheActivity.class.getName(),
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Logging out must do three things: finish the screen, remove the stored user, and clear
        // the application's login flag.
        activity.findViewById(R.id.tv_quit_login).performClick();
        assertTrue(activity.isFinishing());
        assertNull(GreenDaoManager.getInstance().getUserData());
        assertFalse(BaseApplication.getInstanceApp().isLogin());
    }

    @Test
    public void signedOutHidesTheAccountRows() {
        UserGeneralSettingActivity activity = Robolectric.buildActivity(UserGeneralSettingActivity.class).setup().get();
        // Without an account, both the log-out row and the close-account row are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_quit_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_user_logout_work).getVisibility());
    }

    @Test
    public void clearCacheShowsSizesThenZero() throws Exception {
        // Writes 2048 bytes to the APK download folder and 512 to the video-edit folder; 2048 is
        // shown as "2.00KB" (2048 / 1024 with two decimals), while 512, being under 1024, is shown
        // as "512B".
        try (FileOutputStream out = new FileOutputStream(new File(FileManager.getApkDownLoadDir(), "old.apk"))) {
            out.write(new byte[2048]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(FileManager.getVideoEditDir(), "clip.mp4"))) {
            out.write(new byte[512]);
        }
        UserClearCacheActivity activity = Robolectric.buildActivity(UserClearCacheActivity.class).setup().get();
        TextView apk = activity.findViewById(R.id.tv_else_cache_value);
        TextView video = activity.findViewById(R.id.tv_else_cache_video_edit);
        assertEquals("2.00KB", apk.getText().toString());
        assertEquals("512B", video.getText().toString());

        // Clearing only the video-edit cache zeroes that value and leaves the APK size unchanged.
        activity.findViewById(R.id.ll_user_general_video_edit_else).performClick();
        confirmDialog();
        assertEquals("0B", video.getText().toString());
        assertEquals("2.00KB", apk.getText().toString());

        // Clear-all empties the APK download folder itself, not only its label.
        activity.findViewById(R.id.tv_clear_all).performClick();
        confirmDialog();
        assertEquals("0B", apk.getText().toString());
        assertEquals(0, new File(FileManager.getApkDownLoadDir()).list().length);
    }

    @Test
    public void closeAccount() throws Exception {
        UserData user = UserTests.signIn("13800000005");
        UserLogoutActivity activity = Robolectric.buildActivity(UserLogoutActivity.class).setup().get();
        activity.findViewById(R.id.btn_user_logout_work).performClick();
        // The close request is answered on another thread, so the test polls until the screen
        // finishes.
        waitFor(activity::isFinishing);
        assertNull(GreenDaoManager.getInstance().getUserData());
        // the account is gone on the server: a second close is refused
        assertEquals(12, NetManager.getInstance().getNetApi().userLogout(user.getUserId()).blockingFirst().code);

        // Storing the user locally again makes the screen send the close request for an account
        // the server no longer has; the refusal shows Privacy_38 and the screen stays open.
        GreenDaoManager.getInstance().insertUserData(user);
        UserLogoutActivity again = Robolectric.buildActivity(UserLogoutActivity.class).setup().get();
        again.findViewById(R.id.btn_user_logout_work).performClick();
        waitFor(() -> again.getString(R.string.Privacy_38).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
