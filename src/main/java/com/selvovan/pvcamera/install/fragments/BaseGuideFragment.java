/*
 * Base for install-guide pages that play a tutorial clip from the app's assets in a subclass's
 * video player. A subclass sets videoView and videoUrl, then calls this onCreateView. That call
 * runs prepare, which starts the clip and, while playing is false, seeks to 0 and pauses on the
 * first frame as a preload. The playing flag is set by playVideo and cleared by stopVideo, and it
 * decides whether that start callback pauses. Fragment pause and resume are forwarded to the
 * player.
 */
package com.selvovan.pvcamera.install.fragments;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.follow.view.MyVideoPlayer;
import com.selvovan.pvcamera.install.InstallGuideActivity;

import java.io.IOException;

public class BaseGuideFragment extends Fragment {

    protected MyVideoPlayer videoView;
    protected String videoUrl;
    /**
     * True from playVideo until stopVideo; the listener set in prepare reads it so a page already
     * asked to play is not parked back on frame 0.
     */
    private boolean playing = false;

    protected InstallGuideActivity getGuideActivity() {
        return (InstallGuideActivity) getActivity();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only preloads when the subclass assigned videoView and videoUrl before calling here;
        // pages that never call this method get no preload.
        prepare(null);//预加载
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle pause and resume go straight to the player; both are no-ops while videoView is
        // null.
        resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    public void seekToStart(){
        if (videoView != null){
            videoView.setSeek(0);
        }
    }

    public void playVideo () {
        Log.d("zhx", "playVideo: " + (videoView != null) + " " + videoUrl);
        // Set before the start so that the listener from prepare, if it reports this start, sees
        // playing and does not pause.
        playing = true;
        if (videoView != null){
            try {
                AssetManager assetManager = BaseApplication.getInstanceApp().getAssets();
                // assets目录下的教学视频文件名 videoUrl
                AssetFileDescriptor afd = assetManager.openFd(videoUrl);
                videoView.startPlay(afd);
                // A missing asset makes openFd throw an IOException, which is only logged, so the
                // clip then just does not start.
                afd.close();
            } catch ( IOException e) {
                Log.e("zhx", " playVideo " + e.toString());
            }
        }
    }

    public void stopVideo () {
        playing = false;
        if (videoView != null){
            videoView.stopPlay();
        }
    }

    public void pause () {
        if (videoView != null){
            videoView.pausePlay();
        }
    }

    public void resume () {
        if (videoView != null){
            videoView.continuePlay();
        }
    }

    public interface OnPlayerPreparedCallback{
        public void onPlayerPrepared();
    }

    /**
     * In this class only callback is used, because prepare reads the videoUrl field; an override
     * must store the new url before calling here, as GuideFragment4 does.
     */
    public void setArgs(String videoUrl, int text, OnPlayerPreparedCallback callback) {
        prepare(callback);
    }

    private void prepare(OnPlayerPreparedCallback callback){
        // With no player or an empty file name nothing is loaded, and callback is then never
        // invoked.
        if (videoView != null && !TextUtils.isEmpty(videoUrl)){
            try{
                AssetManager assetManager = BaseApplication.getInstanceApp().getAssets();//assets目录下的教学视频文件名 videoUrl
                AssetFileDescriptor afd = assetManager.openFd(videoUrl);
                videoView.startPlay(afd);
                afd.close();
                videoView.setVideoStatusListener(new MyVideoPlayer.VideoStatusListener() {
                    @Override
                    public void onStart(MediaPlayer mp) {
                        // On a start while playing is false, the clip is parked paused at frame 0,
                        // and only then is callback told the page is ready.
                        if (!playing){
                            videoView.setSeek(0);
                            videoView.pausePlay();// 这里进行暂停进行预加载，注意一定要seek到0后pause
                            if (callback != null){
                                callback.onPlayerPrepared();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void release() {

                    }
                });
            } catch ( IOException e) {
                Log.e("zhx", " playVideo " + e.toString());
            }
        }
    }
}
