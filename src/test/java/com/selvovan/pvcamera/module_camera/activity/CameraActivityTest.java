package com.selvovan.pvcamera.module_camera.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovan.stub.camera.HostCameras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** No effect SDK licence ships: the screen stops where the SDK refuses it, as the code does without one. */
    @Test
    public void theScreenStopsAtTheEffectSdkLicenceCheck() {
        HostCameras.install(RuntimeEnvironment.getApplication());
        try {
            Robolectric.buildActivity(CameraActivity.class).setup();
            fail("the camera screen ran past the effect SDK's licence check");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t.getCause() != null) t = t.getCause();
            assertTrue(Arrays.stream(t.getStackTrace()).anyMatch(s -> s.getMethodName().equals("initEffect")));
        }
    }
}
