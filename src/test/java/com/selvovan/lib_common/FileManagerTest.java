package com.selvovan.lib_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovan.lib_common.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The ad download renames "ad_file.temp.*" to "ad_file.mp4" / "ad_file.png" in the same folder,
     * and the readers ask for "ad_file": both must meet at one path under the app's files.
     */
    @Test
    public void adPathsAddTheTypeAndShareTheTempFolder() {
        String video = FileManager.getAdvertiseVideoPath("ad_file");
        String image = FileManager.getAdvertiseImagePath("ad_file");
        File videoTemp = new File(FileManager.getAdvertiseVideoPath("ad_file.temp"));
        File imageTemp = new File(FileManager.getAdvertiseImagePath("ad_file.temp"));

        assertEquals(videoTemp.getParent() + File.separator + "ad_file.mp4", video);
        assertEquals(imageTemp.getParent() + File.separator + "ad_file.png", image);
        assertTrue(videoTemp.getParentFile().isDirectory());
        assertTrue(video.startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath()));
    }

    /**
     * The media library reads the asset type from the second "_" field of the saved file name.
     */
    @Test
    public void savedMediaNamesCarryTheirType() {
        assertEquals("PV_4_1000.jpg", FileManager.getSavedPictureFile(1000).getName());
        assertEquals("PV_9_1000.mp4", FileManager.getSavedMovementTimeLapseVideoFile(1000).getName());
        assertEquals("6", new File(FileManager.getSavedBurstPicturePath(1000) + "_1.jpg").getName().split("_")[1]);
    }
}
