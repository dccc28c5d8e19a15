/*
 * Robolectric tests that reach the media preview the way a user does. setUp saves one video dated
 * DAY2 and one photo dated DAY1 through SavedMedia. openPreview opens the library through
 * MediaListActivityTest and waits for its four rows, and tap clicks one row and builds
 * MediaPreviewActivity from the intent that click started. The tests then check paging between
 * items, video play and pause, deleting the photo from disk, the media store and the favorites
 * table, and sharing through a chooser. The list field keeps the library open so the delete test
 * can watch its rows update.
 */
package com.selvovan.pvcamera.module_media.ui.activity;

import static com.selvovan.pvcamera.module_media.ui.activity.MediaListActivityTest.DAY1;
import static com.selvovan.pvcamera.module_media.ui.activity.MediaListActivityTest.DAY2;
import static com.selvovan.pvcamera.module_media.ui.activity.MediaListActivityTest.shown;
import static com.selvovan.pvcamera.module_media.ui.activity.MediaListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.MediaData;
import com.selvovan.UIKit.widget.TextureVideoPlayer;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.stub.media.SavedMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {
    /**
     * The name puts the capture time after the type number and matches the date the file is saved
     * with, so the video falls under the DAY2 header and the photo under DAY1.
     */
    private static final String VIDEO = "PV_1_" + DAY2 + ".mp4";
    private static final String PHOTO = "PV_4_" + DAY1 + ".jpg";
    private File photo;
    private MediaListActivity list;

    @Before
    public void setUp() throws Exception {
        // Every source the shadow player is given reports a 5000 ms duration and no preparation
        // delay, so the video can prepare and play inside the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SavedMedia.save(VIDEO, DAY2);
        // The photo's File is kept so the delete test can check that it is gone and the share test
        // can compare its path.
        photo = SavedMedia.save(PHOTO, DAY1);
    }

    /** Opens the library and taps the row at adapterPosition (row 0 is the first date header). */
    static MediaPreviewActivity tap(MediaListActivity list, int adapterPosition) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.refresh_load_recycler);
        // The library loads rows asynchronously, so the holder may not be bound yet; clicking
        // before it exists would dereference null.
        waitFor(() -> rows.findViewHolderForAdapterPosition(adapterPosition) != null);
        rows.findViewHolderForAdapterPosition(adapterPosition).itemView.performClick();
        // The click's intent is captured by the shadow application, and building the preview from
        // that same intent hands it whatever extras the list attached.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
    }

    private MediaPreviewActivity openPreview(int adapterPosition) throws Exception {
        list = MediaListActivityTest.open();
        // Four rows are the DAY2 header, the video, the DAY1 header and the photo, so position 1
        // is the video and position 3 is the photo.
        waitFor(() -> shown(list).size() == 4);
        return tap(list, adapterPosition);
    }

    @Test
    public void swipesToTheNextItem() throws Exception {
        MediaPreviewActivity preview = openPreview(1);
        TextView title = preview.findViewById(R.id.media_title);
        assertEquals(TimeUtils.parserTimeToYmd(DAY2), title.getText().toString());
        // The play control is visible for the video and, after paging, invisible for the photo.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.media_control_play).getVisibility());

        RecyclerView pager = preview.findViewById(R.id.media_recycler);
        // Pager index 1 is the photo, the second item, so the title must change to the DAY1 date.
        pager.smoothScrollToPosition(1);
        waitFor(() -> title.getText().toString().equals(TimeUtils.parserTimeToYmd(DAY1)));
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.media_control_play).getVisibility());
    }

    @Test
    public void playsAndPausesAVideo() throws Exception {
        MediaPreviewActivity preview = openPreview(1);
        TextureVideoPlayer player = preview.findViewById(R.id.video_player);
        preview.findViewById(R.id.media_control_play).performClick();
        // The test treats media state 1 as playing; the player view must also be visible before
        // the seek bar is checked.
        waitFor(() -> player.getMediaState() == 1 && player.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.time_seek).getVisibility());

        preview.findViewById(R.id.media_control).performClick();
        // Tapping the control while playing moves the player to state 2, the paused state in this
        // test's terms.
        assertEquals(2, player.getMediaState());
    }

    @Test
    public void deletesTheFileItsStoreRowAndItsFavorite() throws Exception {
        // A favorite row for the photo is stored first so deletion can be shown to remove it as
        // well.
        MediaData favorite = new MediaData();
        favorite.setFileName(PHOTO);
        GreenDaoManager.getInstance().insertMediaData(favorite);
        MediaPreviewActivity preview = openPreview(3);

        preview.findViewById(R.id.media_delete).performClick();
        // The confirm button belongs to the app module's dialog layout, hence the other R class.
        ShadowDialog.getLatestDialog().findViewById(com.selvovan.pvcamera.R.id.tv_dialog_corner_right).performClick();
        waitFor(() -> preview.isFinishing() || !photo.exists());
        // After deletion the DAY1 group is empty, so its header disappears too and only the DAY2
        // header and the video remain.
        waitFor(() -> shown(list).equals(List.of("#" + TimeUtils.parserTimeToYmd(DAY2), VIDEO)));

        assertEquals(preview.getString(R.string.Media_26), ShadowToast.getTextOfLatestToast());
        assertFalse(GreenDaoManager.getInstance().queryMediaData(PHOTO));
        // Querying the image store by the photo's absolute path must find no row, proving the
        // store entry was removed along with the file.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + "=?",
                new String[]{photo.getAbsolutePath()}, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void sharesThroughTheSystemChooser() throws Exception {
        MediaPreviewActivity preview = openPreview(3);
        preview.findViewById(R.id.media_share).performClick();

        // Sharing starts a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Resolving the shared stream URI's DATA column must lead back to the photo's path, so the
        // URI is a store entry for that file.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(stream,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            assertEquals(photo.getAbsolutePath(), row.getString(0));
        }
    }
}
