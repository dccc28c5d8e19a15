/*
 * Robolectric tests of the phone and mail binding screens. Each test starts the stub server,
 * stores a fresh signed-in account, and opens the screen with that account in "user_info". The
 * screen asks the server for a code, and the test reads the code the server recorded through
 * VendorServer.sentCode. It types that code, waits for the screen to finish, and checks the stored
 * user. Invalid input is checked first by confirming that no code was recorded for it.
 */
package com.selvovan.pvcamera.module_user.ui;

import static com.selvovan.pvcamera.module_user.ui.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Binding a phone number and an e-mail address to the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UserPhoneConfirmActivityTest {
    private UserData user;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        GreenDaoManager.getInstance().deleteUserData();
        user = UserTests.signIn("13800000003");
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /**
     * type and text cast the found view, so the id must belong to an EditText or a TextView
     * respectively.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bindPhoneInAnotherCountry() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UserPhoneConfirmActivity.class).putExtra("user_info", user);
        UserPhoneConfirmActivity activity = Robolectric.buildActivity(UserPhoneConfirmActivity.class, start).setup().get();

        activity.findViewById(R.id.login_mode_city_layout).performClick();
        Intent ask = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CountrySelectActivity countries = Robolectric.buildActivity(CountrySelectActivity.class, ask).setup().get();
        RecyclerView list = countries.findViewById(R.id.country_list);
        waitFor(() -> list.getAdapter().getItemCount() == 6); // loaded here when not loaded before
        // RecyclerView creates view holders only during layout, so it is measured and laid out by
        // hand; otherwise findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // [CN pinned, CN, US, ...]
        countries.findViewById(R.id.user_confirm).performClick();
        // The country picker finishes with result code 10, which is handed back to the phone
        // screen unchanged.
        assertEquals(10, shadowOf(countries).getResultCode());
        shadowOf(activity).receiveResult(ask, 10, shadowOf(countries).getResultIntent());
        // Choosing the United States changes the dialling prefix to "+1" and sets the country
        // name.
        assertEquals("+1", text(activity, R.id.login_phone_tv));
        assertEquals("United States", text(activity, R.id.login_city_value_tv));

        // too short a number is refused before any request
        type(activity, R.id.login_phone_number_et, "2025");
        activity.findViewById(R.id.login_verification_tv).performClick();
        assertEquals(activity.getString(R.string.Register_Login_14), ShadowToast.getTextOfLatestToast());
        // A null sentCode means the server never received a request for this number.
        assertNull(VendorServer.sentCode("2025"));

        type(activity, R.id.login_phone_number_et, "2025550188");
        activity.findViewById(R.id.login_verification_tv).performClick();
        // The button label ending in "s" means the countdown is running, which happens only after
        // the code request was accepted.
        waitFor(() -> text(activity, R.id.login_verification_tv).endsWith("s"));
        TextView confirm = activity.findViewById(R.id.login_phone_num_login_tv);
        type(activity, R.id.login_verification_et, "12345");
        // With the five characters "12345" typed, the confirm button stays disabled.
        assertFalse(confirm.isEnabled());
        type(activity, R.id.login_verification_et, VendorServer.sentCode("2025550188"));
        confirm.performClick();
        waitFor(activity::isFinishing);
        // Binding succeeds with the Follow_19 toast, and the stored user then carries the new
        // phone number.
        assertEquals(activity.getString(R.string.Follow_19), ShadowToast.getTextOfLatestToast());
        assertEquals("2025550188", GreenDaoManager.getInstance().getUserData().getUserphone());
    }

    @Test
    public void bindMail() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UserMailConfirmActivity.class).putExtra("user_info", user);
        UserMailConfirmActivity activity = Robolectric.buildActivity(UserMailConfirmActivity.class, start).setup().get();
        type(activity, R.id.login_mail_address_et, "bob example.org");
        activity.findViewById(R.id.login_mail_verification_tv).performClick();
        // An address without "@" is rejected before any request, so the server records no code for
        // it.
        assertNull(VendorServer.sentCode("bob example.org"));

        type(activity, R.id.login_mail_address_et, "bob@example.org");
        activity.findViewById(R.id.login_mail_verification_tv).performClick();
        waitFor(() -> text(activity, R.id.login_mail_verification_tv).endsWith("s"));
        // a wrong code: the server refuses and nothing is bound
        String code = VendorServer.sentCode("bob@example.org");
        // Picks a value that cannot equal the sent code: "111111" if the sent code is "000000",
        // otherwise "000000".
        type(activity, R.id.login_mail_verification_et, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.login_mail_login_tv).performClick();
        waitFor(() -> activity.getString(R.string.Register_Login_15).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the stored user still has no e-mail address.
        assertNull(GreenDaoManager.getInstance().getUserData().getUseremail());

        type(activity, R.id.login_mail_verification_et, code);
        activity.findViewById(R.id.login_mail_login_tv).performClick();
        waitFor(activity::isFinishing);
        assertEquals("bob@example.org", GreenDaoManager.getInstance().getUserData().getUseremail());
    }
}
