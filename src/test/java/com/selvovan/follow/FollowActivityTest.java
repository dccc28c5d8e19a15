/*
 * Runs FollowActivity end to end: setUp scans for and connects the StandInGimbal through
 * BleManager and DevicesBusinessHelper, then opens the screen by its router route. start plays the
 * system's part when Start is tapped, creating, binding and starting RecordService; capture
 * answers the screen-capture request and pushes frames through ShadowMediaProjection until the
 * gimbal holds a target, which the tests then read. capture reads the request that start causes,
 * so start must run first.
 */
package com.selvovan.follow;

import static com.selvovan.ble.gimbal.GimbalLink.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.ble.helper.BleWrapperCallbackImp;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ota.OtaInfo;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.ble.base.BleManager;
import com.selvovan.ble.base.model.BleDevice;
import com.selvovan.ble.base.model.BleOptions;
import com.selvovan.ble.gimbal.GimbalLink;
import com.selvovan.ble.gimbal.StandInGimbal;
import com.selvovan.follow.floatwindow.FloatWindow;
import com.selvovan.follow.view.MyVideoPlayer;
import com.selvovan.follow.view.VideoBannerRecycler;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.pvcamera.module_home.ota.OtaActivity;
import com.selvovan.stub.camera.ShadowMediaProjection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The follow screen from the home screen's route, with the stand-in gimbal connected as the home
 * card connects it, the stand-in screen capture, and RecordService hosted as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FollowActivityTest {

    private Application app;
    private StandInGimbal gimbal;
    private FollowActivity activity;
    /**
     * service and ota stay null unless a test creates them; tearDown checks for that.
     */
    private ServiceController<RecordService> service;
    private ActivityController<OtaActivity> ota;
    private ActivityController<FollowActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Each MediaPlayer reports 1000 ms and no preparation delay, so the guide videos can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Clears the BleManager singleton and buffer caches and grants the permissions, so each
        // test gets a fresh library.
        app = GimbalLink.phone();
        AppUtils.init(app);
        ARouter.init(app);
        gimbal = StandInGimbal.install(app);
        BleOptions.getInstance().setBleWrapperCallback(new BleWrapperCallbackImp());
        BleManager.create(app, BleOptions.getInstance(), null);
        DevicesBusinessHelper.getInstance().init();
        List<BleDevice> found = new CopyOnWriteArrayList<>();
        DevicesBusinessListener.DeviceScanConnectListener listener = new DevicesBusinessListener.AbsDeviceScanConnectListener() {
            @Override
            public void onDeviceScanResult(BleDevice bleDevice) {
                found.add(bleDevice);
            }
        };
        DevicesBusinessHelper.getInstance().addDeviceScanConnectListener(listener);
        BleManager.getInstance().startScan();
        // await steps the main looper 50 ms at a time and gives up after about 10 s, so a gimbal
        // that never shows up fails here instead of hanging.
        assertTrue(await(() -> !found.isEmpty()));
        BleManager.getInstance().connect(found.get(0));
        // Connection counts as done once DevicesBusinessHelper holds the device, which the screen
        // and the OTA route read later.
        assertTrue(await(() -> DevicesBusinessHelper.getInstance().getBleDevice() != null));
        DevicesBusinessHelper.getInstance().removeDeviceScanConnectListener(listener);
        // Static state shared with the screen and FloatServiceLayout, reset so values from an
        // earlier test don't carry over.
        SSConstants.isFront = true;
        SSConstants.lastWidth = 0;

        RouterUtil.Follow.getFollowMainActivity();
        // The route only starts the activity; its intent is taken from the shadow and used to
        // build FollowActivity, so the route's extras reach onCreate.
        Intent started = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(FollowActivity.class, started).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        if (ota != null) {
            // Torn down in reverse order of creation, the gimbal last.
            ota.pause().stop().destroy();
        }
        screen.pause().stop().destroy();
        if (service != null) {
            service.destroy();
        }
        gimbal.goAway();
    }

    /** The system side of a tap on Start: the service is made, started and bound. */
    private RecordService start() {
        // Overlay permission is granted before the click, as the service later adds a float
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        service = Robolectric.buildService(RecordService.class).create();
        // Maps bindService for RecordService to this instance's binder, so the screen binds to the
        // same service the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class),
                service.get().onBind(null));
        activity.findViewById(R.id.follow_start).performClick();
        // The click only requests the start; the shadow records the intent and startCommand
        // delivers it.
        Intent startIntent = shadowOf(app).getNextStartedService();
        assertEquals(RecordService.class.getName(), startIntent.getComponent().getClassName());
        service.withIntent(startIntent).startCommand(0, 1);
        // 500 ms of looper time lets the bind and start callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return service.get();
    }

    /** The capture consent the service asks for, as the system's dialog gets it. */
    private ShadowActivity.IntentForResult consentRequest() {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(SSConstants.REQUEST_MEDIA_PROJECTION, request.requestCode);
        return request;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Allows the capture and runs screen frames until the gimbal gets a follow frame. */
    private void capture() {
        // consent() gives the result data the projection needs; idling lets the screen pass it on
        // to the service.
        shadowOf(activity).receiveResult(consentRequest().intent, Activity.RESULT_OK, ShadowMediaProjection.consent());
        shadowOf(Looper.getMainLooper()).idle();
        // Each await step pushes one frame; target stays null until the service's first command
        // reaches the gimbal.
        assertTrue(await(() -> {
            ShadowMediaProjection.frame();
            return gimbal.target != null;
        }));
    }

    private static void assertNear(int[] expected, int[] actual) {
        for (int i = 0; i < expected.length; i++) {
            // Allows 16 either way on the 0 to 1000 scale; only the indices present in expected
            // are compared, so later values go unchecked.
            assertTrue(java.util.Arrays.toString(actual), Math.abs(expected[i] - actual[i]) <= 16);
        }
    }

    @Test
    public void guidePagesPlayTheirVideosAndHelpOpensTheGuideToReview() {
        VideoBannerRecycler banner = (VideoBannerRecycler) ((ViewGroup) activity.findViewById(R.id.follow_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getItemCount());
        assertTrue(((MyVideoPlayer) banner.getChildAt(0).findViewById(R.id.video_player)).isPlaying());

        banner.smoothScrollToPosition(2);
        // Two seconds of looper time let the smooth scroll settle and the page position update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, banner.getOnPagerPosition());
        String page = ((TextView) activity.findViewById(R.id.text_content)).getText().toString();
        assertTrue(page, page.startsWith(activity.getString(R.string.Follow_16)));
        // The third page's text must begin with Follow_16 and carry two inline images.
        assertEquals(2, ((Spanned) ((TextView) activity.findViewById(R.id.text_content)).getText()).getSpans(0, page.length(), ImageSpan.class).length);

        activity.findViewById(R.id.follow_help).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(FollowGuideAcitivity.class.getName(), guide.getComponent().getClassName());
        // The default of true means this passes only when the route sets isGuide to false.
        assertFalse(guide.getBooleanExtra("isGuide", true));
    }

    @Test
    public void backCameraChosenBeforeStartGoesWithEveryCommand() {
        activity.findViewById(R.id.follow_camera).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.open_back).performClick();
        assertFalse(popup.isShowing());

        start();
        capture();
        // Index 5 is the camera, and 1 here follows from choosing back before Start.
        assertEquals(1, gimbal.target[5]);
    }

    @Test
    public void consentRefusedStopsTheService() {
        start();
        shadowOf(activity).receiveResult(consentRequest().intent, Activity.RESULT_CANCELED, null);
        // On RESULT_CANCELED the screen stops RecordService, restores the Start label and the
        // service keeps no recorder.
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.follow_start), text(R.id.follow_start));
        assertNull(service.get().getRecorder());
    }

    @Test
    public void floatWindowShowsWhileCapturingAndGoesWithTheStoppedService() {
        start();
        capture();
        // The recorder is the float window's view, so the window manager must hold it.
        View window = (View) service.get().getRecorder();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(window));
        assertTrue(FloatWindow.get(SSConstants.TAG_RECORD).isShowing());

        activity.findViewById(R.id.follow_start).performClick();
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Cleared so tearDown doesn't destroy the service twice.
        service = null;
        // Destroying the service removes the view and drops the FloatWindow registered under
        // TAG_RECORD.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(window));
        assertNull(FloatWindow.get(SSConstants.TAG_RECORD));
    }

    @Test
    public void otaScreenStopsFollowing() {
        start();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecordService.class);
        // RecordService is reported as running when the OTA screen opens; that screen must then
        // finish the follow screen, unbind and stop the service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        RouterUtil.Home.getOtaActivity(DevicesBusinessHelper.getInstance().getBleDevice(), new OtaInfo(), 0, "Home");
        ota = Robolectric.buildActivity(OtaActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > 0);
        assertEquals(RecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void consentStartsCaptureAndTheTargetsBoxReachesTheGimbalOnceTheKeyTurnsFollowingOn() {
        RecordService recordService = start();
        Notification notification = shadowOf(recordService).getLastForegroundNotification();
        assertEquals(app.getString(R.string.Follow_1), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.follow_stop), text(R.id.follow_start));

        // not following yet: each frame tells the gimbal the target is lost
        capture();
        // The first seven command values: the whole 0 to 1000 box, lost set to 1, camera and zoom
        // 0.
        assertArrayEquals(new int[]{0, 0, 1000, 1000, 1, 0, 0}, gimbal.target);

        // the shoot key turns following on, and the figure's box on the screen goes out
        gimbal.pressKey(1 << 12);
        // Frames keep coming until one reports the figure found, index 4 back to 0.
        assertTrue(await(() -> {
            ShadowMediaProjection.frame();
            return gimbal.target[4] == 0;
        }));
        assertNear(new int[]{400, 300, 200, 300, 0, 0}, gimbal.target);

        // and off again
        gimbal.pressKey(1 << 12);
        // Off again, frames return to lost commands.
        assertTrue(await(() -> {
            ShadowMediaProjection.frame();
            return gimbal.target[4] == 1;
        }));
    }
}
