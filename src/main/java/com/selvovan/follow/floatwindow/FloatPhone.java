/*
 * Shows one view in an overlay window. Setters called before init only fill the layout params;
 * init adds the view, and dismiss removes it. The update methods push changed params to the
 * window, so they need the view to be added already.
 */
package com.selvovan.follow.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * A {@link FloatView} kept in an application overlay window of the WindowManager.
 */
class FloatPhone extends FloatView {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View view;

    FloatPhone(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required for overlays from API 26; older releases use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // The window takes no key focus and lets touches outside its bounds reach the windows
        // behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // No window animation when the window is shown, moved or removed.
        params.windowAnimations = 0;
    }

    @Override
    void init() {
        // Needs setView first and uses whatever size and gravity have been set so far.
        windowManager.addView(view, params);
    }

    @Override
    void setView(View view) {
        this.view = view;
    }

    @Override
    void setSize(int width, int height) {
        params.width = width;
        params.height = height;
    }

    @Override
    void setGravity(int gravity, int xOffset, int yOffset) {
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
    }

    @Override
    void updateSize(int width, int height) {
        setSize(width, height);
        windowManager.updateViewLayout(view, params);
    }

    @Override
    void updateXY(int x, int y) {
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(view, params);
    }

    @Override
    void setTouchThrough(boolean cancelTouch) {
        if (cancelTouch) {
            // Not touchable: every touch, including those inside the window, passes through to
            // what is below.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        windowManager.updateViewLayout(view, params);
    }

    @Override
    int getX() {
        return params.x;
    }

    @Override
    int getY() {
        return params.y;
    }

    @Override
    void dismiss() {
        windowManager.removeView(view);
    }
}
