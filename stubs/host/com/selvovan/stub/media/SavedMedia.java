/*
 * Saves into the camera folder and has the file scanned. A .mp4 name gets 2048 zero bytes whose
 * video metadata exists only in Robolectric's retriever shadow, and any other name gets a black
 * 40x30 JPEG.
 */
package com.selvovan.stub.media;

import android.media.MediaMetadataRetriever;

import com.selvovan.UIKit.utils.ImageUtil;
import com.selvovan.lib_common.FileManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Saves a file in the camera folder as the camera does (a JPEG picture, or a video whose metadata the
 * host's retriever reports), dated millis, and has the media scanner enter it.
 */
public final class SavedMedia {
    private SavedMedia() {
    }

    public static File save(String name, long millis) throws IOException {
        File file = new File(FileManager.getCameraRootPath(), name);
        if (name.endsWith(".mp4")) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
            String path = file.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "30");
        } else {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        file.setLastModified(millis);
        ImageUtil.scanFile(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        return file;
    }
}
