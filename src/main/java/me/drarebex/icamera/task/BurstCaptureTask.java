/*
 * Burst-capture task that writes each frame it is given as a numbered JPEG and paces saves so
 * canFeedData stays false for 250 ms after each one. File names are the constructor's base path
 * plus _N.jpg, with N counting saves from 1; for example, base /x/a gives /x/a_1.jpg and then
 * /x/a_2.jpg. The listener hears about the start, each saved frame with the running count, and the
 * finish, after which it is dropped.
 */
package me.drarebex.icamera.task;

import com.selvovan.lib_common.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;

import me.drarebex.icamera.listener.CameraBurstCaptureListener;
import me.drarebex.icamera.util.XLog;

/**
 * 连拍
 */
public class BurstCaptureTask extends BaseImageProcessTask {

    private static final String TAG = BurstCaptureTask.class.getSimpleName();

    private CameraBurstCaptureListener mCameraBurstCaptureListener;

    private static final long duration = 250; // ms

    private long lastFeedTms = 0;

    private StringBuilder burstCapturePath = new StringBuilder();

    private int statistics = 0; //连拍数量

    public BurstCaptureTask(String path) {
        burstCapturePath.append(path);
        statistics = 0;
        lastFeedTms = 0;
    }

    public boolean canFeedData() {
        // True only when more than 250 ms have passed since the last save; with lastFeedTms at 0,
        // the first call is true.
        return System.currentTimeMillis() - lastFeedTms > duration;
    }

    @Override
    public void onTaskStarted() {
        if (mCameraBurstCaptureListener!=null){
            mCameraBurstCaptureListener.onBurstCaptureStated();
        }
    }

    @Override
    public void onTaskFinished() {
        XLog.d(TAG, "onImageAvailable11111111111, 1111111111888888888");
        if (mCameraBurstCaptureListener!=null){
            XLog.d(TAG, "onImageAvailable11111111111, 11111111119999999999999");
            mCameraBurstCaptureListener.onBurstCaptureFinished();
            // Cleared so that a second finish call does not notify again.
            mCameraBurstCaptureListener = null;
        }
    }

    @Override
    public void saveRgbaToFile(ByteBuffer rgba, int width, int height) {
        statistics++;
        String realPath = burstCapturePath.toString() + "_" + statistics + ".jpg";
        FileUtils.saveRgbaDataToFile(new File(realPath), rgba, width, height);
        if (mCameraBurstCaptureListener!=null){
            mCameraBurstCaptureListener.onBurstCaptureProcess(statistics);
        }
        lastFeedTms = System.currentTimeMillis();
    }

    @Override
    public void setBurstCaptureListener(CameraBurstCaptureListener l) {
        mCameraBurstCaptureListener = l;
    }
}
