/*
 * Plays an AssetFileDescriptor through a MediaPlayer that draws onto this TextureView's surface.
 * The view listens to its own texture. When the texture becomes available, it is wrapped in a
 * Surface, attached to any player, and any pending descriptor is played. When the texture is
 * destroyed, playback stops and the Surface is freed. Callers set a descriptor with setPlayFd and
 * then call playFd; pause, resume, seek and stop act on the same player. mMediaState is 0 with no
 * player or after a stop, 1 once started, 2 when paused. Events go to an optional
 * VideoStatusListener.
 */
package com.selvovan.follow.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class MyVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = MyVideoPlayer.class.getSimpleName();
    private String mPlayUrl;
    private AssetFileDescriptor mAssetFileDes;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private VideoStatusListener mStatusListener;
    private int mMediaState = 0;
    private float mFrameRate = 30;
    private boolean mIsSlowMode = false;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.w(TAG, "onSurfaceTextureAvailable");
        // This handles both orders. An existing player is pointed at the new surface, and a
        // descriptor that was set before the surface existed is played now.
        mSurface = new Surface(surfaceTexture);
        if (null != mPlayer) {
            mPlayer.setSurface(mSurface);
        }
        if (null != mAssetFileDes) {
            playFd();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.w(TAG, "onCompletion");
        if (mPlayer != null) {
            // The player is released when playback ends, so the next playFd builds a fresh
            // MediaPlayer in startPlay.
            mPlayer.release();
            mPlayer = null;
            mMediaState = 0;
            if (null != mStatusListener) {
                mStatusListener.onComplete();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "surface error");
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.w(TAG, "onPrepared");
        if (null != mPlayer) {
            // In slow mode, starting is left to setFrameRate, which sets the speed or falls back
            // to start().
            if (mIsSlowMode) {
                setFrameRate(mFrameRate);
            } else {
                mPlayer.start();
            }
            mMediaState = 1;
            if (null != mStatusListener) {
                mStatusListener.onStart(mPlayer);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.e(TAG, "surface destroyed");
        // Playback stops before the Surface is released. Returning true lets the TextureView
        // release the SurfaceTexture.
        stopPlay();
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    /**
     * One MediaPlayer is reused: reset clears any earlier source so a rebind can switch videos,
     * and prepare blocks the calling thread. Any exception is logged and reported to the listener
     * with mPlayUrl, which stays null unless setPlayUrl was called.
     */
    public void startPlay(AssetFileDescriptor mAssetFileDes) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mAssetFileDes);
            if (null != mSurface)
                mPlayer.setSurface(mSurface);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setLooping(true);
            mPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "surface error---" + e.getMessage());
            if (null != mStatusListener) {
                mStatusListener.onError(mPlayUrl);
            }
        }
    }

    private void setFrameRate(float frameRate) {
        // For example, 15 fps gives 30/15 = 2.0, twice normal speed, and 60 gives 0.5. A value of
        // 0 is treated as 30, giving 1.0.
        float ratio = 30f / (frameRate == 0 ? 30f : frameRate);
        // PlaybackParams needs API 23. Below that, or if setting it throws, the video simply
        // starts at normal speed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(ratio));
            } catch (Exception e) {
                Log.e(TAG, "set frame rate error---" + e.getMessage());
                mPlayer.start();
            }
        } else {
            mPlayer.start();
        }
    }

    public void pausePlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mMediaState = 2;
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            return true;
        } else {
            return false;
        }
    }

    public void continuePlay() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
            mMediaState = 1;
        }
    }

    /**
     * Unlike onDestroyVideo, this also calls the listener's release hook. Both leave mPlayer null,
     * so the next playFd creates a new player.
     */
    public void stopPlay() {
        Log.w("lzq", "stopplay");
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        mMediaState = 0;
        if (null != mStatusListener) {
            mStatusListener.release();
        }
    }

    boolean isCircle = true;

    public void setCircle(boolean isCircle) {
        this.isCircle = isCircle;
        this.postInvalidate();
        Log.w("lzq", "setCircle postInvalidate");
    }

    public void onDestroyVideo() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        mMediaState = 0;
    }

    public int getMediaState() {
        return mMediaState;
    }

    /**
     * The position is in milliseconds, as MediaPlayer.seekTo expects. The call is ignored when no
     * player exists.
     */
    public void setSeek(int progress) {
        if (null != mPlayer) {
            mPlayer.seekTo(progress);
        }
    }

    public int getCurrentPosition() {
        if (null != mPlayer) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Returns true while playing or paused, so a seek control can stay visible through a pause but
     * not after a stop or completion.
     */
    public boolean isShowSeekState() {
        if ((mPlayer != null && mPlayer.isPlaying()) || mMediaState == 2) {
            return true;
        } else {
            return false;
        }
    }

    public interface VideoStatusListener {
        public void onStart(MediaPlayer mPlayer);

        public void onError(String mErrorUrl);

        public void onComplete();

        public void release();
    }

    public void setVideoStatusListener(VideoStatusListener statusListener) {
        this.mStatusListener = statusListener;
    }

    /**
     * Only stores settings. Frame rate and slow mode are read at the next onPrepared, and the URL
     * is used only in error reports.
     */
    public void setPlayUrl(String mPlayUrl, float frameRate, boolean isSlowMode) {
        this.mPlayUrl = mPlayUrl;
        this.mFrameRate = frameRate;
        this.mIsSlowMode = isSlowMode;
    }

    public void setPlayFd(AssetFileDescriptor assetFileDescriptor) {
        this.mAssetFileDes = assetFileDescriptor;
    }

    /**
     * This may run before the surface exists. In that case startPlay prepares without one, and
     * onSurfaceTextureAvailable later attaches the surface and calls playFd again.
     */
    public void playFd() {
        if (mAssetFileDes == null) {
            return;
        }
        long start = System.currentTimeMillis();
        startPlay(mAssetFileDes);
        long takeTime = System.currentTimeMillis() - start;
        Log.w("lzq", "take:" + takeTime);
    }

}
