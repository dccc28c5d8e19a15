/*
 * Variant of JzvdStd that changes only what happens when playback completes.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 作用: 全屏状态下播放完成时直接进入自动完成状态，其他状态按默认处理
 */
public class JzvdStdAutoCompleteAfterFullscreen extends JzvdStd {
    public JzvdStdAutoCompleteAfterFullscreen(Context context) {
        super(context);
    }

    public JzvdStdAutoCompleteAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCompletion() {
        // Outside fullscreen, the parent's normal completion handling runs unchanged.
        if (screen == SCREEN_FULLSCREEN) {
            onStateAutoComplete();
        } else {
            super.onCompletion();
        }
    }
}
