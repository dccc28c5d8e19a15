/*
 * Detection task that runs each RGBA frame through the MNN detection engine and forwards results
 * to a listener. The listener is notified at start and finish and is dropped after finish, so
 * later frames produce no callbacks. Only a non-null result whose avalible field equals 1 is
 * forwarded; a null result or any other value is logged and discarded.
 */
package me.drarebex.icamera.task;

import android.util.Log;

import com.selvovan.mnndetect.MnnDetectManager;
import com.selvovan.mnndetect.MnnDetectResult;

import me.drarebex.icamera.listener.CameraMnnDetectResultListener;
import me.drarebex.icamera.util.XLog;

/**
 * 静态检测
 */
public class DetectImageProcessTask extends BaseImageProcessTask {

    private static final String TAG = DetectImageProcessTask.class.getSimpleName();

    private CameraMnnDetectResultListener mDetectResultListener;


    @Override
    public void setMnnDetectResultListener(CameraMnnDetectResultListener detectResultListener) {
        mDetectResultListener = detectResultListener;
    }

    @Override
    public void onTaskStarted() {
        if (mDetectResultListener!=null){
            mDetectResultListener.onMnnDetectStarted();
        }
    }

    @Override
    public void onTaskFinished() {
        if (mDetectResultListener!=null){
            mDetectResultListener.onMnnDetectFinished();
            mDetectResultListener = null;
        }
    }

    @Override
    public void sendRgbaToDetectMnnEngine(byte[] rgba, int width, int height) {
        long start = System.currentTimeMillis();
        // Runs synchronously on the calling thread, which is the ImageProcessImpl worker, so a
        // slow detection holds that buffer slot until it returns; the elapsed time is logged.
        MnnDetectResult mnnDetectResult = MnnDetectManager.getInstance().mnnDetect(rgba, width, height);
        XLog.d(TAG , " Mnn检测 Mnn检测时间：" + (System.currentTimeMillis() - start));
        Log.d(TAG,"sendTouchRectangleData, sendRgbaToDetectMnnEngine, mnnDetectResult.avalible  = " + (mnnDetectResult != null ? String.valueOf(mnnDetectResult.avalible) : "null"));
        if(mDetectResultListener!=null&& mnnDetectResult!=null&& mnnDetectResult.avalible==1){
            mDetectResultListener.onMnnDetectResult(mnnDetectResult);
        }
    }

}
