package me.drarebex.icamera.opengl;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import me.drarebex.icamera.manager.CameraFunc;

/**
 * Carries messages from the GL thread and the camera to the screen (CameraFunc) on the main
 * thread. Holds the screen weakly, so a message left after it is gone is dropped.
 */
public class CameraHandler extends Handler {

    public static final int MSG_SET_SURFACE_TEXTURE = 0;
    public static final int MSG_CHANGE_LAYOUT = 1;
    public static final int MSG_VIDEO_STOPPED = 2;
    public static final int MSG_VOLUME = 3;

    private final WeakReference<CameraFunc> mWeakFunc;

    public CameraHandler(CameraFunc func) {
        super(Looper.getMainLooper());
        mWeakFunc = new WeakReference<>(func);
    }

    @Override
    public void handleMessage(Message msg) {
        CameraFunc func = mWeakFunc.get();
        if (func == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SET_SURFACE_TEXTURE:
                func.handleSetSurfaceTexture((SurfaceTexture) msg.obj);
                break;
            case MSG_CHANGE_LAYOUT:
                func.changeLayout(msg.arg1, msg.arg2);
                break;
            case MSG_VIDEO_STOPPED:
                func.videostoped();
                break;
            case MSG_VOLUME:
                func.volumeUpdate((Double) msg.obj);
                break;
            default:
                break;
        }
    }
}
