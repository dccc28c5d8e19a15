/*
 * Drives test subclasses of AbsMvpActivity and AbsMvpFragment through Robolectric and checks,
 * through one shared log, the order in which the base classes call presenter lifecycle methods and
 * subclass hooks. For the activity, the presenter's onCreate runs with its view already attached,
 * before getLayoutResId, initView, initActions, initData and finally the presenter's onResume. For
 * the fragment, user-visible hints reach the presenter as onFragmentVisible, and onLazyLoad runs
 * only the first time it becomes visible. Back presses go through the presenter's
 * onInterceptBackPressed, and destroying the activity detaches the presenter's view.
 */
package com.selvovan.UIKit.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
import com.selvovan.UIKit.mvp.presenter.AbsPresenter;
import com.selvovan.UIKit.mvp.view.IMvpView;
import com.selvovan.pvcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsMvpActivityTest {
    /**
     * Static, so the presenter, activity and fragment write into one list and the test sees their
     * interleaving. Because it outlives each phase, the test clears it before each phase.
     */
    static final List<String> log = new ArrayList<>();

    public static class Presenter extends AbsPresenter<IMvpView> {
        /**
         * True by default, so the first back press is swallowed. The test sets it to false to let
         * the second one finish the activity.
         */
        boolean interceptBack = true;

        public Presenter(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
            super.onCreate(savedInstanceState, persistentState);
            // Logs whether getView is already set. The expected "view=true" shows the base class
            // attaches the view before forwarding onCreate.
            log.add("presenter.onCreate view=" + (getView() != null));
        }

        @Override
        public void onResume() {
            super.onResume();
            log.add("presenter.onResume");
        }

        @Override
        public boolean onInterceptBackPressed() {
            return interceptBack;
        }

        @Override
        public void onFragmentVisible(boolean visible) {
            log.add("presenter.visible " + visible);
        }
    }

    public static class TestActivity extends AbsMvpActivity<Presenter> {
        @Override
        protected Presenter createPresenter(Context context) {
            return new Presenter(context);
        }

        @Override
        protected int getLayoutResId() {
            log.add("getLayoutResId");
            // Returns 0, so no layout resource is given. The log entry only records when the base
            // class asks for the layout relative to the other hooks.
            return 0;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            log.add("initView presenter=" + (getPresenter() != null));
        }

        @Override
        protected void initActions() {
            log.add("initActions");
        }

        @Override
        protected void initData() {
            log.add("initData");
        }

        @Override
        protected boolean isKeepScreenOn() {
            return true;
        }
    }

    public static class TestFragment extends AbsMvpFragment<Presenter> {
        @Override
        protected Presenter createPresenter(Context context) {
            return new Presenter(context);
        }

        @Override
        protected int getResource() {
            // A platform layout, so the fragment inflates a real view and initView can log a
            // non-null content view.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            log.add("fragment.initView " + (getContentView() != null));
        }

        @Override
        protected void initActions() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void onLazyLoad() {
            log.add("fragment.onLazyLoad");
        }
    }

    @Test
    public void lifecycleReachesPresenterAndHooksRunInOrder() {
        log.clear();
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class);
        // The theme is set on the activity instance before setup() runs onCreate, which is when it
        // is needed.
        controller.get().setTheme(R.style.AppTheme);
        // setup() takes the activity through create, start and resume. That is why the first log
        // already ends with the presenter's onResume.
        TestActivity activity = controller.setup().get();
        assertEquals(List.of("presenter.onCreate view=true", "getLayoutResId", "initView presenter=true",
                "initActions", "initData", "presenter.onResume"), log);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        log.clear();
        TestFragment fragment = new TestFragment();
        // The hint is false before the fragment is added, so commitNow logs no visibility change
        // and no lazy load.
        fragment.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(List.of("presenter.onCreate view=true", "fragment.initView true", "presenter.onResume"), log);
        log.clear();
        // The sequence true, false, true logs three visibility changes but only one onLazyLoad,
        // the one that follows the first true.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(List.of("presenter.visible true", "fragment.onLazyLoad", "presenter.visible false",
                "presenter.visible true"), log);

        // The presenter still intercepts here, so the activity must not be finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.getPresenter().interceptBack = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        Presenter presenter = activity.getPresenter();
        assertSame(activity, presenter.getView());
        // Tearing the activity down clears the activity presenter's view. The fragment, never
        // removed, still holds its own presenter.
        controller.pause().stop().destroy();
        assertNull(presenter.getView());
        assertNotNull(fragment.getPresenter());
    }
}
