/*
 * Shows a vertical list of video items and autoplays the row whose vertical center lies closest to
 * a baseline height read from HomeCache whenever scrolling comes to rest. Clicking a row scrolls
 * it toward that baseline. Clicking a title or a playing video stores the playing index and
 * position in HomeCache and opens VideoDetailActivity; an RxBus event with code 700 then resumes
 * or resets that row on return. HomeCache also holds the current tab index. The resume, pause,
 * return-event and mobile-network handlers act only when that index equals this fragment's
 * mTabIndex, which keeps other tab instances from driving the shared static Jzvd player. The flag
 * isClickDisableScrollPlay links click handling to the scroll listener by suppressing one idle
 * autoplay after a click-driven scroll.
 */
package com.selvovan.pvcamera.module_home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.android.material.appbar.AppBarLayout;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.list.ByRecyclerView;
import com.selvovan.UIKit.mvp.fragment.AbsMvpFragment;
import com.selvovan.UIKit.net.model.VideoItemModel;
import com.selvovan.UIKit.utils.GlideUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.lib_common.utils.NoFastClickUtil;
import com.selvovan.pvcamera.module_home.R;
import com.selvovan.pvcamera.module_home.adapter.HomeFragmentVideoAdapter;
import com.selvovan.pvcamera.module_home.cache.HomeCache;
import com.selvovan.pvcamera.module_home.presenter.HomeVideoPresenter;
import com.selvovan.pvcamera.module_home.videodetail.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoFragment extends AbsMvpFragment<HomeVideoPresenter> {
    private final String Tag = getClass().getSimpleName();
    private ByRecyclerView mByRecyclerView;
    private HomeFragmentVideoAdapter mAdapter;
    /**
     * Backs the adapter. setVideoAdapterData replaces it as a whole, and resetDefaultImageCover
     * indexes it with the cached playing position.
     */
    private List<VideoItemModel> mDataArray = new ArrayList<>();
    private Context mContext;
    private AppBarLayout mAppBarLayout;
    boolean isClickLastIndex = false;
    boolean isPlayFirstItem = false;
    /**
     * Tab position of this instance, set by setTabIndex and -1 until then. It is compared with
     * HomeCache's current tab so only the selected tab drives playback.
     */
    private int mTabIndex = -1;
    @Override
    protected int getResource() {
        return R.layout.home_fragment_content;
    }

    @Override
    protected void initView() {
        mContext = getContext();
        initRecyclerView();
        // Registers the @Subscribe handlers such as onBackFromDetailActivity; onDestroy
        // unregisters them.
        RxBus.get().register(this);
    }


    @Override
    protected void initActions() {

    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void initData() {

    }


    protected void setTabIndex(int index) {
        mTabIndex = index;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        int currentIndex = HomeCache.getInstance().getCurrentTabIndex();
        // Only the fragment for the selected tab resumes the shared player, so a hidden tab's
        // onResume does not restart playback.
        if (mTabIndex == currentIndex) {
            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        int currentIndex = HomeCache.getInstance().getCurrentTabIndex();
        // Same tab check as onResume, so only the selected tab pauses the shared player.
        if (mTabIndex == currentIndex) {
            Jzvd.goOnPlayOnPause();
        }
    }

    @Override
    protected HomeVideoPresenter createPresenter(Context context) {
        return new HomeVideoPresenter(context);
    }


    private void initRecyclerView() {

        mByRecyclerView = getContentView().findViewById(R.id.recyclerView);

        mByRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // The click listener ties row clicks to scrolling and to the detail screen.
        mAdapter = new HomeFragmentVideoAdapter(getContext(), mDataArray, new Jzvd.OnItemClickPlayListener() {
            @Override
            public void onClickItemContent(int position) {
                // Set before the scroll starts so the next SCROLL_STATE_IDLE is swallowed instead
                // of autoplaying whatever row lands near the baseline. getScrolldirectionValue
                // clears it again on paths that start no scroll.
                isClickDisableScrollPlay = true;
                // true means the play button was tapped: the current video keeps running and only
                // the row is scrolled toward the baseline.
                getScrolldirectionValue(position, true);
                HomeCache.getInstance().setCurrentPlayingIndex(position);
            }

            @Override
            public void onClickItemTitle(int position, String id, int videoState, long currentP) {
                // Fast repeated taps are dropped so the detail screen is not opened twice.
                if (mByRecyclerView == null||NoFastClickUtil.isFastClick()) {
                    return;
                }
                isClickDisableScrollPlay = true;
                // false stops the current video and saves its progress and cover frame before the
                // detail screen opens.
                getScrolldirectionValue(position, false);
                toDetailActivity(position, id, videoState, currentP);
            }

            @Override
            public void onItemPlayingClick(int position, String id, int videoState, long currentP) {
                if (NoFastClickUtil.isFastClick()) {
                    return;
                }
                // Opens the detail screen directly, with no scroll and without stopping the
                // current video.
                toDetailActivity(position, id, videoState, currentP);
            }
        });

        // Must run before setAdapter; it installs the empty layout only if no data has arrived
        // yet.
        setRvEmpytView();
        mByRecyclerView.setAdapter(mAdapter);
        mByRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row leaves the window, checks whether its data source holds the URL now
                // playing in the global Jzvd.CURRENT_JZVD.
                Jzvd jzvd = view.findViewById(R.id.videoplayer);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null &&
                        jzvd.jzDataSource != null && Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl() != null &&
                        jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // Playback is released unless the current player's screen is 1, so a player in
                    // that mode survives its row being scrolled away.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });
        // Autoplay when scrolling comes to rest is handled by mListOnScrollListener.
        mByRecyclerView.setOnScrollListener(mListOnScrollListener);
    }

    /**
     * 视频列表滚动到起始位置0
     */
    public void updateListPositionDefault() {
        // Does nothing until initView has built the list.
        if (mByRecyclerView != null) {
            mByRecyclerView.scrollToPosition(0);
        }
    }

    private void toDetailActivity(int position, String id, int videoState, long currentP) {
        // The index and position are cached so onBackFromDetailActivity can find the row and
        // resume from currentP.
        HomeCache.getInstance().setCurrentPlayingIndex(position);
        HomeCache.getInstance().setCurrentPositionWhenPlaying(currentP);
        Intent intent = new Intent(mContext, VideoDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("state", videoState);
        startActivity(intent);
    }

    public void setAppBarLayout(AppBarLayout layout) {
        this.mAppBarLayout = layout;
    }

    public void setVideoAdapterData(List<VideoItemModel> dataArray) {
        // Null or empty input is ignored, keeping the current list and any empty view.
        if (dataArray==null||dataArray.isEmpty()) {
            return;
        }
        mDataArray = dataArray;
        if (mAdapter != null) {
            if (mByRecyclerView != null) {
                // Disables the list's state view before the new rows are shown.
                mByRecyclerView.setStateViewEnabled(false,true);
            }
            mAdapter.updateList(mDataArray);

        }
    }

    /**
     * The row that was playing when a title click stopped it, -1 until then. Together with
     * mLastVideoBitmap it lets the return handler restore that row's cover.
     */
    private int lastVideoIndex = -1;

    /**
     * Looks up the progress saved under the current URL and stores it in seekToInAdvance, so the
     * following startVideo resumes from there instead of from the start.
     */
    private void getCurrentProgress(JzvdStd jzvdStd) {
        long progress;
        JZDataSource jzDataSource = jzvdStd.getJzDataSource();
        if (jzDataSource != null) {
            Object currentUrl = jzDataSource.getCurrentUrl();
            if (currentUrl != null) {
                progress = JZUtils.getSavedProgress(mContext, currentUrl);
                jzvdStd.seekToInAdvance = progress;
            }
        }
    }

    /**
     * Suppresses one autoplay after a click-driven scroll; see the IDLE branch of the scroll
     * listener.
     */
    boolean isClickDisableScrollPlay = false;
    RecyclerView.OnScrollListener mListOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only once scrolling stops, never from onScrolled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // A click has already scrolled its row into place, so this idle event is consumed
                // and the flag reset, skipping exactly one idle.
                if (isClickDisableScrollPlay) {
                    isClickDisableScrollPlay = false;
                    return;
                }
                int visableViewPosition = getVisableItemIndex(recyclerView);
                // getVisableItemIndex returns -1 when the layout manager is not linear or nothing
                // is visible.
                if (visableViewPosition == -1) {
                    return;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    View itemVew = ((LinearLayoutManager) manager).findViewByPosition(visableViewPosition);
                    if (itemVew == null) {
                        return;
                    }
                    JzvdStd jzVideo = itemVew.findViewById(R.id.videoplayer);
                    if (jzVideo == null) {
                        return;
                    }
                    /*不在播放状态时才开始播放*/
                    if (jzVideo.state != 5) {
                        // Saved progress is applied first so playback picks up where it was left.
                        // The played index is then cached for clicks and for the return from the
                        // detail screen.
                        getCurrentProgress(jzVideo);
                        jzVideo.startVideo();
                        HomeCache.getInstance().setCurrentPlayingIndex(visableViewPosition);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Returns the view's absolute [x, y] screen position; its y is compared with HomeCache's
     * content line height.
     */
    public static int[] getViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 获取中心最接近内容基准线的可见Item的位置
     *
     * @return 可见Item的位置，非LinearLayoutManager时为-1
     */
    private int getVisableItemIndex(RecyclerView recycleView) {
        // Stays -1 for a non-linear layout manager. With no visible items the first visible
        // position is -1, so the loop does not run.
        int visableViewPosition = -1;
        RecyclerView.LayoutManager layoutManager1 = recycleView.getLayoutManager();
        if (layoutManager1 instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) layoutManager1;
            int totalItemCount = layoutManager.getItemCount();
            int firstVisableViewPosition = layoutManager.findFirstVisibleItemPosition();
            int LastVisableViewPosition = layoutManager.findLastVisibleItemPosition();

            visableViewPosition = firstVisableViewPosition;
            // A center must lie within 800 px of the baseline to win; if no row does, the first
            // visible row is returned. Example: baseline 900 with rows centered at 400 and 1000
            // gives distances 500 and 100, so the second row wins.
            float dis = 800;
            for (int index = firstVisableViewPosition; index >= 0 && index <= LastVisableViewPosition; index++) {
                View childItemView = layoutManager1.findViewByPosition(index);
                int height = childItemView.getHeight();

                int[] local = getViewScreenLocation(childItemView);

                int itemViewY = local[1];
                int itemBottomY = itemViewY + childItemView.getHeight();
                // Center Y of the row on screen; for example, top 700 and height 600 give 1000.
                int itemViewCenterY = (itemViewY + itemBottomY) / 2;
                float currentDis = Math.abs(HomeCache.getInstance().getHomeContentLineHeight() - itemViewCenterY);
                if (currentDis < dis) {
                    visableViewPosition = index;
                    dis = currentDis;
                }
            }

        }
        return visableViewPosition;
    }

    /**
     * 根据当前选中的itemContent居中显示
     */
    private void getScrolldirectionValue(int currentItem, boolean isPlayClick) {
        // Read before setExpanded(false), so it reflects the app bar state at click time; it is
        // used only in the second-row case.
        boolean isAppBarLayoutState = HomeCache.getInstance().getAppBarLayoutState() == 0;

        if (mAppBarLayout != null) {
            // Collapses the app bar so the list has room for the row to move toward the baseline.
            mAppBarLayout.setExpanded(false);
        }
        RecyclerView.LayoutManager manager = mByRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;

            View itemView = layoutManager.findViewByPosition(currentItem);
            // Rows that are not laid out cannot be measured, so nothing further happens for them.
            if (itemView == null) {
                return;
            }

            /*点击标题，断开播放，定位到当前位置，保存播放进度*/
            if (!isPlayClick) {
                // false returns the player at the cached playing index, whatever its state.
                JzvdStd jzVideo = getCurrentVideoInstance(false);
                if (jzVideo != null) {
                    /*当前正在播放*/
                    long progress = jzVideo.getCurrentPositionWhenPlaying();
                    // Only a video that has advanced past 0 is stopped and recorded. The
                    // title-click flag, the playing index and the current frame are kept for
                    // onBackFromDetailActivity, then onCompletion ends playback and updateProgress
                    // saves the position under its URL.
                    if (progress > 0) {
                        HomeCache.getInstance().setIsClickTitletoDetail(true);
                        lastVideoIndex = HomeCache.getInstance().getCurrentPlayingIndex();
                        mLastVideoBitmap = jzVideo.getFrontCoverBitmap();
                        jzVideo.onCompletion();
                        //保存历史纪录
                        jzVideo.updateProgress(mContext, jzVideo.getJzDataSource().getCurrentUrl(), progress);
                    }
                }
            } else {
                /*点击播放按钮*/
                HomeCache.getInstance().setIsClickTitletoDetail(false);
            }

            int itemCount = layoutManager.getItemCount();
            int[] local = getViewScreenLocation(itemView);
            int itemViewY = local[1];
            int itemHeight = itemView.getHeight();
            int itemBottomY = itemViewY + itemHeight;

            int itemViewCenterY = (itemViewY + itemBottomY) / 2;
            int homeContentLineHeight = HomeCache.getInstance().getHomeContentLineHeight();
            // Distance from the row's center to the baseline; for example, center 1200 and
            // baseline 900 give 300.
            int distanceY = Math.abs(homeContentLineHeight - itemViewCenterY);
            // No scroll will run, so no idle event will arrive. The flag is cleared here so later
            // autoplay keeps working.
            if (distanceY == 0) {
                isClickDisableScrollPlay = false;
                return;
            }
            // A center below the baseline needs a positive dy, which moves the content up to bring
            // the row toward it.
            boolean isDownScroll = itemViewCenterY > homeContentLineHeight;
            if (isDownScroll) {
                /*向下滑动*/
                if (currentItem == 0) {/*第一个播放时，不滑动*/
                    // The first row stays put; since no scroll starts, the flag is cleared.
                    isClickDisableScrollPlay = false;
                    return;
                } else if (currentItem == 1 && isAppBarLayoutState) {/*第二个播放时，滑动ItemView高度的一半*/
                    // With app bar state 0 at click time, the second row moves only half its
                    // height instead of distanceY, e.g. 300 px for a 600 px row.
                    mByRecyclerView.smoothScrollBy(0, itemHeight / 2);
                    return;
                } else if (currentItem == (itemCount - 1)) {/*最后一个播放，滑动ItemView的高度*/
                    isClickLastIndex = true;
                    // The last row moves by a full row height instead of distanceY.
                    mByRecyclerView.smoothScrollBy(0, itemHeight);
                    return;
                }
                // General case: move by the measured gap, e.g. 300 px in the example above.
                mByRecyclerView.smoothScrollBy(0, distanceY);

            } else {
                if (currentItem == 0) {
                    // A center above the baseline scrolls back by -distanceY, e.g. -300 for a row
                    // centered at 600 with baseline 900.
                    isPlayFirstItem = true;
                }
                /*向上滑动*/
                mByRecyclerView.smoothScrollBy(0, -distanceY);
            }

        }

    }


    /*保存最后一个播放视频的Bitmap*/
    private Bitmap mLastVideoBitmap;

    /**
     * Recycles the frame at most once and drops the reference; called from onDestroy.
     */
    private void recycleBitmap() {
        if (mLastVideoBitmap != null && !mLastVideoBitmap.isRecycled()) {
            mLastVideoBitmap.recycle();
            mLastVideoBitmap = null;
        }
    }


    /**
     * Runs on the main thread for RxBus code 700 and is ignored unless this fragment's tab is
     * selected.
     */
    @Subscribe(code = 700, threadMode = ThreadMode.MAIN)
    public void onBackFromDetailActivity() {
        int currentIndex = HomeCache.getInstance().getCurrentTabIndex();
        if (mTabIndex != currentIndex) {
            return;
        }

        RecyclerView.LayoutManager layoutManager1 = mByRecyclerView.getLayoutManager();
        if (layoutManager1 instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager2 = (LinearLayoutManager) layoutManager1;
            int currentIndex2 = HomeCache.getInstance().getCurrentPlayingIndex();
            View currentItemView = layoutManager2.findViewByPosition(currentIndex2);
            if (currentItemView != null) {
                JzvdStd jzVideo = currentItemView.findViewById(R.id.videoplayer);
                // A cached video state of 5 resumes playback at the position stored by
                // toDetailActivity. Any other state restores the cover image and calls
                // onStatePreparing.
                if (HomeCache.getInstance().getVideoState() == 5) {
                    jzVideo.seekToInAdvance = HomeCache.getInstance().getCurrentPositionWhenPlaying();
                    jzVideo.startVideo();
                } else {
                    /*重置默认图片*/
                    resetDefaultImageCover(jzVideo, currentIndex2);
                    jzVideo.onStatePreparing();
                }
            }

            // When the row stopped by a title click differs from the row now current, its captured
            // frame is put back as its poster. This happens once, because the click flag is
            // cleared.
            if (currentIndex2 != lastVideoIndex && lastVideoIndex != -1) {
                if (mLastVideoBitmap != null && !mLastVideoBitmap.isRecycled()) {
                    /*恢复上一个视频的封面图*/
                    if (HomeCache.getInstance().getIsClickTitletoDetail()) {
                        HomeCache.getInstance().setIsClickTitletoDetail(false);
                        View lastItemView = layoutManager2.findViewByPosition(lastVideoIndex);
                        if (lastItemView != null) {
                            JzvdStd lastItemJzView = lastItemView.findViewById(R.id.videoplayer);
                            lastItemJzView.posterImageView.setImageBitmap(mLastVideoBitmap);
                        }
                    }
                }

            }

        }
    }

    /**
     * 重置默认封面图
     */
    private void resetDefaultImageCover(JzvdStd jzvdStd, int currentItem) {
        // Skipped when there is no data; currentItem is the cached playing index.
        if (mDataArray == null || mDataArray.isEmpty()) {
            return;
        }
        VideoItemModel data = mDataArray.get(currentItem);
        if (data != null) {
            // Loads the item's cover, with the player's default icon as placeholder.
            GlideUtils.loadImg(mContext, data.getCoverImage(), jzvdStd.posterImageView, cn.jzvd.R.mipmap.icon_video_default);
        }
    }

    private void setRvEmpytView() {
        if (mDataArray != null && !mDataArray.isEmpty()) {
            return;
        }
        mByRecyclerView.setEmptyView(R.layout.home_video_list_empty_layout);
    }


    /**
     * Finds the player at HomeCache's playing index. Returns null when the list is not built, the
     * index is -1 or the row is not laid out; with isVideoState true it also requires state 5.
     */
    private JzvdStd getCurrentVideoInstance(boolean isVideoState) {
        int currentIndex = HomeCache.getInstance().getCurrentPlayingIndex();
        if (mByRecyclerView == null) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = mByRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager && currentIndex != -1) {
            View itemView = layoutManager.findViewByPosition(currentIndex);
            if (itemView != null) {
                JzvdStd jzVideo = itemView.findViewById(R.id.videoplayer);
                if (isVideoState) {
                    if (jzVideo.state == 5) {
                        return jzVideo;
                    }
                } else {
                    return jzVideo;
                }
            }
        }
        return null;
    }

    /*控制静音*/
    public void updateRound(boolean isRound) {
        // Only a player in state 5 is affected.
        JzvdStd jzVideo = getCurrentVideoInstance(true);
        if (jzVideo != null && jzVideo.mediaInterface != null) {
            // JZUtils.isOpenSound is a global flag. Only true sets both channels to full volume 1,
            // and the sound icon is refreshed either way.
            JZUtils.isOpenSound = isRound;
            if (isRound) {
                jzVideo.mediaInterface.setVolume(1, 1);
            }
            jzVideo.updateSoundIcon();
        }
    }

    /*移动网络状态下，需要显示的提示，有视频正在播放 才提示*/
    public void onPlayWhenMobileNetwork() {
        int currentTabIndex = HomeCache.getInstance().getCurrentTabIndex();
        if (mTabIndex != currentTabIndex) {
            return;
        }

        // The toast is shown only when the selected tab has a video in state 5, and the
        // application flag records that it was shown.
        JzvdStd jzVideo = getCurrentVideoInstance(true);
        if (jzVideo != null) {
            ToastUtils.shortToast(com.selvovan.common_base.R.string.Phase_II_3);
            /*表明已经显示了提示*/
            BaseApplication.getInstanceApp().setIsShowNetToast(true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from RxBus before super.onDestroy so no event reaches a destroyed fragment,
        // then recycles the captured frame.
        RxBus.get().unRegister(this);
        recycleBitmap();
        super.onDestroy();
    }
}
