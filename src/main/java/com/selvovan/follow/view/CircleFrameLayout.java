/*
 * Clips this frame layout to a rounded rectangle the size of the view. Children are clipped in
 * dispatchDraw with corner radius 50, and the layout's own drawing is clipped in onDraw with
 * radius 60.
 */
package com.selvovan.follow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class CircleFrameLayout extends  FrameLayout{
    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.w("lzq","dispatchDraw");
            // The path is rebuilt on each draw from getWidth and getHeight, so it follows size
            // changes. It must be set before super.dispatchDraw, because only drawing issued after
            // clipPath is limited.
            Path clippingPath = new Path();
            RectF rect = new RectF(0,0, getWidth(), getHeight());
            clippingPath.addRoundRect(rect, 50, 50, Path.Direction.CW);
            canvas.clipPath(clippingPath, Region.Op.INTERSECT);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.w("lzq","onDrawForeground");
        Path clippingPath = new Path();
        RectF rect = new RectF(0,0, getWidth(), getHeight());
        clippingPath.addRoundRect(rect, 60, 60, Path.Direction.CW);
        canvas.clipPath(clippingPath, Region.Op.INTERSECT);
        super.onDraw(canvas);
    }


}
