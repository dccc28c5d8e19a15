/*
 * Plays video from a MediaPlayer onto this TextureView, creating the player lazily and attaching
 * the Surface whenever both the player and the texture exist, in whichever order they appear. A
 * start call runs initPlayer, reset, setDataSource and prepareAsync; onPrepared then starts
 * playback, at an adjusted speed in slow mode, marks the state as playing and reports onStart.
 * Completion, stopPlay, onDestroyVideo and surface destruction all release the player and null it,
 * so the next start builds a fresh one. setPlayUrl must run before preparing for its frame rate
 * and slow-mode flag to apply.
 */
package com.selvovan.UIKit.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class TextureVideoPlayer extends TextureView
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {
    private static final String TAG = TextureVideoPlayer.class.getName();
    private MediaPlayer mPlayer;
    private Surface mSurface;
    /**
     * Set to 1 in onPrepared and continuePlay, 2 in pausePlay, and 0 whenever the player is
     * released.
     */
    private int mMediaState = 0;//停止，播放，暂停；
    /**
     * Read by setFrameRate when slow mode is on; the default of 30 maps to normal speed.
     */
    private float mFrameRate = 30f;
    private boolean mIsSlowMode = false;
    private String mPlayUrl;
    private VideoStatusListener mStatusListener;

    public TextureVideoPlayer(Context context) {
        this(context, null);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Kept so that a player created later can pick it up in startPlay or startPlayByAsset.
        mSurface = new Surface(surface);
        // The texture may appear after playback was already requested, so a waiting player gets
        // the surface here.
        if (null != mPlayer) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(TAG,"surface destroyed");
        // Playback stops before the surface is released so the player never renders into a
        // released surface.
        stopPlay();
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the view release the SurfaceTexture itself, since nothing renders
        // into it after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * An empty or null url returns at once and reports nothing; failures from setDataSource or the
     * player state go to the listener's onError.
     */
    public void startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        initPlayer();
        try {
            // reset returns a reused player to the idle state, which setDataSource requires.
            mPlayer.reset();
            mPlayer.setDataSource(url);
            if (null != mSurface) {
                mPlayer.setSurface(mSurface);
            }
            // Asynchronous; playback begins only once onPrepared runs.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"surface error---"+e.getMessage());
            if (mStatusListener != null) {
                mStatusListener.onError(mPlayUrl);
            }
        }
    }

    private void initPlayer(){
        if (null==mPlayer) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音量大小是根据声音的
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            // Re-registers this view as its own texture listener, as the constructor already did.
            setSurfaceTextureListener(this);
        }
    }

    /**
     * 播放资源中的视频文件--------循环播放
     * @param afd
     */
    public void startPlayByAsset(AssetFileDescriptor afd){
        if (afd == null) {
            return;
        }
        // Same path as startPlay, but the source is an asset descriptor and playback loops.
        initPlayer();
        try {
            mPlayer.reset();
            mPlayer.setDataSource(afd);
            if (null != mSurface) {
                mPlayer.setSurface(mSurface);
            }
            mPlayer.prepareAsync();
            mPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"surface error---"+e.getMessage());
            if (mStatusListener != null) {
                mStatusListener.onError(mPlayUrl);
            }
        }
    }

    private void setFrameRate(float frameRate) {
        // Converts a frame rate into a playback speed relative to 30 fps, with 0 treated as 30 so
        // it never divides by zero: 15 gives 2.0, 60 gives 0.5, 30 gives 1.0.
        float fr = 30 / (frameRate == 0 ? 30 : frameRate);
        // PlaybackParams exists only from API 23. A non-zero speed also starts a prepared player,
        // so this branch does not call start() itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams playbackParams = new PlaybackParams();
                playbackParams.setSpeed(fr);
                mPlayer.setPlaybackParams(playbackParams);
            } catch (Exception e) {
                Log.e(TAG,"set frame rate error---"+e.getMessage());
                // If the speed is rejected, playback still starts at normal speed.
                mPlayer.start();
            }
        } else {
            mPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e(TAG,"surface completer");
        if (null != mPlayer) {
            // The player is released after each finished clip, so replaying needs another start
            // call.
            mPlayer.release();
            mPlayer = null;
            mMediaState = 0;
            if (mStatusListener != null) {
                mStatusListener.onComplete();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG,"surface error");
        if (mStatusListener != null) {
            mStatusListener.onError(mPlayUrl);
        }
        // Returning false makes MediaPlayer call onCompletion next, which releases the player and
        // reports onComplete.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player may already be released if stopPlay ran while preparation was still pending.
        if (null != mPlayer) {
            if (mIsSlowMode) {
                setFrameRate(mFrameRate);
            } else {
                mPlayer.start();
            }
            mMediaState = 1;
            if (mStatusListener != null) {
                mStatusListener.onStart(mPlayer);
            }
        }
    }

    public void pausePlay() {
        if (null != mPlayer) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                // The state changes only when the player was actually playing, so repeated calls
                // are harmless.
                mMediaState = 2;
            }
        }
    }

    public void continuePlay() {
        if (null != mPlayer) {
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
                mMediaState = 1;
            }
        }
    }

    /**
     * Unlike onDestroyVideo, this also notifies the listener's release, even when no player
     * exists.
     */
    public void stopPlay() {
        if (null != mPlayer) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        mMediaState = 0;
        if (mStatusListener != null) {
            mStatusListener.release();
        }
    }

    /**
     * Releases the player just like stopPlay but sends no listener callback.
     */
    public void onDestroyVideo () {
        if (null != mPlayer) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        mMediaState = 0;
    }

    public int getMediaState(){
        return mMediaState;
    }

    /**
     * Position is in milliseconds; ignored when no player exists.
     */
    public void setSeek(int time){
        if (mPlayer != null) {
            mPlayer.seekTo(time);
        }
    }

    public int getCurrentPosition(){
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public boolean isShowSeekState(){
        // Parsed as (player exists and is playing) or paused, so it is true while playing or
        // paused and false once stopped or released.
        return mPlayer != null && mPlayer.isPlaying() || mMediaState == 2;
    }

    public void setVideoStatusListener (VideoStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * Only stores values; it does not start playback.
     */
    public void setPlayUrl (String url, float frameRate, boolean isSlowMode) {
        mPlayUrl = url;
        mFrameRate = frameRate;
        mIsSlowMode = isSlowMode;
    }

    public interface VideoStatusListener {
        /**
         * start play
         * @param mediaPlayer
         */
        void onStart (MediaPlayer mediaPlayer);

        /**
         * completion play
         */
        void onComplete ();
        /**
         * error happend when playing
         * @param playUrl
         */
        void onError (String playUrl);

        /**
         * release resources when destory
         */
        void release ();
    }
}
