package com.selvovan.stub.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.hardware.camera2.params.HighSpeedVideoConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;

import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * Stand-in for the phone's cameras: a back camera "0" and a front camera "1" on Robolectric's
 * camera2 shadows, with their sizes, 3A ranges and recording profiles. Frames come from
 * {@link HostFrames}.
 */
public final class HostCameras {

    private static final Size[] SIZES = {new Size(1920, 1080), new Size(1280, 720), new Size(1440, 1080),
            new Size(640, 480), new Size(1080, 1080), new Size(1280, 640), new Size(640, 360)};

    /** Sensitivity and exposure time (ns) ranges, and the exposure compensation step (in stops), of both cameras. */
    static final Range<Integer> ISO = new Range<>(50, 3200);
    static final Range<Long> EXPOSURE = new Range<>(100_000L, 1_000_000_000L);
    static final Rational AE_STEP = new Rational(1, 6);

    /** The HAL's format of JPEG streams, which the map builder takes. */
    private static final int HAL_BLOB = 0x21;

    private HostCameras() {
    }

    public static void install(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK, 90, true));
        shadowOf(manager).addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT, 270, false));
        for (int id = 0; id < 2; id++) {
            addProfile(id, CamcorderProfile.QUALITY_720P, 1280, 720);
            addProfile(id, CamcorderProfile.QUALITY_1080P, 1920, 1080);
            addProfile(id, CamcorderProfile.QUALITY_TIME_LAPSE_720P, 1280, 720);
            addProfile(id, CamcorderProfile.QUALITY_TIME_LAPSE_1080P, 1920, 1080);
        }
    }

    private static void addProfile(int id, int quality, int width, int height) {
        ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(0, quality,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, width * height * 8, 30, width, height,
                MediaRecorder.AudioEncoder.AAC, 128000, 48000, 2));
    }

    /** Gives a built stream map high-speed (slow motion) sizes and frame rates. */
    private static void highSpeed(StreamConfigurationMap streams, HighSpeedVideoConfiguration... configurations) {
        HashMap<Size, Integer> sizes = new HashMap<>();
        HashMap<Range<Integer>, Integer> ranges = new HashMap<>();
        for (HighSpeedVideoConfiguration c : configurations) {
            sizes.merge(c.getSize(), 1, Integer::sum);
            ranges.merge(c.getFpsRange(), 1, Integer::sum);
        }
        ReflectionHelpers.setField(streams, "mHighSpeedVideoConfigurations", configurations);
        ReflectionHelpers.setField(streams, "mHighSpeedVideoSizeMap", sizes);
        ReflectionHelpers.setField(streams, "mHighSpeedVideoFpsRangeMap", ranges);
    }

    /**
     * Plays the GL thread's part for a preview view, which gets no EGL surface on this host: its
     * renderer's surface is created (handing the preview texture to the camera) and sized, and the
     * camera streams its preview frames.
     */
    public static void startPreview(GLSurfaceView view) {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // The renderer gets null for its GL10 and EGLConfig here, where a GLSurfaceView's GL
        // thread passes those of its EGL context, so a renderer run this way must not use them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        // onDrawFrame is never called here, unlike a GLSurfaceView's GL thread, which calls it for
        // each frame it renders.
        ShadowFrameSession.stream();
    }

    @SuppressWarnings("unchecked")
    private static CameraCharacteristics characteristics(int facing, int orientation, boolean flash) {
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : SIZES) {
            map.addOutputSize(HAL_BLOB, size);
            map.addOutputSize(ImageFormat.YUV_420_888, size);
            map.addOutputSize(ImageFormat.PRIVATE, size);
        }
        StreamConfigurationMap streams = map.build();
        if (facing == CameraMetadata.LENS_FACING_BACK) {
            highSpeed(streams, new HighSpeedVideoConfiguration(1280, 720, 120, 120, 4),
                    new HighSpeedVideoConfiguration(1280, 720, 240, 240, 8), new HighSpeedVideoConfiguration(1920, 1080, 120, 120, 4));
        }
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = shadowOf(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        s.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{4.74f});
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, AE_STEP);
        s.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, ISO);
        s.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, EXPOSURE);
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 24), new Range<>(30, 30), new Range<>(60, 60)});
        s.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{0, 1, 2, 3, 5, 6});
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        s.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR, CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING});
        return c;
    }
}
