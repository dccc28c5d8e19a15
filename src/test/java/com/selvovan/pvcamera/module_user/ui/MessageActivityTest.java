/*
 * Robolectric tests of MessageActivity and the fragments in its navigation host, run against the
 * VendorServer stub while signed in as one user through UserTests.signIn. Every value posted on
 * the message_count bus is collected in counts, so its last element is the latest unread count.
 * shown returns the fragment currently in the nav host, and list lays out that fragment's recycler
 * so its rows can be read. The tests cover three unread types, reading one type's detail, clearing
 * all, a call made before any list arrives, and opening a message's link.
 */
package com.selvovan.pvcamera.module_user.ui;

import static com.selvovan.pvcamera.module_user.ui.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.UIKit.net.NetManager;
import com.selvovan.lib_common.rxbus.LiveDataBusX;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.pvcamera.module_user.ui.fragment.MessageDetailFragment;
import com.selvovan.pvcamera.module_user.ui.fragment.MessageFragment;
import com.selvovan.stub.server.VendorServer;

import java.util.ArrayList;
import java.util.List;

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
public class MessageActivityTest {
    private MessageActivity activity;
    private UserData user;
    /**
     * Values are appended in posting order, so earlier counts stay available for the clear test.
     */
    private final List<Integer> counts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        GreenDaoManager.getInstance().deleteUserData();
        user = UserTests.signIn("13800000006");
        // The observer is registered before the activity is built, so the first count the screen
        // posts is not missed.
        LiveDataBusX.getInstance().with("message_count", Integer.class).observeForever(counts::add);
        activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("user_info", user)).setup().get();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.user_message_nav_host).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private RecyclerView list() {
        RecyclerView rv = shown().getView().findViewById(R.id.recycler_view);
        // Measuring and laying out at a 1080x1920 frame on each call makes the recycler create
        // child views for the current adapter data.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private int serverUnread() {
        // Asks the stub server directly through the app's API and blocks for the first response,
        // giving the server's unread total for comparison.
        return NetManager.getInstance().getNetApi().getMessageList(user.getUserId()).blockingFirst().data.total_unread_count;
    }

    @Test
    public void unreadCountsTypesAndDetail() throws Exception {
        waitFor(() -> list().getAdapter() != null && list().getChildCount() == 3);
        // The stub starts the user with three unread messages, one per type row.
        assertEquals(Integer.valueOf(3), counts.get(counts.size() - 1));
        View first = list().getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.image_dot).getVisibility());
        String title = ((TextView) first.findViewById(R.id.text_item_title)).getText().toString();

        // a type's detail lists its messages and marks them read
        first.performClick();
        waitFor(() -> shown() instanceof MessageDetailFragment && list().getAdapter() != null);
        // Reading one type's detail marks its single message read, so both the bus and the server
        // drop from 3 to 2.
        assertEquals(2, list().getAdapter().getItemCount()); // the message and the end row
        assertEquals(title, ((TextView) list().getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        waitFor(() -> counts.get(counts.size() - 1) == 2);
        assertEquals(2, serverUnread());
    }

    @Test
    public void clearMarksAllRead() throws Exception {
        waitFor(() -> list().getAdapter() != null && list().getChildCount() == 3);
        shown().getView().findViewById(R.id.image_clear).performClick();
        // The positive button confirms the clear; the same dialog then shows the Message_6 text
        // once every message is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        waitFor(() -> counts.get(counts.size() - 1) == 0);
        assertEquals(activity.getString(R.string.Message_6),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.image_dot).getVisibility());
        assertEquals(0, serverUnread());
        // Seeing 3 earlier in counts shows the count really fell to 0 instead of starting there.
        assertTrue(counts.contains(3));
    }

    @Test
    public void readAllBeforeTheListArrivesDoesNotCrash() {
        // The fragment is never attached and has no list yet; the test passes as long as this call
        // does not throw.
        new MessageFragment().clearUnReadSuccess("1");
    }

    /** Opens the type whose latest message has this title and taps that message; gives the activity it started. */
    private Intent tapMessage(String title) throws Exception {
        // Waits until the type list, not a detail, is shown with its three rows, so the method
        // also works after going back.
        waitFor(() -> shown() != null && !(shown() instanceof MessageDetailFragment) && list().getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (title.equals(((TextView) list().getChildAt(i).findViewById(R.id.text_item_title)).getText().toString())) {
                list().getChildAt(i).performClick();
            }
        }
        waitFor(() -> shown() instanceof MessageDetailFragment && list().getChildCount() == 2);
        // Earlier started activities are cleared so the returned intent comes only from this tap,
        // or is null if the tap starts nothing.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        list().getChildAt(0).performClick();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aMessageWithALinkOpensItsPageInTheWebScreen() throws Exception {
        Intent web = tapMessage("Welcome");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The link is the stub server's base URL, read from the system property named by
        // VendorServer.SETTING, plus the guide page path.
        assertEquals(System.getProperty(VendorServer.SETTING) + "/files/guide.html", web.getStringExtra(WebActivity.PARAM_URL));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back returns to the type list; the Profile message has no link, so tapping it starts no
        // activity.
        assertNull(tapMessage("Profile"));
    }
}
