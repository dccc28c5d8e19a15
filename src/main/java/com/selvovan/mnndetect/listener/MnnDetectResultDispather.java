/*
 * Callback interface: one method takes an MnnDetectResult, and four others take no arguments and
 * return nothing.
 */
package com.selvovan.mnndetect.listener;

import com.selvovan.mnndetect.MnnDetectResult;

public interface MnnDetectResultDispather {
    void onSmartTargetFollow(MnnDetectResult result);

    void onTakePhoto();

    void onStartVideo();

    void onStopVideo();

    void onStartPanoramaPhoto();
}
