/* Stand-in for the standard player of the app's own cn.jzvd player fork (not published): the base player
   plus what the app's lists and detail screen set on it (list taps handed to listeners, start/full-screen
   buttons shown or not, a sound switch for muted list players, a cover url, progress saving) and the
   full-screen chapter list. While playing it posts RxBus 1003 (position, ms); at the end it posts 1004. */
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvovan.UIKit.net.model.VideoDetailModel;
import com.selvovan.lib_common.rxbus.RxBus;

import java.util.List;

public class JzvdStd extends Jzvd {
    public OnItemClickPlayListener mOnItemClickPlayListener;
    private View.OnClickListener mOnItemPlayingClickListener;
    private OnStateChangedListener mOnStateChangedListener;
    private boolean mInterceptSingleTap;
    private boolean mShowSoundHideOthers;
    private int mListItemIndex = -1;
    private String mCoverImageUrl;
    public TextView soundButton;
    public TextView chapterButton;
    private Activity mChapterActivity;
    private List<VideoDetailModel> mChapters;
    private FullVideoPopupWindow mFullVideoPopupWindow;

    public JzvdStd(Context context) {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        soundButton = new TextView(context);
        soundButton.setTextColor(Color.WHITE);
        soundButton.setVisibility(GONE);
        soundButton.setOnClickListener(v -> {
            JZUtils.isOpenSound = !JZUtils.isOpenSound;
            applyVolume();
            updateSoundIcon();
        });
        bottomContainer.addView(soundButton, 0);
        chapterButton = new TextView(context);
        chapterButton.setTextColor(Color.WHITE);
        chapterButton.setText("List");
        chapterButton.setVisibility(GONE);
        chapterButton.setOnClickListener(v -> showChapters());
        addView(chapterButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        updateSoundIcon();
    }

    public void setScreenNormal() {
        if (screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
        screen = SCREEN_NORMAL;
    }

    public void setOnItemClickPlayListener(OnItemClickPlayListener listener) {
        mOnItemClickPlayListener = listener;
    }

    public void setOnItemPlayingClickListener(View.OnClickListener listener) {
        mOnItemPlayingClickListener = listener;
    }

    public void setOnStateChangedLisener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    /** In a list a tap is handed to the listeners instead of pausing the player. */
    public void setInterceptSingleTapMode(boolean intercept) {
        mInterceptSingleTap = intercept;
    }

    public void setListItemIndex(int index) {
        mListItemIndex = index;
    }

    public void setIsShowFullScreen(boolean show) {
        fullscreenButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowStartButton(boolean show) {
        startButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** A list player shows only its sound switch and plays muted unless the sound is on. */
    public void setShowSoundHideOthers(boolean show) {
        mShowSoundHideOthers = show;
        soundButton.setVisibility(show ? VISIBLE : GONE);
        totalTimeTextView.setVisibility(show ? GONE : VISIBLE);
    }

    public void setShowBlack(boolean black) {
        setBackgroundColor(black ? Color.BLACK : Color.TRANSPARENT);
    }

    public void setCoverImageUrl(String url) {
        mCoverImageUrl = url;
    }

    public Bitmap getFrontCoverBitmap() {
        return textureView.isAvailable() ? textureView.getBitmap() : null;
    }

    public void updateProgress(Context context, Object url, long progress) {
        JZUtils.saveProgress(context, url, progress);
    }

    public void updateSoundIcon() {
        soundButton.setText(JZUtils.isOpenSound ? "Sound" : "Muted");
    }

    private void applyVolume() {
        if (mShowSoundHideOthers && mediaInterface != null) {
            float volume = JZUtils.isOpenSound ? 1 : 0;
            mediaInterface.setVolume(volume, volume);
        }
    }

    @Override
    public void onClick(View v) {
        if (mInterceptSingleTap && v == this) {
            if (state == STATE_PLAYING && mOnItemPlayingClickListener != null) {
                mOnItemPlayingClickListener.onClick(this);
                return;
            }
            if (state != STATE_PLAYING) {
                startVideo();
            }
            if (mOnItemClickPlayListener != null) {
                mOnItemClickPlayListener.onClickItemContent(mListItemIndex);
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        applyVolume();
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(true);
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(false);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(false);
        }
    }

    @Override
    protected void onProgress(long position, long duration) {
        RxBus.get().post(1003, position);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        RxBus.get().post(1004);
    }

    @Override
    public void onCompletion() {
        boolean played = state == STATE_PLAYING || state == STATE_PAUSE;
        super.onCompletion();
        if (played) {
            RxBus.get().post(1004);
        }
    }

    /** Keeps the chapters for the list shown in full screen. */
    public void showFullDialog(Activity activity, List<VideoDetailModel> chapters) {
        mChapterActivity = activity;
        mChapters = chapters;
    }

    private void showChapters() {
        if (mChapters == null || mChapters.isEmpty()) {
            return;
        }
        dismissFullVideoPopupWinDow();
        mFullVideoPopupWindow = new FullVideoPopupWindow(mChapterActivity, mChapters, this);
        mFullVideoPopupWindow.showAtLocation(this, Gravity.END, 0, 0);
    }

    public void dismissFullVideoPopupWinDow() {
        if (mFullVideoPopupWindow != null && mFullVideoPopupWindow.isShowing()) {
            mFullVideoPopupWindow.dismiss();
        }
        mFullVideoPopupWindow = null;
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        chapterButton.setVisibility(mChapters == null || mChapters.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        chapterButton.setVisibility(GONE);
        dismissFullVideoPopupWinDow();
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean playing);
    }
}
