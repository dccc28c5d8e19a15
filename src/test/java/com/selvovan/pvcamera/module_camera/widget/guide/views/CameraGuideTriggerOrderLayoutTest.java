/*
 * Checks the follow-trigger guide tip over four sessions, each with a new
 * CameraGuideTriggerOrderLayout on the same activity. In the first three, updateShowContent(100)
 * shows it with the Shooting_trigger_1 title, it hides itself within 6 s of looper time, and a
 * second call in the same session leaves it hidden. In the fourth session it stays hidden. The
 * count of shows therefore outlives each layout instance.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraGuideTriggerOrderLayoutTest {

    @Test
    public void followTipShowsFiveSecondsAndAtMostThreeTimes() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (int session = 1; session <= 4; session++) {
            CameraGuideTriggerOrderLayout tip = new CameraGuideTriggerOrderLayout(activity);
            // Each tip starts gone, so VISIBLE can only come from updateShowContent.
            tip.setVisibility(View.GONE);
            activity.setContentView(tip);
            tip.updateShowContent(100);
            if (session <= 3) {
                assertEquals(View.VISIBLE, tip.getVisibility());
                assertEquals(activity.getString(R.string.Shooting_trigger_1),
                        ((TextView) tip.findViewById(R.id.tv_layout_gto_title)).getText().toString());
                // Six seconds of looper time cover the five-second display.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                assertEquals(View.GONE, tip.getVisibility());
                tip.updateShowContent(100); // once per session
                assertEquals(View.GONE, tip.getVisibility());
            } else {
                assertEquals(View.GONE, tip.getVisibility());
            }
            // onDestroy closes each session before the next layout is built.
            tip.onDestroy();
        }
    }
}
