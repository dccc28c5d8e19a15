/*
 * Robolectric tests of the profile edit screen. setUp signs in and opens the screen with the
 * account in the "user_info" extra. For each sub-screen, the test builds it from the recorded
 * intent, fills it in, and hands its result back through receiveResult, because Robolectric does
 * not return activity results by itself. The test then waits for the label and the stored user to
 * change. The avatar test walks through album pick, crop and upload, and compares the uploaded
 * file on the server with the cropped file.
 */
package com.selvovan.pvcamera.module_user.ui;

import static com.selvovan.pvcamera.module_user.ui.UserTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.selvovan.UIKit.dao.GreenDaoManager;
import com.selvovan.UIKit.dao.bean.UserData;
import com.selvovan.lib_common.FileManager;
import com.selvovan.lib_common.utils.FileUtils;
import com.selvovan.pvcamera.MainApplication;
import com.selvovan.pvcamera.module_user.R;
import com.selvovan.stub.media.StandInMediaStore;
import com.selvovan.stub.server.VendorServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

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
public class UserInfoEditActivity2_0Test {
    private UserInfoEditActivity2_0 activity;
    private UserData user;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        GreenDaoManager.getInstance().deleteUserData();
        user = UserTests.signIn("13800000002");
        // The screen reads the account from the "user_info" extra, so the intent must carry it
        // when the activity is built.
        activity = Robolectric.buildActivity(UserInfoEditActivity2_0.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoEditActivity2_0.class).putExtra("user_info", user)).setup().get();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next recorded start intent; the same intent is later passed to receiveResult so the
     * request code matches.
     */
    private Intent next() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void editNameAndDescription() throws Exception {
        assertEquals("13800000002", text(R.id.tv_user_phone));
        assertEquals(user.getNickname(), text(R.id.tv_user_nick));

        activity.findViewById(R.id.ll_user_nick).performClick();
        Intent ask = next();
        EditUserNameActivity name = Robolectric.buildActivity(EditUserNameActivity.class, ask).setup().get();
        ((EditText) name.findViewById(R.id.edit_content)).setText("Ann");
        name.findViewById(R.id.user_confirm).performClick();
        // The name editor finishes with result code 12, and the test passes that same code back to
        // the edit screen.
        assertEquals(12, shadowOf(name).getResultCode());
        shadowOf(activity).receiveResult(ask, 12, shadowOf(name).getResultIntent());
        // Saving the name involves a server round trip, so the test polls until the label shows
        // it.
        waitFor(() -> "Ann".equals(text(R.id.tv_user_nick)));
        assertEquals("Ann", GreenDaoManager.getInstance().getUserData().getNickname());

        activity.findViewById(R.id.ll_user_des).performClick();
        ask = next();
        UserDesActivity des = Robolectric.buildActivity(UserDesActivity.class, ask).setup().get();
        ((EditText) des.findViewById(R.id.edit_content)).setText("Films hikes");
        // The counter reads "11/100" because "Films hikes" has 11 characters and the label shows a
        // limit of 100.
        assertEquals("11/100", ((TextView) des.findViewById(R.id.text_limate)).getText().toString());
        des.findViewById(R.id.user_confirm).performClick();
        shadowOf(activity).receiveResult(ask, shadowOf(des).getResultCode(), shadowOf(des).getResultIntent());
        waitFor(() -> "Films hikes".equals(text(R.id.tv_user_des)));
        UserData stored = GreenDaoManager.getInstance().getUserData();
        assertEquals("Films hikes", stored.getSignature());
        // The nickname is still "Ann", which shows that saving the description did not overwrite
        // the earlier name change.
        assertEquals("Ann", stored.getNickname());
    }

    @Test
    public void pickCropAndUploadAvatar() throws Exception {
        StandInMediaStore.get();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File picked = new File(FileManager.getMediaRootPath(), "me.jpg");
        // A 300 by 200 bitmap stands for the picture chosen in the album.
        FileUtils.saveBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), picked.getAbsolutePath());

        activity.findViewById(R.id.iv_avatar_edit).performClick();
        // Tapping the avatar opens a popup window, and its open_album entry starts the ACTION_PICK
        // intent.
        shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.open_album).performClick();
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the album answers with the picture's media-store row
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, picked.getAbsolutePath());
        // Inserting a row whose DATA column holds the file path gives the content Uri that the
        // album would return.
        Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent crop = next();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop request asks for an output width of 150, matching the 150 by 150 square written
        // below.
        assertEquals(150, crop.getIntExtra("outputX", 0));
        // the crop app writes the square into the media-store row the screen prepared
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped image goes to the file behind the EXTRA_OUTPUT Uri the screen prepared,
        // which is why the result intent can be null.
        File target = FileManager.getMediaUri2File(output);
        FileUtils.saveBitmap(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888), target.getAbsolutePath());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        waitFor(() -> GreenDaoManager.getInstance().getUserData().getHeadImage() != null);
        String head = GreenDaoManager.getInstance().getUserData().getHeadImage();
        // The return value of VendorServer.start() is used as the port, and head is appended as
        // the path to download the uploaded avatar.
        try (InputStream in = new URL("http://127.0.0.1:" + VendorServer.start() + head).openStream()) {
            // Equal lengths show that the server holds the cropped file and not the original
            // picture.
            assertEquals(target.length(), in.readAllBytes().length);
        }
        // The local copy is named after the last path segment of head; for "/a/b/x.jpg" it must
        // end with "x.jpg".
        assertTrue(activity.local_head_location.endsWith(head.substring(head.lastIndexOf('/') + 1)));
    }
}
