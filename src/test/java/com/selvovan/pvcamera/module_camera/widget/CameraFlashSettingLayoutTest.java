package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.drarebex.icamera.manager.impl.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class CameraFlashSettingLayoutTest {

    private Object posted;

    @Subscribe(code = 10)
    public void onFlash(SparseArray<Object> value) {
        posted = value.get(0);
    }

    @Test
    public void choosingAutoSetsTheCameraFlashAndPostsIt() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CameraCache.getInstance().setCameraCurrentMode(0);
        CameraFlashSettingLayout panel = new CameraFlashSettingLayout(activity);
        RxBus.get().register(this);
        try {
            panel.findViewById(R.id.tv_option_flash_auto).performClick();
        } finally {
            RxBus.get().unRegister(this);
        }
        assertEquals(2, CameraManager.getInstance().getCameraFlashMode());
        assertEquals(2, posted);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_option_flash_on).getVisibility());

        // video on the back camera offers only off and always
        CameraCache.getInstance().setCameraCurrentMode(1);
        CameraFlashSettingLayout videoPanel = new CameraFlashSettingLayout(activity);
        assertEquals(1, CameraManager.getInstance().getCameraFace());
        assertEquals(View.GONE, videoPanel.findViewById(R.id.tv_option_flash_auto).getVisibility());
        assertEquals(View.GONE, videoPanel.findViewById(R.id.tv_option_flash_on).getVisibility());
        assertEquals(View.VISIBLE, videoPanel.findViewById(R.id.tv_option_flash_always).getVisibility());
    }
}
