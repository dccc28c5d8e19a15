/*
 * Binds the activity_video_detail layout, whose ConstraintLayout root holds a player widget, a
 * RecyclerView for the column list, back and more icons, a no-data group, the user avatar, and
 * nickname, title and column texts. inflate creates the view tree and passes it to bind. bind
 * looks up the thirteen child views in declaration order and stops at the first missing one,
 * throwing a NullPointerException that names it. When all are found, they go into final public
 * fields so callers can reach each view directly.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.jzvd.JzvdStdAutoCompleteAfterFullscreen;

import com.selvovan.pvcamera.module_home.R;

public final class ActivityVideoDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clColumn;

  @NonNull
  public final ConstraintLayout clNoData;

  @NonNull
  public final FrameLayout flDetailBack;

  @NonNull
  public final ImageView ivDetailBack;

  @NonNull
  public final ImageView ivFullMore;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final RecyclerView rvVideoColumn;

  @NonNull
  public final TextView tvColumn;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final TextView tvVideoTitle;

  @NonNull
  public final JzvdStdAutoCompleteAfterFullscreen videoDetail;

  @NonNull
  public final View viewUnder;

  private ActivityVideoDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clColumn, @NonNull ConstraintLayout clNoData,
      @NonNull FrameLayout flDetailBack, @NonNull ImageView ivDetailBack,
      @NonNull ImageView ivFullMore, @NonNull ImageView ivNoData, @NonNull ImageView ivUserAvatar,
      @NonNull RecyclerView rvVideoColumn, @NonNull TextView tvColumn, @NonNull TextView tvNickName,
      @NonNull TextView tvVideoTitle, @NonNull JzvdStdAutoCompleteAfterFullscreen videoDetail,
      @NonNull View viewUnder) {
    this.rootView = rootView;
    this.clColumn = clColumn;
    this.clNoData = clNoData;
    this.flDetailBack = flDetailBack;
    this.ivDetailBack = ivDetailBack;
    this.ivFullMore = ivFullMore;
    this.ivNoData = ivNoData;
    this.ivUserAvatar = ivUserAvatar;
    this.rvVideoColumn = rvVideoColumn;
    this.tvColumn = tvColumn;
    this.tvNickName = tvNickName;
    this.tvVideoTitle = tvVideoTitle;
    this.videoDetail = videoDetail;
    this.viewUnder = viewUnder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that, when attachToParent is true, the view is added to parent
    // exactly once below; parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_video_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoDetailBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps out of this block with id holding the missing id, so only the first
    // absent view is reported even if several are missing.
    missingId: {
      id = R.id.cl_column;
      ConstraintLayout clColumn = rootView.findViewById(id);
      if (clColumn == null) {
        break missingId;
      }

      id = R.id.cl_no_data;
      ConstraintLayout clNoData = rootView.findViewById(id);
      if (clNoData == null) {
        break missingId;
      }

      id = R.id.fl_detail_back;
      FrameLayout flDetailBack = rootView.findViewById(id);
      if (flDetailBack == null) {
        break missingId;
      }

      id = R.id.iv_detail_back;
      ImageView ivDetailBack = rootView.findViewById(id);
      if (ivDetailBack == null) {
        break missingId;
      }

      id = R.id.iv_full_more;
      ImageView ivFullMore = rootView.findViewById(id);
      if (ivFullMore == null) {
        break missingId;
      }

      id = R.id.iv_no_data;
      ImageView ivNoData = rootView.findViewById(id);
      if (ivNoData == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = rootView.findViewById(id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.rv_video_column;
      RecyclerView rvVideoColumn = rootView.findViewById(id);
      if (rvVideoColumn == null) {
        break missingId;
      }

      id = R.id.tv_column;
      TextView tvColumn = rootView.findViewById(id);
      if (tvColumn == null) {
        break missingId;
      }

      id = R.id.tv_nick_name;
      TextView tvNickName = rootView.findViewById(id);
      if (tvNickName == null) {
        break missingId;
      }

      id = R.id.tv_video_title;
      TextView tvVideoTitle = rootView.findViewById(id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      // The player must be a JzvdStdAutoCompleteAfterFullscreen; if the layout holds another type
      // at this id, the assignment fails with a ClassCastException rather than taking the
      // missing-view path.
      id = R.id.video_detail;
      JzvdStdAutoCompleteAfterFullscreen videoDetail = rootView.findViewById(id);
      if (videoDetail == null) {
        break missingId;
      }

      id = R.id.view_under;
      View viewUnder = rootView.findViewById(id);
      if (viewUnder == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the root itself must be a
      // ConstraintLayout.
      return new ActivityVideoDetailBinding((ConstraintLayout) rootView, clColumn, clNoData,
          flDetailBack, ivDetailBack, ivFullMore, ivNoData, ivUserAvatar, rvVideoColumn, tvColumn,
          tvNickName, tvVideoTitle, videoDetail, viewUnder);
    }
    // Resolves the failing numeric id to its resource name so the exception message is readable,
    // for example one ending in id/video_detail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
