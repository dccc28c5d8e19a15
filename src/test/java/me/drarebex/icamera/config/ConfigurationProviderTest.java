/*
 * Checks, under Robolectric, what ConfigurationProvider reports for the cameras that HostCameras
 * installs. It covers which camera id serves each facing, the largest picture size for each ratio,
 * flash and slow-motion support, the sets of regular, time-lapse, movement time-lapse and
 * slow-motion profile keys with their defaults, and the 640-wide frames its size calculator gives
 * for detection. Every test relies on setUp having run prepareCamera2 first.
 */
package me.drarebex.icamera.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.stub.camera.HostCameras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.drarebex.icamera.config.calculator.CameraSizeCalculator;
import me.drarebex.icamera.config.size.AspectRatio;
import me.drarebex.icamera.config.size.Size;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationProviderTest {

    /**
     * Taken once per test instance; setUp prepares it before each test, so every assertion reads
     * the provider after prepareCamera2 has run.
     */
    private final ConfigurationProvider config = ConfigurationProvider.get();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        HostCameras.install(app);
        // Comes after AppUtils.init and HostCameras.install, so the provider reads the cameras
        // just installed on this application.
        config.prepareCamera2();
    }

    @Test
    public void facesMapToCamerasAndRatiosToTheLargestSize() {
        // Facings and camera ids cross over: facing 1 is camera "0" and facing 0 is camera "1".
        assertEquals("0", config.getCameraId(1));
        assertEquals("1", config.getCameraId(0));
        // For facing 1, ratio indexes 0 to 3 give 1440x1080 (4:3), 1920x1080 (16:9), 1280x640
        // (2:1) and 1080x1080 (1:1).
        assertEquals(Size.of(1440, 1080), config.getPictureSizeWithFacingAndRatio(1, 0));
        assertEquals(Size.of(1920, 1080), config.getPictureSizeWithFacingAndRatio(1, 1));
        assertEquals(Size.of(1280, 640), config.getPictureSizeWithFacingAndRatio(1, 2));
        assertEquals(Size.of(1080, 1080), config.getPictureSizeWithFacingAndRatio(1, 3));
        assertEquals(Size.of(1920, 1080), config.getDefaultPreviewSize(0));
        assertTrue(config.isFlashSupport(1));
        assertFalse(config.isFlashSupport(0));
    }

    @Test
    public void profileKeysFollowQualityAndFrameRate() {
        // 720p and 1080p at 24/30/60 fps, no 2160p profile; slow motion where the back lens has high speed
        assertEquals(List.of(0, 1, 2, 3, 4, 5), List.copyOf(new java.util.TreeSet<>(config.getCameraVideoProfile(1).keySet())));
        // Each key set is copied into a TreeSet, so the assertion compares sorted keys whatever
        // order the map returns them in.
        assertEquals(List.of(13, 14, 15, 16, 17, 18), List.copyOf(new java.util.TreeSet<>(config.getCameraTimeLapseProfile(1).keySet())));
        assertEquals(List.of(22, 23), List.copyOf(new java.util.TreeSet<>(config.getCameraMovementTimeLapseProfile(1).keySet())));
        assertEquals(List.of(9, 10, 11), List.copyOf(new java.util.TreeSet<>(config.getCameraSlowMotionProfile(1).keySet())));
        assertFalse(config.isSlowMotionSupport(0));
        // Key 5, the last of the six regular profile keys, has a 1080-line frame.
        assertEquals(1080, config.getCameraVideoProfile(1).get(5).videoFrameHeight);
        // a wanted default the camera lacks falls back to its first key; without any, it stays
        assertEquals(17, config.getDefaultTimeLapseVideoProfileId(1));
        // Facing 0 has no slow motion, so its default slow profile id stays at 9; facing 1 also
        // gives 9, the first of its keys 9 to 11.
        assertEquals(9, config.getDefaultSlowVideoProfileId(0));
        assertEquals(9, config.getDefaultSlowVideoProfileId(1));
    }

    @Test
    public void detectionFramesAre640WideByRatio() {
        CameraSizeCalculator calculator = config.getCameraSizeCalculator();
        // Each source keeps its ratio at width 640: 1080*640/1440 = 480, 1080*640/1920 = 360,
        // 640*640/1280 = 320, and the square 1080x1080 stays square at 640x640.
        assertEquals(Size.of(640, 480), calculator.calculateDstWidthAndDstHeight(1440, 1080));
        assertEquals(Size.of(640, 360), calculator.calculateDstWidthAndDstHeight(1920, 1080));
        assertEquals(Size.of(640, 320), calculator.calculateDstWidthAndDstHeight(1280, 640));
        assertEquals(Size.of(640, 640), calculator.calculateDstWidthAndDstHeight(1080, 1080));
        // The ratio ignores orientation: a portrait 1080x1920 equals 16:9.
        assertEquals(AspectRatio.of(16, 9), AspectRatio.of(Size.of(1080, 1920)));
        // 1000x700 (10:7) matches none of the supported ratios, so its entry in the result is
        // null.
        assertNull(calculator.getSupportRatios(List.of(Size.of(1000, 700))).get(0));
    }
}
