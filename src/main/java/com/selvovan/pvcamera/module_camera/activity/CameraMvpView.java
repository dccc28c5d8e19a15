/*
 * View callbacks the camera presenter uses for mode changes, panorama preview progress, screen-off
 * recording stops and time-lapse timer ticks.
 */
package com.selvovan.pvcamera.module_camera.activity;

import com.selvovan.UIKit.mvp.view.AbsMvpView;

/**
 * Describe: 图片拍摄
 */
public interface CameraMvpView extends AbsMvpView {

    void onCameraModeChangedNotify();

    void onPanoramaAlgorithmEnabled();

    void onShowPanoramaPhotoPreviewView(boolean show, int progress, String imgPath);

    void onStopVideoRecordForScreenOff();

    void onUpdateTimeLapseValue(int value);

    void onUpdateTimeLapseFinish();

}
