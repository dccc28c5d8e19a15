/*
 * Shows one tutorial video with its author, title and a list of chapters. initView binds the views
 * and registers on RxBus and for network changes. initData then reads the "id" and "state" extras
 * and asks the presenter for the detail, which comes back through getVideoDetailDataSuccess or
 * getVideoDetailDataFailed. setVideoDetails sets up the player, restores the earlier position from
 * HomeCache, fetches the duration on a background thread and fills the chapter list. Chapter
 * selection is kept in step with playback through RxBus events 1002 to 1004, and tapping a chapter
 * seeks the player. On leaving, onDetailBack writes the player state and position back to
 * HomeCache and posts event 700.
 */
package com.selvovan.pvcamera.module_home.videodetail;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaExo;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStdAutoCompleteAfterFullscreen;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.list.decoration.SpacesItemDecoration;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.net.model.TutorialVideoDetailModel;
import com.selvovan.UIKit.net.model.VideoDetailModel;
import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.UIKit.utils.GlideUtils;
import com.selvovan.UIKit.utils.NetworkChangeReceiver;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.rxbus.Subscribe;
import com.selvovan.lib_common.rxbus.ThreadMode;
import com.selvovan.pvcamera.module_home.R;
import com.selvovan.pvcamera.module_home.adapter.VideoDetailColumnAdapter;
import com.selvovan.pvcamera.module_home.cache.HomeCache;
import com.selvovan.pvcamera.module_home.presenter.VideoDetailPresenter;
import com.selvovan.pvcamera.module_home.view.VideoDetailView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class VideoDetailActivity extends AbsMvpActivity<VideoDetailPresenter> implements VideoDetailView, View.OnClickListener, NetworkChangeReceiver.NetStateChangeObserver {

    private static final String TAG = "VideoDetail";
    /**
     * Value of the "id" extra; it is the only argument of the detail request.
     */
    private String id_2;
    /**
     * Value of the "state" extra, default 0; setVideoDetails switches on it to decide how playback
     * resumes.
     */
    private int state;
    private FrameLayout flBack;
    private RecyclerView rvVideoDetail;
    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvContent;
    private TextView tvColumn;
    private VideoDetailColumnAdapter detailColumnAdapter;
    private JzvdStdAutoCompleteAfterFullscreen jzvdStd;
    private ConstraintLayout clNoData;
    /**
     * Assigned only when the detail has a non-empty chapter list, so playVideoDuration uses it as
     * a sign that the list is loaded.
     */
    private List<VideoDetailModel> detailModels ;

    @Override
    protected VideoDetailPresenter createPresenter(Context context) {
        return new VideoDetailPresenter(this);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        flBack = findViewById(R.id.fl_detail_back);
        jzvdStd = findViewById(R.id.video_detail);
        rvVideoDetail = findViewById(R.id.rv_video_column);
        tvContent = findViewById(R.id.tv_video_title);
        ivAvatar = findViewById(R.id.iv_user_avatar);
        tvNickName = findViewById(R.id.tv_nick_name);
        clNoData = findViewById(R.id.cl_no_data);
        tvColumn = findViewById(R.id.tv_column);

        // The @Subscribe methods below get events only after this call; onDestroy unregisters.
        RxBus.get().register(this);

        initAdapter();

        // Needed for onConnectMobileNetwork to be called; removed again in onDestroy.
        NetworkChangeReceiver.registerObserver(this);

    }

    private void initAdapter() {
        // Starts with no data; setVideoDetails fills it with setNewData once the detail arrives.
        detailColumnAdapter = new VideoDetailColumnAdapter(null);
        rvVideoDetail.setLayoutManager(new LinearLayoutManager(this));
        rvVideoDetail.addItemDecoration(new SpacesItemDecoration(32, 16));

        rvVideoDetail.setAdapter(detailColumnAdapter);

        // Every item is first deselected and then the tapped one is selected, so at most one
        // chapter is marked. view_more opens a web page, while the play icon or item root seeks
        // the player.
        detailColumnAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<VideoDetailModel> list = adapter.getData();

            for (VideoDetailModel model : list) {
                model.setSelected(false);
            }
            list.get(position).setSelected(true);

            detailColumnAdapter.notifyDataSetChanged();

            if (view.getId() == R.id.view_more) {
                Bundle bundle = new Bundle();
                // Url and title go into the bundle only when present; param_need_back is always
                // true.
                if (!list.isEmpty()) {
                    if (!StringUtil.isEmpty(list.get(position).getUrl()))
                        bundle.putString("param_url", list.get(position).getUrl());

                    bundle.putBoolean("param_need_back", true);
                    if (!StringUtil.isEmpty(list.get(position).getTitle()))
                        bundle.putString("param_title", list.get(position).getTitle() );
                }

                RouterUtil.Web.getWebActivity(bundle);
            } else if (view.getId() == R.id.iv_column_play || view.getId() == R.id.view_video_root) {
                setSeekToPlay(list, position);
            }
        });
    }

    /**
     * 跳转视频播放
     * @param list
     * @param position
     */
    private void setSeekToPlay(List<VideoDetailModel> list, int position) {
        // Without a player or a chapter point there is nothing to seek to, so the tap only changes
        // the selection.
        if (jzvdStd == null || StringUtil.isEmpty(list.get(position).getPoint()))
            return;

        // The point is a string of seconds, turned into milliseconds: "90" gives 90000. A
        // non-numeric point makes Long.parseLong throw.
        long videoTime = Long.parseLong(list.get(position).getPoint()) * 1000;
        // When the player state is not 5 the position is stored in seekToInAdvance for startVideo
        // to use; in state 5 it seeks the media directly. startVideo is called in both cases.
        if (jzvdStd.state != 5) {
            jzvdStd.seekToInAdvance = videoTime;
        } else {
            if (jzvdStd.mediaInterface != null)
                jzvdStd.mediaInterface.seekTo(videoTime);
        }

        jzvdStd.startVideo();
    }

    @Override
    protected void initData() {
        // Without extras the method returns early: no request is sent and the player is never set
        // up.
        if (getIntent() == null || getIntent().getExtras() == null) return;

        id_2 = getIntent().getStringExtra("id");
        // The default 0 falls into the preparing case in setVideoDetails.
        state = getIntent().getIntExtra("state", 0);

        jzvdStd.setIsShowFullScreen(true);
        jzvdStd.setShowStartButton(true);
        jzvdStd.setShowBlack(false);

        // The result comes back through getVideoDetailDataSuccess or getVideoDetailDataFailed.
        getPresenter().videoDetail(id_2);
    }

    @Override
    protected void initActions() {
        flBack.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void getVideoDetailDataSuccess(TutorialVideoDetailModel model) {
        if (model == null) return;

        setUserInfo(model);

        setVideoDetails(model);
    }

    private void setVideoDetails(TutorialVideoDetailModel model) {
        if (jzvdStd != null) {
            // SAVE_PROGRESS is static on Jzvd, so the setting applies to every player, not just
            // this one.
            Jzvd.SAVE_PROGRESS = true;

            // The player is given the proxy's URL for the video; an empty string is passed when
            // the model has no URL.
            String proxyUrl = BaseApplication.getProxy(this).getProxyUrl(StringUtil.isEmpty(model.getVideoUrl()) ? "": model.getVideoUrl());
            String title = StringUtil.isEmpty(model.getTitle()) ? "" : model.getTitle();
            jzvdStd.setUp(proxyUrl, title, 0, JZMediaExo.class);
            // Restores the position that onDetailBack stored in HomeCache when a detail screen was
            // last left.
            jzvdStd.seekToInAdvance = (HomeCache.getInstance().getCurrentPositionWhenPlaying());

            if (!TextUtils.isEmpty(model.getCoverImage())) {
                jzvdStd.setCoverImageUrl(model.getCoverImage());
                GlideUtils.loadImg(this, model.getCoverImage(), jzvdStd.posterImageView, R.mipmap.icon_video_default);
            } else
                jzvdStd.posterImageView.setImageResource(R.mipmap.icon_video_default);

            // 恢复进入详情前的播放状态
            switch (state) {
                // With state 6, the shared Jzvd.ON_PLAY_PAUSE_TMP_STATE decides the outcome: 6
                // there pauses the player, anything else resumes it.
                case 6:
                    if (Jzvd.ON_PLAY_PAUSE_TMP_STATE == 6) {
                        jzvdStd.onStatePause();
                        if(jzvdStd.mediaInterface != null)
                            jzvdStd.mediaInterface.pause();
                    } else {
                        jzvdStd.onStatePlaying();

                        if(jzvdStd.mediaInterface != null)
                            jzvdStd.mediaInterface.start();
                    }
                    // The shared value is reset to 0 here, so it is used only once.
                    Jzvd.ON_PLAY_PAUSE_TMP_STATE = 0;
                    break;
                // State 5 starts playback at once, and states 0 and 1 show the preparing state.
                // Any other value leaves the player just set up.
                case 5:
                    jzvdStd.startVideo();
                    break;
                case 0:
                case 1:
                    jzvdStd.onStatePreparing();
                    break;
            }

            // The total time is fetched only when the model has a video URL.
            if (!StringUtil.isEmpty(model.getVideoUrl())) {
                setTotalTimeText(model.getVideoUrl());
            }

        }

        // A null chapter list leaves the list, its header and the empty view as they were.
        if (model.getVideoDetails() != null) {
            if (jzvdStd != null)
                jzvdStd.showFullDialog(this, model.getVideoDetails());

            //通过具体接口返回的数据判断是否要显示右侧栏目
            if (model.getVideoDetails().size() == 0) {
                // An empty list hides the list, its header and the empty view.
                rvVideoDetail.setVisibility(View.GONE);
                clNoData.setVisibility(View.GONE);
                tvColumn.setVisibility(View.GONE);
            } else {
                rvVideoDetail.setVisibility(View.VISIBLE);
                clNoData.setVisibility(View.GONE);
                tvColumn.setVisibility(View.VISIBLE);
                detailColumnAdapter.setNewData(model.getVideoDetails());//合集

                // Kept only here, which is the condition playVideoDuration checks.
                detailModels = model.getVideoDetails();

            }
        }
    }

    private void setTotalTimeText(String videoUrl) {

        getDuration(videoUrl);
    }

    private void getDuration(String videoUrl){
        // The retriever runs on an io thread and the result is delivered on the main thread. Any
        // exception is caught and printed, so nothing is emitted and the total time text stays
        // unchanged. The retriever is released in finally on every path.
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                MediaMetadataRetriever media = new MediaMetadataRetriever();//android自带的获取视频媒体信息
                try {
                    // With a null URL no data source is set, so reading the duration is expected
                    // to fail and is caught below.
                    if (videoUrl != null) {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                        media.setDataSource(videoUrl, headers);
                    }
                    String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration is in milliseconds, e.g. 125000 for a video of two minutes five
                    // seconds.
                    long duration = Long.parseLong(time);//毫秒
                    emitter.onNext(duration);

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    media.release();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Runs on the main thread because of observeOn, so the view can be updated
                        // directly.
                        jzvdStd.totalTimeTextView.setText(JZUtils.stringForTime(aLong));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setUserInfo(TutorialVideoDetailModel model) {
        // With no avatar URL the placeholder is set directly instead of loading through Glide.
        if(!StringUtil.isEmpty(model.getHeadSculpture())) {
            GlideUtils.loadRound(this, model.getHeadSculpture(), ivAvatar, R.mipmap.avatar_placeholder);
        } else
            ivAvatar.setImageResource(R.mipmap.avatar_placeholder);

        tvNickName.setText(StringUtil.isEmpty(model.getUserName()) ? "" : model.getUserName());
        tvContent.setText(StringUtil.isEmpty(model.getTitle()) ? "" : model.getTitle());
    }

    /**
     * Event 1002 marks the chapter at the given index as selected without clearing the others; the
     * index must be inside the adapter's data.
     */
    @Subscribe(code = 1002, threadMode = ThreadMode.MAIN)
    public void playVideo(Integer position) {
        if (detailColumnAdapter != null) {
            detailColumnAdapter.getData().get(position).setSelected(true);

            detailColumnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event 1003 carries a play position in milliseconds, which becomes seconds here: 95000 gives
     * 95. findCurrentDurationIndex returns -1 when no chapter matches, and then every chapter
     * stays deselected.
     */
    @Subscribe(code = 1003, threadMode = ThreadMode.MAIN)
    public void playVideoDuration(Long position) {
        if (detailModels != null && detailModels.size() > 0) {
            List<VideoDetailModel> list =  detailColumnAdapter.getData();

            int selectIndex = JZUtils.findCurrentDurationIndex(list, position / 1000);
            for (VideoDetailModel model : list) {
                model.setSelected(false);
            }
            if (selectIndex != -1) {
                list.get(selectIndex).setSelected(true);
            }
            detailColumnAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event 1004, sent when playback completes, clears the selection on every chapter.
     */
    @Subscribe(code = 1004, threadMode = ThreadMode.MAIN)
    public void videoPlayComplete() {
        if (detailColumnAdapter != null) {
            List<VideoDetailModel> list = detailColumnAdapter.getData();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(false);
            }
            detailColumnAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getVideoDetailDataFailed(int code, String msg) {
        // The message is shown only when one is given. The empty view is then shown and the player
        // is set up from an empty model, so it gets an empty URL and title and the default cover.
        if(msg != null) ToastUtils.shortToast(msg);
        rvVideoDetail.setVisibility(View.GONE);
        clNoData.setVisibility(View.VISIBLE);
        setVideoDetails(new TutorialVideoDetailModel());
    }


    @Override
    public void onClick(View v) {
        // The state is saved before finish so HomeCache holds it when the screen closes.
        if (v.getId() == R.id.fl_detail_back) {
            onDetailBack();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() handles the press, the fullscreen button is shown again and the
        // activity stays open.
        if (Jzvd.backPress()) {
            if (jzvdStd != null) jzvdStd.fullscreenButton.setVisibility(View.VISIBLE);
            return;
        }
        // Saves the player state before the default back handling closes the activity.
        onDetailBack();
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with goOnPlayOnResume in onResume so the player pauses while the screen is hidden
        // and continues when it comes back.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();

        updateStateBarColor(R.color.color_black);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops calling this activity once it
        // is destroyed.
        RxBus.get().unRegister(this);

        if (jzvdStd != null) {
            jzvdStd.dismissFullVideoPopupWinDow();
            jzvdStd.clearAnimation();
        }

        NetworkChangeReceiver.unRegisterObserver(this);
    }

    /**
     * 退出视频界面存储当前播放信息
     */
    private void onDetailBack() {
        // jzvdStd is read without a null check, so this must only run after initView.
        // setVideoDetails reads the stored position again on the next visit, and RxBus receives
        // event 700 after the save.
        HomeCache.getInstance().setVideoState(jzvdStd.state);
        HomeCache.getInstance().setCurrentPositionWhenPlaying(jzvdStd.getCurrentPositionWhenPlaying());

        RxBus.get().post(700);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume up turns sound on and sets the player to full volume. Returning false
                // lets the key still reach the system, and volume down is passed on the same way
                // without touching the player.
                JZUtils.isOpenSound = true;
                if (jzvdStd != null && jzvdStd.mediaInterface != null) {
                    jzvdStd.mediaInterface.setVolume(1, 1);
                    jzvdStd.updateSoundIcon();
                }
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConnectMobileNetwork() {
        // The toast is shown and the app flag set only when the network switches to mobile while
        // the player is in state 5.
        if (jzvdStd != null && jzvdStd.state == 5) {
            ToastUtils.shortToast(com.selvovan.common_base.R.string.Phase_II_3);
            BaseApplication.getInstanceApp().setIsShowNetToast(true);
        }
    }
}
