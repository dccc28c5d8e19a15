/*
 * Contract for a camera mode that reports its id and exposes a size ratio, preview, picture and
 * video sizes, and CamcorderProfile choices for normal, slow and time-lapse video, each with a
 * paired getter and setter.
 */
package me.drarebex.icamera.model;

import android.media.CamcorderProfile;

import me.drarebex.icamera.config.size.Size;

public interface ICameraMode {

    int getModeId();

    int getSizeRatio();

    Size getPreviewSize();
    void setPreViewSize(Size size);

    Size getPictureSize();
    void setPictureSize(Size size);

    Size getVideoSize();
    void setVideoSize(Size size);

    CamcorderProfile getVideoProfile();
    void setVideoProfile(CamcorderProfile videoProfile);

    CamcorderProfile getSLOVideoProfile();
    void setSLOVideoProfile(CamcorderProfile SLOVideoProfile);

    CamcorderProfile getTimeLapseVideoProfile();
    void setTimeLapseVideoProfile(CamcorderProfile timeLapseVideoProfile);

    void setSizeRatio(int sizeRatio);
}
