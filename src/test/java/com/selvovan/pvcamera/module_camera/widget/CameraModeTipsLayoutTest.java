/*
 * Checks CameraModeTipsLayout on a plain activity. Each onShowCameraModeChangedTips call sets the
 * mode name text, and a second call within the display time restarts the timer. The dismiss
 * listener fires once after the last tip's time runs out. showGimSportModeChangedTips then writes
 * to the same text view.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraModeTipsLayoutTest {

    @Test
    public void modeTipShowsNameAndDismissesOnceAfterTheLastTip() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CameraModeTipsLayout tips = new CameraModeTipsLayout(activity);
        int[] dismissed = {0};
        tips.setCameraModeTipsViewDismissListener(() -> dismissed[0]++);
        TextView name = tips.findViewById(R.id.tv_camera_mode_name);

        tips.onShowCameraModeChangedTips(4, 2, 0);
        // With 4, 2, 0 the name is the literal 240 rather than a string resource.
        assertEquals("240", name.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tips.onShowCameraModeChangedTips(3, 0, 1);
        assertEquals(activity.getString(R.string.Shooting_Mode_9), name.getText().toString());
        // 1000 ms after the first tip and 500 ms after the second, nothing has been dismissed, so
        // the second call restarted the timer. 400 ms more, 900 ms after the second tip, brings
        // the single dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, dismissed[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, dismissed[0]);

        tips.showGimSportModeChangedTips(0);
        assertEquals(activity.getString(R.string.Shooting_Settings_19_2), name.getText().toString());
    }
}
