/*
 * Feeds FloatServiceLayout.math synthetic 64 by 96 pixel frames and records each command the
 * MessageListener receives, checking when a frame yields a lost command, how the gimbal key
 * toggles following, and that the box stays in range at each phone rotation. SSConstants fields
 * are static and read by the code under test, so setUp resets them.
 */
package com.selvovan.follow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.follow.callback.MessageListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules of the tracking commands: detection results of screen frames, as the capture's worker
 * hands them on, become the commands the service sends to the gimbal.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatServiceLayoutTest {

    private static final int W = 64, H = 96;
    /**
     * Same order as sendToBle's parameters: a box over the whole 0 to 1000 range with lost set to
     * 1.
     */
    private static final int[] LOST = {0, 0, 1000, 1000, 1, 0, 0, 1, 0};
    /**
     * Written by the layout's worker thread while the test thread reads it.
     */
    private final List<int[]> sent = new CopyOnWriteArrayList<>();
    private FloatServiceLayout layout;

    @Before
    public void setUp() {
        SSConstants.isFront = true;
        SSConstants.angles = 270;
        layout = new FloatServiceLayout(RuntimeEnvironment.getApplication());
        layout.setMessageListener(new MessageListener() {
            @Override
            public void sendToBle(int x, int y, int w, int h, int lost, int camera, int zoom, int tilt, int first) {
                sent.add(new int[]{x, y, w, h, lost, camera, zoom, tilt, first});
            }

            @Override
            public void decodeError() {
            }
        });
        // Must come before any math call; tearDown releases it.
        layout.initImageReader(W, H);
    }

    @After
    public void tearDown() {
        layout.releaseImageReader();
    }

    /** A screen frame with a white figure at the given pixels, or none when width is 0. */
    private int[] frame(int left, int top, int width, int height) {
        int[] pixels = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                pixels[y * W + x] = x >= left && x < left + width && y >= top && y < top + height ? 0xffffffff : 0xff282828;
            }
        }
        return pixels;
    }

    /**
     * math returns before the command exists, so this polls up to 200 sleeps of 5 ms, about one
     * second, and returns the newest command, or null if none came.
     */
    private int[] next(int[] pixels) throws InterruptedException {
        int count = sent.size();
        layout.math(pixels, W, H);
        for (int i = 0; i < 200 && sent.size() == count; i++) {
            Thread.sleep(5);
        }
        return sent.size() > count ? sent.get(sent.size() - 1) : null;
    }

    private void key() {
        DevicesBusinessHelper.getInstance().bleWorkTakePhoto(1);
    }

    @Test
    public void notFollowingEveryFrameIsLostAndTheKeyTogglesFollowing() throws Exception {
        int[] figure = frame(16, 24, 16, 24);
        assertArrayEquals(LOST, next(figure));
        assertArrayEquals(LOST, next(figure));

        key();
        // A figure at 16,24 sized 16 by 24 in a 64 by 96 frame is a quarter of each side, so each
        // box value is 250 on the 0 to 1000 scale; the last value is 1 only on the first followed
        // frame.
        assertArrayEquals(new int[]{250, 250, 250, 250, 0, 0, 0, 1, 1}, next(figure));
        assertArrayEquals(new int[]{250, 250, 250, 250, 0, 0, 0, 1, 0}, next(figure));

        key();
        assertArrayEquals(LOST, next(figure));
    }

    @Test
    public void whileFollowingLosingTheFigureIsSentOnceAndReleaseSendsLost() throws Exception {
        key();
        next(frame(16, 24, 16, 24));
        assertArrayEquals(LOST, next(frame(0, 0, 0, 0)));
        // A second empty frame right after the lost one must send nothing within 200 ms, so loss
        // is reported once, not per frame.
        int count = sent.size();
        layout.math(frame(0, 0, 0, 0), W, H);
        Thread.sleep(200);
        assertEquals(count, sent.size());

        layout.releaseImageReader();
        // Releasing the reader while following sends a final lost command.
        assertArrayEquals(LOST, sent.get(sent.size() - 1));
    }

    @Test
    public void boxStaysWithinTheFrameAtEveryTurnOfThePhone() throws Exception {
        key();
        for (int angle : new int[]{270, 0, 180}) {
            SSConstants.angles = angle;
            int[] command = next(frame(20, 30, 12, 20));
            for (int i = 0; i < 4; i++) {
                // x, y, w and h must each lie strictly between 0 and 1000 for the figure at 20,30
                // sized 12 by 20, whatever the rotation.
                assertTrue(angle + ": " + command[i], command[i] > 0 && command[i] < 1000);
            }
        }
    }
}
