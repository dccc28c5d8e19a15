/*
 * Keeps a process-wide registry of floating overlay windows, one per tag. with() returns a builder
 * that collects the view, size, start position, move type and listeners, and build() wraps them in
 * a FloatWindowImpl stored under the tag. build() does not show anything: callers then fetch the
 * window with get(tag) and call show(). destroy(tag) removes the entry and dismisses the window,
 * which frees the tag for another build.
 */
package com.selvovan.follow.floatwindow;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Floating windows by tag: each holds one view in an overlay window over other apps.
 */
public class FloatWindow {
    /**
     * Static and unsynchronized, shared by every builder; an entry lives from build() until
     * destroy() of the same tag.
     */
    private static final Map<String, IFloatWindow> WINDOWS = new HashMap<>();

    public static B with(Context context) {
        return new B(context);
    }

    public static IFloatWindow get(String tag) {
        return WINDOWS.get(tag);
    }

    /**
     * An unknown tag does nothing; removing before dismissing means get(tag) returns null from
     * here on.
     */
    public static void destroy(String tag) {
        IFloatWindow window = WINDOWS.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * Builder. Positions are a ratio of the screen width (screen type 0) or height (1); move type
     * 0 keeps the window fixed, any other lets it be dragged.
     */
    public static class B {
        final Context context;
        View view;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        int moveType;
        /**
         * Builds that never call setTag all share this tag, so a second such build throws until
         * the first is destroyed.
         */
        String tag = "default_float_window_tag";
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;
        boolean desktopShow;

        B(Context context) {
            // The application context is kept, so neither the builder nor the window holds on to
            // the activity passed in.
            this.context = context.getApplicationContext();
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setX(int screenType, float ratio) {
            // The product is truncated toward zero: on a screen 1080 pixels wide, screen type 0
            // and ratio 0.5 give x = 540. Any screen type other than 0 uses the height instead.
            x = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            y = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set");
            }
            // A duplicate tag throws and leaves the existing window registered and untouched.
            if (WINDOWS.containsKey(tag)) {
                throw new IllegalArgumentException("A float window with tag " + tag + " exists");
            }
            WINDOWS.put(tag, new FloatWindowImpl(this));
        }

        private int screenSize(int screenType) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return screenType == 0 ? dm.widthPixels : dm.heightPixels;
        }
    }
}
