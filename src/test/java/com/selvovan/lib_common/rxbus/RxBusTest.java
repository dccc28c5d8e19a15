/*
 * Checks RxBus dispatch by code against one Handlers instance. Registering twice must not double
 * delivery, and a handler with a parameter gets the posted payload or null. A MAIN-mode handler
 * runs later on the main looper, even when the post comes from another thread, and unRegister
 * stops delivery. tearDown unregisters so the singleton bus keeps no handlers from one test into
 * the next.
 */
package com.selvovan.lib_common.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    /**
     * Records each handler run, tagged with its method and payload.
     */
    private final List<String> calls = new ArrayList<>();
    private final Handlers handlers = new Handlers();

    class Handlers {
        @Subscribe(code = RxBusConstant.GO_HOME)
        void bare() {
            calls.add("bare");
        }

        @Subscribe(code = RxBusConstant.GO_HOME, threadMode = ThreadMode.CURRENT_THREAD)
        void withPayload(Object payload) {
            calls.add("payload:" + payload);
        }

        @Subscribe(code = RxBusConstant.BLE_POWER_CHANGE, threadMode = ThreadMode.MAIN)
        void onMain(Integer level) {
            calls.add("main:" + level + ":" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @After
    public void tearDown() {
        RxBus.get().unRegister(handlers);
    }

    @Test
    public void postReachesEveryHandlerOfTheCodeOnlyOnce() {
        RxBus.get().register(handlers);
        // This second registration must not add handlers: the expected list has exactly one entry
        // per handler per post.
        RxBus.get().register(handlers);
        RxBus.get().post(RxBusConstant.GO_HOME);
        // GO_SHOP has no handler here, so this post must add nothing.
        RxBus.get().post(RxBusConstant.GO_SHOP, "other code");
        RxBus.get().post(RxBusConstant.GO_HOME, "x");
        calls.sort(null); // handlers of one code run in no fixed order
        assertEquals(List.of("bare", "bare", "payload:null", "payload:x"), calls);
    }

    @Test
    public void mainModeRunsOnMainLooperAndUnRegisterStopsDelivery() throws Exception {
        RxBus.get().register(handlers);
        Thread poster = new Thread(() -> RxBus.get().post(RxBusConstant.BLE_POWER_CHANGE, 80));
        poster.start();
        poster.join();
        // The MAIN handler is only queued on the main looper, so nothing has run until the next
        // line idles it.
        assertEquals(List.of(), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main:80:true"), calls);

        RxBus.get().unRegister(handlers);
        RxBus.get().post(RxBusConstant.BLE_POWER_CHANGE, 81);
        RxBus.get().register(handlers);
        // The String payload does not fit the Integer parameter, and the expected list shows this
        // post adds nothing, as with the posts made after unregistering.
        RxBus.get().post(RxBusConstant.BLE_POWER_CHANGE, "not an Integer");
        RxBus.get().unRegister(handlers);
        RxBus.get().post(RxBusConstant.GO_HOME);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main:80:true"), calls);
    }
}
