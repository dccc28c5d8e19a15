/*
 * Drives the photo countdown view on Robolectric's main looper, whose clock moves only when the
 * looper is idled, and records each listener callback by name in events. The first run uses
 * countdown mode 2 with type 0. It checks the shown seconds, that finished comes last and that
 * there are ten ticks. The second run uses type 1 and cancels straight away.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraTakePhotoCountDownViewTest extends BusRecorder {

    /**
     * Callback names in arrival order; cleared between the two runs so the second assertion sees
     * only its own events.
     */
    private final List<String> events = new ArrayList<>();

    private final CameraTakePhotoCountDownView.OnCountDownListener listener = new CameraTakePhotoCountDownView.OnCountDownListener() {
        @Override
        public void onCountDownStarted() {
            events.add("started");
        }

        @Override
        public void onCountDownCancel() {
            events.add("cancel");
        }

        @Override
        public void onCountDownFinished() {
            events.add("finished");
        }

        @Override
        public void onPlayCountSound() {
            events.add("tick");
        }
    };

    @Test
    public void settingsCountdownRunsTenSecondsAndCancelStopsIt() {
        CameraManager.getInstance().setCameraCountDownMode(2);
        CameraTakePhotoCountDownView view = new CameraTakePhotoCountDownView(activity);
        view.startCountDown(listener, 0);
        assertEquals("10", view.getText().toString());
        // Three seconds of looper time are three ticks, so the text goes from 10 to 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("7", view.getText().toString());
        // Eight more seconds, eleven in all, carry the count past zero, so finished must be the
        // last event recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("finished", events.get(events.size() - 1));
        assertEquals(10, events.stream().filter("tick"::equals).count());

        events.clear();
        view.startCountDown(listener, 1); // panorama: 3 s whatever the setting
        assertEquals("3", view.getText().toString());
        view.cancelCountDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The first tick is recorded before started. After the cancel, five idle seconds add
        // neither a tick nor finished.
        assertEquals(List.of("tick", "started", "cancel"), events);
    }
}
