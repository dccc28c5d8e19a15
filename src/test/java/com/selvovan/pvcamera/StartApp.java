package com.selvovan.pvcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvovan.pvcamera.flash.FlashActivity;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.stub.camera.HostCameras;
import com.selvovan.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in Robolectric, its host, from the launcher activity,
 * with the server, gimbal and camera stand-ins up, prints what each screen shows and saves a PNG of it under target/screens. Taps a person would make can
 * be given as -Dstart.taps=Text1,Text2 (the visible text or the id name of the view to tap, in order).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private int shot;

    @Test
    public void start() throws Exception {
        VendorServer.start();
        // Image fetches (the home banners name a fixed outside host) go to the stand-in server too.
        com.selvovan.stub.server.HostImages.route(org.robolectric.RuntimeEnvironment.getApplication());
        // the host plays every video: 10 s long, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        GimbalLink.phoneSettings(org.robolectric.RuntimeEnvironment.getApplication());
        StandInGimbal.install(org.robolectric.RuntimeEnvironment.getApplication());
        HostCameras.install(org.robolectric.RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selvovan.pvcamera", FlashActivity.class.getName());
        running.add(Robolectric.buildActivity(FlashActivity.class, launch).setup());
        settle();
        show();
        String taps = System.getProperty("start.taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            View target = find(currentRoot(), tap.trim());
            System.out.println("> tap \"" + tap.trim() + "\"" + (target == null ? ": not on this screen" : ""));
            while (target != null && !target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent(); // a label taps the control it belongs to
            }
            if (target != null) target.performClick();
            settle();
            show();
        }
    }

    /** Runs the main looper a few seconds of app time and starts each activity the app asked for. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = topActivity() == null ? null : shadowOf(topActivity()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                running.add(Robolectric.buildActivity(cls, next).setup());
            }
        }
    }

    private Activity topActivity() {
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity a = running.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    private View currentRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        Activity a = topActivity();
        return a == null ? null : a.getWindow().getDecorView();
    }

    private void show() throws Exception {
        Activity a = topActivity();
        View root = currentRoot();
        System.out.println("== screen " + (++shot) + ": " + (a == null ? "(app finished)" : a.getClass().getName())
                + (root != null && a != null && root != a.getWindow().getDecorView() ? " + dialog" : ""));
        if (root == null) return;
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("   " + t);
        View screen = a == null ? root : a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (root != screen) {
            // a dialog shows centred over its activity, the rest dimmed
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        File dir = new File(System.getProperty("start.out", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, "screen" + shot + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [saved " + png.getPath() + "]");
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown() || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    private static View find(View v, String key) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v.getId() > 0) {
            try {
                if (key.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
            } catch (RuntimeException ignored) {
                // a generated id has no name
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }
}
