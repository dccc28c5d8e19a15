/*
 * Exercises the media library over files saved with SavedMedia: listing by date and by tab, select
 * mode with favorite and delete, deleting a file with an upper-case suffix, the path that jumps
 * straight to preview, and the empty state. open routes to the library as the app does and builds
 * the activity from the captured intent; shown flattens the presenter's list into comparable
 * strings; waitFor polls while advancing the looper clock. These static helpers and the DAY1 and
 * DAY2 times are shared with the burst and preview tests in this package.
 */
package com.selvovan.pvcamera.module_media.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.MediaData;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.util.MediaDataManager;
import com.selvovan.stub.media.SavedMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaListActivityTest {
    /**
     * A fixed creation time in epoch milliseconds; DAY2 is exactly 86 400 000 ms, one day, later,
     * so files on each fall under different date headers.
     */
    static final long DAY1 = 1_765_000_000_000L;
    static final long DAY2 = DAY1 + 86_400_000L;

    /** Favorites live in the app's one GreenDAO session, which outlasts a test. */
    @Before
    public void clearFavorites() {
        for (MediaData data : GreenDaoManager.getInstance().queryAllMediaData()) {
            GreenDaoManager.getInstance().deleteMediaData(data);
        }
    }

    /**
     * Up to 300 rounds of a 20 ms sleep; each round also moves the main looper's clock forward 20
     * ms, so delayed posts run as well as ready ones, about 6 s in all before the final assertion.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The library as the camera's album button opens it (route /module_media/MediaLibActivity). */
    static MediaListActivity open() {
        return open(0);
    }

    /**
     * state is passed through RouterUtil into the intent: 0 gives the plain library, while 1 makes
     * it open the newest item's preview and finish, as gimbalKeyOpensTheNewestItemInPreview shows.
     */
    static MediaListActivity open(int state) {
        RouterUtil.Media.getMediaLibActivity(state);
        // The route starts the activity through the application, so the intent is taken from there
        // and the activity is built by hand from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
    }

    /** Headers as "#date", items by file name. */
    static List<String> shown(MediaListActivity activity) {
        // A row with asset type 99 is a date header and becomes "#" plus its date; every other row
        // becomes its file name, so a whole list can be checked with one equals.
        List<String> rows = new ArrayList<>();
        for (MediaBean bean : activity.getPresenter().getListAllData()) {
            rows.add(bean.getAssetType() == 99 ? "#" + bean.getCreateData() : bean.getFileName());
        }
        return rows;
    }

    @Test
    public void listsSavedPhotosAndVideosByTabAndDate() throws Exception {
        SavedMedia.save("PV_4_" + DAY1 + ".jpg", DAY1);
        SavedMedia.save("PV_4_" + DAY2 + ".jpg", DAY2);
        SavedMedia.save("PV_1_" + (DAY2 + 60_000) + ".mp4", DAY2 + 60_000);
        // IMG_0001.jpg shares DAY2 but is in none of the expected lists below, so it must not be
        // listed.
        SavedMedia.save("IMG_0001.jpg", DAY2);
        // Marks the DAY1 photo as a favorite, so it alone appears on the favorites tab.
        MediaData favorite = new MediaData();
        favorite.setFileName("PV_4_" + DAY1 + ".jpg");
        GreenDaoManager.getInstance().insertMediaData(favorite);
        String d1 = "#" + TimeUtils.parserTimeToYmd(DAY1);
        String d2 = "#" + TimeUtils.parserTimeToYmd(DAY2);

        MediaListActivity activity = open();
        // Newest day first; within DAY2 the video, saved one minute later, comes before the photo.
        List<String> all = List.of(d2, "PV_1_" + (DAY2 + 60_000) + ".mp4", "PV_4_" + DAY2 + ".jpg", d1, "PV_4_" + DAY1 + ".jpg");
        waitFor(() -> shown(activity).equals(all));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_select).getVisibility());

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tab 1 keeps only videos, tab 2 only photos and tab 3 only favorites, each still under
        // its date header.
        tabs.getTabAt(1).select();
        waitFor(() -> shown(activity).equals(List.of(d2, "PV_1_" + (DAY2 + 60_000) + ".mp4")));
        tabs.getTabAt(2).select();
        waitFor(() -> shown(activity).equals(List.of(d2, "PV_4_" + DAY2 + ".jpg", d1, "PV_4_" + DAY1 + ".jpg")));
        tabs.getTabAt(3).select();
        waitFor(() -> shown(activity).equals(List.of(d1, "PV_4_" + DAY1 + ".jpg")));
    }

    @Test
    public void selectModeFavoritesThenDeletesTheChosenItem() throws Exception {
        File older = SavedMedia.save("PV_4_" + DAY1 + ".jpg", DAY1);
        File newer = SavedMedia.save("PV_4_" + DAY2 + ".jpg", DAY2);
        MediaListActivity activity = open();
        // Four rows, two headers and two photos; position 1 is the DAY2 photo because the newest
        // day comes first.
        waitFor(() -> shown(activity).size() == 4);
        RecyclerView rows = activity.findViewById(R.id.refresh_load_recycler);
        TextView title = activity.findViewById(R.id.media_title);

        activity.findViewById(R.id.media_select).performClick();
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> title.getText().toString().equals(String.format(activity.getString(R.string.Media_8), 1)));
        activity.findViewById(R.id.media_collection).performClick();
        // Favoriting ends select mode, hiding the bottom bar, and stores the file name in the
        // database.
        waitFor(() -> activity.findViewById(R.id.media_bottom).getVisibility() == View.GONE);
        assertTrue(GreenDaoManager.getInstance().queryMediaData(newer.getName()));

        activity.findViewById(R.id.media_select).performClick();
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.media_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_right).performClick();
        // After confirming, only the DAY1 header and the older photo remain, and the newer file
        // and its favorite record are gone.
        waitFor(() -> shown(activity).equals(List.of("#" + TimeUtils.parserTimeToYmd(DAY1), older.getName())));
        assertFalse(newer.exists());
        assertFalse(GreenDaoManager.getInstance().queryMediaData(newer.getName()));
    }

    @Test
    public void deletesAPhotoWithAnUpperCaseSuffix() throws Exception {
        File photo = SavedMedia.save("PV_4_" + DAY1 + ".JPG", DAY1);
        MediaListActivity activity = open();
        // The .JPG file is listed like a lower-case one: a header and one row.
        waitFor(() -> shown(activity).size() == 2);
        RecyclerView rows = activity.findViewById(R.id.refresh_load_recycler);

        activity.findViewById(R.id.media_select).performClick();
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.media_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_right).performClick();
        // Deleting the only item leaves the empty state.
        waitFor(() -> activity.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertFalse(photo.exists());
    }

    @Test
    public void gimbalKeyOpensTheNewestItemInPreview() throws Exception {
        SavedMedia.save("PV_4_" + DAY1 + ".jpg", DAY1);
        SavedMedia.save("PV_1_" + DAY2 + ".mp4", DAY2);
        // With state 1 the library finishes itself and starts the preview at index 0, which the
        // preview data holds as the DAY2 video, the newest item.
        MediaListActivity activity = open(1);
        waitFor(activity::isFinishing);
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("index", -1));
        assertEquals("PV_1_" + DAY2 + ".mp4", MediaDataManager.getInstance().getMediaPreData().get(0).getFileName());
    }

    @Test
    public void emptyLibraryShowsTheEmptyState() throws Exception {
        MediaListActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // With nothing to show, the select button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.media_select).getVisibility());
    }
}
