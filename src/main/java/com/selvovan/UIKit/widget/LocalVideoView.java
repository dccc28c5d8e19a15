package com.selvovan.UIKit.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * TextureVideoPlayer for a video file on this device: plays it once or in a loop, and passes
 * prepared and completion on to optional listeners.
 */
public class LocalVideoView extends TextureVideoPlayer {

    private boolean mLoop;
    private String mPath;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;

    public LocalVideoView(Context context) {
        super(context);
    }

    public LocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPlay(boolean loop, String path, MediaPlayer.OnPreparedListener preparedListener,
                          MediaPlayer.OnCompletionListener completionListener) {
        mLoop = loop;
        mPath = path;
        mPreparedListener = preparedListener;
        mCompletionListener = completionListener;
        setPlayUrl(path, 30f, false);
        startPlay(path);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        super.onPrepared(mp);
        if (mPreparedListener != null) {
            mPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The base releases the player on completion; a looping view starts the file again.
        super.onCompletion(mp);
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(mp);
        }
        if (mLoop) {
            startPlay(mPath);
        }
    }
}
