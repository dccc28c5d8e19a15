package com.selvovan.UIKit.router;

import static org.junit.Assert.assertNull;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RouterUtilTest {

    @Test
    public void routesOfModulesNotBuiltAreSkipped() {
        ARouter.init(RuntimeEnvironment.getApplication());
        assertNull(RouterUtil.Home.getHomeFragment());
        RouterUtil.Main.getMainActivity();
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
