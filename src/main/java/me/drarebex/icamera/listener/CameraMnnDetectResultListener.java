/*
 * Detection callbacks: one for each MnnDetectResult, plus separate start and finish notices.
 */
package me.drarebex.icamera.listener;

import com.selvovan.mnndetect.MnnDetectResult;

public interface CameraMnnDetectResultListener {
    void onMnnDetectResult(MnnDetectResult mnnDetectResult);
    void onMnnDetectStarted();
    void onMnnDetectFinished();
}
