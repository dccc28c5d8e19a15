/*
 * Builds a small view tree by hand so CameraShortcutContainer can find its sibling views by id,
 * then drives it with code 1 posts on RxBus and with icon clicks. The first post opens the photo
 * shortcut row and hides the mode selector. A row icon swaps the row for a settings panel in the
 * sub container, and the panel's own icon steps back. A second post closes the row. Detaching and
 * reattaching the root checks that the menu hears posts again once it is attached once more.
 */
package com.selvovan.pvcamera.module_camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.pvcamera.module_camera.R;
import com.selvovan.pvcamera.module_camera.cache.CameraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraShortcutContainerTest extends BusRecorder {

    /**
     * Sets the id and returns the same view typed as its own class, so each view can be created
     * and given its id in one expression.
     */
    private static <T extends View> T withId(T view, int id) {
        view.setId(id);
        return view;
    }

    @Test
    public void shortcutMenuOpensARowThenAPanelAndStepsBack() {
        CameraCache.getInstance().setCameraCurrentMode(0);
        CameraCache.getInstance().setCameraModeStatus(0);
        // The ids set below are the ones the menu looks up. The selector and sub container share
        // the menu's FrameLayout parent, while the zoom and 3A views sit one level up in the root.
        ConstraintLayout root = new ConstraintLayout(activity);
        FrameLayout parent = new FrameLayout(activity);
        View selector = withId(new CameraModeSelector(activity), R.id.camera_mode_selecter);
        CameraShortCutSubContainer sub = withId(new CameraShortCutSubContainer(activity), R.id.camera_shortcut_sub_layout);
        CameraShortcutContainer menu = new CameraShortcutContainer(activity);
        parent.addView(selector);
        parent.addView(sub);
        parent.addView(menu);
        root.addView(parent);
        root.addView(withId(new TouchDragView(activity), R.id.touch_zoom_view));
        root.addView(withId(new View(activity), R.id.camera_3a_setting_view));
        activity.setContentView(root);

        RxBus.get().post(1); // the shortcut icon
        assertTrue(menu.getChildAt(0) instanceof CameraPhotoModeShortCutLayout);
        assertEquals(View.GONE, selector.getVisibility());

        // Opening the grid panel hides the whole menu and fills the sub container with
        // CameraGridSettingLayout.
        menu.findViewById(R.id.camera_shortcut_grid_iv).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(sub.getChildAt(0) instanceof CameraGridSettingLayout);

        sub.findViewById(R.id.option_grid_iv).performClick(); // the panel's own icon steps back
        // Idling lets queued main-looper work finish, after which the sub container is empty and
        // the menu is shown again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sub.getChildCount());
        assertEquals(View.VISIBLE, menu.getVisibility());

        RxBus.get().post(1);
        // A second code 1 post shuts the row, emptying the menu and bringing the selector back.
        assertEquals(0, menu.getChildCount());
        assertEquals(View.VISIBLE, selector.getVisibility());
        activity.setContentView(new View(activity)); // detaches and unregisters the menu

        activity.setContentView(root); // attached again, the menu hears the icon again
        RxBus.get().post(1);
        assertTrue(menu.getChildAt(0) instanceof CameraPhotoModeShortCutLayout);
        // Detached again at the end so the menu is not left listening during later tests.
        activity.setContentView(new View(activity));
    }
}
