/*
 * Serves as the base for widget tests. Before each test it initialises AppUtils, builds an
 * AppCompatActivity and registers itself on RxBus; after each test it unregisters. Each @Subscribe
 * method passes its event to record, which stores it in posted under its code and reduces a
 * SparseArray payload to its key-0 value. A repeated code overwrites the earlier payload, while
 * the LinkedHashMap keeps that code's first position. Only the codes with a handler here are
 * recorded, so a post on any other code leaves posted unchanged.
 */
package com.selvovan.pvcamera.module_camera.widget;

import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test base: an AppCompatActivity with the app theme, and the RxBus events posted during a test (code to key 0 of the payload, or the code alone). */
public abstract class BusRecorder {

    /**
     * Maps each code to the last payload posted on it. Subclasses read it and clear it between
     * steps.
     */
    protected final Map<Integer, Object> posted = new LinkedHashMap<>();
    protected AppCompatActivity activity;

    @Before
    public void setUpActivity() {
        // AppUtils is initialised, then the activity is built, then the instance registers, so it
        // is subscribed before any test body runs.
        AppUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RxBus.get().register(this);
    }

    @After
    public void tearDownBus() {
        // Unregistering after each test means this instance no longer receives posts once its test
        // is over.
        RxBus.get().unRegister(this);
    }

    private void record(int code, Object e) {
        // A SparseArray whose key 0 holds 1 is stored as 1, and one without key 0 is stored as
        // null. Any other payload, such as Boolean false, is stored unchanged.
        posted.put(code, e instanceof SparseArray ? ((SparseArray<?>) e).get(0) : e);
    }

    @Subscribe(code = 1)
    public void on1(Object e) {
        record(1, e);
    }

    @Subscribe(code = 2)
    public void on2(Object e) {
        record(2, e);
    }

    @Subscribe(code = 3)
    public void on3(Object e) {
        record(3, e);
    }

    @Subscribe(code = 4)
    public void on4(Object e) {
        record(4, e);
    }

    @Subscribe(code = 5)
    public void on5(Object e) {
        record(5, e);
    }

    @Subscribe(code = 6)
    public void on6(Object e) {
        record(6, e);
    }

    @Subscribe(code = 7)
    public void on7(Object e) {
        record(7, e);
    }

    @Subscribe(code = 8)
    public void on8(Object e) {
        record(8, e);
    }

    @Subscribe(code = 9)
    public void on9(Object e) {
        record(9, e);
    }

    @Subscribe(code = 10)
    public void on10(Object e) {
        record(10, e);
    }

    @Subscribe(code = 11)
    public void on11(Object e) {
        record(11, e);
    }

    @Subscribe(code = 12)
    public void on12(Object e) {
        record(12, e);
    }

    @Subscribe(code = 13)
    public void on13(Object e) {
        record(13, e);
    }

    @Subscribe(code = 14)
    public void on14(Object e) {
        record(14, e);
    }

    @Subscribe(code = 15)
    public void on15(Object e) {
        record(15, e);
    }

    @Subscribe(code = 16)
    public void on16(Object e) {
        record(16, e);
    }

    @Subscribe(code = 17)
    public void on17(Object e) {
        record(17, e);
    }

    @Subscribe(code = 18)
    public void on18(Object e) {
        record(18, e);
    }

    /**
     * Code 19 has no handler, so posts on it are not recorded; the same holds for the other gaps
     * between the codes listed.
     */
    @Subscribe(code = 20)
    public void on20(Object e) {
        record(20, e);
    }

    @Subscribe(code = 22)
    public void on22(Object e) {
        record(22, e);
    }

    @Subscribe(code = 29)
    public void on29(Object e) {
        record(29, e);
    }

    @Subscribe(code = 30)
    public void on30(Object e) {
        record(30, e);
    }

    @Subscribe(code = 31)
    public void on31(Object e) {
        record(31, e);
    }

    @Subscribe(code = 32)
    public void on32(Object e) {
        record(32, e);
    }

    @Subscribe(code = 35)
    public void on35(Object e) {
        record(35, e);
    }

    @Subscribe(code = 36)
    public void on36(Object e) {
        record(36, e);
    }

    @Subscribe(code = 37)
    public void on37(Object e) {
        record(37, e);
    }

    @Subscribe(code = 38)
    public void on38(Object e) {
        record(38, e);
    }

    @Subscribe(code = 39)
    public void on39(Object e) {
        record(39, e);
    }

    @Subscribe(code = 43)
    public void on43(Object e) {
        record(43, e);
    }

    @Subscribe(code = 44)
    public void on44(Object e) {
        record(44, e);
    }

    @Subscribe(code = 50)
    public void on50(Object e) {
        record(50, e);
    }

    @Subscribe(code = 51)
    public void on51(Object e) {
        record(51, e);
    }

    @Subscribe(code = 55)
    public void on55(Object e) {
        record(55, e);
    }

    @Subscribe(code = 57)
    public void on57(Object e) {
        record(57, e);
    }

    /**
     * 58 is the highest code subscribed, so no higher code is recorded.
     */
    @Subscribe(code = 58)
    public void on58(Object e) {
        record(58, e);
    }
}
