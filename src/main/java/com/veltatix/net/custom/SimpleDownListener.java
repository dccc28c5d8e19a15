package com.veltatix.net.custom;

import com.veltatix.net.model.Progress;

import java.io.File;

/** Download callbacks that do nothing unless overridden; tag names the download. */
public class SimpleDownListener {
    public final Object tag;

    public SimpleDownListener(Object tag) {
        this.tag = tag;
    }

    public void onStart(Progress progress) {
    }

    public void onProgress(Progress progress) {
    }

    public void onError(Progress progress) {
    }

    public void onFinish(File file, Progress progress) {
    }
}
