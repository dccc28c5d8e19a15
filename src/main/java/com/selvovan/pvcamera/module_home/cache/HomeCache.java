/*
 * Keeps the home screen's in-memory state (cover bitmap, video playback state, position, volume,
 * playing index, tab index, app bar state) in one shared instance reached through getInstance. The
 * instance lives in the nested holder class, so it is built lazily the first time getInstance
 * runs, and the JVM's class initialisation makes that one-time build thread-safe. Each field has a
 * plain getter and setter with no locking, so callers see whatever was last written. resetCache
 * returns five of the fields to their starting values.
 */
package com.selvovan.pvcamera.module_home.cache;

import android.graphics.Bitmap;

public class HomeCache {

/**
 * Private so that only the holder class can create the single instance.
 */
private HomeCache() {

    }


    /**
     * Touching CameraCacheHolder here triggers its class initialisation on the first call, and
     * every later call returns that same object.
     */
    public static HomeCache getInstance() {
        return HomeCache.CameraCacheHolder.mInstance;
    }


    private Bitmap frontCoverBitmap;
    boolean isClickTitleToDetail;


    //首页中的视频当前的状态
    private int videoState;

    /**
     * Starts at -1 until a caller stores a height, and resetCache leaves it unchanged.
     */
    int homeContentLineHeight=-1;

    //记录smartVideoView当前播放的视频position
    long currentPositionWhenPlaying=0;
    //音量和声音大小 0-1调节
    float videoSound=0;



    /**
     * Starts at -1, and resetCache sets it back to -1; the other index, mCurrentTabIndex, resets
     * to 0 instead.
     */
    private int mCurrentPlayingIndex=-1;
    //VIEWPAGER的当前位置
    private int mCurrentTabIndex=0;

    //appbar是滑动到了首页当中还是到了二级标题中
    //首先appbar_state进来时是展开

    int mAppBarState= 0;

    public void setDetailVideoBitmap(Bitmap bitmap){
        frontCoverBitmap=bitmap;
    }

    public Bitmap getDetailVideoBitmap(){
        return frontCoverBitmap;
    }

    public void setIsClickTitletoDetail(boolean isclick){
        isClickTitleToDetail=isclick;
    }

    public boolean  getIsClickTitletoDetail(){
        return isClickTitleToDetail;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getVideoState() {
        return videoState;
    }


    public int getHomeContentLineHeight() {
        return homeContentLineHeight;
    }

    public void setHomeContentLineHeight(int homeContentLineHeight) {
        this.homeContentLineHeight = homeContentLineHeight;
    }

    public long getCurrentPositionWhenPlaying() {
        return currentPositionWhenPlaying;
    }

    public void setCurrentPositionWhenPlaying(long currentPositionWhenPlaying) {
        this.currentPositionWhenPlaying = currentPositionWhenPlaying;
    }

    public float getVideoSound() {
        return videoSound;
    }

    public void setVideoSound(float videoSound) {
        this.videoSound = videoSound;
    }

    public int getCurrentPlayingIndex() {
        return mCurrentPlayingIndex;
    }

    public void setCurrentPlayingIndex(int currentPlayingId) {
        this.mCurrentPlayingIndex = currentPlayingId;
    }

    public void setCurrentTabIndex(int currentTabIndex) {
        this.mCurrentTabIndex = currentTabIndex;
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    public void setAppBarLayoutState(int appbarState){
        mAppBarState=appbarState;
    }

    public int getAppBarLayoutState(){
        return mAppBarState;
    }



    //------------------------------------------------------------------------------------
    /**
     *
     * 重制缓存为初始状态
     */
    public void resetCache(){
        // Only app bar state, playing index, playback position, video state and tab index are
        // restored here; the bitmap, the title-click flag, the line height and the sound level
        // keep their last values.
        setAppBarLayoutState(0);
        setCurrentPlayingIndex(-1);
        setCurrentPositionWhenPlaying(0);
        setVideoState(0);
        setCurrentTabIndex(0);
    }

    //-----------------------------------------------------------------------------------
    // Access - Inner Class
    //-----------------------------------------------------------------------------------


    private static class CameraCacheHolder {
        /**
         * Built once when the holder class is first initialised, which happens only through
         * getInstance.
         */
        private final static HomeCache mInstance = new HomeCache();
    }
}
