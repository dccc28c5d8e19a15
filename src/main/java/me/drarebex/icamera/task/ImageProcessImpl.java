/*
 * Producer-consumer pipeline that turns camera YUV_420_888 frames into RGBA and hands them to the
 * active detection task on a worker thread. On the camera thread, feedYUV420888Data takes a free
 * slot from RgbaDataBuffer and converts the image to NV21. It scales the frame to the
 * size-calculator target when that differs, writes RGBA into the slot and queues it as output; the
 * worker dequeues it, runs detection and returns the slot as free input. startImageProcessTask
 * registers a task and starts the worker only when the shared AtomicBoolean switch is off, and
 * stopImageProcessTask turns the switch off once neither task is set. Burst frames bypass the
 * queue and are passed straight to the burst task by saveRgbaDataToFile.
 */
package me.drarebex.icamera.task;

import android.media.Image;

import com.selvovan.lib_common.FileManager;
import com.selvovan.yuv.YuvUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import me.drarebex.icamera.buffer.RgbaDataBuffer;
import me.drarebex.icamera.config.ConfigurationProvider;
import me.drarebex.icamera.config.size.Size;
import me.drarebex.icamera.manager.ICameraManager;
import me.drarebex.icamera.util.ImageHelper;
import me.drarebex.icamera.util.XLog;

public class ImageProcessImpl implements ImageProcessInterface {

    private static final String TAG = ImageProcessImpl.class.getSimpleName();

    // 连拍
    private BurstCaptureTask burstCaptureTask;
    // 人体检测
    private DetectImageProcessTask detectImageProcessTask;

    // 总开关
    private AtomicBoolean imageProcessTaskStarted = new AtomicBoolean(false);

    private ICameraManager mCameraManager;

    private Thread thread;


    private RgbaDataBuffer mRgbaDataBuffer;


    /**
     * Worker loop: when no filled slot is ready (index -1) it sleeps 5 ms and polls again. If no
     * detection task is set when a slot is taken, it turns the switch off, and the loop ends after
     * returning that slot.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (imageProcessTaskStarted.get()) {
                try {
                    if (mRgbaDataBuffer != null) {

                        int mOutputBufferIndex = mRgbaDataBuffer.dequeueOutputBuffer();
                        if (mOutputBufferIndex == -1) {
                            Thread.sleep(5);
                            continue;
                        }
                        RgbaDataBuffer.RgbaDataModel model = mRgbaDataBuffer.getRgbaDataModel(mOutputBufferIndex);
                        // 静态
                        DetectImageProcessTask detectTask = detectImageProcessTask;
                        if (detectTask != null) {
                            long start = System.currentTimeMillis();
                            XLog.d(TAG, " Mnn检测 开始：" + (System.currentTimeMillis() - start));
                            detectTask.sendRgbaToDetectMnnEngine(model.rgba,model.width,model.height);
                            XLog.d(TAG, " Mnn检测 时间：" + (System.currentTimeMillis() - start));
                        } else {
                            imageProcessTaskStarted.set(false);
                        }
                        XLog.d(TAG, "mRgbaDataBuffer.queueInputBuffer mOutputBufferIndex = " + mOutputBufferIndex);
                        // The slot goes back to the free pool whether or not detection ran, so the
                        // producer can reuse it.
                        mRgbaDataBuffer.queueInputBuffer(mOutputBufferIndex);
                    }
                } catch (Exception e) {
                    // An exception on one frame is printed, and the loop keeps going while the
                    // switch is on.
                    e.printStackTrace();
                }
            }
            // Runs on the worker thread after the loop ends, so the buffer is freed only after its
            // last use here.
            release();
        }
    };


    public ImageProcessImpl(ICameraManager iCameraManager) {
        mCameraManager = iCameraManager;
    }


    /**
     * Synchronized with feedYUV420888Data, so the buffer is never released while a frame is being
     * converted into it; later feeds see a null buffer and do nothing.
     */
    private synchronized void release() {
        XLog.d(TAG, "release");
        burstCaptureTask = null;
        detectImageProcessTask = null;
        nv21Model = null;

        if (mRgbaDataBuffer != null) {
            mRgbaDataBuffer.release();
            mRgbaDataBuffer = null;
        }
    }

    @Override
    public void startImageProcessTask(ItaskInterface task) {
        try {
            // A previous worker must finish its release() before new tasks and a new buffer are set.
            if (!imageProcessTaskStarted.get() && thread != null) {
                thread.join();
            }
            // 1. 判断任务的类型
            if (task instanceof BurstCaptureTask) {
                burstCaptureTask = (BurstCaptureTask) task;
                burstCaptureTask.onTaskStarted();
            } else if (task instanceof DetectImageProcessTask) {
                detectImageProcessTask = (DetectImageProcessTask) task;
                detectImageProcessTask.onTaskStarted();
            }
            // 总开关开启
            if (imageProcessTaskStarted.get()) {
                return;
            }
            // A fresh buffer for each worker is needed because release() nulls the previous one.
            mRgbaDataBuffer = new RgbaDataBuffer();
            // 2. 总开关没有开启，则开启
            imageProcessTaskStarted.set(true);
            // 3 . 启动线程
            thread = new Thread(runnable);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopImageProcessTask(ItaskInterface task) {
        // 1. 判断任务的类型
        if (task != null) {
            try {
                if (task instanceof BurstCaptureTask) {
                    // Notifies the stored field rather than the argument; if that field is already
                    // null, the resulting exception is caught and printed and the field stays
                    // null.
                    burstCaptureTask.onTaskFinished();
                    burstCaptureTask = null;
                } else if( task instanceof DetectImageProcessTask){
                    detectImageProcessTask.onTaskFinished();
                    detectImageProcessTask = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 没有任务时关闭总开关
        if (burstCaptureTask == null && detectImageProcessTask == null) {
            XLog.d(TAG, "stopImageProcessTask");
            imageProcessTaskStarted.set(false);
        }
    }

    /**
     * Conversion buffers sized for the current camera frame and its scaled target, reused across
     * frames.
     */
    class NV21DataModel {
        public byte[] nv21;
        public byte[] dstNv21;

        public int width;
        public int height;

        public int dstWidth;
        public int dstHeight;
    }

    /**
     * Created on the first frame and reset by release(); it is only touched inside synchronized
     * methods.
     */
    private NV21DataModel nv21Model;

    /**
     * Producer side, called per camera frame: the frame is dropped when the switch is off, no
     * buffer exists or no free slot is available (index -1), so frames are skipped rather than
     * queued when the worker falls behind.
     */
    @Override
    public synchronized void feedYUV420888Data(Image mImage) {
        // 获取输入buffer的索引
        if (imageProcessTaskStarted.get()) {
            final int width = mImage.getWidth();
            final int height = mImage.getHeight();
            try {
                if (mRgbaDataBuffer != null) {
                    int inputBufferIndex = mRgbaDataBuffer.dequeueInputBuffer();
                    if (inputBufferIndex == -1) { //无可用buffer
                        return;
                    }
                    // 取出相对应的buffer-RgbaModel
                    RgbaDataBuffer.RgbaDataModel inputBuffer = mRgbaDataBuffer.getRgbaDataModel(inputBufferIndex);
                    if (nv21Model == null) {
                        nv21Model = new NV21DataModel();
                        nv21Model.width = width;
                        nv21Model.height = height;
                        // NV21 holds a full luma plane plus half as many chroma bytes; for
                        // example, 1280×720 gives 921,600 + 460,800 = 1,382,400 bytes.
                        nv21Model.nv21 = new byte[width * height * 3 / 2];
                        Size dstSize = ConfigurationProvider.get().getCameraSizeCalculator().calculateDstWidthAndDstHeight(nv21Model.width, nv21Model.height);
                        nv21Model.dstWidth = dstSize.width;
                        nv21Model.dstHeight = dstSize.height;
                        nv21Model.dstNv21 = new byte[nv21Model.dstWidth * nv21Model.dstHeight * 3 / 2];
                    } else if (nv21Model.width != width || nv21Model.height != height) {
                        nv21Model.width = width;
                        nv21Model.height = height;
                        nv21Model.nv21 = new byte[width * height * 3 / 2];
                        Size dstSize = ConfigurationProvider.get().getCameraSizeCalculator().calculateDstWidthAndDstHeight(nv21Model.width, nv21Model.height);
                        nv21Model.dstWidth = dstSize.width;
                        nv21Model.dstHeight = dstSize.height;
                        nv21Model.dstNv21 = new byte[nv21Model.dstWidth * nv21Model.dstHeight * 3 / 2];
                    }

                    XLog.d(TAG, "feedYUV420888Data, width = " + nv21Model.width + "  height = " + nv21Model.height + "  dstWidth = " + nv21Model.dstWidth + "  dstHeight = " + nv21Model.dstHeight);

                    // Slots may still hold arrays sized for an older target; RGBA needs 4 bytes
                    // per pixel, so 640×360 needs 921,600 bytes.
                    if (inputBuffer.width != nv21Model.dstWidth ||
                            inputBuffer.height != nv21Model.dstHeight) {
                        inputBuffer.width = nv21Model.dstWidth;
                        inputBuffer.height = nv21Model.dstHeight;
                        inputBuffer.rgba = new byte[inputBuffer.width * inputBuffer.height * 4];
                    }

                    long nv21time = System.currentTimeMillis();

                    ImageHelper.convertYUV_420_888toNV21(mImage, nv21Model.nv21);

                    XLog.d(TAG, "convertYUV_420_888toNV21 时间是：" + (System.currentTimeMillis() - nv21time));

                    // Source and target sizes match, so the frame is converted directly, skipping
                    // the scale pass and dstNv21.
                    if (nv21Model.width == nv21Model.dstWidth && nv21Model.height == nv21Model.dstHeight) {
                        long rgbatime = System.currentTimeMillis();
                        YuvUtils.NV21ToRgba(nv21Model.nv21, inputBuffer.rgba, nv21Model.width, nv21Model.height);
                        XLog.d(TAG, "NV21ToRgba 时间是：" + (System.currentTimeMillis() - rgbatime));
                    } else {
                        long scaleTime = System.currentTimeMillis();
                        YuvUtils.NV21Scale(nv21Model.nv21, nv21Model.width, nv21Model.height, nv21Model.dstNv21, nv21Model.dstWidth, nv21Model.dstHeight, 2);
                        XLog.d(TAG, "NV21Scale 时间是：" + (System.currentTimeMillis() - scaleTime));

                        long rgbatime = System.currentTimeMillis();
                        YuvUtils.NV21ToRgba(nv21Model.dstNv21, inputBuffer.rgba, nv21Model.dstWidth, nv21Model.dstHeight);
                        XLog.d(TAG, "NV21ToRgba 时间是：" + (System.currentTimeMillis() - rgbatime));
                    }

                    XLog.d(TAG, "mRgbaDataBuffer.queueInputBuffer inputBufferIndex = " + inputBufferIndex);

                    // Only here does the filled slot become visible to the worker, after
                    // conversion has completed.
                    mRgbaDataBuffer.queueOutputBuffer(inputBufferIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isDetectImageEnable() {
        // True while a detection task is registered, whether or not the worker is currently
        // running.
        return detectImageProcessTask != null;
    }

    @Override
    public boolean isContinuousShootingEnable() {
        // Also false during the 250 ms after each burst save.
        return burstCaptureTask != null && burstCaptureTask.canFeedData();
    }

    @Override
    public void saveRgbaDataToFile(ByteBuffer rgba, int width, int height) {
        // Repeats the pacing check, so a frame passed in too soon after the last save is dropped
        // rather than written.
        if (burstCaptureTask != null && burstCaptureTask.canFeedData()) {
            burstCaptureTask.saveRgbaToFile(rgba, width, height);
        }
    }

    /**
     * Writes raw NV21 bytes to a .yuv file under the camera root, named from the current time and
     * the frame size; nothing is written if that file already exists.
     */
    private void saveNv21DataToFile(byte[] nv21,int width, int height){
        File file = new File(FileManager.getCameraRootPath(), "PV_4_" + System.currentTimeMillis() +width+"_"+height+ ".yuv");
        if (!file.exists()) {
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                fos.write(nv21);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
