/*
 * Exercises the camera screen against stub host cameras. open() installs the stubs, follows the
 * camera route, builds CameraActivity from the recorded intent, starts the preview on its GL
 * surface and polls until the camera manager reports the camera open. One test taps the shutter
 * and waits for a JPEG file and its MediaStore row. Another picks a filter and a beauty value
 * through the shortcut panels, draws one frame under a GL shadow that records scissor and
 * clear-colour calls, and counts watermark bands. The last checks that enabling beauty twice and
 * re-initialising do not add effects. The whole class uses native graphics and a landscape 720x360
 * dp screen.
 */
package com.selvovan.pvcamera.module_camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.lib_common.FileManager;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;
import com.selvovan.pvcamera.module_camera.widget.CameraShortCutSubContainer;
import com.selvovan.pvcamera.module_camera.widget.ScrollPickerView;
import com.selvovan.stub.camera.HostCameras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.drarebex.icamera.manager.impl.CameraManager;
import me.drarebex.icamera.model.BeautyItem;
import me.drarebex.icamera.veltatix.EffectManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h360dp-land")
public class CameraActivityTest {

    /** The GL calls that fill a part of a frame with one colour (what a watermark band takes). */
    @Implements(GLES20.class)
    public static class ShadowFillingGLES20 extends ShadowGLES20 {
        /**
         * The list is static and shared by every test that uses this shadow. The filter test
         * clears it just before drawing, so only that frame's calls are counted. Both methods only
         * record their arguments and make no real GL call.
         */
        static final List<String> fills = new ArrayList<>();

        @Implementation
        protected static void glScissor(int x, int y, int width, int height) {
            fills.add("scissor " + x + "," + y + " " + width + "x" + height);
        }

        @Implementation
        protected static void glClearColor(float red, float green, float blue, float alpha) {
            // Alpha is left out, and floats print as "1.0", so opaque white is recorded as "colour
            // 1.0,1.0,1.0".
            fills.add("colour " + red + "," + green + "," + blue);
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop tries up to 300 times. Each time it sleeps 20 ms of real time, so the camera
        // and GL threads can progress, and advances the main looper 20 ms, so their callbacks run.
        // After about six seconds the final assert fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The screen as the home card's camera button opens it, its preview started by the host's GL thread. */
    static CameraActivity open() throws InterruptedException {
        // The stub cameras are installed before the route is followed and the activity is built.
        HostCameras.install(RuntimeEnvironment.getApplication());
        RouterUtil.Camera.getCameraMainActivity(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        HostCameras.startPreview(activity.findViewById(R.id.cameraSurfaceView));
        // The camera opens on the host's GL thread, so this polls instead of asserting once.
        waitFor(() -> CameraManager.getInstance().isCameraOpened());
        return activity;
    }

    @Test
    public void opensFromItsRouteAndTakesAPhoto() throws Exception {
        CameraActivity activity = open();
        View shutter = activity.findViewById(R.id.camera_action_iv);
        long now = SystemClock.uptimeMillis();
        // The shutter gets a real down and up 50 ms apart at (5,5) in its own coordinates, rather
        // than a performClick.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        File dir = new File(FileManager.getCameraRootPath());
        // listFiles() returns null until the folder exists, so the check tests for null before
        // streaming.
        waitFor(() -> dir.listFiles() != null && Arrays.stream(dir.listFiles()).anyMatch(f -> f.getName().endsWith(".jpg")));
        File photo = Arrays.stream(dir.listFiles()).filter(f -> f.getName().endsWith(".jpg")).findFirst().get();
        waitFor(() -> {
            // Polls until MediaStore has exactly one image row whose DATA column is the photo's
            // path. try-with-resources closes each cursor between polls.
            try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.DATA + "=?", new String[]{photo.getAbsolutePath()}, null)) {
                return row != null && row.getCount() == 1;
            }
        });
    }

    /** The effect SDK runs unauthorised (no licence ships): a chosen filter and beauty value are rendered, watermarked. */
    @Test
    @Config(shadows = ShadowFillingGLES20.class)
    public void filterAndBeautyReachTheRendererWatermarked() throws Exception {
        CameraActivity activity = open();
        CameraShortCutSubContainer panels = activity.findViewById(R.id.camera_shortcut_sub_layout);
        // Opening the filter panel creates the picker that the next line finds; position 2 is the
        // filter selected.
        panels.addSubLayouts(CameraCache.SHROTCUT_INDEX_FILTER);
        ScrollPickerView<?> filters = panels.findViewById(R.id.camera_filter_picker_view);
        filters.setSelectedPosition(2);
        panels.addSubLayouts(CameraCache.SHROTCUT_INDEX_BEAUTY);
        // Beauty is switched on first, then option 4 is picked, and then the seek bar value is
        // set.
        panels.findViewById(R.id.tv_beauty_on_off).performClick();
        panels.findViewById(R.id.option_beauty_4).performClick();
        ((SeekBar) panels.findViewById(R.id.beauty_value_seek_bar)).setProgress(70);

        // The selected filter is checked through the string form of the current effect.
        assertEquals("NvsEffect(65471DAF-48EA-46CA-A873-6F8A6E5FBF17)", String.valueOf(EffectManager.getInstance().getCurrentFilter()));
        // The seek bar's 70 is expected under the effect key "toning".
        assertEquals(70, EffectManager.getInstance().getEffectValue("toning"));
        // The renderer is read from the view's private mRenderer field and drawn directly on the
        // test thread with a null GL argument.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.findViewById(R.id.cameraSurfaceView), "mRenderer");
        ShadowFillingGLES20.fills.clear();
        renderer.onDrawFrame(null);
        // each of the four effects (beauty, sharpen, toning, Caramel) is rendered with the white band across the bottom
        int width = ReflectionHelpers.getField(renderer, "mWidth"), height = ReflectionHelpers.getField(renderer, "mHeight");
        // The band is a scissor at the origin covering the full width and a tenth of the height,
        // using integer division. For example, 1280x720 gives "scissor 0,0 1280x72".
        String band = "scissor 0,0 " + width + "x" + height / 10;
        assertEquals(4, ShadowFillingGLES20.fills.stream().filter(band::equals).count());
        assertEquals(4, ShadowFillingGLES20.fills.stream().filter("colour 1.0,1.0,1.0"::equals).count());
    }

    @Test
    public void beautyWithoutAToningPackageTogglesAndReinitsWithoutDuplicates() {
        // A plain Activity is enough here: the effect manager is initialised directly with a null
        // second argument and a default BeautyItem.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EffectManager effects = EffectManager.getInstance();
        effects.initEffect(activity, null, new BeautyItem());
        effects.enableBeauty(true);
        effects.enableBeauty(true);
        // Enabling beauty twice leaves two effects, and the second initEffect also leaves two, so
        // neither repeat adds entries.
        assertEquals(2, effects.getEffects().size());
        effects.initEffect(activity, null, new BeautyItem());
        assertEquals(2, effects.getEffects().size());
    }
}
