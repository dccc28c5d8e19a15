/*
 * Runs an object-detection and follow loop on screen-capture frames and sends the detected box out
 * as normalized commands. Frames from the ImageReader are decoded on an "image" handler thread and
 * copied into pooled Packets for a MsgTask worker thread, which runs MnnDetectJava and posts each
 * result to a "bleThread" handler. That handler maps the box into thousandths of the frame for the
 * current SSConstants.angles and passes it to MessageListener.sendToBle. It sends a full-frame
 * 0,0,1000,1000 command when no box is tracked. A gimbal key press toggles following through
 * click_key, and an orientation listener keeps SSConstants.angles current. initImageReader must
 * run before frames arrive, and releaseImageReader stops the threads in the order frames flow.
 */
package com.selvovan.follow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;

import com.google.gson.Gson;
import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.follow.callback.MessageListener;
import com.selvovan.follow.utils.MsgFunCallBack;
import com.selvovan.follow.utils.MsgHandle;
import com.selvovan.follow.utils.MsgTask;
import com.selvovan.lib_common.FileManager;
import com.selvovan.mnndetect.MnnDetectJava;
import com.selvovan.mnndetect.MnnDetectResult;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class FloatServiceLayout extends View implements RecorderImpl, ImageReader.OnImageAvailableListener {
    /**
     * Written by the key listener callback and read and cleared by the worker in math, so it is
     * volatile for the worker to see the press.
     */
    private volatile boolean click_key = false;
    /**
     * Follow toggle, read and written only in math on the worker thread.
     */
    private boolean isFollowing = false;
    /**
     * True once a full-frame command has gone out for an empty box or a non-positive score, so
     * repeated misses of those kinds send it only once.
     */
    private boolean lost = false;
    private CPUFreqSetting cpuFreqSetting;
    /**
     * Volatile because it is replaced by init and release while the bleThread handler and
     * getImageReader read it.
     */
    volatile ImageReader mImageReader = null;
    /**
     * When false, initImageReader only closes the previous reader and creates no new one or
     * worker.
     */
    boolean is_Push = true;
    /**
     * Size of the last decoded frame, set in decodeBitmap. It stays -1 until the first frame and
     * is used to size new pool packets.
     */
    int bm_show_width = -1, bm_show_height = -1;
    MessageListener messageListener;
    Thread pull_Thread = null;
    String fileDir = FileManager.getMnnModelDir();
    Bitmap bitmap = null;

    MsgTask<Packet> bitmapMsgTask = new MsgTask<>();

    @Override
    public ImageReader getImageReader() {
        Log.w("lzq", "getmImageReader == null? " + (mImageReader == null));
        return mImageReader;
    }

    @Override
    public void setImageReader(ImageReader mImageReader) {
        this.mImageReader = mImageReader;
    }

    public FloatServiceLayout(Context context) {
        super(context);
    }

    @Override
    public boolean isFollowing() {
        // Reports whether the capture pipeline is set up. It does not depend on the isFollowing
        // toggle.
        return mImageReader != null && bitmapMsgTask != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (SSConstants.testMode) {
            // left, top, draw_width and draw_height are in thousandths of the view. They are
            // written by the bleThread handler before postInvalidate.
            drawRect(left, top, draw_width, draw_height, canvas);
        }
    }

    Paint paint = null;
    int left = 0;
    int top = 0;
    int draw_height = 0;
    int draw_width = 0;

    /**
     * The paint is created lazily and shared with drawRect. Text size is set only if this method
     * is the one that creates it.
     */
    public void drawText(Canvas canvas, long take) {
        if (paint == null) {
            paint = new Paint();
            paint.setStrokeWidth(15.0f);
            paint.setTextSize(120.0f);
            paint.setAntiAlias(false);
            paint.setColor(getContext().getColor(R.color.color_red));
            paint.setStyle(Paint.Style.STROKE);
        }
        canvas.drawText(take + "", 100, 100, paint);
    }

    public void drawRect(int left_px, int top_py, int draw_wx, int draw_hy, Canvas canvas) {
        Log.w("lzq", "drawRect");
        if (paint == null) {
            paint = new Paint();
            paint.setStrokeWidth(15.0f);
            paint.setAntiAlias(false);
            paint.setColor(getContext().getColor(R.color.color_red));
            paint.setStyle(Paint.Style.STROKE);
        }
        // Example: with a view 1080 wide, left_px 250 gives 270 px, and draw_wx 500 puts the right
        // edge at 270 + 540 = 810.
        float s_left = getWidth() * (left_px / 1000.0f);
        float s_top = getHeight() * (top_py / 1000.0f);
        float s_right = s_left + getWidth() * (draw_wx / 1000.0f);
        float s_bottom = s_top + getHeight() * (draw_hy / 1000.0f);
        canvas.drawRect(s_left, s_top, s_right, s_bottom, paint);
    }

    /**
     * Factory the message handle uses to create new pool packets. Each holds a square of the
     * larger frame side, so 720x1280 gives 1280*1280 ints. bm_show_* are set in decodeBitmap
     * before postFrames asks for a packet.
     */
    MsgFunCallBack<Packet> packetMsgFunCallBack = () -> {
        Log.w("lzq", "new One");
        int size = Math.max(bm_show_height, bm_show_width);
        int[] pixels = new int[size * size];
        return new Packet(pixels);
    };

    long lastTime = 0;
    int real_width = -1, real_height = -1;
    int[] pixels = null;
    long frameCount = 0;

    private HandlerThread handlerThread;
    private Handler imageHandler;

    private Handler bleHandler;

    /**
     * Starts the "bleThread" looper only once. Its handler receives results from math, with the
     * frame width in arg1 and the height in arg2.
     */
    public void initBleThread() {
        if (bleHandler != null) return;
        HandlerThread handlerThread = new HandlerThread("bleThread");
        handlerThread.start();
        bleHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Results that arrive after the reader was released are dropped.
                if (mImageReader == null) return;
                if (msg.obj != null) {
                    MnnDetectResult mnnDetectResult = (MnnDetectResult) msg.obj;
                    float w = msg.arg1;
                    float h = msg.arg2;
                    float tx = 0;
                    float ty = 0;
                    float sw = 0;
                    float sh = 0;
                    int track_no_dectd_state_TrackCmdReceived = mnnDetectResult.command_track_status;
                    // An all-zero box sends the full-frame command, with the fifth argument 1,
                    // once per loss.
                    if (mnnDetectResult.x == 0.0f && mnnDetectResult.y == 0.0f && mnnDetectResult.w == 0.0f && mnnDetectResult.h == 0.0f) {
                        //全 0 说明还没初始化框
                        if (!lost && messageListener != null) {
                            messageListener.sendToBle(0, 0, 1000, 1000, 1, SSConstants.isFront ? 0 : 1, 0, 1, 0);
                        }
                        lost = true;
                    } else {
                        if (mnnDetectResult.score <= 0) {
                            if (!lost && messageListener != null) {
                                messageListener.sendToBle(0, 0, 1000, 1000, 1, SSConstants.isFront ? 0 : 1, 0, 1, 0);
                            }
                            lost = true;
                        } else {
                            // Maps the box into thousandths of the frame in the axes for
                            // SSConstants.angles. For any angle other than 0, 180 or 270, tx
                            // through sh stay zero and nothing is sent.
                            if (mnnDetectResult.command_track_status == 1) {
                                if (SSConstants.angles == 0) {
                                    if (h > w) {
                                        Log.w("lzqFollow", "0°竖条");
                                        // Example: for a 720x1280 frame (w=720, h=1280) and a box
                                        // at x=320, y=180, tx = 320/1280*1000 = 250 and ty =
                                        // 180/720*1000 = 250.
                                        tx = (mnnDetectResult.x / h) * 1000.0f;
                                        ty = (mnnDetectResult.y / w) * 1000.0f;
                                        sw = (mnnDetectResult.h / h) * 1000.0f;
                                        sh = (mnnDetectResult.w / w) * 1000.0f;
                                        if (SSConstants.testMode) {
                                            left = (int) tx;
                                            top = (int) ty;
                                            draw_height = (int) sw;
                                            draw_width = (int) sh;
                                            Log.w("lzqdraw", " height > width  left:" + left + " top :" + top + " draw_width:" + draw_width + "  draw_height: " + draw_height);
                                            postInvalidate();
                                        }
                                    } else {
                                        Log.w("lzqFollow", "0°横条");
                                        // Left is measured from the far edge along y. With w=1280,
                                        // y=400 and box height 240, tx = (1280-640)/1280*1000 =
                                        // 500.
                                        tx = ((w - (mnnDetectResult.y + mnnDetectResult.h)) / w) * 1000.0f;
                                        ty = (mnnDetectResult.x / h) * 1000.0f;
                                        sw = (mnnDetectResult.h / w) * 1000.0f;
                                        sh = (mnnDetectResult.w / h) * 1000.0f;
                                        if (SSConstants.testMode) {
                                            left = (int) tx;
                                            top = (int) ty;
                                            draw_height = (int) sw;
                                            draw_width = (int) sh;
                                            Log.w("lzqdraw", " height < width  left:" + left + " top :" + top + " draw_width:" + draw_width + "  draw_height: " + draw_height);
                                            postInvalidate();
                                        }
                                    }

                                } else if (SSConstants.angles == 180) {
                                    if (h > w) {
                                        // Example: h=1280, x=300 and box width 200 give tx =
                                        // (1280-600)/1280*1000 = 531.25, which is sent as 531.
                                        tx = ((h - (mnnDetectResult.x + mnnDetectResult.w * 1.5f)) / h) * 1000.0f;
                                        ty = ((w - (mnnDetectResult.y + mnnDetectResult.h)) / w) * 1000.0f;
                                        sw = (mnnDetectResult.w / h) * 1000.0f;
                                        sh = (mnnDetectResult.h / w) * 1000.0f;
                                    } else {
                                        tx = ((w - (mnnDetectResult.y + mnnDetectResult.h)) / w) * 1000.0f;
                                        ty = (mnnDetectResult.x / h) * 1000.0f;
                                        sw = (mnnDetectResult.h / w) * 1000.0f;
                                        sh = (mnnDetectResult.w / h) * 1000.0f;
                                    }
                                } else if (SSConstants.angles == 270) {
                                    // In landscape at 270, tx and sw are divided by the frame
                                    // height and ty and sh by the width.
                                    if (w > h) { //长条
                                        tx = ((h - (mnnDetectResult.y + mnnDetectResult.h)) / h) * 1000.0f;
                                        ty = (mnnDetectResult.x / w) * 1000.0f;
                                        sw = (mnnDetectResult.h / h) * 1000.0f;
                                        sh = (mnnDetectResult.w / w) * 1000.0f;
                                    } else {
                                        tx = ((w - (mnnDetectResult.y + mnnDetectResult.h)) / w) * 1000.0f;
                                        ty = (mnnDetectResult.x / h) * 1000.0f;
                                        sw = (mnnDetectResult.h / w) * 1000.0f;
                                        sh = (mnnDetectResult.w / h) * 1000.0f;
                                        // Only the 0° branches and this portrait 270° branch
                                        // update the test-mode overlay.
                                        if (SSConstants.testMode) {
                                            left = (int) tx;
                                            top = (int) ty;
                                            draw_height = (int) sw;
                                            draw_width = (int) sh;
                                            Log.w("lzqdraw", "  270 width < height  left:" + left + " top :" + top + " draw_width:" + draw_width + "  draw_height: " + draw_height);
                                            postInvalidate();
                                        }
                                    }
                                }
                                // Clears the loss state so a later empty box or zero score sends
                                // the full-frame command again.
                                lost = false;
                                Log.w("lzqerror", " angles: " + SSConstants.angles);
                                // If any value is zero, nothing is sent for this result. That
                                // includes a box whose edge touches the frame edge the value is
                                // measured from.
                                if (tx != 0 && ty != 0 && sw != 0 && sh != 0) {
                                    Log.w("lzqerror", " x: " + tx + ",y:" + ty + ",score:" + mnnDetectResult.score);
                                    if (messageListener != null)
                                        messageListener.sendToBle((int) tx, (int) ty, (int) sw, (int) sh, 0, SSConstants.isFront ? 0 : 1, 0, 1, mnnDetectResult.initFlag);
                                    Log.w("lzqerror", "after!!!!");
                                } else {
                                    Log.w("lzqerror", " ??????? ");
                                }
                            } else { //lost
                                // This path does not check lost, so the full-frame command goes
                                // out for every result while the track status is 0.
                                if (messageListener != null) {
                                    messageListener.sendToBle(0, 0, 1000, 1000, 1, SSConstants.isFront ? 0 : 1, 0, 1, 0);
                                }
                            }
                        }

                    }
                }
            }
        };
    }

    @Override
    public void initImageReader(int width, int height) {
        // The key listener is registered again and the orientation listener is enabled on each
        // call. The bleThread is created only once.
        initKeyListener();
        initBleThread();
        initOrientationEvent();

        // The listener is detached before close, so no callback reaches the closed reader.
        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mImageReader = null;
        }
        if (is_Push) {
            // The worker task and image thread are created on the first call after construction
            // or after releaseImageReader. Later calls only replace the reader.
            if (imageHandler == null) {
                // releaseImageReader sets the task to null, so a fresh one is made here before
                // start.
                if (bitmapMsgTask == null) {
                    bitmapMsgTask = new MsgTask<>();
                }
                if (bitmapMsgHandle == null) {
                    // Only notifyTheMaster and work act. work runs math on the worker thread with
                    // the packet's frame.
                    bitmapMsgHandle = new MsgHandle<Packet>() {
                        @Override
                        public void onInit(LinkedList<Packet> LinkedList, int initSize) {

                        }

                        @Override
                        public void free() {

                        }

                        @Override
                        public void releaseOne(Packet Packet) {

                        }

                        @Override
                        public void notifyTheMaster() {
                            bitmapMsgTask.notifyThis();
                        }

                        @Override
                        public void work(Packet objects) {
                            math(objects.pixels, objects.width, objects.height);
                        }

                        @Override
                        public void stopTheMasterInmedratily() {
                        }
                    };
                }
                bitmapMsgHandle.type = 105;
                bitmapMsgHandle.Limate = 5;
                // The factory sizes the packets that postFrames copies frames into.
                bitmapMsgHandle.setMsgFunCallBack(packetMsgFunCallBack);
                bitmapMsgTask.setHandle(bitmapMsgHandle);
                bitmapMsgTask.setPriority(Thread.MAX_PRIORITY);
                bitmapMsgTask.start();
                //init
                handlerThread = new HandlerThread("image");
                handlerThread.start();
                imageHandler = new Handler(handlerThread.getLooper());
                imageHandler.getLooper().getThread().setPriority(Thread.MAX_PRIORITY);
            }
            // Room for two buffers, which acquireLatestImage needs in order to skip to the newest
            // frame.
            mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(this, imageHandler);
        }
    }

    MsgHandle<Packet> bitmapMsgHandle;

    private void initKeyListener() {
        DevicesBusinessHelper.getInstance().setFollowGimKeyFunListener((key) -> {
            // Only key 1 counts. The worker applies the toggle at the start of its next math call.
            if (key == 1) {
                click_key = true;
                Log.w("lzqTrack", " 点击了 ");
            }
        });
    }

    @Override
    public void decodeBitmap(ImageReader mImageReader) {
        // Runs on the image thread and takes the newest frame, discarding older queued ones.
        Image image = mImageReader.acquireLatestImage();
        if (image != null) {
            try {
                int width = image.getWidth();
                int height = image.getHeight();
                int reqWidth = 0;
                final Image.Plane[] imagePlanes = image.getPlanes();
                final Image.Plane imagePlane = imagePlanes[0];
                final ByteBuffer buffer = imagePlane.getBuffer();
                int pixelStride = imagePlane.getPixelStride();
                int rowStride = imagePlane.getRowStride();
                // Rows can be padded, so the padding is turned into pixels to match the buffer
                // layout for copyPixelsFromBuffer. Example: width 720, pixelStride 4 and rowStride
                // 3072 give 192 bytes of padding, 48 pixels, and reqWidth 768.
                int rowPadding = rowStride - pixelStride * width;
                reqWidth = width + rowPadding / pixelStride;
                real_width = reqWidth;
                real_height = height;
                bm_show_width = width;
                bm_show_height = height;
                // The bitmap is reused across frames and recreated only when the padded size
                // changes.
                if (base_bitmap == null) {
                    base_bitmap = Bitmap.createBitmap(reqWidth, height, Bitmap.Config.ARGB_8888);
                } else if (reqWidth != base_bitmap.getWidth() || height != base_bitmap.getHeight()) {//防止 宽度尺寸不一致
                    base_bitmap.recycle();
                    base_bitmap = Bitmap.createBitmap(real_width, real_height, Bitmap.Config.ARGB_8888);
                }
                if (pixels == null || pixels.length != width * height) {
                    int size = Math.max(width, height);
                    pixels = new int[size * size];
                }
                base_bitmap.copyPixelsFromBuffer(buffer);
                // Stride width copies only the visible columns, dropping the padding, into a
                // packed array.
                base_bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                frameCount++;
                // postFrames copies the array into a packet, so this shared array can be
                // overwritten by the next frame.
                postFrames(pixels, width, height);
            } catch (Exception e) {
                // Any failure while decoding is reported through decodeError. The frame is
                // skipped.
                Log.w("lzqtake", "捕获异常");
                if (messageListener != null) {
                    messageListener.decodeError();
                }
            }
            // Close sits after the catch, so a failed frame also returns its buffer. Otherwise,
            // with only two buffers, new frames would stop.
            image.close();
        } else {
            Log.w("lzqtake", "image == null");
        }
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        decodeBitmap(reader);
    }

    @Override
    public void postFrames(int[] pixels, int width, int height) {
        Packet packet = bitmapMsgHandle.obtainAMessage_array();
        // When the handle has no packet to give, this frame is dropped.
        if (packet == null) {
            Log.w("lzq", " packet = null");
            return;
        }
        packet.width = width;
        packet.height = height;
        // Copies the whole array, including the unused tail beyond width*height.
        System.arraycopy(pixels, 0, packet.pixels, 0, pixels.length);
        // Queued for the worker, whose work callback calls math.
        bitmapMsgHandle.addWorkqueue_scop_array(packet);
    }

    private Bitmap base_bitmap = null;

    long s_take = 0;
    int index = 0;

    @Override
    public void math(int[] pixels, int width, int height) {
        long s = System.currentTimeMillis();
        // Applies a key press once, turning following on or off.
        if (click_key) {
            isFollowing = !isFollowing;
            click_key = false;
        }
        int isfollowint = isFollowing ? 1 : 0;
        long current = System.currentTimeMillis();
        MnnDetectResult mnnDetectResult = MnnDetectJava.getMnnDetectResultST(pixels, fileDir, width, height, 0, 1, SSConstants.angles, isfollowint);
        mnnDetectResult.current = current;
        // A detector status of 1 turns following on. The status is then overwritten with the
        // follow flag, so the bleThread handler sees the toggle rather than the raw detector
        // value.
        if (mnnDetectResult.command_track_status == 1) {
            if (!isFollowing) {
                isFollowing = true;
            }
        }
        if (isFollowing) {
            mnnDetectResult.command_track_status = 1;
        } else {
            mnnDetectResult.command_track_status = 0;
        }
        long e = System.currentTimeMillis();
        long take = (e - s);
        s_take += take;
        // Running average of detection time. Example: a total of 450 ms after 10 frames gives 45.
        // It is logged every tenth frame.
        float joke = (float) s_take / (++index);
        if (index % 10 == 0) {
            Log.w("lzqtake", "take:" + take + " ,index:" + index + " 平均:" + joke + (new Gson()).toJson(mnnDetectResult));
        }
        // Resets after 101 frames, so the average covers only recent frames.
        if (index > 100) {
            index = 0;
            s_take = 0;
        }
        // Results are dropped once the bleThread has been released.
        if (bleHandler == null) return;
        Message message = Message.obtain();
        // The frame size travels with the result for normalization.
        message.arg1 = width;
        message.arg2 = height;
        message.obj = mnnDetectResult;
        bleHandler.sendMessage(message);
    }

    @Override
    public void releaseImageReader() {
        Log.w("lzqService", " releaseImageReader " + Thread.currentThread().getId());
        releaseOrientationEvent();
        if (mImageReader != null) {
            Log.w("lzq", " 析构  mImageReader ");
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mImageReader = null;
            handlerThread.quitSafely();
            handlerThread = null;
            // A null imageHandler makes the next initImageReader rebuild the worker and the image
            // thread.
            imageHandler = null;
        }
        if (bitmapMsgTask != null) {
            bitmapMsgTask.shutDown();
            try {
                bitmapMsgTask.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            bitmapMsgTask = null;
        }
        if (bitmapMsgHandle != null) {
            bitmapMsgHandle.release();
            bitmapMsgHandle = null;
        }

        if (bleHandler != null) {
            // Pending results are removed first, so no stale box is sent after release.
            bleHandler.removeCallbacksAndMessages(null);
            bleHandler.getLooper().quitSafely();
            bleHandler = null;
        }

        if (messageListener != null) {
            messageListener.sendToBle(0, 0, 1000, 1000, 1, SSConstants.isFront ? 0 : 1, 0, 1, 0);
        }
        Log.w("lzq", " releaseImageReader " + Thread.currentThread().getId());
    }

    @Override
    public void setMessageListener(MessageListener messageListener) {
        Log.w("lzqble", "setMessageListener");
        this.messageListener = messageListener;
    }

    /**
     * Maps device tilt into SSConstants.angles using windows of ±23°. For example, 10 gives 270,
     * 85 gives 180 and 280 gives 0. Inside the 180° window or outside all windows, the value stays
     * unchanged.
     */
    private static class MyOrientationEventListener extends OrientationEventListener {//监听手机方向, 用作摄像输入转向
        private static final int SENSOR_ANGLE = 23;

        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            if (orientation > (360 - SENSOR_ANGLE) || orientation < SENSOR_ANGLE) {
                /** 判断是否为头朝上 */
                SSConstants.angles = 270;
            } else if (orientation > (90 - SENSOR_ANGLE) && orientation < (90 + SENSOR_ANGLE)) {
                /** 左边朝上 */
                SSConstants.angles = 180;
            } else if (orientation > (180 - SENSOR_ANGLE) && orientation < (180 + SENSOR_ANGLE)) {
                /** 头朝下 */
            } else if (orientation > (270 - SENSOR_ANGLE) && orientation < (270 + SENSOR_ANGLE)) {
                /** 右边朝上 */
                SSConstants.angles = 0;
            }
        }
    }

    private MyOrientationEventListener myOrientationEventListener = null;

    public void initOrientationEvent() {
        // Created once with the application context. It is enabled again on each call.
        if (myOrientationEventListener == null) {
            myOrientationEventListener = new MyOrientationEventListener(getContext().getApplicationContext());
        }
        if (myOrientationEventListener != null) {
            myOrientationEventListener.enable();
        }
    }

    public void releaseOrientationEvent() {
        // Only disables the listener, so initOrientationEvent can enable the same instance again.
        if (myOrientationEventListener != null) {
            myOrientationEventListener.disable();
        }
    }
}
