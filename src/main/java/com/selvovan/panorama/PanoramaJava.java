package com.selvovan.panorama;

public class PanoramaJava {

    //region 全景图片处理
    static {
        // Every native method below needs this library, so it is loaded once when the class first
        // initializes.
        System.loadLibrary("PvPanorama");
    }

    /**
     * One listener shared by all callers; a later set replaces the earlier one, and setting null
     * stops delivery.
     */
    private static PanoramaProcessListener mPanoramaProcessListener;

    /**
     * 开始拍全景图前的初始化
     * @param panoramaMode 全景模式
     */
    public native static int initPanorama(int panoramaMode);

    /**
     * 将视频流传递给C++用来做全景处理
     * @param data    RGBA数据
     */
    public native static int sendPanoramaRgbaData(byte[] data, int angle5, int angleH, int angleY);

    /**
     * 获取需要拍照的关键角度
     * @param panoramaMode 全景模式
     */
    public static native int[] getPanoramaAngleArray(
            int panoramaMode,
            int angleRangeBegin,
            int angleRangeEnd,
            int angleMax,
            float angleMaxInterval);

    /**
     * 获取需要拍照的关键角度：每张一组 roll, pitch, yaw
     * @param panoramaMode 全景模式
     * @param width 单张图宽
     * @param height 单张图高
     * @param panoramaType 全景类型 1: 3x3, 2: 240°, 3: 分身
     * @param mirror 是否镜像（前摄）
     * @param fov 镜头视场角
     */
    public static native int[] getPanoramaAngleArray(int panoramaMode, int width, int height, int panoramaType, int mirror, float fov);

    /**
     * 释放全景拍照资源
     */
    public native static int releasePanorama();

    /**
     * 设置全景回调
     * @param listener 全景回调
     */
    public static void setPanoramaProcessListener(PanoramaProcessListener listener){
        mPanoramaProcessListener = listener;
    }

    /**
     * 由本地代码回调，转发给已设置的监听
     * @param data 输出的全景图像数据
     * @param outWidth  输出的图像宽
     * @param outHeight 输出的图像高
     */
    private static void panoramaProcess(int code, byte[] data, int outWidth, int outHeight){
        // With no listener set, the native result is dropped and not kept for later.
        if(null != mPanoramaProcessListener){
            mPanoramaProcessListener.onPanoramaProcessCompleted(code, data, outWidth, outHeight);
        }
    }


    /**
     * 全景拍摄处理监听
     */
    public interface PanoramaProcessListener{
        /**
         * 回调方法
         * @param data 输出的全景图像数据
         * @param outWidth 输出的图像宽
         * @param outHeight 输出的图像高
         */
        void onPanoramaProcessCompleted(int code, byte[] data, int outWidth, int outHeight);
    }
    //endregion
}
