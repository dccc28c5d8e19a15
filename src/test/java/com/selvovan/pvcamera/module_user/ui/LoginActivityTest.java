/*
 * Robolectric tests of LoginActivity against the VendorServer stub, which is started before each
 * test and stopped after it. Stored user data is cleared first, so every test begins logged out.
 * The phone and mail tests follow the full flow: request a code, read the code the stub recorded
 * with sentCode, enter it with the agreement icon tapped, then wait for the activity to finish and
 * the user row to be saved. The last test checks only the input rules that enable the code and
 * login buttons. MainApplication is configured so the app-wide login state can be asserted.
 */
package com.selvovan.pvcamera.module_user.ui;

import static com.selvovan.pvcamera.module_user.ui.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        GreenDaoManager.getInstance().deleteUserData();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    private TextView tv(int id) {
        return activity.findViewById(id);
    }

    /**
     * The field is focused before its text is set, as a user typing into it would have done.
     */
    private void type(int id, String text) {
        EditText et = activity.findViewById(id);
        et.requestFocus();
        et.setText(text);
    }

    @Test
    public void phoneLoginWithCountryAndCode() throws Exception {
        // country pick: the list comes from the server, the popup sets prefix and name
        activity.findViewById(R.id.login_mode_city_layout).performClick();
        // The country list comes from the server, so the popup and its rows are waited for instead
        // of being read right away.
        waitFor(() -> RuntimeEnvironment.getApplication() != null && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_select_country);
        // More than two children means position 2 is bound; in the stub's list that row is United
        // States with prefix +1.
        waitFor(() -> list.getChildCount() > 2);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("+1", tv(R.id.login_phone_tv).getText().toString());
        assertEquals("United States", tv(R.id.login_city_value_tv).getText().toString());

        type(R.id.login_phone_number_et, "2025550123");
        tv(R.id.login_verification_tv).performClick();
        // Once a code is requested, the button shows a countdown ending in "s" and stays disabled
        // until it resets.
        waitFor(() -> tv(R.id.login_verification_tv).getText().toString().endsWith("s"));
        assertFalse(tv(R.id.login_verification_tv).isEnabled());
        String code = VendorServer.sentCode("2025550123");

        // a wrong code: the message for the server's code is shown, nobody is logged in
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(R.id.login_verification_et, wrong);
        // Tapping the agreement icon checks it; with a six-character code and a valid number this
        // enables login.
        activity.findViewById(R.id.login_phone_select_icon).performClick();
        assertTrue(tv(R.id.login_phone_num_login_tv).isEnabled());
        tv(R.id.login_phone_num_login_tv).performClick();
        // A rejected code shows Register_Login_15, stores no user, and puts the code button back
        // to its Register_Login_6 text in the enabled state.
        waitFor(() -> activity.getString(R.string.Register_Login_15).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, GreenDaoManager.getInstance().getUserData());
        assertEquals(activity.getString(R.string.Register_Login_6), tv(R.id.login_verification_tv).getText().toString());
        assertTrue(tv(R.id.login_verification_tv).isEnabled());

        type(R.id.login_verification_et, code);
        tv(R.id.login_phone_num_login_tv).performClick();
        // With the right code the activity finishes, and the saved user holds the phone number and
        // the chosen country name.
        waitFor(() -> activity.isFinishing());
        UserData user = GreenDaoManager.getInstance().getUserData();
        assertEquals("2025550123", user.getUserphone());
        assertEquals("United States", user.getEnName());
        assertTrue(BaseApplication.getInstanceApp().isLogin());
    }

    @Test
    public void mailLoginWithCode() throws Exception {
        // Mail mode has its own fields and buttons, so every following id is a mail variant.
        tv(R.id.login_switch_to_mail_mode_tv).performClick();
        type(R.id.login_mail_address_et, "ann@example.org");
        tv(R.id.login_mail_verification_tv).performClick();
        // Both conditions are awaited: the stub must hold the code before it is read, and the
        // countdown must have started.
        waitFor(() -> VendorServer.sentCode("ann@example.org") != null && tv(R.id.login_mail_verification_tv).getText().toString().endsWith("s"));
        type(R.id.login_mail_verification_et, VendorServer.sentCode("ann@example.org"));
        activity.findViewById(R.id.login_mail_select_icon).performClick();
        tv(R.id.login_mail_login_tv).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("ann@example.org", GreenDaoManager.getInstance().getUserData().getUseremail());
    }

    @Test
    public void inputChecksGateTheButtons() {
        TextView getCode = tv(R.id.login_verification_tv);
        TextView login = tv(R.id.login_phone_num_login_tv);
        assertFalse(getCode.isEnabled());
        // Five digits keep the code button disabled; six enable it, and emptying the field
        // disables it again.
        type(R.id.login_phone_number_et, "12345");
        assertFalse(getCode.isEnabled());
        type(R.id.login_phone_number_et, "123456");
        assertTrue(getCode.isEnabled());
        type(R.id.login_phone_number_et, "");
        assertFalse(getCode.isEnabled());
        // login needs a valid number, a six-character code and the agreement
        type(R.id.login_phone_number_et, "123456");
        type(R.id.login_verification_et, "12345");
        activity.findViewById(R.id.login_phone_select_icon).performClick();
        assertFalse(login.isEnabled());
        type(R.id.login_verification_et, "123456");
        assertTrue(login.isEnabled());
        // A second tap unchecks the agreement, which disables login even though the number and
        // code are valid.
        activity.findViewById(R.id.login_phone_select_icon).performClick();
        assertFalse(login.isEnabled());

        tv(R.id.login_switch_to_mail_mode_tv).performClick();
        TextView mailCode = tv(R.id.login_mail_verification_tv);
        // The mail check needs a dotted domain, accepts short and long endings such as co and
        // photography, and rejects a space in place of the @.
        type(R.id.login_mail_address_et, "ann@example");
        assertFalse(mailCode.isEnabled());
        type(R.id.login_mail_address_et, "a@b.co");
        assertTrue(mailCode.isEnabled());
        type(R.id.login_mail_address_et, "ann@example.photography");
        assertTrue(mailCode.isEnabled());
        type(R.id.login_mail_address_et, "ann example.org");
        assertFalse(mailCode.isEnabled());
    }
}
