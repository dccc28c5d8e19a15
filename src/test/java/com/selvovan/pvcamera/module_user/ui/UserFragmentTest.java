/*
 * Robolectric tests of UserFragment hosted in a plain AppCompatActivity, covering the signed-out
 * and signed-in states. setUp starts the stub server and deletes any stored account, so every test
 * begins signed out. The signed-in test calls UserTests.signIn before show(), so the account is
 * already stored when the fragment is built. Started intents are only recorded, so the test builds
 * each next screen by hand from the recorded intent.
 */
package com.selvovan.pvcamera.module_user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UserFragmentTest {
    private AppCompatActivity activity;
    private UserFragment fragment;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        // Clears an account stored by an earlier test, which would otherwise turn the signed-out
        // case into a signed-in one.
        GreenDaoManager.getInstance().deleteUserData();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /**
     * commitNow runs the transaction synchronously, so fragment.getView() is usable as soon as
     * show() returns.
     */
    private void show() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new UserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Taps a view in the fragment layout and returns the intent that tap started; if nothing was
     * started this is null and the caller's getComponent() throws.
     */
    private Intent click(int id) {
        fragment.getView().findViewById(id).performClick();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void signedOutRowsOpenTheLogin() {
        show();
        // Signed out, the tag shows User_Info_19 in place of a phone number and the message area
        // is hidden.
        assertEquals(activity.getString(R.string.User_Info_19), ((TextView) fragment.getView().findViewById(R.id.tv_user_tag)).getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.user_message).getVisibility());
        // While signed out, both the profile row and the privacy row route to LoginActivity.
        assertEquals(LoginActivity.class.getName(), click(R.id.ll_user_info).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(R.id.ll_privacy).getComponent().getClassName());
    }

    @Test
    public void signedInShowsTheAccountAndOpensThePages() {
        // Logs in on the stub server by phone code and stores the account the way the login screen
        // does.
        UserData user = UserTests.signIn("13800000001");
        show();
        assertEquals("13800000001", ((TextView) fragment.getView().findViewById(R.id.tv_user_tag)).getText().toString());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.user_message).getVisibility());
        Intent edit = click(R.id.ll_user_info);
        assertEquals(UserInfoEditActivity2_0.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the account as a Parcelable extra under "user_info"; comparing
        // the ids proves it is the signed-in user.
        assertEquals(user.getUserId(), ((UserData) edit.getParcelableExtra("user_info")).getUserId());

        // privacy row → privacy screen → the policy page in WebActivity
        UserPrivacyActivity privacy = Robolectric.buildActivity(UserPrivacyActivity.class, click(R.id.ll_privacy)).setup().get();
        // On the privacy screen, the second row opens the policy page.
        privacy.findViewById(R.id.ll_user_about_2).performClick();
        Intent page = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // WebActivity loads APP_Link_5 into its WebView and titles the page General_4.
        assertEquals(activity.getString(R.string.APP_Link_5), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.General_4), ((TextView) web.findViewById(R.id.tv_user_titlebar_title)).getText().toString());

        // after-sales asks for storage, then opens its page
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted before the tap, so the permission check passes and the click
        // records the web intent right away.
        Intent support = click(R.id.ll_after_support);
        assertEquals(WebActivity.class.getName(), support.getComponent().getClassName());
        // The after-sales page is opened in WebActivity with after_sell_url passed as PARAM_URL.
        assertEquals(activity.getString(R.string.after_sell_url), support.getStringExtra(WebActivity.PARAM_URL));
    }
}
