/*
 * Worker thread that drains a MsgHandle's queue, and setHandle must be called before start. start
 * marks the handle running; run calls onInit, then loops taking the head of the queue under
 * queue_lock, waiting on that lock while it is empty. Each item goes to work and is then recycled,
 * either into the pool or by clearing its isUsing flag. shutDown clears running and wakes and
 * interrupts the thread, after which the loop ends and the handle's free is called.
 */
package com.selvovan.follow.utils;

import com.selvovan.follow.Packet;

public class MsgTask<T> extends Thread {
    MsgHandle connectHandle = null;

    public void setHandle(MsgHandle c) {
        this.connectHandle = c;
    }

    public synchronized void start() {
        if (this.connectHandle != null) {
            // running is set before the thread starts, so the loop's first check of running
            // passes.
            this.connectHandle.running = true;
        }
        super.start();
    }

    public synchronized void shutDown() {
        if (this.connectHandle != null) {
            this.connectHandle.running = false;
            // notifyAll needs the queue_lock monitor. Waking a loop blocked in wait lets it
            // re-check running and exit, and interrupt makes a wait still in progress throw
            // InterruptedException.
            synchronized (this.connectHandle.queue_lock) {
                notifyThis();
            }
            interrupt();
        }
    }

    public void run() {
        super.run();
        if (this.connectHandle != null) {
            MsgHandle msgHandle = this.connectHandle;
            // onInit runs on the worker thread before any message is taken.
            msgHandle.onInit(msgHandle.queue, this.connectHandle.Limate);
        }
        try {
            if (!isInterrupted()) {
                // Only types 105 and 101 get a loop; any other type goes straight to free().
                if (this.connectHandle.type == 105) {
                    work_no_clone_scope_array();

                } else if (this.connectHandle.type == 101) {
                    work_noClone2();
                }
            } else {
                throw new InterruptedException();
            }

        } catch (InterruptedException e) {
            // interrupted: fall through to free()
        }
        // free runs once the loop ends, whether running went false or the thread was interrupted.
        this.connectHandle.free();
    }

    public void work_no_clone_scope_array() throws InterruptedException {
        while (this.connectHandle != null && this.connectHandle.running) {
            if (isInterrupted()) {
                throw new InterruptedException();
            }

            T a = null;
            synchronized (this.connectHandle.queue_lock) {
                if (this.connectHandle.queue == null || this.connectHandle.queue.size() <= 0) {
                    // Waits with queue_lock released; after waking, the loop re-checks running
                    // before it takes a message.
                    this.connectHandle.queue_lock.wait();
                } else {
                    a = (T) this.connectHandle.queue.remove(0);
                }
            }
            // work runs outside queue_lock, so producers can keep enqueuing during slow work.
            if (!(this.connectHandle == null || a == null)) {
                this.connectHandle.work(a);
            }
            // Clearing isUsing after work lets obtainAMessage_array hand this packet out again.
            if (!(a == null || this.connectHandle == null || this.connectHandle.scopArray == null)) {
                ((Packet) a).isUsing = false;
            }
        }
    }


    public void work_noClone2() throws InterruptedException {
        while (this.connectHandle != null && this.connectHandle.running) {
            if (isInterrupted()) {
                throw new InterruptedException();
            }

            T a = null;
            synchronized (this.connectHandle.queue_lock) {
                if (this.connectHandle.queue == null || this.connectHandle.queue.size() <= 0) {
                    this.connectHandle.queue_lock.wait();
                } else {
                    a = (T) this.connectHandle.queue.remove(0);
                }
            }
            if (!(this.connectHandle == null || a == null)) {
                this.connectHandle.work(a);
            }
            // The message goes back to the pool only after work, so obtainAMessage never hands out
            // one that is still being processed.
            if (!(a == null || this.connectHandle == null || this.connectHandle.scopePool == null)) {
                this.connectHandle.scopeAMessage(a);
            }
        }
    }


    public void notifyThis() {
        this.connectHandle.queue_lock.notifyAll();
    }

    public void lockThis() throws InterruptedException {
        synchronized (this.connectHandle.queue_lock) {
            // A timeOutTime of -1 waits until notified; any other value waits at most that many
            // milliseconds.
            if (this.connectHandle == null || this.connectHandle.getTimeOutTime() == -1) {
                this.connectHandle.queue_lock.wait();
            } else {
                this.connectHandle.queue_lock.wait((long) this.connectHandle.getTimeOutTime());
            }
        }
    }
}
