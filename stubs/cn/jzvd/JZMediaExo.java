/* Stand-in for the cn.jzvd ExoPlayer engine (ExoPlayer is not served here): the same engine over Android's
   MediaPlayer. It prepares the player's url asynchronously and reports prepared, completion and errors back
   to the player on the main thread. */
package cn.jzvd;

import android.media.MediaPlayer;
import android.view.Surface;

public class JZMediaExo extends JZMediaInterface {
    private MediaPlayer mPlayer;
    private boolean mPrepared;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        release();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(String.valueOf(jzvd.jzDataSource.getCurrentUrl()));
            mPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                jzvd.onPrepared();
            });
            mPlayer.setOnCompletionListener(mp -> jzvd.onCompletion());
            mPlayer.setOnErrorListener((mp, what, extra) -> {
                jzvd.onError(what, extra);
                return true;
            });
            if (jzvd.surface != null) {
                mPlayer.setSurface(jzvd.surface);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            jzvd.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mPrepared) {
            mPlayer.seekTo((int) time);
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mPlayer != null) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }
}
