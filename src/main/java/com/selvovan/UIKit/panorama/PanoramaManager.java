/*
 * A lazily created singleton that feeds camera frames to the native panorama library and relays
 * stitching results. startPanorama builds a bounded queue sized by the mode's picture count, a
 * consumer thread and a background handler thread. sendPanoramaRgbaData puts frames into the
 * queue, the consumer moves them into handler messages, and the handler thread calls init, send
 * and release on the library in message order. stopPanorama queues a stop message that ends both
 * threads and releases the library. Stitching progress comes back through the listener installed
 * in the constructor and is reposted to the main thread.
 */
package com.selvovan.UIKit.panorama;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.util.Log;

import com.selvovan.UIKit.model.PVCameraPanoModeHelper;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.panorama.PanoramaJava;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接收全景拍照拼接回调，提供给上层使用
 */
public class PanoramaManager {

    private static final String TAG = PanoramaManager.class.getSimpleName();
    /**
     * Capacity of the frame queue for the current session; quitWorkThread sets it back to 0.
     */
    private int max = 0;

    private static final int MSG_START_PANORAMA = 0; // 开始全景拍照
    private static final int MSG_STOP_PANORAMA = 1; // 停止全景拍照
    private static final int MSG_SEND_PANORAMA_RGBA_DATA = 2; // 发送全景拍照的数据

    private PanoramaProcessStatusListener mProcessStatusListener;
    private HandlerThread mWorkThread;
    private WorkHandler mWorkHandler;
    /**
     * Guards the swap of the work thread, handler and queue, so the consumer never posts to a
     * handler that quitWorkThread is clearing.
     */
    private final Object asyncObject = new Object();
    private Thread mConsumerThread;
    private ArrayBlockingQueue<PanoramaPhotoModel> queue;
    /**
     *  Threads that use this variable:
     *  1. UI main thread
     *  2. Receive panoramic data
     *  3. Handler threads that handle panoramic data
     **/
    private AtomicBoolean mRunning;

    private static class PanoramaPhotoModel implements Parcelable {

        public int photoIndex;

        public int photoWidth;

        public int photoHeight;

        public byte[] rgbaData;

        public PanoramaPhotoModel() {
        }

        protected PanoramaPhotoModel(Parcel in) {
            photoIndex = in.readInt();
            photoWidth = in.readInt();
            photoHeight = in.readInt();
            rgbaData = in.createByteArray();
        }

        public final Creator<PanoramaPhotoModel> CREATOR = new Creator<PanoramaPhotoModel>() {
            @Override
            public PanoramaPhotoModel createFromParcel(Parcel in) {
                return new PanoramaPhotoModel(in);
            }

            @Override
            public PanoramaPhotoModel[] newArray(int size) {
                return new PanoramaPhotoModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(photoIndex);
            dest.writeInt(photoWidth);
            dest.writeInt(photoHeight);
            dest.writeByteArray(rgbaData);
        }

    }

    /**
     * Runs on the work thread only, so every native call is serialized in the order its message
     * was queued.
     */
    private final IWorkHandler mWorkHandlerImpl = message -> {
        switch (message.what) {
            case MSG_START_PANORAMA: // 开始全景拍照
                LogUtils.d(TAG, "开始全景拍照 MSG_START_PANORAMA");
                PanoramaJava.initPanorama(message.arg1);
                break;
            case MSG_STOP_PANORAMA: // 结束全景拍照
                LogUtils.d(TAG, "结束全景拍照 MSG_STOP_PANORAMA");
                // The threads are torn down before the native release. quitSafely still lets
                // messages that are already due finish, and frames left in the blocking queue are
                // dropped.
                quitWorkThread();
                LogUtils.d(TAG, "PanoramaJava.releasePanorama()");
                PanoramaJava.releasePanorama();
                break;
            case MSG_SEND_PANORAMA_RGBA_DATA:
                PanoramaPhotoModel model = (PanoramaPhotoModel) message.obj;
                LogUtils.d(TAG, "发送全景拍照数据：index = " + model.photoIndex + " photoWidth = " + model.photoWidth + " photoHeight = " + model.photoHeight);
                PanoramaJava.sendPanoramaRgbaData(model.rgbaData, model.photoIndex, model.photoWidth, model.photoHeight);
                break;
        }
    };

    /**
     * take blocks until a frame arrives. The interrupt from quitWorkThread throws
     * InterruptedException; the loop then sees mRunning false and ends. If the handler has already
     * been cleared, the frame is discarded.
     */
    final Runnable consumerRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtils.d(TAG, "接收数据线程, mRunning = " + mRunning.get());
            while (mRunning.get()) {
                try {
                    PanoramaPhotoModel model = queue.take();
                    LogUtils.d(TAG, "接收数据线程, queue.take(), model.photoIndex " + model.photoIndex);
                    synchronized (asyncObject) {
                        if (mWorkHandler != null) {
                            Message message = mWorkHandler.obtainMessage();
                            message.what = MSG_SEND_PANORAMA_RGBA_DATA;
                            message.obj = model;
                            mWorkHandler.sendMessage(message);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private PanoramaManager() {
        // Registered once for the singleton's lifetime. The listener is read into a local so the
        // null check and the posted call use the same reference, and the callback always runs on
        // the main thread.
        PanoramaJava.setPanoramaProcessListener((progress, out, outWidth, outHeight) -> {
            Log.d(TAG, "onPanoramaProcessCompleted, progress = " + progress + "  outWidth = " + outWidth + "  outHeight = " + outHeight + "  out.length = " + out.length);
            PanoramaProcessStatusListener listener = mProcessStatusListener;
            if (null != listener) {
                AppUtils.getMainHandler().post(() -> listener.onPanoramaProgress(progress, out, outWidth, outHeight));
            }
        });
    }

    public static PanoramaManager getInstance() {
        return LazyHolder.mInstance;
    }

    /**
     * The JVM initializes this class on the first getInstance call, so exactly one instance is
     * created without explicit locking.
     */
    static class LazyHolder {
        private static final PanoramaManager mInstance = new PanoramaManager();
    }

    /**
     * 接收全景拍照数据存入自定义队列
     *
     * @param model
     */
    private void producePanoramaData(PanoramaPhotoModel model) {
        LogUtils.d(TAG, "接收全景拍照数据：index = " + model.photoIndex + " photoWidth = " + model.photoWidth + " photoHeight = " + model.photoHeight);
        try {
            // Blocks the caller while the queue holds max frames, until the consumer takes one.
            queue.put(model);
            LogUtils.d(TAG, "接收全景拍照数据, put数据正常");

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始全景拍照
     *
     * @param panoramaMode 全景拍照模式
     */
    public void startPanorama(int panoramaMode) {
        try {
            // A count below 1 makes the ArrayBlockingQueue constructor throw
            // IllegalArgumentException, which the catch below swallows before any thread starts.
            // For example, a count of 8 allows 8 frames waiting at once.
            max = PVCameraPanoModeHelper.getInstance().getPVCameraPanoPictureCount(panoramaMode);
            LogUtils.d(TAG, "开始全景拍照，panoramaMode = " + panoramaMode + " max = " + max);
            queue = new ArrayBlockingQueue<PanoramaPhotoModel>(max);
            // Set before the consumer starts so its loop condition is true on entry.
            mRunning = new AtomicBoolean(true);
            mConsumerThread = new Thread(consumerRunnable, "customer thread");
            mConsumerThread.start();
            // Thread, handler and start message are set up under the lock so the consumer sees
            // either no handler or a ready one. The start message is queued before any frame the
            // consumer forwards.
            synchronized (asyncObject) {
                mWorkThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
                mWorkThread.start();
                mWorkHandler = new WorkHandler(mWorkThread.getLooper(), mWorkHandlerImpl);
                Message message = mWorkHandler.obtainMessage();
                message.what = MSG_START_PANORAMA;
                message.arg1 = panoramaMode;
                mWorkHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 停止全景拍照
     */
    public void stopPanorama() {
        LogUtils.d(TAG, "结束全景拍照");
        synchronized (asyncObject) {

            // Posts only while a live work thread exists. After quitWorkThread clears the handler,
            // another stop call does nothing. The stop message goes behind frames already queued,
            // so those are sent first.
            if (null != mWorkHandler && mWorkThread != null && mWorkThread.isAlive()) {
                mWorkHandler.sendEmptyMessageDelayed(MSG_STOP_PANORAMA, 0);
            }
        }
    }

    // 退出Work Handler Thread
    private void quitWorkThread() {
        try {
            mRunning.set(false);
            if (mConsumerThread != null) {
                mConsumerThread.interrupt();
            }
            // 退出Work Handler Thread
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWorkThread.quitSafely();
            } else {
                mWorkThread.quit();
            }
            LogUtils.d(TAG, "quitWorkThread");
            // 释放资源
            synchronized (asyncObject) {
                mWorkThread = null;
                mWorkHandler = null;
                max = 0;
                queue = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送全景拍照的RGBA数据
     *
     * @param index  拍照下标
     * @param width  拍照数据的宽
     * @param height 拍照数据的高
     * @param rgba   拍照的RGBA数据
     */
    public void sendPanoramaRgbaData(int index, int width, int height, byte[] rgba) {
        // Call only between start and stop: the queue exists only then. The rgba array reference
        // is stored as is, not copied.
        PanoramaPhotoModel model = new PanoramaPhotoModel();
        model.photoIndex = index;
        model.photoWidth = width;
        model.photoHeight = height;
        model.rgbaData = rgba;
        producePanoramaData(model);
    }

    /**
     * 注册全景拍照拼接回调
     */
    public void registerPanoramaProcessListener(PanoramaProcessStatusListener panoramaProcessListener) {
        this.mProcessStatusListener = panoramaProcessListener;
    }


    /**
     * 取消注册全景拍照拼接回调
     */
    public void unRegisterPanoramaProcessListener() {
        this.mProcessStatusListener = null;
    }

    /**
     * Forwards every message to the IWorkHandler delegate; with the one-argument constructor there
     * is no delegate, so messages are ignored.
     */
    public static class WorkHandler extends Handler {
        private IWorkHandler mHandler;

        public WorkHandler(Looper looper) {
            super(looper);
        }

        public WorkHandler(Looper looper, IWorkHandler workHandler) {
            super(looper);
            mHandler = workHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != mHandler) {
                mHandler.handleMessage(msg);
            }
        }

    }

    public interface IWorkHandler {

        void handleMessage(Message msg);
    }

    public interface PanoramaProcessStatusListener {
        /**
         * 全景拍照拼接状态回调（进度）
         *
         * @param progress 拍照拼接进度
         * @param out      结果数据
         * @param width    结果宽度
         * @param height   结果高度
         */
        void onPanoramaProgress(int progress, byte[] out, int width, int height);

    }
}
