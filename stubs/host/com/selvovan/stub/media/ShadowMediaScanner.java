package com.selvovan.stub.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's media scanner: MediaScannerConnection.scanFile enters each path into the
 * media store stand-in (or drops it when the file is gone) and then reports it scanned.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        StandInMediaStore store = StandInMediaStore.get();
        for (String path : paths) {
            store.scan(path);
            if (callback != null) {
                callback.onScanCompleted(path, Uri.fromFile(new java.io.File(path)));
            }
        }
    }
}
