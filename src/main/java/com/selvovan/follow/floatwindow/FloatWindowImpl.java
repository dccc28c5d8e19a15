/*
 * Wraps the builder's settings in a FloatPhone placed at top-start gravity with the builder's x
 * and y offsets. show() checks the overlay permission on every call, initialises the view once,
 * and reports success or failure through the permission listener. dismiss() undoes the
 * initialisation and resets both flags, so a later show() initialises again. When the move type is
 * not 0, a touch listener on the view drags the window and reports each new position.
 */
package com.selvovan.follow.floatwindow;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * The window of {@link FloatWindow}: shown only with the overlay permission, which the permission
 * listener is told about; dragged by touch unless its move type is fixed.
 */
class FloatWindowImpl extends IFloatWindow {
    private final FloatWindow.B b;
    private final FloatView floatView;
    /**
     * True between floatView.init() and dismiss(); it keeps repeated show() calls from
     * initialising the view twice.
     */
    private boolean added;
    private boolean showing;
    private float downX, downY;
    private int startX, startY;

    @SuppressLint("ClickableViewAccessibility")
    FloatWindowImpl(FloatWindow.B b) {
        this.b = b;
        floatView = new FloatPhone(b.context);
        floatView.setView(b.view);
        floatView.setSize(b.width, b.height);
        floatView.setGravity(Gravity.START | Gravity.TOP, b.x, b.y);
        if (b.moveType != 0) {
            // The listener returns true for every event, so the view's own touch handling, and
            // with it any click listener, never runs.
            b.view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = floatView.getX();
                    startY = floatView.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Raw screen coordinates are used because the view moves with the window.
                    // Example: window at 100, finger down at raw x 300, moved to 350, gives x =
                    // 150.
                    int x = startX + (int) (event.getRawX() - downX);
                    int y = startY + (int) (event.getRawY() - downY);
                    floatView.updateXY(x, y);
                    if (b.viewStateListener != null) {
                        b.viewStateListener.onPositionUpdate(x, y);
                    }
                }
                return true;
            });
        }
    }

    @Override
    public void show() {
        // Without the permission nothing is shown, and onFail is called again on each attempt.
        if (!Settings.canDrawOverlays(b.context)) {
            LogUtil.e("no overlay permission");
            if (b.permissionListener != null) {
                b.permissionListener.onFail();
            }
            return;
        }
        // onSuccess fires only on the first add; a repeated show() only sets showing and calls
        // onShow again.
        if (!added) {
            floatView.init();
            added = true;
            if (b.permissionListener != null) {
                b.permissionListener.onSuccess();
            }
        }
        showing = true;
        if (b.viewStateListener != null) {
            b.viewStateListener.onShow();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void updateSize(int width, int height) {
        floatView.updateSize(width, height);
    }

    @Override
    void dismiss() {
        if (added) {
            floatView.dismiss();
            added = false;
        }
        showing = false;
        if (b.viewStateListener != null) {
            b.viewStateListener.onDismiss();
        }
    }
}
