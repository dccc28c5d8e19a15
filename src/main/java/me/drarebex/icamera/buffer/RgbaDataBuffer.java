/*
 * Keeps a fixed pool of two RGBA frame models and passes their slot indices between two bounded
 * queues, so frames are exchanged without allocating new models. Callers take a free index with
 * dequeueInputBuffer, fill the model from getRgbaDataModel, and hand it on with queueOutputBuffer.
 * The consumer takes it with dequeueOutputBuffer and returns it with queueInputBuffer.
 */
package me.drarebex.icamera.buffer;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

import me.drarebex.icamera.util.XLog;

/**
 * Dealing output formatted data here
 */
public class RgbaDataBuffer {

    private static final String TAG     = RgbaDataBuffer.class.getSimpleName();

    /**
     * Sizes the model list and both deques, so neither queue holds more than two indices; putLast
     * waits when a queue is full.
     */
    private static final int DEFAULT_CAPACITY    = 2;

    private ArrayList<RgbaDataModel> mBuffersQueue;
    private LinkedBlockingDeque<Integer> mInputQueue, mOutputQueue;

    public RgbaDataBuffer() {
        mBuffersQueue = new ArrayList<RgbaDataModel>(DEFAULT_CAPACITY);

        mInputQueue = new LinkedBlockingDeque<Integer>(DEFAULT_CAPACITY);
        mOutputQueue = new LinkedBlockingDeque<Integer>(DEFAULT_CAPACITY);

        // Every slot starts free: indices 0 and 1 go into the input queue, and the output queue
        // starts empty.
        for (int i=0; i<DEFAULT_CAPACITY; ++i) {
            RgbaDataModel buffer = new RgbaDataModel();
            buffer.index = i;
            mBuffersQueue.add(buffer);
            mInputQueue.add(i);
        }
    }

    public void release() {
        if (mBuffersQueue != null) {
            mBuffersQueue.clear();
            mBuffersQueue = null;
        }
        if (mInputQueue != null) {
            mInputQueue.clear();
            mInputQueue = null;
        }
        if (mOutputQueue != null) {
            mOutputQueue.clear();
            mOutputQueue = null;
        }
    }

    public int dequeueInputBuffer() {
        int index = -1;

        try {
            // Checking for emptiness first keeps take from blocking, so an empty queue returns -1
            // at once.
            if (mInputQueue.isEmpty()) {
                return index;
            }

            index = mInputQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        XLog.d(TAG, "dequeueInputBuffer, index = " + index);
        return index;
    }

    public void queueInputBuffer(int index) {
        XLog.d(TAG, "queueInputBuffer, index = " + index);

        try {
            mInputQueue.putLast(index);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void queueOutputBuffer(int index) {
        XLog.d(TAG, "queueOutputBuffer, index = " + index);

        try {
            mOutputQueue.putLast(index);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public int dequeueOutputBuffer() {
        int index = -1;

        try {
            if (mOutputQueue.isEmpty()) {
                return index;
            }

            index = mOutputQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        XLog.d(TAG, "dequeueOutputBuffer, index = " + index);
        return index;
    }

    /**
     * The index must be 0 or 1, as returned by a dequeue method; passing the -1 empty result makes
     * get throw.
     */
    public RgbaDataModel getRgbaDataModel(int index) {
        return mBuffersQueue.get(index);
    }

    public class RgbaDataModel{
        public int width, height;

        public int index;

        public byte[] rgba;
    }

}
