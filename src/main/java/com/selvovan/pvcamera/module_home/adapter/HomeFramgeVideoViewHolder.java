/*
 * Binds one home-feed video row: the title, the creator's avatar and nickname, and either an
 * embedded player or a static preview image. With a video URL, the player is set up through
 * BaseApplication's proxy and shows a cover image. The creator info is visible only while playing.
 * Title taps and taps during playback go to the shared item listener with the position, item id,
 * player state and current position. Without a URL, the player is hidden and the preview image
 * shows instead.
 */
package com.selvovan.pvcamera.module_home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.adapter.AbsRecyclerViewHolder;
import com.selvovan.UIKit.net.model.VideoItemModel;
import com.selvovan.UIKit.utils.GlideUtils;
import com.selvovan.UIKit.utils.ImageManager;
import com.selvovan.UIKit.utils.UMengEventUtils;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.pvcamera.module_home.R;

public class HomeFramgeVideoViewHolder extends AbsRecyclerViewHolder {
    private static final String TAG = HomeFramgeVideoViewHolder.class.getSimpleName();

    /**
     * Context
     */
    private Context mContext;

    /**
     * 绑定的Adapter
     */
    private HomeFragmentVideoAdapter mAdapter;


    private TextView mVideoTitle, mTvNick, mTvPrintSample;
    private ImageView mVideoPreviewIv, mIvAvater;
    private JzvdStd mVideoPlayer;
    private VideoItemModel mItemModel;

    /**
     * Looks up every row view once. The player starts in normal screen mode, gets the adapter-wide
     * item listener, and has intercept-single-tap mode switched on.
     */
    public HomeFramgeVideoViewHolder(Context context, @NonNull View itemView, HomeFragmentVideoAdapter adapter, Jzvd.OnItemClickPlayListener listener) {
        super(itemView);
        this.mContext = context;
        this.mAdapter = adapter;
        mVideoTitle = itemView.findViewById(R.id.tv_home_video_title);
        mVideoPlayer = itemView.findViewById(R.id.videoplayer);
        mVideoPreviewIv = itemView.findViewById(R.id.home_video_preview_iv);
        mVideoPlayer.setScreenNormal();
        mIvAvater = itemView.findViewById(R.id.iv_creator_avatar);
        mTvNick = itemView.findViewById(R.id.iv_creator_nick);
        mTvPrintSample = itemView.findViewById(R.id.tv_print_sample);
        mVideoPlayer.setOnItemClickPlayListener(listener);
        mVideoPlayer.setInterceptSingleTapMode(true);
    }

    /**
     * Inflates the row without attaching it, since RecyclerView attaches it itself. The parent's
     * context becomes the holder's context.
     */
    public static HomeFramgeVideoViewHolder createHolder(HomeFragmentVideoAdapter adapter, ViewGroup parent, Jzvd.OnItemClickPlayListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recyclerview_item_layout, parent, false);
        return new HomeFramgeVideoViewHolder(parent.getContext(), view, adapter, listener);
    }

    /**
     * The model is stored before the null check, so binding null clears mItemModel but leaves the
     * views showing their previous content.
     */
    public final void onBindViewHolder(final VideoItemModel itemModel, int position) {
        this.mItemModel = itemModel;
        if (itemModel == null) {
            return;
        }

        mVideoTitle.setText(TextUtils.isEmpty(itemModel.getTitle()) ? "" : itemModel.getTitle());
        mVideoPlayer.setListItemIndex(position);

        if (!TextUtils.isEmpty(itemModel.getVideoUrl())) {
            mVideoPreviewIv.setVisibility(View.INVISIBLE);
            if (mVideoPlayer != null) {
                mVideoPlayer.setVisibility(View.VISIBLE);
                mVideoPlayer.setIsShowFullScreen(false);
                mVideoPlayer.setShowStartButton(false);
                mVideoPlayer.setShowSoundHideOthers(true);
                mVideoPlayer.setShowBlack(true);
                // This is a static library flag, set on every bind that has a video, so it applies
                // to all players and not just this row.
                Jzvd.SAVE_PROGRESS = true;
                // setUp receives the proxy URL rather than the original video URL.
                String proxyUrl = BaseApplication.getProxy(mContext).getProxyUrl(itemModel.getVideoUrl());

                mVideoPlayer.setUp(proxyUrl, "", 0, JZMediaExo.class);
            }
            setVideoDefaultImage(itemModel);
            // The avatar and nickname show only while the player reports playing. Every state
            // change, playing or not, also calls UMengEventUtils.toQuickStartContentClick.
            mVideoPlayer.setOnStateChangedLisener((playing) -> {
                mIvAvater.setVisibility(playing ? View.VISIBLE : View.GONE);
                mTvNick.setVisibility(playing ? View.VISIBLE : View.GONE);
                UMengEventUtils.toQuickStartContentClick(mContext);
            });

            // Does nothing when the player has no item listener. Otherwise it passes the position,
            // the id as a string (id 42 becomes "42"), the player's state and
            // getCurrentPositionWhenPlaying().
            mVideoTitle.setOnClickListener(v -> {
                if (mVideoPlayer == null || mVideoPlayer.mOnItemClickPlayListener == null) {
                    return;
                }
                String videoId = String.valueOf(itemModel.getId());
                int playJzState = mVideoPlayer.state;
                long currentVideoTime = mVideoPlayer.getCurrentPositionWhenPlaying();
                LogUtils.d("--JzState1--", mVideoPlayer.state + "");
                LogUtils.d("--JzState1--", mVideoPlayer.getCurrentPositionWhenPlaying() + "");
                mVideoPlayer.mOnItemClickPlayListener.onClickItemTitle(position, videoId, playJzState, currentVideoTime);
            });

            // Sends the same values as the title tap, routed to onItemPlayingClick instead.
            mVideoPlayer.setOnItemPlayingClickListener(v -> {
                String videoId = String.valueOf(itemModel.getId());
                int playJzState = mVideoPlayer.state;
                long currentVideoTime = mVideoPlayer.getCurrentPositionWhenPlaying();
                mVideoPlayer.mOnItemClickPlayListener.onItemPlayingClick(position, videoId, playJzState, currentVideoTime);
            });
        } else {
            // INVISIBLE keeps the player's space in the layout while the preview image shows, and
            // the poster is still set.
            mVideoPlayer.setVisibility(View.INVISIBLE);
            mVideoPreviewIv.setVisibility(View.VISIBLE);
            setVideoDefaultImage(itemModel);
        }
        // Runs in both branches, so the avatar and nickname load even without a video. An empty
        // user name shows as empty text.
        ImageManager.getInstance().loadCircleAvatar(itemModel.getHeadSculpture(), mIvAvater);
        String nick = "";
        mTvNick.setText(!TextUtils.isEmpty(itemModel.getUserName()) ? itemModel.getUserName() : nick);
    }

    /**
     * Uses the cover URL for both the player's cover and its poster image. When the URL is empty,
     * it falls back to the default video icon.
     */
    private void setVideoDefaultImage(VideoItemModel itemModel) {
        if (!TextUtils.isEmpty(itemModel.getCoverImage())) {
            mVideoPlayer.setCoverImageUrl(itemModel.getCoverImage());
            GlideUtils.loadImg(mContext, itemModel.getCoverImage(), mVideoPlayer.posterImageView, R.mipmap.icon_video_default);
        } else {
            mVideoPlayer.posterImageView.setImageResource(R.mipmap.icon_video_default);
        }
    }

    public void controlVideoPlay(int position, VideoItemModel itemDetailBean) {
    }
}
