package com.selvovan.pvcamera;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.MediaMetadataRetriever;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvovan.pvcamera.flash.FlashActivity;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.UIKit.widget.CameraToastTipDialog;
import com.selvovan.stub.camera.HostCameras;
import com.selvovan.stub.camera.ShadowMediaProjection;
import com.selvovan.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in Robolectric, its host, from the launcher activity,
 * with the server, gimbal and camera stand-ins up, prints what each screen shows and saves a PNG of it under target/screens. Taps a person would make can
 * be given as -Dstart.taps=Text1,Text2 (the visible text or the id name of the view to tap, in order; Text#2 the second); "Allow" answers
 * the system's permission prompt, name=text types the text into the field with that id name or hint, and
 * swipe:key:dx:dy draws a finger from the view's centre dx, dy pixels away, hold:key:ms holds a finger on it;
 * back is the phone's back key, wait lets the app run on 10 s, restart ends every screen and starts the app again from its
 * launcher with its data kept, and gimbal:key:value presses a key on the gimbal's handle (up, down, left, right,
 * narrow, zoom, take, function, center; the value as the gimbal reports it, e.g. 1 a press). gimbal:off and
 * gimbal:on switch the gimbal off and on, gimbal:second switches on a second one (MG10-0002-7), gimbal:drop-at:n
 * makes its link fail after n firmware bytes; phone:bluetooth:off|on and phone:location:off|on are the phone's
 * settings. A screen started for a result hands it back when it finishes; the app's services are hosted as Android
 * hosts them; each print lists the short messages (toasts, the camera's tips) shown during the step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private ShadowActivity.PermissionsRequest answered;
    private String typed;
    private ShadowActivity.IntentForResult systemScreen;
    /** How each running activity was started: its intent and the request code it was asked for a result under. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, IBinder> binders = new HashMap<>();
    private final Set<String> messages = new LinkedHashSet<>();
    private int toasts;
    private int startId;
    private String followed;
    private ActivityController<? extends Activity> focused;
    private StandInGimbal gimbal;
    /** The gimbal's keys and where each sits in the key word it reports (address 35). */
    private static final Map<String, Integer> GIMBAL_KEYS = Map.of("up", 0, "down", 2, "left", 4, "right", 6,
            "narrow", 8, "zoom", 10, "take", 12, "function", 16, "center", 20);
    private int shot;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        // frames are drawn as the clock passes their vsync, as on a phone, so a looping animation lets time go on
        ShadowChoreographer.setPaused(true);
        VendorServer.start();
        // Image fetches (the home banners name a fixed outside host) go to the stand-in server too.
        com.selvovan.stub.server.HostImages.route(org.robolectric.RuntimeEnvironment.getApplication());
        // the host plays every video: 10 s long, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // and its media retriever reads the same length from each served video
        for (String url : VendorServer.servedFiles()) {
            if (url.endsWith(".mp4")) ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        }
        hostServices();
        GimbalLink.phoneSettings(org.robolectric.RuntimeEnvironment.getApplication());
        gimbal = StandInGimbal.install(org.robolectric.RuntimeEnvironment.getApplication());
        HostCameras.install(org.robolectric.RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selvovan.pvcamera", FlashActivity.class.getName());
        running.add(Robolectric.buildActivity(FlashActivity.class, launch).setup());
        settle(false);
        show();
        String taps = System.getProperty("start.taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            if (tap.contains("=")) {
                type(tap.substring(0, tap.indexOf('=')).trim(), tap.substring(tap.indexOf('=') + 1));
            } else if (systemScreen != null && (tap.trim().equals("back") || tap.trim().equals("Allow"))) {
                System.out.println("> " + tap.trim());
                leaveSystemScreen(tap.trim().equals("Allow"));
            } else if (tap.trim().equals("restart")) {
                restart(launch);
                settle(true);
                show();
                continue;
            } else if (tap.trim().equals("wait")) {
                System.out.println("> wait 10 s");
                for (int i = 0; i < 40; i++) {
                    tick(250); // the app's own threads get the same 10 s
                }
            } else if (tap.trim().equals("back")) {
                System.out.println("> back");
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && owner(dialog) == topActivity()) dialog.onBackPressed();
                else if (topActivity() != null) topActivity().onBackPressed();
            } else if (tap.startsWith("gimbal:") || tap.startsWith("phone:")) {
                device(tap.split(":"));
            } else if (tap.startsWith("hold:")) {
                String[] to = tap.split(":");
                hold(to[1], Long.parseLong(to[2]));
            } else if (tap.startsWith("swipe:")) {
                String[] to = tap.split(":");
                swipe(to[1], Float.parseFloat(to[2]), Float.parseFloat(to[3]));
            } else if (tap.trim().equals("Allow") && pendingPermissions() != null) {
                allow();
            } else {
                tap(tap.trim());
            }
            settle(false);
            show();
        }
    }

    /** A touch (down and up at the view's centre) that falls back to a click when nothing takes it. */
    private void tap(String key) {
        View target = reach("tap \"" + key + "\"", key);
        if (target == null) return;
        float[] at = centre(target);
        long now = SystemClock.uptimeMillis();
        boolean taken = touch(target, MotionEvent.ACTION_DOWN, now, now, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(80));
        taken &= touch(target, MotionEvent.ACTION_UP, now, now + 80, at[0], at[1]);
        while (!taken && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent(); // a label's click goes to the control it belongs to
        }
        if (!taken) target.performClick();
    }

    /**
     * Back from the phone's own screen to the app, which gets the screen's result when it asked for one. Allowed, the
     * Bluetooth prompt turns Bluetooth on, the "display over other apps" page grants that (a settings page sets no
     * result) and the screen-capture prompt gives its consent.
     */
    private void leaveSystemScreen(boolean allowed) {
        ActivityController<? extends Activity> uncovered = top();
        ShadowActivity.IntentForResult screen = systemScreen;
        systemScreen = null;
        int result = Activity.RESULT_CANCELED;
        Intent data = null;
        if (allowed && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(screen.intent.getAction())) {
            device(new String[]{"phone", "bluetooth", "on"});
            result = Activity.RESULT_OK;
        } else if (allowed && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(screen.intent.getAction())) {
            ShadowSettings.setCanDrawOverlays(true);
        } else if (allowed && isCapturePrompt(screen.intent)) {
            result = Activity.RESULT_OK;
            data = ShadowMediaProjection.consent();
        }
        if (uncovered == null || !stopped.remove(uncovered)) return;
        uncovered.restart();
        handBack(uncovered, screen, result, data);
        uncovered.resume();
    }

    private static boolean isCapturePrompt(Intent screen) {
        MediaProjectionManager projection = RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class);
        return projection.createScreenCaptureIntent().filterEquals(screen);
    }

    /** A finished screen's result goes to the activity that asked for it (one started without asking gets none). */
    private static void handBack(ActivityController<? extends Activity> to, ShadowActivity.IntentForResult request, int result, Intent data) {
        if (request != null && request.requestCode >= 0) shadowOf(to.get()).receiveResult(request.intent, result, data);
    }

    /** Every screen ends, and the app starts again from its launcher; its files, settings and database stay. */
    private void restart(Intent launch) {
        System.out.println("> restart");
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = running.get(i);
            if (c.get().isDestroyed()) continue;
            if (!stopped.remove(c)) c.pause().stop();
            c.destroy();
        }
        systemScreen = null;
        focused = null;
        if (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+port"); // the phone is held upright again
        }
        running.add(Robolectric.buildActivity(FlashActivity.class, launch).setup());
    }

    /**
     * The app's services as Android hosts them: a service is made once, when it is first started or bound, listed as
     * running, handed each start, and ends when it is stopped. A bind gets the service's own binder once the app uses it.
     */
    private void hostServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared) {
            ComponentName name = new ComponentName(app.getPackageName(), info.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, new Binder() {
                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    return binders.computeIfAbsent(info.name, n -> hosted(n).get().onBind(new Intent().setComponent(name)))
                            .queryLocalInterface(descriptor);
                }
            });
        }
    }

    private ServiceController<? extends Service> hosted(String name) {
        ServiceController<? extends Service> service = services.get(name);
        if (service != null) return service;
        try {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        services.put(name, service);
        listServices();
        return service;
    }

    /**
     * A quarter second of app time (the app's own threads get realMs): the looper runs, the services get their starts
     * and stops, a running screen capture gets a screen refresh and the short messages shown are noted.
     */
    private void tick(long realMs) throws InterruptedException {
        Thread.sleep(realMs);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        runServices();
        ShadowMediaProjection.frame();
        noteMessages();
    }

    /** Starts and stops of the app's services since the last look. */
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent() != null && app.getPackageName().equals(start.getComponent().getPackageName())) {
                hosted(start.getComponent().getClassName()).withIntent(start).startCommand(0, ++startId);
            }
        }
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = stop.getComponent() == null ? null : services.remove(stop.getComponent().getClassName());
            if (service == null) continue;
            binders.remove(stop.getComponent().getClassName());
            service.destroy();
            listServices();
        }
    }

    private void listServices() {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), name);
            list.add(info);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(list);
    }

    /** The short messages shown since the last look: a new toast, the camera's tip while it shows. */
    private void noteMessages() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            messages.add(ShadowToast.getTextOfLatestToast());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CameraToastTipDialog && d.isShowing()) {
                List<String> texts = new ArrayList<>();
                collect(d.getWindow().getDecorView(), texts);
                messages.addAll(texts);
            }
        }
    }

    /** What a person does to the phone's settings and to the gimbals themselves. */
    private void device(String[] step) {
        System.out.println("> " + String.join(" ", step));
        Application app = RuntimeEnvironment.getApplication();
        if (step[0].equals("phone") && step[1].equals("bluetooth")) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(step[2].equals("on"));
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                    step[2].equals("on") ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        } else if (step[0].equals("phone")) {
            ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
            location.setLocationEnabled(step[2].equals("on"));
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, step[2].equals("on"));
            location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, step[2].equals("on"));
        } else if (step[1].equals("off")) {
            gimbal.goAway();
        } else if (step[1].equals("on")) {
            gimbal.advertise();
        } else if (step[1].equals("second")) {
            StandInGimbal.install(app, "C4:64:E3:10:00:02", "MG10-0002-7");
        } else if (step[1].equals("drop-at")) {
            gimbal.loseLinkAt = Integer.parseInt(step[2]); // the link fails after that many firmware bytes
        } else {
            gimbal.pressKey(Integer.parseInt(step[2]) << GIMBAL_KEYS.get(step[1]));
        }
    }

    /** A finger held on the view's centre for ms milliseconds, then lifted. */
    private void hold(String key, long ms) throws Exception {
        View target = reach("hold \"" + key + "\" for " + ms + " ms", key);
        if (target == null) return;
        float[] at = centre(target);
        long now = SystemClock.uptimeMillis();
        touch(target, MotionEvent.ACTION_DOWN, now, now, at[0], at[1]);
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        touch(target, MotionEvent.ACTION_UP, now, SystemClock.uptimeMillis(), at[0], at[1]);
    }

    /** A finger put on the view's centre and drawn dx, dy pixels away in a few moves, then lifted. */
    private void swipe(String key, float dx, float dy) {
        View target = reach("swipe \"" + key + "\" by " + dx + "," + dy, key);
        if (target == null) return;
        float[] at = centre(target);
        long now = SystemClock.uptimeMillis();
        touch(target, MotionEvent.ACTION_DOWN, now, now, at[0], at[1]);
        for (int i = 1; i <= 5; i++) {
            touch(target, MotionEvent.ACTION_MOVE, now, now + 20 * i, at[0] + dx * i / 5, at[1] + dy * i / 5);
        }
        touch(target, MotionEvent.ACTION_UP, now, now + 120, at[0] + dx, at[1] + dy);
    }

    /** The view a finger step goes to, with the step printed; null when it is not on this screen. */
    private View reach(String step, String key) {
        View target = find(currentRoot(), key);
        System.out.println("> " + step + (target == null ? ": not on this screen" : ""));
        return target;
    }

    /** One touch event at x, y in the target's window; true when a view took it. */
    private static boolean touch(View target, int action, long downTime, long eventTime, float x, float y) {
        return target.getRootView().dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, x, y, 0));
    }

    /** The view's centre in its window as it is drawn (a rotated view's too): where a finger goes. */
    private static float[] centre(View v) {
        Rect shown = new Rect();
        if (v.getGlobalVisibleRect(shown)) return new float[]{shown.exactCenterX(), shown.exactCenterY()};
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /**
     * Types text into the field with that id name or hint; "inbox" types the verification code that the server
     * sent to the account typed before (what the person reads in their messages or mail).
     */
    private void type(String key, String value) {
        String text = value.equals("inbox") ? VendorServer.sentCode(typed) : value;
        typed = text;
        View field = find(currentRoot(), key);
        System.out.println("> type \"" + text + "\" into " + key + (field instanceof TextView ? "" : ": not on this screen"));
        if (field instanceof TextView) ((TextView) field).setText(text);
    }

    /** What the app last asked the system for and has had no answer to: the system's permission prompt. */
    private ShadowActivity.PermissionsRequest pendingPermissions() {
        Activity a = topActivity();
        ShadowActivity.PermissionsRequest request = a == null ? null : shadowOf(a).getLastRequestedPermission();
        return request == null || request == answered ? null : request;
    }

    /** "Allow" on the permission prompt: grants what the app asked for and hands it the result. */
    private void allow() {
        ShadowActivity.PermissionsRequest request = pendingPermissions();
        System.out.println("> allow " + String.join(", ", request.requestedPermissions));
        answered = request;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        topActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Runs the main looper a few seconds of app time (the app's own threads get real time too), starts each
     * activity the app asked for over the one it covers, which is paused and stopped, and ends each activity
     * that finished, resuming the one it uncovers and handing it the result it asked for, as Android does.
     * With quick, it ends a second after the next screen comes up (one that counts down shows while it counts).
     */
    private void settle(boolean quick) throws Exception {
        int screens = running.size();
        int steps = 40;
        for (int i = 0; i < steps; i++) {
            tick(20);
            if (quick && running.size() > screens) {
                steps = Math.min(steps, i + 5);
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // the same start with the request code it was made under (Robolectric keeps both lists in step)
            ShadowActivity.IntentForResult next = started == null ? null : shadowOf(running.get(0).get()).getNextStartedActivityForResult();
            String pkg = next == null || next.intent.getComponent() == null ? null : next.intent.getComponent().getPackageName();
            if (next != null && !RuntimeEnvironment.getApplication().getPackageName().equals(pkg) && systemScreen == null
                    && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) { // that prompt: see allow()
                // one of the phone's own screens (a settings page, the Bluetooth prompt) covers the app
                ActivityController<? extends Activity> covered = top();
                if (covered != null) {
                    covered.pause().stop();
                    stopped.add(covered);
                }
                systemScreen = next;
            } else if (pkg != null && pkg.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> covered = top();
                if (covered != null) covered.pause();
                ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls, next.intent).setup();
                running.add(opened);
                requests.put(opened.get(), next);
                if (covered != null) {
                    covered.stop();
                    stopped.add(covered);
                }
                rotate();
                startPreviews(opened.get().getWindow().getDecorView());
            }
            rotate();
            focus();
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (!c.get().isFinishing() || c.get().isDestroyed()) continue;
                boolean wasTop = c == top(true);
                if (!stopped.remove(c)) c.pause().stop();
                c.destroy();
                ActivityController<? extends Activity> uncovered = top();
                if (wasTop && uncovered != null && stopped.remove(uncovered)) {
                    uncovered.restart();
                    handBack(uncovered, requests.get(c.get()), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    uncovered.resume();
                    startPreviews(uncovered.get().getWindow().getDecorView());
                }
            }
        }
    }

    /** The window on top has the focus (the app's windows have none under one of the phone's own screens). */
    private void focus() {
        ActivityController<? extends Activity> now = systemScreen == null ? top() : null;
        if (now == focused || now != null && !onScreen(now)) return; // a window gets the focus once it is up
        if (focused != null && onScreen(focused)) focused.windowFocusChanged(false);
        if (now != null) now.windowFocusChanged(true);
        focused = now;
    }

    private static boolean onScreen(ActivityController<? extends Activity> c) {
        return !c.get().isDestroyed() && c.get().getWindow().getDecorView().getViewRootImpl() != null;
    }

    /** Turns the screen when the top activity asks for the other orientation, as the phone does. */
    private void rotate() {
        ActivityController<? extends Activity> c = top();
        if (c == null) return;
        int asked = c.get().getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        boolean port = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int now = c.get().getResources().getConfiguration().orientation;
        if (land && now != Configuration.ORIENTATION_LANDSCAPE || port && now != Configuration.ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        }
    }

    /** The host's GL thread for each camera preview on screen (see HostCameras.startPreview). */
    private static void startPreviews(View v) {
        if (v instanceof GLSurfaceView) {
            HostCameras.startPreview((GLSurfaceView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) startPreviews(((ViewGroup) v).getChildAt(i));
        }
    }

    private ActivityController<? extends Activity> top() {
        return top(false);
    }

    /** The topmost running activity; with finished, also one that has finished but is not yet ended. */
    private ActivityController<? extends Activity> top(boolean finished) {
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity a = running.get(i).get();
            if ((finished || !a.isFinishing()) && !a.isDestroyed()) return running.get(i);
        }
        return null;
    }

    private Activity topActivity() {
        ActivityController<? extends Activity> c = top();
        return c == null ? null : c.get();
    }

    private View currentRoot() {
        if (systemScreen != null) return null;
        Activity a = topActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog) == a) return dialog.getWindow().getDecorView();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The activity a dialog belongs to: it shows only while that activity is on top. */
    private static Activity owner(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void show() throws Exception {
        if (systemScreen != null) {
            Intent phone = systemScreen.intent;
            System.out.println("== screen " + (++shot) + ": the phone's "
                    + (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(phone.getAction()) ? phone.getAction() + " prompt: turn on Bluetooth? Allow"
                    : Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(phone.getAction()) ? phone.getAction() + " page: display over other apps? Allow"
                    : isCapturePrompt(phone) ? "screen-capture prompt: start recording the screen? Allow" : phone.getAction())
                    + " (back returns to the app)");
            showMessages();
            return;
        }
        Activity a = topActivity();
        View root = currentRoot();
        System.out.println("== screen " + (++shot) + ": " + (a == null ? "(app finished)" : a.getClass().getName())
                + (root != null && a != null && root != a.getWindow().getDecorView() ? " + dialog" : ""));
        showMessages();
        if (root == null) return;
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("   " + t);
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View over : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (((WindowManager.LayoutParams) over.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) continue;
            List<String> overTexts = new ArrayList<>();
            collect(over, overTexts);
            System.out.println("   [window over other apps: " + over.getClass().getSimpleName() + " " + String.join(" ", overTexts) + "]");
        }
        String box = gimbal.target == null ? null : Arrays.toString(gimbal.target);
        if (box != null && !box.equals(followed)) {
            followed = box;
            System.out.println("   [the gimbal gets a follow box: " + (gimbal.target[4] == 1 ? "no target" : "x " + gimbal.target[0]
                    + ", y " + gimbal.target[1] + ", " + gimbal.target[2] + " x " + gimbal.target[3] + " (of 1000)") + "]");
        }
        if (pendingPermissions() != null) {
            System.out.println("   [system prompt: allow " + String.join(", ", pendingPermissions().requestedPermissions) + "? Allow]");
        }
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

    /** The short messages shown during the step. */
    private void showMessages() {
        noteMessages();
        for (String m : messages) System.out.println("   [message: " + m + "]");
        messages.clear();
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown() || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()))) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** The view with that text, hint or id name; "key#n" is the n-th of them on the screen (as in a list's rows). */
    private static View find(View v, String key) {
        int hash = key.lastIndexOf('#');
        List<View> found = new ArrayList<>();
        collectMatches(v, hash > 0 ? key.substring(0, hash) : key, found);
        int n = hash > 0 ? Integer.parseInt(key.substring(hash + 1)) : 1;
        return found.size() < n ? null : found.get(n - 1);
    }

    private static void collectMatches(View v, String key, List<View> found) {
        if (v == null || !v.isShown()) return;
        boolean named = false;
        if (v.getId() > 0) {
            try {
                named = key.equals(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // a generated id has no name
            }
        }
        if (named || v instanceof TextView && key.contentEquals(((TextView) v).getText())
                || v instanceof EditText && key.contentEquals(String.valueOf(((EditText) v).getHint()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectMatches(((ViewGroup) v).getChildAt(i), key, found);
        }
    }
}
