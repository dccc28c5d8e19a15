/*
 * Checks that the application keeps fontScale at 1, so a system font scale of 2 never changes the
 * size of the app's text.
 */
package com.selvovan.pvcamera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void systemFontScaleDoesNotReachTheAppsLayouts() {
        RuntimeEnvironment.setFontScale(2f);
        assertEquals(1f, RuntimeEnvironment.getApplication().getResources().getConfiguration().fontScale, 0f);
    }
}
