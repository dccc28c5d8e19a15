/*
 * Binds a list item layout built on the platform VideoView, with cover and play images and a
 * title. inflate creates the tree from R.layout.home_recyclerview_item_layout_ext and hands its
 * root to bind. bind resolves four ids in order and packs the views into final fields. A missing
 * id stops binding with a NullPointerException naming it, and a root that is not a
 * ConstraintLayout fails on the final cast.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.module_home.R;

public final class HomeRecyclerviewItemLayoutExtBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHomeVideoCover;

  @NonNull
  public final ImageView ivHomeVideoPlay;

  @NonNull
  public final TextView tvHomeVideoTitle;

  @NonNull
  public final VideoView vvHomeVideoView;

  private HomeRecyclerviewItemLayoutExtBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHomeVideoCover, @NonNull ImageView ivHomeVideoPlay,
      @NonNull TextView tvHomeVideoTitle, @NonNull VideoView vvHomeVideoView) {
    this.rootView = rootView;
    this.ivHomeVideoCover = ivHomeVideoCover;
    this.ivHomeVideoPlay = ivHomeVideoPlay;
    this.tvHomeVideoTitle = tvHomeVideoTitle;
    this.vvHomeVideoView = vvHomeVideoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeRecyclerviewItemLayoutExtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeRecyclerviewItemLayoutExtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout root rather than parent depends on false here; when attachToParent is
    // true, addView runs on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.home_recyclerview_item_layout_ext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeRecyclerviewItemLayoutExtBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Ids are tried cover, play, title, video; id is reassigned before each lookup so the error
    // names the one that failed.
    missingId: {
      id = R.id.iv_home_video_cover;
      ImageView ivHomeVideoCover = rootView.findViewById(id);
      if (ivHomeVideoCover == null) {
        break missingId;
      }

      id = R.id.iv_home_video_play;
      ImageView ivHomeVideoPlay = rootView.findViewById(id);
      if (ivHomeVideoPlay == null) {
        break missingId;
      }

      id = R.id.tv_home_video_title;
      TextView tvHomeVideoTitle = rootView.findViewById(id);
      if (tvHomeVideoTitle == null) {
        break missingId;
      }

      id = R.id.vv_home_video_view;
      // The assignment casts to VideoView, so another widget class on this id throws
      // ClassCastException rather than breaking out.
      VideoView vvHomeVideoView = rootView.findViewById(id);
      if (vvHomeVideoView == null) {
        break missingId;
      }

      return new HomeRecyclerviewItemLayoutExtBinding((ConstraintLayout) rootView, ivHomeVideoCover,
          ivHomeVideoPlay, tvHomeVideoTitle, vvHomeVideoView);
    }
    // For example, a missing vv_home_video_view is reported by that resource name, not by its
    // integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
