/*
 * Base for a floating window. Subclasses must set the view, size, gravity and touch-through, and
 * must dismiss it.
 */
package com.selvovan.follow.floatwindow;

import android.view.View;

abstract class FloatView {
    abstract void init();

    abstract void setView(View view);

    abstract void setSize(int width, int height);

    abstract void setGravity(int gravity, int xOffset, int yOffset);

    abstract void updateSize(int width, int height);

    /**
     * The position setters do nothing, and getX/getY return 0, unless a subclass overrides them.
     */
    void updateX(int x){}

    void updateY(int y){}

    void updateXY(int x, int y){}

    abstract void setTouchThrough(boolean cancelTouch);

    int getX(){
        return 0;
    }

    int getY(){
        return 0;
    }

    abstract void dismiss();
}
