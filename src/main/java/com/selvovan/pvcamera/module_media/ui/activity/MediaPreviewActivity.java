/*
 * Shows the media list taken from MediaDataManager as a horizontally snapping pager, starting at
 * the index passed in the launching intent. When a swipe settles, or the joystick moves left or
 * right, mSelectIndex and mBleScrollPos are updated and stateControl refreshes the title, the
 * collect and burst buttons, the type label and the play button. Videos play in a
 * TextureVideoPlayer laid over the pager, and a handler loop moves the seek bar once a second.
 * Collect and delete requests go through MediaPreviewPresenter, whose results come back through
 * the IMediaView callbacks and are then posted on RxBus. The joystick listener only receives keys
 * between onStart and onStop.
 */
package com.selvovan.pvcamera.module_media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selvovan.UIKit.ble.helper.DevicesBusinessHelper;
import com.selvovan.UIKit.ble.helper.DevicesBusinessListener;
import com.selvovan.UIKit.ble.util.BleHeartbeatManager;
import com.selvovan.UIKit.mvp.activity.AbsMvpActivity;
import com.selvovan.UIKit.photo.PhotoView;
import com.selvovan.UIKit.utils.FileUtils;
import com.selvovan.UIKit.utils.PhoneUtils;
import com.selvovan.UIKit.utils.ToastUtils;
import com.selvovan.UIKit.widget.TextureVideoPlayer;
import com.selvovan.UIKit.widget.TipDialog;
import com.selvovan.lib_common.contants.FileTypeConstant;
import com.selvovan.lib_common.rxbus.RxBus;
import com.selvovan.lib_common.utils.FileHelper;
import com.selvovan.lib_common.utils.LogUtils;
import com.selvovan.lib_common.utils.TimeUtils;
import com.selvovan.pvcamera.module_media.R;
import com.selvovan.pvcamera.module_media.bean.BurstInfo;
import com.selvovan.pvcamera.module_media.bean.MediaBean;
import com.selvovan.pvcamera.module_media.presenter.MediaPreviewPresenter;
import com.selvovan.pvcamera.module_media.ui.adapter.MediaPreviewAdapter;
import com.selvovan.pvcamera.module_media.util.MediaDataManager;
import com.selvovan.pvcamera.module_media.view.IMediaView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 多媒体详情
 */

public class MediaPreviewActivity extends AbsMvpActivity<MediaPreviewPresenter>
        implements IMediaView, View.OnClickListener, MediaPreviewAdapter.ItemClick,
        SeekBar.OnSeekBarChangeListener, TextureVideoPlayer.VideoStatusListener, TipDialog.DialogTipRightClickListener {

  private RecyclerView mRecyclerView;
  private ConstraintLayout mPreviewTitle;
  private ImageView mBack;
  private ImageView mMediaDetail;
  private TextView mMediaType;
  private ConstraintLayout mPreviewBottom;
  private ImageView mCollection;
  private ImageView mDelete;
  private TextView mEnterBurst;
  private ImageView mMediaShare;
  private TextureVideoPlayer mVideoPlayer;
  private ImageView mIvPlay;
  private ImageView mPlayIcon;
  private ConstraintLayout mMediaBottom;
  private Chronometer mTimeProgress;
  private Chronometer mTimeTotal;
  private AppCompatSeekBar mSeekBar;
  private TextView mMediaTitle;
  private TextView mMediaTitleTime;

  /**
   * A new popup is built each time showDetail runs; dismissDetail closes the last one.
   */
  private PopupWindow mPwDetail;
  //是否显示 顶部标题 + 底部菜单
  private boolean isShow = true;
  //分发handler
  private PreViewHandler mHandler;
  /**
   * Taken from MediaDataManager in initData; a successful delete removes items from it directly,
   * and onDestroy clears the manager's reference.
   */
  private ArrayList<MediaBean> mPreviewList;
  /**
   * Page shown now; each read of mPreviewList checks this index against the list size first.
   */
  private int mSelectIndex = 0;
  private TipDialog mTipDialog;
  private MediaPreviewAdapter mAdapter;
  //是否是竖屏
  private boolean mIsVertical;
  //视图最小宽度
  private int mViewShowRate = 1;

  /**
   * Milliseconds between the player's start callback and making the video view visible.
   */
  private static final int DELAY_TIME = 500;
  private static final int MSG_UPDATE_TIME_PROGRESS = 1;
  private static final int MSG_HIDE_TOP_BOTTOM = 2;
  private MediaPreviewPresenter mPresenter;

  //拖动距离
  private int mDistance;

  /**
   * Both managers are built once in initData and swapped on the recycler by
   * onConfigurationChanged.
   */
  private LinearLayoutManager mHorManager;
  private LinearLayoutManager mVerManager;

  //摇杆点击
  private int mBleScrollPos = 0;

  @Override
  protected boolean isKeepDoubleClick() {
    return true;
  }

  /**
   * Only the index travels in the intent, so the list must already be set in MediaDataManager's
   * preview data before this is called.
   */
  public static void goInTo(Context context, int selectIndex) {
    Intent intent = new Intent(context, MediaPreviewActivity.class);
    intent.putExtra("index", selectIndex);
    context.startActivity(intent);
  }

  @Override
  protected MediaPreviewPresenter createPresenter(Context context) {
    mPresenter = new MediaPreviewPresenter(context);
    return mPresenter;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.media_activity_preview;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    mRecyclerView = findViewById(R.id.media_recycler);
    mPreviewTitle = findViewById(R.id.media_title_layout);
    mBack = findViewById(R.id.media_back);
    mMediaTitle = findViewById(R.id.media_title);
    mMediaTitleTime = findViewById(R.id.media_title_time);
    mMediaDetail = findViewById(R.id.media_detail);

    mPreviewBottom = findViewById(R.id.media_option);
    mCollection = findViewById(R.id.media_collection);
    mDelete = findViewById(R.id.media_delete);
    mEnterBurst = findViewById(R.id.burst_enter);

    mMediaShare = findViewById(R.id.media_share);

    mMediaType = findViewById(R.id.media_type);
    mVideoPlayer = findViewById(R.id.video_player);
    mIvPlay = findViewById(R.id.media_control_play);
    mPlayIcon = findViewById(R.id.media_control);
    mMediaBottom = findViewById(R.id.time_seek);
    mTimeProgress = findViewById(R.id.time_progress);
    mTimeTotal = findViewById(R.id.time_total);
    mSeekBar = findViewById(R.id.media_time_seek);

    // Set to 1 while this screen lives; onDestroy sets it back to 0.
    BleHeartbeatManager.getInstance().setMenuType(1);
    int width = PhoneUtils.getScreenWidth(this);
    int height = PhoneUtils.getScreenHeight(this);
    // Shorter screen side, used as the detail popup width and as the fixed side of the video box;
    // for example, a 1080x2340 screen gives 1080.
    mViewShowRate = Math.min(width, height);
    // The dialog's right button calls onTipRightClick, which performs the delete.
    mTipDialog = new TipDialog(MediaPreviewActivity.this, getString(R.string.Media_16), getString(R.string.General_1), null, MediaPreviewActivity.this);

    mMediaShare.setVisibility(View.VISIBLE);
  }

  @Override
  protected void initActions() {
    mBack.setOnClickListener(this);
    mMediaDetail.setOnClickListener(this);
    mEnterBurst.setOnClickListener(this);
    mCollection.setOnClickListener(this);
    mDelete.setOnClickListener(this);
    mIvPlay.setOnClickListener(this);
    mPlayIcon.setOnClickListener(this);
    mSeekBar.setOnSeekBarChangeListener(this);
    mVideoPlayer.setVideoStatusListener(this);

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so this block runs only once the snap has finished.
        if (newState == 0) {
          if (mVideoPlayer.getVisibility() == View.VISIBLE) {
            // The video view follows the drag through scrollX (see onScrolled); once idle it
            // returns to its place.
            mVideoPlayer.setScrollX(0);
          }
          //已经停止滚动

          if (mRecyclerView.getChildAt(0) != null) {
            // The first attached child is taken as the page now on screen.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mRecyclerView.getChildAt(0)
                    .getLayoutParams();

            int viewAdapterPosition = params.getViewAdapterPosition();
            // A page still animating out after a delete has no position (-1) and is not the shown page.
            if (viewAdapterPosition != mSelectIndex && viewAdapterPosition != RecyclerView.NO_POSITION) {
              // Must run before mSelectIndex changes, because it rebinds the page being left, not
              // the new one.
              refreshPicFun();
              mSelectIndex = viewAdapterPosition;
              mBleScrollPos = mSelectIndex;
              controlScrollShow();
            }
          }
          // The drag offset restarts from zero for the next swipe.
          mDistance = 0;
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dx adds up over the drag, so dragging 300 px to the left gives the video view scrollX
        // 300 and it moves with its page.
        mDistance += dx;
        if (mVideoPlayer.getVisibility() == View.VISIBLE) {
          mVideoPlayer.setScrollX(mDistance);
        }
      }
    });

    mMediaShare.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    if (getIntent() != null) {
      // With no "index" extra the preview opens on the first item.
      mSelectIndex = getIntent().getIntExtra("index", 0);
      mPreviewList = MediaDataManager.getInstance().getMediaPreData();
      mBleScrollPos = mSelectIndex;
    }
    // Created before any playback can start, since pausePlay and the progress loop post to it.
    mHandler = new PreViewHandler(this);
    mIsVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    //初始化预览窗口视频大小
    changeVideoSize();
    stateControl();
    /*得到管理器*/

    mHorManager = new LinearLayoutManager
            (this, LinearLayoutManager.HORIZONTAL, false);
    mVerManager = new LinearLayoutManager
            (this, LinearLayoutManager.HORIZONTAL, false);
    // Picks the manager for the current orientation; onConfigurationChanged makes the same choice
    // later.
    mRecyclerView.setLayoutManager(!mIsVertical ? mHorManager : mVerManager);
    initAdapter();
    /*滑动*/
    new PagerSnapHelper().attachToRecyclerView(mRecyclerView);

  }

  /**
   * Binds the shared list and jumps straight to the selected page; snapping is attached afterwards
   * in initData.
   */
  private void initAdapter() {
    mAdapter = new MediaPreviewAdapter(this, mPreviewList);
    mAdapter.setOnItemClick(this);
    mRecyclerView.setAdapter(mAdapter);
    //设置滑动索引
    mRecyclerView.scrollToPosition(mSelectIndex);
  }

  /**
   * Runs after each page change: resizes the video box for the new item, refreshes the bars and
   * stops any playback left from the old page.
   */
  private void controlScrollShow() {
    //切换页面的时候 重新计算预览窗口的大小
    changeVideoSize();

    stateControl();
    mVideoPlayer.stopPlay();
  }

  /**
   * Rebinds the current page, but only for items this method does not count as video, so an
   * image's view is rebound while a video page is left alone.
   */
  private void refreshPicFun() {
    //滚动其他页面后 重置放大倍数
    if (mAdapter != null && mSelectIndex < mPreviewList.size()) {
      MediaBean currentShowData = mPreviewList.get(mSelectIndex);
      int assetType = currentShowData.getAssetType();
      boolean isVideo = false;
      // This method counts asset types below 4, and type 9, as video.
      if (assetType < 4 || assetType == 9) {
        isVideo = true;
      }
      if (!isVideo) {
        mAdapter.notifyItemChanged(mSelectIndex);
      }
    }
  }

  /**
   * Sets the type label's text and icon from the asset type, then gives the label the same
   * visibility as the title bar.
   */
  private void setMediaType() {
    if (mSelectIndex >= mPreviewList.size()) {
      return;
    }
    MediaBean mediaBean = mPreviewList.get(mSelectIndex);
    mMediaType.setText(getTextRes(mediaBean.getAssetType()));
    mMediaType.setCompoundDrawablesRelativeWithIntrinsicBounds(getImageResId(mediaBean.getAssetType()), 0, 0, 0);

    int controlShow = mPreviewTitle.getVisibility();

    int assetType = mediaBean.getAssetType();
    if (assetType == 6 || assetType == 7) {
      ArrayList<BurstInfo> burstInfos = mediaBean.getImages();
      // For example, type 6 with one image: the label becomes GONE and clearMediaTypeData empties
      // its text and icon.
      if (burstInfos == null || burstInfos.size() <= 1) {
        controlShow = View.GONE;
        clearMediaTypeData();
      }
    }

    mMediaType.setVisibility(controlShow);
  }

  /**
   * Types without a mapping, such as 4 and 5, return an empty string, so the label shows no text.
   */
  private String getTextRes(int assetType) {
    int resId = 0;
    if (assetType == 2) {
      resId = R.string.Shooting_Mode_4;
    } else if (assetType == 3) {
      resId = R.string.Shooting_Mode_5;
    } else if (assetType == 6) {
      resId = R.string.Media_17;
    } else if (assetType == 7) {
      resId = R.string.Media_18;
    } else if (assetType == 8) {
      resId = R.string.Shooting_Mode_1;
    } else if (assetType == 9) {
      resId = R.string.Shooting_Settings_52;
    }
    if (resId != 0) {
      return getString(resId);
    }
    return "";
  }

  /**
   * 0 means no drawable; passing 0 to setCompoundDrawablesRelativeWithIntrinsicBounds removes the
   * start icon. Types not listed, such as 4, return 0.
   */
  private int getImageResId(int assetType) {
    int resId = 0;
    if (assetType == 2) {
      resId = R.mipmap.media_icon_type_slow;
    } else if (assetType == 3) {
      resId = R.mipmap.media_icon_type_lapse;
    } else if (assetType == 5) {
      resId = R.mipmap.media_icon_type_hdr;
    } else if (assetType == 6) {
      resId = R.mipmap.media_icon_type_shooting;
    } else if (assetType == 7) {
      resId = R.mipmap.media_icon_type_shooting_aeb;
    } else if (assetType == 8) {
      resId = R.mipmap.media_icon_type_shooting_aeb;
    } else if (assetType == 9) {
      resId = R.mipmap.media_icon_type_shooting_aeb;
    }
    return resId;
  }

  /**
   * Refreshes all per-item controls for mSelectIndex. It runs from initData, after each page
   * change and after a delete, and it always ends with the video view and seek bar hidden.
   */
  private void stateControl() {
    // Reset before the guards, so joystick zoom always starts again from 1.0 on the new page.
    mScaleValue = 1.0f;
    if (mPreviewList == null) {
      return;
    }
    if (mSelectIndex >= mPreviewList.size()) {
      return;
    }
    MediaBean mediaBean = mPreviewList.get(mSelectIndex);
    int assetType = mediaBean.getAssetType();

    if (assetType == 6 || assetType == 7) {
      int visible = View.INVISIBLE;
      ArrayList<BurstInfo> burstInfos = mediaBean.getImages();
      // The burst entry is shown only when the item holds more than one image.
      if (burstInfos != null && burstInfos.size() > 1) {
        visible = View.VISIBLE;
      }
      mEnterBurst.setVisibility(visible);
    } else {
      mEnterBurst.setVisibility(View.INVISIBLE);
    }
    mMediaTitle.setText(mediaBean.getCreateData());
    mMediaTitleTime.setText(TimeUtils.parserTimeToHm(mediaBean.getCreateTime()));
    // The tag "1" or "0" is what onClick reads to decide between collecting and cancelling.
    if (mediaBean.getCollected() == 1) {
      //已被标记
      mCollection.setImageResource(R.mipmap.media_icon_save_s);
      mCollection.setTag("1");
    } else {
      mCollection.setImageResource(R.mipmap.media_icon_save_n);
      mCollection.setTag("0");
    }
    setMediaType();

    boolean isVideo = false;
    if (assetType < 4 || assetType == 9) {
      isVideo = true;
    }
    //设置播放按钮
    if (isVideo) {
      // For video the bars are forced visible and the play button shows the play icon.
      isShow = true;
      setImgPlayStateIcon(true);
      mIvPlay.setVisibility(View.VISIBLE);
      topLayoutControl(true);
      bottomLayoutControl(true);
    } else {
      mIvPlay.setVisibility(View.INVISIBLE);
    }
    // Stays hidden until onStart in this class reveals it after DELAY_TIME.
    mVideoPlayer.setVisibility(View.INVISIBLE);
    seekControl(false);
  }

  /**
   * Joystick zoom level for the current image, kept between 1.0 and 5.0 in steps of 0.2.
   */
  private float mScaleValue = 1.0f;

  /**
   * Zoom keys act on every call, while the other keys act only when state is 1. Each key that acts
   * closes the detail popup first.
   */
  private DevicesBusinessListener.AbsGimKeyFunListener mPanKeyFunListener = new DevicesBusinessListener.AbsGimKeyFunListener() {
    @Override
    public void onLeftKeyFun(int state) {
      super.onLeftKeyFun(state);
      /**摇杆左按键*/
      if (1 == state) {
        dismissDetail();
        // At the first page the position is put back to 0 and nothing scrolls.
        mBleScrollPos--;
        if (mBleScrollPos < 0) {
          mBleScrollPos = 0;
          return;
        }
        // Same order as the scroll listener: rebind the old page, move the index, jump without
        // animation, then refresh the controls.
        refreshPicFun();
        mSelectIndex = mBleScrollPos;
        mRecyclerView.scrollToPosition(mBleScrollPos);
        controlScrollShow();
      }
    }

    @Override
    public void onRightKeyFun(int state) {
      super.onRightKeyFun(state);
      /**摇杆右按键*/
      if (1 == state) {
        dismissDetail();
        mBleScrollPos++;
        int dataSize = mPreviewList.size();
        // For example, with 5 items and position 4, a press makes it 5, which is clamped back to 4
        // and the method returns.
        if (mBleScrollPos >= dataSize) {
          mBleScrollPos = dataSize - 1;
          return;
        }
        refreshPicFun();
        mSelectIndex = mBleScrollPos;
        mRecyclerView.scrollToPosition(mBleScrollPos);
        controlScrollShow();
      }
    }

    @Override
    public void onZoomInKeyFun(int state) {
      super.onZoomInKeyFun(state);
      /**摇杆缩小*/
      if (mSelectIndex < mPreviewList.size()) {
        dismissDetail();
        MediaBean currentShowData = mPreviewList.get(mSelectIndex);
        int assetType = currentShowData.getAssetType();
        boolean isVideo = FileTypeConstant.isMediaTypeVideo(assetType);
        if (!isVideo) {
          // From 1.0 a press gives 0.8, which is put back to 1.0 and returns without changing the
          // view.
          mScaleValue -= 0.2f;
          if (mScaleValue < 1.0f) {
            mScaleValue = 1.0f;
            return;
          }
          // If the page's view is not attached, the new scale is kept but nothing is drawn until
          // the next press.
          RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
          if (layoutManager != null) {
            View viewByPosition = layoutManager.findViewByPosition(mSelectIndex);
            if (viewByPosition != null) {
              PhotoView mediaPreview = viewByPosition.findViewById(R.id.media_preview);
              if (mediaPreview != null) {
                mediaPreview.setScale(mScaleValue, true);
              }
            }
          }
        }
      }
    }

    @Override
    public void onZoomOutKeyFun(int state) {
      super.onZoomOutKeyFun(state);
      /**摇杆变大*/
      if (mSelectIndex < mPreviewList.size()) {
        dismissDetail();
        MediaBean currentShowData = mPreviewList.get(mSelectIndex);
        int assetType = currentShowData.getAssetType();
        boolean isVideo = FileTypeConstant.isMediaTypeVideo(assetType);
        if (!isVideo) {
          // Once a press would pass 5.0 the value is clamped and the method returns, so the view
          // stays at its last scale.
          mScaleValue += 0.2f;
          if (mScaleValue > 5.0f) {
            mScaleValue = 5.0f;
            return;
          }
          RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
          if (layoutManager != null) {
            View viewByPosition = layoutManager.findViewByPosition(mSelectIndex);
            if (viewByPosition != null) {
              PhotoView mediaPreview = viewByPosition.findViewById(R.id.media_preview);
              if (mediaPreview != null) {
                mediaPreview.setScale(mScaleValue, true);
              }
            }
          }
        }
      }
    }

    @Override
    public void onShootKeyFun(int state) {
      super.onShootKeyFun(state);
      /**摇杆拍照*/
      if (1 == state) {
        finish();
      }
    }

    @Override
    public void onCenterKeyFun(int state) {
      super.onCenterKeyFun(state);
      /**摇杆录像*/
      if (1 == state) {
        dismissDetail();
        if (mSelectIndex < mPreviewList.size()) {
          MediaBean currentShowData = mPreviewList.get(mSelectIndex);
          int assetType = currentShowData.getAssetType();
          boolean isVideo = FileTypeConstant.isMediaTypeVideo(assetType);
          if (isVideo) {
            // Goes through onClick to controlPlay, so the key behaves the same as tapping the play
            // button.
            mIvPlay.performClick();
          }
        }
      }
    }

    @Override
    public void onFunctionKeyFun(int state) {
      super.onFunctionKeyFun(state);
      /**摇杆退出回放*/
      if (1 == state) {
        finish();
      }
    }

    @Override
    public void onUpKeyFun(int state) {
      super.onUpKeyFun(state);
      /**摇杆收藏*/
      if (1 == state) { //收藏
        dismissDetail();
        // Goes through the collect branch of onClick, including its pause and loading dialog.
        mCollection.performClick();
      }
    }
  };

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.media_back) {
      finish();
    } else if (id == R.id.media_detail) {
      showDetail();
    } else if (id == R.id.media_delete) {
      // Rebinds the current page before the confirm dialog opens; the delete itself waits for
      // onTipRightClick.
      mAdapter.notifyItemChanged(mSelectIndex);
      if (mTipDialog != null) {
        mTipDialog.show(true);
      }
    } else if (id == R.id.media_collection) {
      if (mSelectIndex >= mPreviewList.size()) {
        return;
      }
      //收藏前关闭播放
      pausePlay();
      // The loading dialog stays up until workIsCollectSuccess or workIsCollectFail dismisses it.
      showLoadingDialog(true);
      // The tag "1" means the item is already collected, so true asks the presenter to cancel the
      // collection.
      mPresenter.saveAndCancelSave("1".equals(mCollection.getTag()), mPreviewList.get(mSelectIndex));
    } else if (id == R.id.media_control || id == R.id.media_control_play) {
      controlPlay();
    } else if (id == R.id.media_share) {
      showSystemShare();
    } else if (id == R.id.burst_enter) {
      if (mSelectIndex >= mPreviewList.size()) {
        return;
      }
      Intent intent = new Intent(this, BurstActivity.class);
      // BurstActivity receives both the whole bean and its index in the list.
      intent.putExtra(MediaDataManager.BURST, mPreviewList.get(mSelectIndex));
      intent.putExtra(MediaDataManager.INDEX, mSelectIndex);
      startActivity(intent);
    }
  }

  /**
   * Acts on the player's getMediaState value: 0 starts from scratch, 1 pauses, 2 resumes.
   */
  private void controlPlay() {
    if (mVideoPlayer.getMediaState() == 0) {
      if (mSelectIndex >= mPreviewList.size()) {
        return;
      }
      MediaBean mediaBean = mPreviewList.get(mSelectIndex);
      // When the presenter reports the video path unusable, a toast is shown and play is not
      // started.
      if (mPresenter.isNotVideoCanUse(mediaBean.getVideoPath())) {
        ToastUtils.shortToast(R.string.Media_30);
        return;
      }
      mIvPlay.setVisibility(View.INVISIBLE);
      //第一次播放
      startPlay(mediaBean);
    } else if (mVideoPlayer.getMediaState() == 1) {
      //正在播放
      mVideoPlayer.pausePlay();
      setImgPlayStateIcon(true);
    } else if (mVideoPlayer.getMediaState() == 2) {
      //己暂停
      continuePlay();
    }
  }

  /**
   * The frame rate and a flag for asset type 2 go to setPlayUrl before playback starts. The
   * loading dialog is dismissed later by onStart, release or onError.
   */
  private void startPlay(MediaBean mediaItemBean) {
    if (mediaItemBean != null) {
      String dataPath = mediaItemBean.getVideoPath();
      float frameRate = mediaItemBean.getFrameRate();
      mVideoPlayer.setPlayUrl(dataPath, frameRate, mediaItemBean.getAssetType() == 2);
      mVideoPlayer.startPlay(dataPath);
      showLoadingDialog(true);
    }
  }

  /**
   * Removing the progress messages stops the once-a-second loop of updatePlayTimeAndProgress.
   */
  private void pausePlay() {
    mVideoPlayer.pausePlay();
    setImgPlayStateIcon(true);
    mHandler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
  }

  /**
   * Calling updatePlayTimeAndProgress starts the progress loop again.
   */
  private void continuePlay() {
    mVideoPlayer.continuePlay();
    setImgPlayStateIcon(false);
    updatePlayTimeAndProgress();
  }

  /**
   * Builds the detail popup from the current bean. Videos also show duration and frame rate, for
   * example "29.97 fps" with two decimals in English format, and their resolution; images show
   * getImgRate instead.
   */
  private void showDetail() {
    if (mSelectIndex >= mPreviewList.size()) {
      return;
    }
    MediaBean mediaBean = mPreviewList.get(mSelectIndex);

    View view = LayoutInflater.from(this).inflate(R.layout.media_layout_preview_detail, null);
    TextView txtName = view.findViewById(R.id.media_name);
    TextView txtShotTime = view.findViewById(R.id.shot_time);
    TextView txtFileLength = view.findViewById(R.id.file_length);
    TextView txtFileRatio = view.findViewById(R.id.file_ratio);
    TextView txtFileRatioName = view.findViewById(R.id.file_ratio_name);

    boolean isVideo = FileTypeConstant.isMediaTypeVideo(mediaBean.getAssetType());
    if (isVideo) {
      Group videoDurationGroup = view.findViewById(R.id.group_detail);
      videoDurationGroup.setVisibility(View.VISIBLE);
      TextView txtDuration = view.findViewById(R.id.video_duration);
      TextView txtFrameRate = view.findViewById(R.id.frame_rate);
      txtDuration.setText(TimeUtils.returnMediaTime(mediaBean.getDuration()));
      txtFrameRate.setText(String.format(Locale.ENGLISH, "%.2f fps", mediaBean.getFrameRate()));
      txtFileRatioName.setText(R.string.Media_13);
      txtFileRatio.setText(mediaBean.getResolution());
    } else {
      txtFileRatioName.setText(R.string.Media_15);
      txtFileRatio.setText(mediaBean.getImgRate());
    }
    txtName.setText(mediaBean.getFileName());
    txtShotTime.setText(mediaBean.getCreateData());
    txtFileLength.setText(FileHelper.calculateFileSize(mediaBean.getFileSize()));

    //调用measure对宽高进行测量
    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

    // mViewShowRate wide, with height wrapped to content; it opens under the title bar, aligned to
    // its top end.
    mPwDetail = new PopupWindow(view, mViewShowRate, ViewGroup.LayoutParams.WRAP_CONTENT);

    //设置popuwindow点击其他区域是否消失默认是false
    mPwDetail.setOutsideTouchable(true);
    mPwDetail.showAsDropDown(mPreviewTitle, 0, 0, Gravity.TOP | Gravity.END);
  }

  /**
   * Called by the joystick handlers so the popup never stays over a page that has changed.
   */
  private void dismissDetail() {
    if (mPwDetail != null && mPwDetail.isShowing()) {
      mPwDetail.dismiss();
    }
  }

  private void topLayoutControl(boolean needShow) {
    if (needShow) {
      mPreviewTitle.setVisibility(View.VISIBLE);
    } else {
      mPreviewTitle.setVisibility(View.GONE);
    }
  }

  private void bottomLayoutControl(boolean needShow) {
    if (needShow) {
      mPreviewBottom.setVisibility(View.VISIBLE);
    } else {
      mPreviewBottom.setVisibility(View.GONE);
    }
  }

  /**
   * With isLongVideo true the label stays hidden even while the bars are shown.
   */
  private void mediaTypeControl(boolean needShow, boolean isLongVideo) {
    if (needShow) {
      mMediaType.setVisibility(isLongVideo ? View.GONE : View.VISIBLE);
    } else {
      mMediaType.setVisibility(View.GONE);
    }
  }

  /**
   * Type 4 has no mapping in either lookup, so this gives an empty text and no icon.
   */
  private void clearMediaTypeData() {
    if (mMediaType != null) {
      mMediaType.setText(getTextRes(4));
      mMediaType.setCompoundDrawablesRelativeWithIntrinsicBounds(getImageResId(4), 0, 0, 0);
    }
  }

  /**
   * Showing also needs the player's isShowSeekState to be true; hiding happens in every case.
   */
  private void seekControl(boolean isNeedShow) {
    if (isNeedShow) {
      if (mVideoPlayer != null && mVideoPlayer.isShowSeekState()) {
        mMediaBottom.setVisibility(View.VISIBLE);
        mPlayIcon.setVisibility(View.VISIBLE);
      }
    } else {
      mMediaBottom.setVisibility(View.INVISIBLE);
      mPlayIcon.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * true shows the play icon (idle or paused); false shows the pause icon while playing.
   */
  private void setImgPlayStateIcon(boolean isPlay) {
    if (isPlay) {
      //播放视频
      mIvPlay.setImageResource(R.mipmap.media_icon_play);
      mPlayIcon.setImageResource(R.mipmap.media_icon_play);
    } else {
      //正在播放 暂停
      mIvPlay.setImageResource(R.mipmap.media_icon_pause);
      mPlayIcon.setImageResource(R.mipmap.media_icon_pause);
    }
  }

  /**
   * Records isShow, which onItemClick inverts on the next tap.
   */
  private void uiHideShow(boolean need, boolean isLongVideo) {
    isShow = need;
    //重置上下视图显示隐藏状态
    topLayoutControl(isShow);
    bottomLayoutControl(isShow);
    mediaTypeControl(isShow, isLongVideo);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with the removal in onStop, so joystick keys reach this screen only while it is
    // visible.
    DevicesBusinessHelper.getInstance().addGimKeyFunListener(mPanKeyFunListener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pausing here also stops the progress loop while the screen is in the background.
    pausePlay();
  }

  @Override
  protected void onStop() {
    super.onStop();
    DevicesBusinessHelper.getInstance().removeGimKeyFunListener(mPanKeyFunListener);
  }

  @Override
  public void deleteSuccess() {
    //通知刷新
    RxBus.get().post(103, mPreviewList.get(mSelectIndex));
    ToastUtils.shortToast(getString(R.string.Media_26));
    updateAfterDelete();
    dismissLoadingDialog();
  }

  @Override
  public void deleteFail() {
    dismissLoadingDialog();
    ToastUtils.shortToast(getString(R.string.Media_32));
  }

  @Override
  public void workIsCollectSuccess(boolean hadSave) {
    saveCancelSaveControl(hadSave);
  }

  @Override
  public void workIsCollectFail() {
    //收藏或取消收藏失败
    dismissLoadingDialog();
    ToastUtils.shortToast(getString(R.string.Media_27));
  }

  /**
   * Updates the collect button from the presenter's result, then posts the current bean as event
   * 102.
   */
  private void saveCancelSaveControl(boolean hadSelect) {
    mCollection.setTag(hadSelect ? "1" : "0");
    mCollection.setSelected(hadSelect);
    mCollection.setImageResource(hadSelect ? R.mipmap.media_icon_save_s : R.mipmap.media_icon_save_n);
    RxBus.get().post(102, mPreviewList.get(mSelectIndex));
    dismissLoadingDialog();
  }

  /**
   * Removes the current item and moves the selection. For example, deleting index 2 of 3 leaves 2
   * items and moves the index to 1, while deleting index 0 keeps 0, which now holds the next item.
   * When the last item goes the activity finishes.
   */
  private void updateAfterDelete() {
    //成功删除
    mPreviewList.remove(mSelectIndex);
    if (mPreviewList.size() == 0) {
      //如果当前无数据关闭
      finish();
    } else {
      mAdapter.notifyItemRemoved(mSelectIndex);
      if (mPreviewList.size() - 1 < mSelectIndex) {
        mSelectIndex = mPreviewList.size() - 1;
      }
      mBleScrollPos = mSelectIndex;
      stateControl();
    }
  }

  /**
   * Swaps the layout manager, jumps back to the selected page and recomputes the video box for the
   * new orientation.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mIsVertical = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    mRecyclerView.setLayoutManager(mIsVertical ? mVerManager : mHorManager);
    mRecyclerView.scrollToPosition(mSelectIndex);
    changeVideoSize();
  }

  @Override
  protected void onDestroy() {
    if (mVideoPlayer != null) {
      mVideoPlayer.onDestroyVideo();
    }
    // Drops any queued progress messages so none arrive after the views are gone.
    mHandler.removeCallbacksAndMessages(null);
    if (mAdapter != null) {
      mAdapter = null;
    }
    // Clears the shared list, so the next goInTo caller has to set it again.
    MediaDataManager.getInstance().setMediaPreData(null);
    BleHeartbeatManager.getInstance().setMenuType(0);
    super.onDestroy();
  }

  /**
   * A tap on a page flips the top and bottom bars; for video it also flips the seek bar. Burst
   * types with at most one image keep the type label hidden.
   */
  @Override
  public void onItemClick(int position) {
    if (mPreviewList == null || position == -1 || position >= mPreviewList.size()) {
      return;
    }
    MediaBean currentShowData = mPreviewList.get(position);
    if (currentShowData == null) {
      return;
    }

    int assetType = currentShowData.getAssetType();
    boolean isVideo = FileTypeConstant.isMediaTypeVideo(assetType);

    boolean isLongVideo = false;
    if (assetType == 6 || assetType == 7) {
      ArrayList<BurstInfo> burstInfoList = currentShowData.getImages();
      if (burstInfoList == null || burstInfoList.size() <= 1) {
        isLongVideo = true;
        clearMediaTypeData();
      }
    }

    //对单击的图像做处理
    boolean nowShow = !isShow;
    if (isVideo) {
      seekControl(nowShow);
    }
    uiHideShow(nowShow, isLongVideo);
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    //正在拖动
    mTimeProgress.setBase(SystemClock.elapsedRealtime() - seekBar.getProgress());
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    pausePlay();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    //seek 操作
    mVideoPlayer.setSeek(seekBar.getProgress());
    continuePlay();
  }

  @Override
  public void onStart(MediaPlayer player) {
    // The same base trick as onProgressChanged makes the total chronometer show the duration, and
    // the seek bar range is the duration in milliseconds.
    mTimeTotal.setBase(SystemClock.elapsedRealtime() - player.getDuration());
    mSeekBar.setMax(player.getDuration());
    mSeekBar.setProgress(0);
    //延时显示视频
    mVideoPlayer.postDelayed(() -> {
      dismissLoadingDialog();
      mVideoPlayer.setVisibility(View.VISIBLE);
    }, DELAY_TIME);
    setImgPlayStateIcon(false);
    updatePlayTimeAndProgress();
    seekControl(true);
  }

  /**
   * At the end of playback the loop stops, the play button returns and the bars are shown again.
   */
  @Override
  public void onComplete() {
    mHandler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
    mHandler.removeMessages(MSG_HIDE_TOP_BOTTOM);
    setImgPlayStateIcon(true);
    //更换为播放
    mIvPlay.setVisibility(View.VISIBLE);
    mVideoPlayer.setVisibility(View.INVISIBLE);
    uiHideShow(true, false);
    seekControl(false);
  }

  /**
   * Like onComplete, except the play button's visibility and the bars are left unchanged.
   */
  @Override
  public void release() {
    mHandler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
    mHandler.removeMessages(MSG_HIDE_TOP_BOTTOM);
    setImgPlayStateIcon(true);
    //更换为播放
    mVideoPlayer.setVisibility(View.INVISIBLE);
    dismissLoadingDialog();
    //seek show hide
    seekControl(false);
  }

  /**
   * Resets the player UI in the same way as release.
   */
  @Override
  public void onError(String what) {
    mHandler.removeMessages(MSG_UPDATE_TIME_PROGRESS);
    mHandler.removeMessages(MSG_HIDE_TOP_BOTTOM);
    setImgPlayStateIcon(true);
    //更换为播放
    mVideoPlayer.setVisibility(View.INVISIBLE);
    dismissLoadingDialog();
    //seek show hide
    seekControl(false);
  }

  /**
   * Moves the seek bar to the player's position, which also updates the time chronometer through
   * onProgressChanged, and then queues itself again in 1000 ms. The loop runs until pausePlay,
   * onComplete, release, onError or onDestroy removes the message.
   */
  private void updatePlayTimeAndProgress() {
    int currentPosition = mVideoPlayer.getCurrentPosition();
    //更新播放进度
    mSeekBar.setProgress(currentPosition);
    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME_PROGRESS, 1000);
  }

  /**
   * Playback is stopped before the delete request, and the loading dialog is closed later by
   * deleteSuccess or deleteFail.
   */
  @Override
  public void onTipRightClick() {
    showLoadingDialog(true);
    //关闭播放 释放资源
    mVideoPlayer.stopPlay();
    if (mSelectIndex >= mPreviewList.size()) {
      return;
    }
    mPresenter.deleteMedia(mPreviewList.get(mSelectIndex));
  }

  /**
   * Holds the activity weakly, so queued messages do not keep it alive; a message that arrives
   * after the activity is collected does nothing.
   */
  private static class PreViewHandler extends Handler {
    private WeakReference<MediaPreviewActivity> mActivity;

    public PreViewHandler(MediaPreviewActivity context) {
      mActivity = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      MediaPreviewActivity mActivity = this.mActivity.get();
      if (mActivity == null) {
        return;
      }
      if (msg.what == MSG_UPDATE_TIME_PROGRESS) {
        //更新时间和进度
        mActivity.updatePlayTimeAndProgress();
      } else if (msg.what == MSG_HIDE_TOP_BOTTOM) {
        //隐藏上下菜单栏
        mActivity.uiHideShow(false, false);
        mActivity.seekControl(false);
        mActivity.mIvPlay.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Sizes the video view for video items only. In portrait the width is mViewShowRate. For a
   * rotation-0 landscape clip the height is the short side scaled by mViewShowRate over the long
   * side; otherwise it is the long side scaled by mViewShowRate over the short side. Landscape
   * screens do the reverse. Zero width or height leaves the earlier size in place.
   */
  private void changeVideoSize() {
    if (mSelectIndex >= mPreviewList.size()) {
      return;
    }
    MediaBean currentShowData = mPreviewList.get(mSelectIndex);
    int assetType = currentShowData.getAssetType();
    boolean isVideo = FileTypeConstant.isMediaTypeVideo(assetType);
    if (isVideo) {
      int showWidth = 1;
      int showHeight = 1;

      int width = currentShowData.getWidth();
      int height = currentShowData.getHeight();
      int rotation = currentShowData.getRotation();
      if (width == 0 || height == 0) {
        return;
      }
      int smallValue = Math.min(width, height);
      int bigValue = Math.max(width, height);

      float ratio1 = mViewShowRate * 1.0f / smallValue;
      float ratio2 = mViewShowRate * 1.0f / bigValue;

      Log.d("mediaRo", "or = " + rotation + ",w = " + width + ",h = " + height);
      // For example, mViewShowRate 1080 and a 1920x1080 clip at rotation 0: ratio2 is 0.5625, so
      // the box is 1080x607. At rotation 90 it is 1080x1920.
      if (mIsVertical) {
        //竖屏
        showWidth = mViewShowRate;
        if (rotation == 0 && width > height) {
          //小值边长 + 大值边长 + 小值边长
          showHeight = (int) (smallValue * ratio2);
        } else {
          showHeight = (int) (bigValue * ratio1);
        }
      } else {
        //横屏
        showHeight = mViewShowRate;
        // For example, on a landscape screen with mViewShowRate 1080, a 1920x1080 clip at rotation
        // 0 gets a 1920x1080 box.
        if (rotation == 0 && width > height) {
          //大值边长 + 小值边长 + 大值边长
          showWidth = (int) (bigValue * ratio1);
        } else {
          //小值边长 + 大值边长 + 小值边长
          showWidth = (int) (smallValue * ratio2);
        }
      }
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mVideoPlayer.getLayoutParams();
      layoutParams.width = showWidth;
      layoutParams.height = showHeight;
      mVideoPlayer.setLayoutParams(layoutParams);
    }
  }

  /**
   * Shares the video path for video items and the image path otherwise; an empty path is logged
   * and nothing is shared.
   */
  private void showSystemShare() {

    LogUtils.d("share_icon", " click");

    if (mSelectIndex >= mPreviewList.size()) {
      return;
    }

    MediaBean currentShowData = mPreviewList.get(mSelectIndex);
    if (currentShowData == null) {
      return;
    }

    int assetType = currentShowData.getAssetType();
    boolean isVideo = FileTypeConstant.isMediaTypeVideo(assetType);

    String filePath;

    if (isVideo) {
      filePath = currentShowData.getVideoPath();
    } else {
      filePath = currentShowData.getImagePath();
    }

    if (TextUtils.isEmpty(filePath)) {
      LogUtils.d("share_icon", "  videoPath is null");
      return;
    }
    if (isVideo) {
      FileUtils.shareBySystem(this, filePath);
    } else {
      FileUtils.shareImageBySystem(this, filePath);
    }
    LogUtils.d("share_icon", "  show sys share view filePath =" + filePath);
  }

}
