/*
 * Public-field record describing one camera: its id, orientation, sensor size and field of view,
 * supported preview, picture and video sizes, size and camcorder-profile maps keyed by integer,
 * high-speed fps ranges, and ISO and exposure limits. It also keeps the Camera2 characteristics
 * and stream configuration map beside them.
 */
package me.drarebex.icamera.model;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.util.ArrayMap;
import android.util.Range;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.config.size.Size;

/**
 * The camera information that used to store the information about the camera.
 */
public class CameraInformation {

    public String cameraId;
    public int orientation;
    public SizeF sensorSize;
    public Float fovHorizontal;
    public Float fovVertical;
    public List<Size> previewSizes;
    public List<Size> pictureSizes;
    public List<Size> videoSizes;
    public ArrayMap<Integer, Size> previewSizeRatioMap;
    public ArrayMap<Integer, Size> pictureSizeRatioMap;
    public ArrayMap<Integer, Size> videoSizeRatioMap;
    /**
     * The only collection created here; every other list, map and array field starts null until
     * assigned.
     */
    public List<Size> previewAndVideoSupportSize = new ArrayList<>();
    public ArrayMap<Integer, CamcorderProfile> camcorderProfileMap;
    public Range<Integer>[] highSpeedVideoFpsRanges;
    /**
     * -1 lies outside the Camera2 hardware level constants, which are all 0 or more, so it marks a
     * level not yet recorded.
     */
    public int supported_hardware_level = -1;
    public boolean capabilities_manual_post_processing = false;
    public boolean capabilities_high_speed_video = false;
    public boolean support_iso_range = false;
    public boolean support_exposure_time = false;
    public int min_iso;
    public int max_iso;
    public long min_exposure_time;
    public long max_exposure_time;
    public Range<Integer> aeRange;
    public CameraCharacteristics characteristics;
    public StreamConfigurationMap configurationMap;
}
