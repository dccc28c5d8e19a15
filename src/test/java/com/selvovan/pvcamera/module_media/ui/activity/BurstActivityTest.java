/*
 * Checks the burst viewer reached from the media library: three photos saved under one burst name
 * form a single library row whose preview leads into the burst. Deleting a shot there removes its
 * file and posts a change on RxBus. openBurst walks the library, preview and burst screens with
 * the helpers of MediaListActivityTest and MediaPreviewActivityTest, then builds a BurstActivity
 * from the captured intent. The test object subscribes to RxBus only around the delete, and
 * onBurstChanged stores what is posted.
 */
package com.selvovan.pvcamera.module_media.ui.activity;

import static com.selvovan.pvcamera.module_media.ui.activity.MediaListActivityTest.DAY1;
import static com.selvovan.pvcamera.module_media.ui.activity.MediaListActivityTest.shown;
import static com.selvovan.pvcamera.module_media.ui.activity.MediaListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.stub.media.SavedMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BurstActivityTest {
    /**
     * Each shot is this base name plus _1 to _3, which the library shows as one row.
     */
    private static final String BASE = "PV_6_" + DAY1;
    private final File[] shots = new File[3];
    private SparseArray<?> posted;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            // All three carry DAY1, so the library has a single date header above the burst.
            shots[i] = SavedMedia.save(BASE + "_" + (i + 1) + ".jpg", DAY1);
        }
    }

    /** Library → the burst's one row → preview → "view burst". */
    private BurstActivity openBurst() throws Exception {
        MediaListActivity list = MediaListActivityTest.open();
        // Two rows, the DAY1 header and the burst, which is why the preview is opened from
        // position 1.
        waitFor(() -> shown(list).size() == 2);
        MediaPreviewActivity preview = MediaPreviewActivityTest.tap(list, 1);
        TextView type = preview.findViewById(R.id.media_type);
        assertEquals(preview.getString(R.string.Media_17), type.getText().toString());
        View enter = preview.findViewById(R.id.burst_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BurstActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BurstActivity.class, intent).setup().get();
    }

    @Test
    public void opensABurstAndShowsItsShots() throws Exception {
        BurstActivity burst = openBurst();
        RecyclerView list = burst.findViewById(R.id.burst_list);
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    /**
     * Receives RxBus events with code 101 while this test object is registered.
     */
    @Subscribe(code = 101)
    public void onBurstChanged(SparseArray<?> array) {
        posted = array;
    }

    @Test
    public void deletesTheSelectedShot() throws Exception {
        BurstActivity burst = openBurst();
        RecyclerView list = burst.findViewById(R.id.burst_list);
        waitFor(() -> list.getChildCount() > 0);
        // Selecting the first shot switches the title to the count format with 1 and enables
        // delete.
        list.getChildAt(0).findViewById(R.id.burst_select).performClick();
        TextView title = burst.findViewById(R.id.media_title);
        assertEquals(String.format(burst.getString(R.string.Media_23), 1), title.getText().toString());
        assertTrue(burst.findViewById(R.id.media_delete).isEnabled());

        // Registered only around the delete, so the stored array can only come from that post.
        RxBus.get().register(this);
        burst.findViewById(R.id.media_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_right).performClick();
        waitFor(() -> posted != null);
        RxBus.get().unRegister(this);

        // Only the selected first shot is gone from disk; the list drops to two items and the
        // title returns to its plain text.
        assertFalse(shots[0].exists());
        assertTrue(shots[1].exists() && shots[2].exists());
        assertEquals(false, posted.get(0));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(burst.getString(R.string.Media_22), title.getText().toString());
    }
}
