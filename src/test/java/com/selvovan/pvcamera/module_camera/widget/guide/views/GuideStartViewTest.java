/*
 * Checks the guide start screen through a listener registered on the CameraGuideActionManager
 * singleton. A skip click sends GUIDE_ACTION_CODE_START_JUMPOVER. The start click right after it
 * is dropped. A start click 600 ms later sends GUIDE_ACTION_CODE_START_START. The list must hold
 * exactly those two codes in that order.
 */
package com.selvovan.pvcamera.module_camera.widget.guide.views;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.widget.guide.CameraGuideActionManager;
import com.selvovan.pvcamera.module_camera.widget.guide.listener.ICameraGudieListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuideStartViewTest {

    @Test
    public void skipAndStartSendTheirActionsAndDoubleTapsAreDropped() throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Action codes in the order the manager hands them on.
        List<Integer> actions = new ArrayList<>();
        CameraGuideActionManager.getInstance().addCameraGuideListener(new ICameraGudieListener() {
            @Override
            public void onHandleAction(int actionCode) {
                actions.add(actionCode);
            }

            @Override
            public void onHandleRemoveAction(int actionCode) {
            }

            @Override
            public void onHandleLayoutGuideAction(int actionCode) {
            }
        });
        GuideStartView start = new GuideStartView(activity);
        // Sleeping 600 ms before the first click keeps the skip click outside the 500 ms window as
        // well.
        Thread.sleep(600);
        start.findViewById(R.id.camera_guide_jump_over_tv).performClick();
        start.findViewById(R.id.guide_start_btn).performClick(); // within 500 ms: dropped
        Thread.sleep(600); // the guard reads the wall clock
        start.findViewById(R.id.guide_start_btn).performClick();
        assertEquals(List.of(CameraGuideActionManager.GUIDE_ACTION_CODE_START_JUMPOVER,
                CameraGuideActionManager.GUIDE_ACTION_CODE_START_START), actions);
        // The listener is removed from the singleton so later code does not keep appending to this
        // list.
        CameraGuideActionManager.getInstance().removeCameraGuideListener();
    }
}
