/*
 * Turns frames from an ImageReader into object-detection results and sends the detected box
 * position to a connected BLE device. Frames arrive on the "image" handler thread, where they are
 * unpacked into an int pixel array and copied into a Packet queued on bitmapMsgHandle. The
 * handle's work method runs the MNN detector through math, which posts the result with the frame
 * height and width to the "bleThread" handler. That handler scales the box to thousandths of the
 * frame before calling BleSendManager. initImageReader must run first, because it creates both
 * handler threads, sets up and starts bitmapMsgTask, and creates the reader.
 */
package com.selvovan.follow;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.ble.manage.BleSendManager;
import com.selvovan.follow.utils.MsgFunCallBack;
import com.selvovan.follow.utils.MsgHandle;
import com.selvovan.follow.utils.MsgTask;
import com.selvovan.lib_common.FileManager;
import com.selvovan.mnndetect.MnnDetectJava;
import com.selvovan.mnndetect.MnnDetectResult;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class RecordBaseFun implements ImageReader.OnImageAvailableListener {
    private Bitmap base_bitmap;
    private Bitmap rander_bitmap;
    ImageReader mImageReader = null;
    boolean is_Push = true;

    public ImageReader getmImageReader() {
        Log.w("lzq", "getmImageReader == null? " + (mImageReader == null));
        return mImageReader;
    }

    public void setImageReader(ImageReader mImageReader) {
        this.mImageReader = mImageReader;
    }

    /**
     * Creates the BLE handler thread once; later calls return at the null check, so repeated
     * initImageReader calls reuse the same looper.
     */
    public void initBleThread() {
        if (bleHandler != null) {
            return;
        }
        HandlerThread bleHandlerThread = new HandlerThread("bleThread");
        bleHandlerThread.start();
        bleHandler = new Handler(bleHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    MnnDetectResult myD = (MnnDetectResult) msg.obj;
                    // arg1 carries the frame height and arg2 the frame width, matching the
                    // obtainMessage call in math.
                    float src_y = msg.arg1;
                    float src_w = msg.arg2;
                    // An all-zero box is treated as no detection, and a fixed 0, 0, 1000, 1000
                    // position is sent instead of a computed one.
                    if ((myD.x == 0 && myD.y == 0 && myD.w == 0 && myD.h == 0)) {
                        Log.w("lzq", "无效数据:" + new Gson().toJson(myD));
                        if (DevicesBusinessHelper.getInstance().getBleDevice() != null) {
                            BleSendManager.sendBlePosFun(DevicesBusinessHelper.getInstance().getBleDevice(), 0, 0, 1000, 1000, 0, 0, 0, 1,  myD.initFlag);
                        }
                    } else {
                        Log.w("lzq", "有效数据:" + new Gson().toJson(myD));
                        // hd is the distance from the box bottom to the frame bottom as a fraction
                        // of height. With height 1000, width 500 and box x=100, y=200, w=50,
                        // h=300: hd = (1000-500)/1000 = 0.5 and wd = 100/500 = 0.2, sent as 500,
                        // 200, 100 and 300.
                        float hd = (float) (src_y - (myD.y + myD.h)) / (float) src_y;
                        float wd = ((float) myD.x) / src_w;
                        if (DevicesBusinessHelper.getInstance().getBleDevice() != null) {
                            BleSendManager.sendBlePosFun(DevicesBusinessHelper.getInstance().getBleDevice(), (int) (hd * 1000), (int) (wd * 1000), (int) ((myD.w / src_w) * 1000), (int) ((myD.h / src_y) * 1000), 0, 0, 0, 1, myD.initFlag);
                        }
                    }
                }
            }
        };
    }


    /**
     * Repeated calls with new dimensions replace the reader while keeping the existing threads and
     * task.
     */
    public void initImageReader(int width, int height) {
        Log.w("lzq", "initImageReader");
        initBleThread();
        if (mImageReader != null) {
            Log.w("lzq", "改变方向了 重新初始化");
            // The listener is detached before close so that no callback reaches a reader that is
            // being released.
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mImageReader = null;
        }

        if (is_Push) {
            if (imageHandler == null) {
                bitmapMsgHandle.type = 101;
                bitmapMsgHandle.Limate = 10;
                bitmapMsgHandle.setMsgFunCallBack(packetMsgFunCallBack);
                bitmapMsgTask.setHandle(bitmapMsgHandle);
                bitmapMsgTask.setPriority(10);
                bitmapMsgTask.start();

                handlerThread = new HandlerThread("image");
                handlerThread.start();
                imageHandler = new Handler(handlerThread.getLooper());
                // Priority 10 is Thread.MAX_PRIORITY, applied to the looper thread that decodes
                // frames.
                imageHandler.getLooper().getThread().setPriority(10);
            }
            // maxImages is 2, so each acquired image must be closed before more frames can be
            // delivered.
            mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(this, imageHandler);
            Log.w("lzqhand", "!!!THREAD ID:" + Thread.currentThread().getId());
        } else {
            mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            if (pull_Thread == null) {
                bitmapMsgHandle.type = 101;
                bitmapMsgHandle.Limate = 10;
                bitmapMsgHandle.setMsgFunCallBack(packetMsgFunCallBack);
                bitmapMsgTask.setHandle(bitmapMsgHandle);
                bitmapMsgTask.setPriority(10);
                bitmapMsgTask.start();

                pull_Thread = new Thread(() -> {
                });
                pull_Thread.start();
            }
        }
    }

    private Handler bleHandler;

    /*
     * image回调
     * */
    private HandlerThread handlerThread;
    private Handler imageHandler;

    /**
     * Unpacks the latest RGBA frame into pixels and queues it. Any older frames still pending are
     * skipped by acquireLatestImage.
     */
    public void decodeBitmap(ImageReader mImageReader) {
        Image image = mImageReader.acquireLatestImage();
        if (image != null) {
            long l = System.currentTimeMillis();
            int width = image.getWidth();
            int height = image.getHeight();

            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // For example, width 720, pixelStride 4 and rowStride 2944 give rowPadding 64 and
            // bitmapWidth 736. The bitmap must be that wide for copyPixelsFromBuffer to match the
            // buffer's byte layout.
            int rowPadding = rowStride - pixelStride * width;


            // 由于存在rowPadding，所以bitmap像素的整行字节数要大于预览图像的像素，所以根据步长算上rowPadding，新创建的bitmap要按照大行像素创建。
            int bitmapWidth = width + rowPadding / pixelStride;
            real_width = bitmapWidth;
            real_height = height;
            bm_show_width = width;
            bm_show_height = height;
            // The bitmap is reused across frames and recreated only when the padded size changes.
            if (base_bitmap == null) {
                base_bitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
            } else if (bitmapWidth != base_bitmap.getWidth() || height != base_bitmap.getHeight()) {
                base_bitmap.recycle();
                base_bitmap = Bitmap.createBitmap(real_width, real_height, Bitmap.Config.ARGB_8888);
            }
            if (pixels == null || pixels.length != width * height) {
                pixels = new int[width * height];
            }
            base_bitmap.copyPixelsFromBuffer(buffer);
            // Using stride width with a width-wide region copies only the visible columns, which
            // drops the row padding.
            base_bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            postFrames(pixels, width, height);

            lastTime = l;
            // Closing the image returns its buffer to the reader, whose queue holds two images.
            image.close();
        }
    }


    public void onImageAvailable(ImageReader reader) {
        decodeBitmap(reader);

    }

    Thread pull_Thread = null;
    String fileDir = FileManager.getMnnModelDir();

    int bm_show_width = -1;
    int bm_show_height = -1;

    /**
     * Drops the frame when the handle returns no packet, so detection never blocks frame decoding.
     */
    public void postFrames(int[] pixels, int width, int height) {
        Log.w("lzq", "postFrames bm_show_width:" + bm_show_width+" ,bm_show_height:"+bm_show_height);
        Packet packet = bitmapMsgHandle.obtainAMessage();
        if (packet == null) {
            return;
        }
        System.arraycopy(pixels, 0, packet.pixels, 0, pixels.length);
        bitmapMsgHandle.addAWork_queue(packet);


    }

    int[] p = null;

    MsgTask<Packet> bitmapMsgTask = new MsgTask<>();

    MsgHandle<Packet> bitmapMsgHandle = new MsgHandle<Packet>() {
        @Override
        public void free() {
        }

        @Override
        public void onInit(LinkedList<Packet> work_queue, int type) {
        }

        @Override
        public void releaseOne(Packet work) {
        }

        @Override
        public void notifyTheMaster() {
        }

        @Override
        public void stopTheMasterInmedratily() {
        }

        @Override
        public void work(Packet work) {
            math(work.pixels, work.width, work.height);
        }
    };
    /**
     * Factory for pooled packets. The array is sized from bm_show_width × bm_show_height, which
     * decodeBitmap sets before it calls postFrames.
     */
    MsgFunCallBack<Packet> packetMsgFunCallBack = () -> {
        Log.w("lzq", "new One");
        int[] np = new int[bm_show_width * bm_show_height];
        return new Packet(np, bm_show_width, bm_show_height);
    };

    Bitmap bitmap = null;

    /**
     * Runs on whatever thread calls the handle's work method. bleHandler is non-null here because
     * initImageReader calls initBleThread first.
     */
    public void math(int[] pixels, int width, int height) {
        long s = System.currentTimeMillis();
        MnnDetectResult mnnDetectResultST = MnnDetectJava.getMnnDetectResultST(pixels, fileDir, width, height, 0, 1, SSConstants.angles, 0);
        long em = System.currentTimeMillis() - s;
        Log.w("lzq", "take:" + em + " ,index:" + index);
        // s_take and index are never reset, so the 1000-run total is logged only once.
        s_take += em;
        index++;
        if (index == 1000) {
            Log.w("lzq", "1000次：" + s_take);
        }
        Log.w("lzq", "result:," +
                "X:" + mnnDetectResultST.x + ", y:" + mnnDetectResultST.y + " w:" + mnnDetectResultST.w + "  h:" + mnnDetectResultST.h);
        // what is 0, arg1 is height and arg2 is width; the result object travels in obj.
        bleHandler.obtainMessage(0, height, width, mnnDetectResultST).sendToTarget();

    }

    long lastTime = 0;
    int real_width = -1;
    int real_height = -1;
    int[] pixels = null;
    long s_take = 0;
    int index = 0;
    Thread testThread = null;

}
