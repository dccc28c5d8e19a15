/*
 * Drives Camera2Manager under Robolectric against the cameras HostCameras installs, draining the
 * manager's background handler and the main looper so that queued work finishes before each check.
 * Listener callbacks are written as short strings into events, letting each test check the order
 * of opening, session, capture, burst, recording and detection callbacks, while
 * ShadowFrameSession.deliverFrames pushes camera frames on demand. Results are also checked in the
 * saved files, the captured picture bytes, the shadowed MediaRecorder settings and the manager's
 * zoom, metering and orientation values.
 */
package me.drarebex.icamera.manager.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Looper;

import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.mnndetect.MnnDetectResult;
import com.selvovan.stub.camera.HostCameras;
import com.selvovan.stub.camera.ShadowFrameSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.drarebex.icamera.config.ConfigurationProvider;
import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import me.drarebex.icamera.listener.CameraMnnDetectResultListener;
import me.drarebex.icamera.listener.CameraOpenListener;
import me.drarebex.icamera.listener.CameraPhotoListener;
import me.drarebex.icamera.listener.CameraVideoListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Camera2ManagerTest {

    /**
     * Callbacks in arrival order; after open() it begins with "opened 1" and "session", which
     * later tests skip with subList(2, ...).
     */
    private final List<String> events = new ArrayList<>();
    private Camera2Manager camera;
    private File dir;
    /**
     * Bytes of the last onPictureTaken; the panorama test checks their length against the size of
     * an RGBA frame.
     */
    private byte[] pictureData;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        HostCameras.install(app);
        ConfigurationProvider.get().prepareCamera2();
        dir = app.getCacheDir();
        // A fresh manager per test, with the open listener below feeding events, so no state
        // carries over between tests.
        camera = new Camera2Manager(app);
        camera.setCameraOpenedListener(new CameraOpenListener() {
            @Override
            public void onCameraOpened(int face) {
                events.add("opened " + face);
            }

            @Override
            public void onCameraOpenError(Throwable throwable) {
                events.add("error " + throwable.getMessage());
            }

            @Override
            public void onCreateSessionEnd() {
                events.add("session");
            }
        });
    }

    @After
    public void tearDown() {
        // Releases the camera after every test, whether or not the test opened it.
        camera.releaseCamera();
    }

    /** Lets the camera thread finish what is queued, then the main thread, a few rounds. */
    private void idle() {
        // Several rounds, because work finished on one thread may queue more on the other.
        for (int i = 0; i < 4; i++) {
            // The handler may still be null, for example before any camera is opened; then only
            // the main looper is idled.
            if (camera.backgroundHandler != null) {
                CountDownLatch done = new CountDownLatch(1);
                // The handler runs its messages in order, so once this countdown runs, everything
                // posted before it has run; a wait that times out after 5 seconds is not reported
                // and the round goes on.
                camera.backgroundHandler.post(done::countDown);
                try {
                    done.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void open() {
        // A preview SurfaceTexture plus onActivityResumed, then idle, so the open and session
        // callbacks have reached events when open() returns.
        camera.onSurfaceTextureAvaliable(new SurfaceTexture(0));
        camera.onActivityResumed();
        idle();
    }

    /**
     * Records the size of each picture and keeps its bytes; "failed" and "end" let a test see that
     * a failed capture still ends.
     */
    private final CameraPhotoListener photoListener = new CameraPhotoListener() {
        @Override
        public void onPictureTaken(byte[] data, File file, int width, int height) {
            pictureData = data;
            events.add("picture " + width + "x" + height);
        }

        @Override
        public void onCaptureFailed(Throwable throwable) {
            events.add("failed");
        }

        @Override
        public void onCaptureEnd() {
            events.add("end");
        }
    };

    /**
     * The stop event carries the file name, so the slow-motion and time-lapse test can tell its
     * two recordings apart.
     */
    private final CameraVideoListener recordListener = new CameraVideoListener() {
        @Override
        public void onVideoRecordStart() {
            events.add("rec start");
        }

        @Override
        public void onVideoRecordStop(File f) {
            events.add("rec stop " + f.getName());
        }

        @Override
        public void onVideoRecordError(Throwable throwable) {
            events.add("rec error");
        }
    };

    @Test
    public void opensTheBackCameraOnResumeAndSwitchesLens() {
        open();
        assertTrue(camera.isCameraOpened());
        assertEquals(List.of("opened 1", "session"), events);
        // The preview of facing 0 is 1920x1080, the same size the photo test later receives.
        assertEquals("1920x1080", camera.getSize(0).toString());

        camera.switchCamera(0);
        idle();
        // Facing 0 opens camera id "1", the crossed mapping also checked in
        // ConfigurationProviderTest.
        assertEquals("1", camera.currentCameraId);
        assertTrue(events.contains("opened 0"));

        camera.onActivityPaused();
        // Checked right after onActivityPaused with no idle, so the camera is closed by the time
        // the pause call returns.
        assertTrue(!camera.isCameraOpened());
    }

    @Test
    public void pausedWhileOpeningLeavesTheCameraClosed() {
        camera.onSurfaceTextureAvaliable(new SurfaceTexture(0));
        camera.onActivityResumed();
        // Paused before any queued open work has run; after idling, the camera must still be
        // closed.
        camera.onActivityPaused();
        idle();
        assertFalse(camera.isCameraOpened());
    }

    @Test
    public void photoIsTheJpegOfTheFrame() throws Exception {
        open();
        File file = new File(dir, "photo.jpg");
        camera.takePicture(file, photoListener);
        idle();
        // The picture arrives at the 1920x1080 preview size, and the file on disk decodes to the
        // same size.
        assertEquals(List.of("opened 1", "session", "picture 1920x1080", "end"), events);
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1920, saved.getWidth());
        assertEquals(1080, saved.getHeight());
    }

    @Test
    public void panoramaShotsComeAsRgbaAtFourByThree() {
        // Mode 4 is set before open so the session starts in it; the shot then arrives at
        // 1440x1080, a 4:3 size, rather than at the 16:9 preview size.
        camera.changeCameraMode(4);
        open();
        camera.takePicture(new File(dir, "pano.jpg"), photoListener);
        idle();
        assertTrue(events.contains("picture 1440x1080"));
        // 1440*1080*4 = 6,220,800 bytes, four bytes for each pixel, the size of uncompressed RGBA
        // data.
        assertEquals(1440 * 1080 * 4, pictureData.length);
    }

    @Test
    public void pictureWithoutCameraFailsAndEnds() {
        // With no open() call there is no camera, so the capture reports onCaptureFailed and then
        // still onCaptureEnd.
        camera.takePicture(new File(dir, "none.jpg"), photoListener);
        idle();
        assertEquals(List.of("failed", "end"), events);
    }

    @Test
    public void burstSavesOneFileAFrameAtMostEvery250ms() throws Exception {
        open();
        String prefix = new File(dir, "burst").getPath();
        camera.startBurstCapture(4, prefix, new CameraBurstCaptureListener() {
            @Override
            public void onBurstCaptureStated() {
                events.add("burst start");
            }

            @Override
            public void onBurstCaptureProcess(int count) {
                events.add("burst " + count);
            }

            @Override
            public void onBurstCaptureFinished() {
                events.add("burst end");
            }
        });
        // Each round sleeps 300 ms, longer than 250 ms, then delivers two frames at once; only the
        // first of each pair is saved, so three rounds give three files.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            ShadowFrameSession.deliverFrames(2);
            idle();
        }
        camera.stopBurstCapture();
        idle();
        // subList(2, ...) skips "opened 1" and "session"; the progress counts go 1, 2, 3.
        assertEquals(List.of("burst start", "burst 1", "burst 2", "burst 3", "burst end"), events.subList(2, events.size()));
        // Files are numbered from 1 after the prefix, so the third saved frame is prefix_3.jpg.
        byte[] jpeg = Files.readAllBytes(new File(prefix + "_3.jpg").toPath());
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    @Test
    public void videoRecordsTheFramesUntilStopped() {
        open();
        File file = new File(dir, "video.mp4");
        camera.startVideoRecord(file, recordListener, 90, 30, -1, -1);
        idle();
        assertTrue(camera.isVideoRecording());
        // These frames are what gets recorded; the test checks only that the file is not empty
        // after stopping.
        ShadowFrameSession.deliverFrames(3);
        camera.stopVideoRecord();
        idle();
        assertTrue(events.containsAll(List.of("rec start", "rec stop video.mp4")));
        assertTrue(file.length() > 0);
        assertTrue(!camera.isVideoRecording());
    }

    @Test
    public void followDetectsTheDrawnBoxInPreviewFrames() throws Exception {
        List<MnnDetectResult> results = new ArrayList<>();
        camera.setCameraMnnDetectResultListener(new CameraMnnDetectResultListener() {
            @Override
            public void onMnnDetectResult(MnnDetectResult result) {
                results.add(result);
            }

            @Override
            public void onMnnDetectStarted() {
                events.add("detect start");
            }

            @Override
            public void onMnnDetectFinished() {
                events.add("detect end");
            }
        });
        open();
        // The box spans a quarter to three quarters of a 640x360 frame, so detection should report
        // x = 0.25*640 = 160, y = 0.25*360 = 90, w = 0.5*640 = 320, h = 0.5*360 = 180.
        MnnDetectManager.getInstance().sendTouchRectangleData(0.25f, 0.25f, 0.5f, 0.5f, 100, 1, 1, 1, 640, 360);
        camera.setSmartTargetFollowSwitch(true);
        // At most 50 frames, 20 ms apart, stopping at the first result.
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            ShadowFrameSession.deliverFrames(1);
            Thread.sleep(20);
            idle();
        }
        MnnDetectResult result = results.get(0);
        assertEquals(1, result.avalible);
        // Each coordinate may be off by up to half a pixel.
        assertArrayEquals(new float[]{160, 90, 320, 180}, new float[]{result.x, result.y, result.w, result.h}, 0.5f);
        camera.setSmartTargetFollowSwitch(false);
        idle();
        // Switching follow on and then off gives exactly one start and one finish callback.
        assertEquals(List.of("detect start", "detect end"), events.subList(2, events.size()));
    }

    @Test
    public void slowMotionAndTimeLapseRecordAtTheirModesProfiles() {
        // Mode 2 is set before open so the session starts in high-speed mode.
        camera.changeCameraMode(2);
        open();
        camera.startHighSpeedVideoRecord(new File(dir, "slow.mp4"), recordListener);
        idle();
        ShadowMediaRecorder recorder = shadowOf(camera.videoRecorder);
        // The recorder is set to 120 fps at 720 lines, and its audio source reads 0.
        assertEquals(120, recorder.getVideoFrameRate());
        assertEquals(720, recorder.getVideoHeight());
        assertEquals(0, recorder.getAudioSource());
        camera.stopHighSpeedVideoRecord();

        // The mode changes on an opened camera this time; idle lets the switch settle before
        // recording.
        camera.changeCameraMode(3);
        idle();
        camera.startVideoRecord(new File(dir, "lapse.mp4"), recordListener, 0, 30, 0.5f, 5);
        idle();
        recorder = shadowOf(camera.videoRecorder);
        // In mode 3 the recorder is set to 1080 lines at 30 fps, with audio source 0 as well.
        assertEquals(1080, recorder.getVideoHeight());
        assertEquals(30, recorder.getVideoFrameRate());
        assertEquals(0, recorder.getAudioSource());
        ShadowFrameSession.deliverFrames(2);
        camera.stopVideoRecord();
        idle();
        // Drops the open and session events, leaving only the recording events of both runs in
        // order.
        events.removeIf(e -> !e.startsWith("rec"));
        assertEquals(List.of("rec start", "rec stop slow.mp4", "rec start", "rec stop lapse.mp4"), events);
        assertTrue(new File(dir, "lapse.mp4").length() > 0);
    }

    @Test
    public void zoomIsClampedAndTapMapsToTheSensor() {
        open();
        // The results fit a tenth of the argument clamped to 1..8: 11 gives 1.1, 200 gives 20
        // clamped to 8, and 5 gives 0.5 raised to 1.
        camera.setZoom(11f);
        assertEquals(1.1f, camera.getZoom(), 1e-6f);
        camera.setZoom(200f);
        assertEquals(8f, camera.getZoom(), 0f);
        camera.setZoom(5f);
        assertEquals(1f, camera.getZoom(), 0f);
        camera.setFocusAndExposureWithRegion(new MeteringRectangle(new Rect(0, 0, 500, 500), 1000));
        // The tapped square from 0 to 500 comes out 2000 wide and 1500 high, four times
        // horizontally and three times vertically.
        assertEquals(new Rect(0, 0, 2000, 1500), camera.rectangle[0].getRect());
    }

    @Test
    public void jpegOrientationFollowsSensorAndDevice() {
        camera.setDisplayOrientation(90);
        // At display rotation 90 the back camera gives 180; after switching to facing 0 it is
        // still 180, and display rotation 0 gives 270.
        assertEquals(180, camera.getJpegOrientation());
        camera.switchCamera(0);
        assertEquals(180, camera.getJpegOrientation());
        camera.setDisplayOrientation(0);
        assertEquals(270, camera.getJpegOrientation());
    }
}
