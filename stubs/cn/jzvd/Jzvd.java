/* Stand-in for the base player of the app's own cn.jzvd player fork (not published): a FrameLayout with a
   TextureView, a poster, a play button and a bottom row (total time, full screen), driving a JZMediaInterface
   engine. One player plays at a time (CURRENT_JZVD); progress is saved per url while SAVE_PROGRESS is on. */
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Jzvd extends FrameLayout implements View.OnClickListener {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    public static Jzvd CURRENT_JZVD;
    public static boolean SAVE_PROGRESS = true;
    /** The state the current player had when its screen paused (see goOnPlayOnPause). */
    public static int ON_PLAY_PAUSE_TMP_STATE = 0;
    private static Jzvd sFullscreenJzvd;

    public int state = -1;
    public int screen = SCREEN_NORMAL;
    public long seekToInAdvance = 0;
    public JZDataSource jzDataSource;
    public JZMediaInterface mediaInterface;
    public Class<?> mediaInterfaceClass;
    public Surface surface;

    public TextureView textureView;
    public ImageView posterImageView;
    public TextView startButton;
    public LinearLayout bottomContainer;
    public TextView totalTimeTextView;
    public ImageView fullscreenButton;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING && mediaInterface != null) {
                onProgress(mediaInterface.getCurrentPosition(), mediaInterface.getDuration());
                mHandler.postDelayed(this, 500);
            }
        }
    };
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaInterface != null) {
                    mediaInterface.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        posterImageView = new ImageView(context);
        posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setBackgroundColor(0x99000000);
        startButton.setPadding(24, 12, 24, 12);
        startButton.setText("Play");
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        totalTimeTextView = new TextView(context);
        totalTimeTextView.setTextColor(Color.WHITE);
        totalTimeTextView.setText(JZUtils.stringForTime(0));
        bottomContainer.addView(totalTimeTextView);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(36, 36));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(this);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    public void setUp(String url, String title, int screen, Class<?> mediaInterfaceClass) {
        jzDataSource = new JZDataSource(url, title);
        this.screen = screen;
        this.mediaInterfaceClass = mediaInterfaceClass;
        onStateNormal();
    }

    public JZDataSource getJzDataSource() {
        return jzDataSource;
    }

    @Override
    public void onClick(View v) {
        if (v == fullscreenButton) {
            if (screen == SCREEN_FULLSCREEN) {
                gotoNormalScreen();
            } else {
                gotoFullscreen();
            }
        } else if (state == STATE_PLAYING) {
            ON_PLAY_PAUSE_TMP_STATE = STATE_PAUSE;
            mediaInterface.pause();
            onStatePause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        } else {
            startVideo();
        }
    }

    public void startVideo() {
        if (jzDataSource == null) {
            return;
        }
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        if (state == STATE_PLAYING || state == STATE_PAUSE || state == STATE_PREPARED) {
            if (seekToInAdvance > 0) {
                mediaInterface.seekTo(seekToInAdvance);
                seekToInAdvance = 0;
            }
            mediaInterface.start();
            onStatePlaying();
            return;
        }
        try {
            mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        onStatePreparing();
        mediaInterface.prepare();
    }

    /** Called by the engine once the media is ready: seeks to seekToInAdvance if set and plays. */
    public void onPrepared() {
        // Only seekToInAdvance is used here; the progress saved through JZUtils is never read
        // back, so playback otherwise starts at zero, whereas the published cn.jzvd player seeks
        // to the saved position when playback first starts after preparing.
        state = STATE_PREPARED;
        if (seekToInAdvance > 0) {
            mediaInterface.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
        mediaInterface.start();
        totalTimeTextView.setText(JZUtils.stringForTime(mediaInterface.getDuration()));
        onStatePlaying();
    }

    public void onError(int what, int extra) {
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        state = STATE_ERROR;
        startButton.setText("Retry");
        startButton.setVisibility(VISIBLE);
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
        mHandler.removeCallbacks(mProgressTick);
        posterImageView.setVisibility(VISIBLE);
        startButton.setText("Play");
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
        posterImageView.setVisibility(VISIBLE);
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
        posterImageView.setVisibility(GONE);
        startButton.setText("Pause");
        mHandler.removeCallbacks(mProgressTick);
        mHandler.post(mProgressTick);
    }

    public void onStatePause() {
        state = STATE_PAUSE;
        mHandler.removeCallbacks(mProgressTick);
        startButton.setText("Play");
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
        mHandler.removeCallbacks(mProgressTick);
        startButton.setText("Play");
        if (jzDataSource != null) {
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
        }
    }

    /** Playback came to its end (or was stopped): the engine is released and the poster shows again. */
    public void onCompletion() {
        if (jzDataSource != null) {
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
        }
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        onStateNormal();
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
    }

    /** Every half second while playing. */
    protected void onProgress(long position, long duration) {
    }

    public long getCurrentPositionWhenPlaying() {
        if ((state == STATE_PLAYING || state == STATE_PAUSE) && mediaInterface != null) {
            return mediaInterface.getCurrentPosition();
        }
        return 0;
    }

    /** Saves the progress, releases the engine and shows the poster. */
    public void reset() {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), getCurrentPositionWhenPlaying());
        }
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        onStateNormal();
    }

    public void gotoFullscreen() {
        Activity activity = activity();
        if (activity == null || screen == SCREEN_FULLSCREEN) {
            return;
        }
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalParams = getLayoutParams();
        mNormalParent.removeView(this);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        screen = SCREEN_FULLSCREEN;
        sFullscreenJzvd = this;
    }

    public void gotoNormalScreen() {
        Activity activity = activity();
        if (screen != SCREEN_FULLSCREEN || mNormalParent == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        mNormalParent.addView(this, mNormalIndex, mNormalParams);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        screen = SCREEN_NORMAL;
        sFullscreenJzvd = null;
    }

    protected Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Leaves full screen if a player is in it; true when it did. */
    public static boolean backPress() {
        if (sFullscreenJzvd != null) {
            sFullscreenJzvd.gotoNormalScreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    /** Pauses the current player when its screen pauses, keeping the state it had. */
    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && (CURRENT_JZVD.state == STATE_PLAYING || CURRENT_JZVD.state == STATE_PAUSE)) {
            if (CURRENT_JZVD.state == STATE_PLAYING) {
                ON_PLAY_PAUSE_TMP_STATE = STATE_PLAYING;
                CURRENT_JZVD.mediaInterface.pause();
                CURRENT_JZVD.onStatePause();
            } else {
                ON_PLAY_PAUSE_TMP_STATE = STATE_PAUSE;
            }
        }
    }

    /** Plays on when the screen resumes, unless the player was paused before. */
    public static void goOnPlayOnResume() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE && ON_PLAY_PAUSE_TMP_STATE == STATE_PLAYING) {
            CURRENT_JZVD.mediaInterface.start();
            CURRENT_JZVD.onStatePlaying();
            ON_PLAY_PAUSE_TMP_STATE = 0;
        }
    }

    public interface OnItemClickPlayListener {
        void onClickItemContent(int position);

        void onClickItemTitle(int position, String id, int state, long position2);

        void onItemPlayingClick(int position, String id, int state, long position2);
    }
}
