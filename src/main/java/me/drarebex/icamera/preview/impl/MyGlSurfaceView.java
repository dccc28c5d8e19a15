package me.drarebex.icamera.preview.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import me.drarebex.icamera.opengl.CameraHandler;
import me.drarebex.icamera.preview.CameraPreview;

/**
 * The GL preview view. It keeps the handler through which the renderer and the camera reach the
 * screen.
 */
public class MyGlSurfaceView extends GLSurfaceView implements CameraPreview {

    private CameraHandler mConnectionHandler;

    public MyGlSurfaceView(Context context) {
        super(context);
    }

    public MyGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConnectionHandler(CameraHandler handler) {
        mConnectionHandler = handler;
    }

    public CameraHandler getConnectionHandler() {
        return mConnectionHandler;
    }
}
