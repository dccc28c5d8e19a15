/*
 * Moves log tasks off the caller's thread and hands them out in batches. post() hops onto the
 * "LogQueue" HandlerThread, which offers each task into a 10-slot blocking queue. A second thread
 * takes tasks from that queue, adds them to mPendingList and pings the handler. Each ping pushes
 * the flush back by five seconds, so a batch goes to mMessageHandler only after five quiet
 * seconds.
 */
package com.selvovan.lib_common.oplogs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class LogQueue {

    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler = null;
    private final BlockingQueue<LogTask> mTasks = new ArrayBlockingQueue<>(10);
    private final List<LogTask> mPendingList = new ArrayList<>();
    private OPLogHandler.IMessageHandler mMessageHandler;

    public LogQueue() {
        mWorkerThread = new HandlerThread("LogQueue");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Debounce: three tasks one second apart flush together five seconds after the
                // third.
                mWorkerHandler.removeCallbacks(BatchRunnable);
                mWorkerHandler.postDelayed(BatchRunnable, 5000);
            }

            Runnable BatchRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (mPendingList) {
                        if (mMessageHandler != null) {
                            // Passes a copy so the receiver may clear its list; tasks are
                            // discarded when no handler is set.
                            mMessageHandler.OnHandleMessage(new ArrayList<>(mPendingList));
                        }
                        mPendingList.clear();
                    }
                }
            };
        };

        Thread mThread = new Thread(() -> startLoop(), "Log_BlockingQueue");
        mThread.start();
    }

    public void post(LogTask task) {
        mWorkerHandler.post(() -> mTasks.offer(task));
    }

    public void setMessageHandler(OPLogHandler.IMessageHandler mMessageHandler) {
        this.mMessageHandler = mMessageHandler;
    }

    private void startLoop() {
        while (true) {
            LogTask task = null;
            try {
                task = mTasks.take();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                // An interrupt is ignored and the loop keeps waiting.
                continue;
            }
            if (task != null) {
                synchronized (mPendingList) {
                    mPendingList.add(task);
                    mWorkerHandler.obtainMessage().sendToTarget();
                }
            }
        }
    }
}
