package com.veltatix.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    /** A new pool running its tasks one at a time, in order. */
    public static ExecutorService getSinglePool() {
        return Executors.newSingleThreadExecutor();
    }
}
