/*
 * Robolectric tests of CursorResultUtil.doScanAllMediaData, read with blockingFirst to take the
 * first list of MediaBean it emits. Each test saves files through SavedMedia with chosen capture
 * times, then checks which names come back, in what order, and the fields reported for them. T is
 * a fixed base in epoch milliseconds, so adding offsets gives distinct, ordered times.
 */
package com.selvovan.pvcamera.module_media.util;

import static org.junit.Assert.assertEquals;

import com.selvovan.pvcamera.module_media.bean.BurstInfo;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.stub.media.SavedMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CursorResultUtilTest {
    /**
     * Offsets are in milliseconds, so adding 60_000 is one minute later.
     */
    private static final long T = 1_700_000_000_000L;

    private static List<String> names(List<MediaBean> beans) {
        List<String> names = new ArrayList<>();
        for (MediaBean bean : beans) {
            names.add(bean.getFileName());
        }
        return names;
    }

    @Test
    public void photosAndVideosNewestFirstOnlyTheAppsOwnAndExisting() throws Exception {
        SavedMedia.save("PV_4_" + T + ".jpg", T);
        SavedMedia.save("PV_1_" + (T + 60_000) + ".mp4", T + 60_000);
        SavedMedia.save("PV_5_" + (T + 120_000) + ".jpg", T + 120_000);
        // These two are the newest saved files, yet neither may appear: one lacks the PV_ prefix
        // and the other has no numeric type.
        SavedMedia.save("IMG_0001.jpg", T + 180_000);
        SavedMedia.save("PV_x_1.jpg", T + 180_000);
        // The file is saved and then deleted, so it is missing from disk and must be left out of
        // the scan.
        SavedMedia.save("PV_4_" + (T + 240_000) + ".jpg", T + 240_000).delete();

        ArrayList<MediaBean> beans = CursorResultUtil.doScanAllMediaData().blockingFirst();

        // The expected order is newest first: T+120000, then T+60000, then T.
        assertEquals(List.of("PV_5_" + (T + 120_000) + ".jpg", "PV_1_" + (T + 60_000) + ".mp4", "PV_4_" + T + ".jpg"), names(beans));
        MediaBean video = beans.get(1);
        // The PV_1 video reports asset type 1 with duration, resolution and creation time filled
        // in.
        assertEquals(1, video.getAssetType());
        assertEquals(5000, video.getDuration());
        assertEquals("1920x1080", video.getResolution());
        assertEquals(T + 60_000, video.getCreateTime());
        assertEquals("4:3", beans.get(2).getImgRate());
    }

    @Test
    public void burstShotsBecomeOneItemHoldingThemInOrder() throws Exception {
        // Three shots share the base PV_6_T and are saved out of suffix order (2, 10, 1).
        String base = "PV_6_" + T;
        SavedMedia.save(base + "_2.jpg", T + 1000);
        SavedMedia.save(base + "_10.jpg", T + 1000);
        SavedMedia.save(base + "_1.jpg", T + 1000);
        SavedMedia.save("PV_7_" + (T + 5000) + "_1.jpg", T + 5000);
        SavedMedia.save("PV_4_" + T + ".jpg", T);

        ArrayList<MediaBean> beans = CursorResultUtil.doScanAllMediaData().blockingFirst();

        // The burst collapses into one item named after its first shot and sorts by its time
        // T+1000, between PV_7 at T+5000 and the plain photo at T.
        assertEquals(List.of("PV_7_" + (T + 5000) + "_1.jpg", base + "_1.jpg", "PV_4_" + T + ".jpg"), names(beans));
        List<String> shots = new ArrayList<>();
        for (BurstInfo info : beans.get(1).getImages()) {
            shots.add(info.getFileName());
        }
        // Shots are ordered by numeric suffix, so _10 comes after _2, where a plain string sort
        // would put it first.
        assertEquals(List.of(base + "_1.jpg", base + "_2.jpg", base + "_10.jpg"), shots);
        // A lone suffixed PV_7 shot still carries a one-image list, while a plain photo carries
        // null.
        assertEquals(1, beans.get(0).getImages().size());
        assertEquals(null, beans.get(2).getImages());
    }
}
