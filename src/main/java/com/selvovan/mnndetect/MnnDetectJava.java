/*
 * Declares the JNI entry points of the PVDetectMNN native library: frame detection returning an
 * MnnDetectResult, model preload and release, camera orientation and facing setup, and passing a
 * tracking rectangle and control flags down.
 */
package com.selvovan.mnndetect;

public class MnnDetectJava {
    
    static {
        // Runs once when the class is first used, so the library is loaded before any native call;
        // if it cannot be found, that first use throws.
        System.loadLibrary("PVDetectMNN");
    }
    
    //图片识别
    public static native MnnDetectResult getMnnDetectResult(byte[] nv21, String modelPath, int w, int h, int threadCount);
    
    public static native void preVisualLoad(String modelPath, int huawei);
    
    public static native void visualRelease();

    public static native int visualReleaseST();
    //初始化相机数据
    public static native void setCameraParam(int orientation, int face);
    
    //发送触屏数据
    public static native void sendRectangleData(final float a, final float b, final float c, final float d, final int mWidth, final int mHeight,
                                                final float score, int gesture_command_track_flag, int gesture_command_hand_flag, int trackinit_flag);
    
    public static native void setControlParam(final float score, final int gesture_command_track_flag, final int gesture_command_hand_flag, final int trackinit_flag);

    public static native void setCameraParamST(int orientation, int face);
    
    //图片识别
    public static native MnnDetectResult getMnnDetectResultST(int[] bytes, String modelPath, int w, int h, int orientation, int camera_face, int viewW, int viewH);
}
