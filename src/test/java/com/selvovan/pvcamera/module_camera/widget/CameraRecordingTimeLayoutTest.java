/*
 * Checks the running timer of CameraRecordingTimeLayout. updateTimeValue(0) shows 00:00:00 and
 * starts the ticks, real time must pass before the main looper shows a later second, and
 * cameraStopRecording clears the text. The second test makes sure a tick already queued when
 * recording stops does not write a time back.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraRecordingTimeLayoutTest extends BusRecorder {

    @Test
    public void recordingTimerCountsSecondsUntilStopped() throws InterruptedException {
        CameraCache.getInstance().setCameraModeStatus(0);
        CameraRecordingTimeLayout timer = new CameraRecordingTimeLayout(activity);
        TextView time = timer.findViewById(R.id.camera_recording_time_tv);
        timer.updateTimeValue(0);
        assertEquals("00:00:00", time.getText().toString());
        // Robolectric's idle() runs only work that is already due, so real time is slept first.
        // The pattern then accepts any seconds value from 1 to 9.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(time.getText().toString().matches("00:00:0[1-9]"));
        timer.cameraStopRecording();
        assertEquals("", time.getText().toString());
    }

    @Test
    public void aTickQueuedBeforeStopDoesNotWriteTheTimeBack() throws InterruptedException {
        CameraCache.getInstance().setCameraModeStatus(0);
        CameraRecordingTimeLayout timer = new CameraRecordingTimeLayout(activity);
        TextView time = timer.findViewById(R.id.camera_recording_time_tv);
        timer.updateTimeValue(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 10 ms, for at most 1000 rounds, until something is queued on the main
        // looper, so a tick is pending when stop is called.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        timer.cameraStopRecording();
        // Idling after stop runs that pending tick, and the text must still be empty afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", time.getText().toString());
    }
}
