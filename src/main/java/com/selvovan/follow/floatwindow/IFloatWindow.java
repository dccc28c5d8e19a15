package com.selvovan.follow.floatwindow;

/**
 * A floating window built by {@link FloatWindow}.
 */
public abstract class IFloatWindow {
    public abstract void show();

    public abstract boolean isShowing();

    public abstract void updateSize(int width, int height);

    abstract void dismiss();
}
