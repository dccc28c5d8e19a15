/*
 * Base of a producer–consumer message pump. Messages come from a reusable pool (scopePool) or a
 * fixed Packet array (scopArray), and both are filled lazily with Limate items from
 * msgFunCallBack. Producers take a free item, fill it and add it to queue under queue_lock; a
 * MsgTask thread removes items, calls work on each, then gives them back. queue_lock guards queue
 * and pool_lock guards scopePool, so producer and worker threads can share them. Subclasses supply
 * work, notifyTheMaster and the hooks onInit and free.
 */
package com.selvovan.follow.utils;

import android.util.Log;

import com.selvovan.follow.Packet;

import java.util.LinkedList;
import java.util.Stack;

public abstract class MsgHandle<T> {
    public static final int LINKED_LIST = 1;
    public static final int STACK = 2;
    public static final int CYCLE = 3;
    public static final int LINKED_LIST_NO_CLONE = 101;
    public static final int NO_CLONE_PULLING = 103;
    public static final int ONE = 102;
    public static final int LINKED_LIST_NO_CLONE_SCOPE_ARRAY = 105;
    /**
     * Capacity: the number of items pre-built into the pool or array, and the queue length at
     * which addAWork_queue flushes pending messages back to the pool.
     */
    public int Limate = 3;
    public boolean needMemory_optimization = false;
    public LinkedList<T> queue;
    protected Packet[] scopArray = null;
    public volatile boolean canReceive = false;
    public LinkedList<T> scopePool = null;
    MsgFunCallBack<T> msgFunCallBack;
    public boolean running = false;
    public final Object queue_lock = new Object();
    public final Object pool_lock = new Object();
    Stack<T> stack = new Stack<>();
    private long sleepTime = 20;
    /**
     * A value of -1 makes MsgTask.lockThis wait with no timeout; any other value is the wait in
     * milliseconds.
     */
    private int timeOutTime = -1;
    volatile Object tag = null;
    /**
     * Picks MsgTask's loop. 101 (LINKED_LIST_NO_CLONE) returns items to scopePool after work, and
     * 105 (LINKED_LIST_NO_CLONE_SCOPE_ARRAY) clears Packet.isUsing instead; MsgTask runs no loop
     * for any other value.
     */
    public int type = 101;
    boolean firstAlawys = false;
    int who = 0;

    public abstract void free();

    public abstract void notifyTheMaster();

    public abstract void onInit(LinkedList<T> linkedList, int i);

    public abstract void releaseOne(T t);

    public abstract void stopTheMasterInmedratily();

    public abstract void work(T t);

    public MsgHandle() {
        LinkedList<T> linkedList = new LinkedList<>();
        this.queue = linkedList;
    }

    public long getSleepTime() {
        return this.sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getTimeOutTime() {
        return this.timeOutTime;
    }

    public void setTimeOutTime(int timeOutTime) {
        this.timeOutTime = timeOutTime;
    }

    public void setMsgFunCallBack(MsgFunCallBack<T> msgFunCallBack) {
        Log.w("lzq", "setMsgFunCallBack");
        this.msgFunCallBack = msgFunCallBack;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public int getWho() {
        return this.who;
    }

    public void setWho(int who) {
        this.who = who;
    }


    public Packet obtainAMessage_array() {
        // Built on the first call with Limate packets from msgFunCallBack, which must be set
        // beforehand and must return Packet instances.
        if (this.scopArray == null) {
            this.scopArray = new Packet[this.Limate];
            for (int i = 0; i < this.Limate; i++) {
                Packet newOne = (Packet) this.msgFunCallBack.newOne();
                this.scopArray[i] = newOne;
            }
        }
        Packet[] scopArray2 = this.scopArray;
        int length = scopArray2.length;
        // Returns the first packet not marked isUsing, or null when every packet is still queued
        // or being worked on.
        for (int i2 = 0; i2 < length; i2++) {
            Packet packet = scopArray2[i2];
            if (!packet.isUsing) {
                return packet;
            }
        }
        return null;
    }

    public T obtainAMessage() {
        // Created on the first call with Limate items, so msgFunCallBack must be set before this
        // runs.
        if (this.scopePool == null) {
            this.scopePool = new LinkedList<>();
            for (int i = 0; i < this.Limate; i++) {
                T newOne = this.msgFunCallBack.newOne();
                this.scopePool.add(newOne);
            }
        }
        T t = null;
        synchronized (this.pool_lock) {
            // Hands out the head of the pool, or null when every item is queued or in use.
            if (this.scopePool.size() != 0) {
                t = this.scopePool.remove(0);
            }
        }
        return t;
    }

    /**
     * Puts a message back into the pool; MsgTask calls this after work() in its type 101 loop.
     */
    public void scopeAMessage(T message) {
        synchronized (this.pool_lock) {
            this.scopePool.add(message);
        }
    }

    public void release() {
        // Does nothing until obtainAMessage has created the pool.
        if (this.queue != null && this.scopePool != null) {
            synchronized (this.queue_lock) {
                this.queue.clear();
            }
            synchronized (this.pool_lock) {
                this.scopePool.clear();
            }
        }
    }

    public void addWorkqueue_scop_array(T p) {
        synchronized (this.queue_lock) {

            ((Packet)p).isUsing = true;
            // The packet is marked in use before it is queued, so obtainAMessage_array won't hand
            // it out again until MsgTask clears the flag after work().
            this.queue.add(p);
            // Called with queue_lock held, so an implementation can notify queue_lock and wake a
            // MsgTask waiting for work.
            notifyTheMaster();
        }
    }

    public boolean addAWork_queue(T p) {
        LinkedList<T> mlist = null;
        synchronized (this.queue_lock) {
            // queue full: move pending messages back to the pool
            if (this.queue.size() >= this.Limate) {
                // With Limate 3 and three items queued, a fourth add moves those three to
                // scopePool and leaves only the new item in the queue.
                mlist = new LinkedList<>();
                mlist.addAll(this.queue);
                this.queue.clear();
            }
            this.queue.add(p);
            notifyTheMaster();
        }
        if (mlist == null) {
            return true;
        }
        // The pool is updated only after queue_lock is released, so the two locks are never held
        // together here; scopePool must already exist, which means obtainAMessage has been called.
        synchronized (this.pool_lock) {
            this.scopePool.addAll(mlist);
        }
        return true;
    }

}
