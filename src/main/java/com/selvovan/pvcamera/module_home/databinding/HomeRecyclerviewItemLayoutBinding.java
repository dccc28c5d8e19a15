/*
 * Binds a list item layout that pairs a JzvdStd video player with a preview image, creator avatar,
 * nickname, title and sample text inside a rounded card view. inflate builds the item from
 * R.layout.home_recyclerview_item_layout and bind resolves seven ids in order. It returns a holder
 * whose final fields let callers reach those views without searching again. The first absent id
 * ends the search and is reported in a NullPointerException.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.jzvd.JzvdStd;

import com.selvovan.UIKit.widget.RadiusCardView;
import com.selvovan.pvcamera.module_home.R;

public final class HomeRecyclerviewItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadiusCardView cardviewHomeVideo;

  @NonNull
  public final ImageView homeVideoPreviewIv;

  @NonNull
  public final ImageView ivCreatorAvatar;

  @NonNull
  public final TextView ivCreatorNick;

  @NonNull
  public final TextView tvHomeVideoTitle;

  @NonNull
  public final TextView tvPrintSample;

  /**
   * Typed as JzvdStd, so the view carrying the videoplayer id must be that class or the lookup
   * assignment throws ClassCastException.
   */
  @NonNull
  public final JzvdStd videoplayer;

  private HomeRecyclerviewItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadiusCardView cardviewHomeVideo, @NonNull ImageView homeVideoPreviewIv,
      @NonNull ImageView ivCreatorAvatar, @NonNull TextView ivCreatorNick,
      @NonNull TextView tvHomeVideoTitle, @NonNull TextView tvPrintSample,
      @NonNull JzvdStd videoplayer) {
    this.rootView = rootView;
    this.cardviewHomeVideo = cardviewHomeVideo;
    this.homeVideoPreviewIv = homeVideoPreviewIv;
    this.ivCreatorAvatar = ivCreatorAvatar;
    this.ivCreatorNick = ivCreatorNick;
    this.tvHomeVideoTitle = tvHomeVideoTitle;
    this.tvPrintSample = tvPrintSample;
    this.videoplayer = videoplayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeRecyclerviewItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeRecyclerviewItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a list's ViewGroup as parent and false here, the item gets that parent's layout params
    // without being added. Passing attachToParent true adds it at once through addView, which
    // needs parent non-null.
    View root = inflater.inflate(R.layout.home_recyclerview_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeRecyclerviewItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Seven lookups run in field order; if two ids are missing, only the first one reached is
    // reported.
    missingId: {
      id = R.id.cardview_home_video;
      RadiusCardView cardviewHomeVideo = rootView.findViewById(id);
      if (cardviewHomeVideo == null) {
        break missingId;
      }

      id = R.id.home_video_preview_iv;
      ImageView homeVideoPreviewIv = rootView.findViewById(id);
      if (homeVideoPreviewIv == null) {
        break missingId;
      }

      id = R.id.iv_creator_avatar;
      ImageView ivCreatorAvatar = rootView.findViewById(id);
      if (ivCreatorAvatar == null) {
        break missingId;
      }

      id = R.id.iv_creator_nick;
      TextView ivCreatorNick = rootView.findViewById(id);
      if (ivCreatorNick == null) {
        break missingId;
      }

      id = R.id.tv_home_video_title;
      TextView tvHomeVideoTitle = rootView.findViewById(id);
      if (tvHomeVideoTitle == null) {
        break missingId;
      }

      id = R.id.tv_print_sample;
      TextView tvPrintSample = rootView.findViewById(id);
      if (tvPrintSample == null) {
        break missingId;
      }

      id = R.id.videoplayer;
      JzvdStd videoplayer = rootView.findViewById(id);
      if (videoplayer == null) {
        break missingId;
      }

      // The root is cast and the holder built only after every lookup succeeds, so no partly
      // filled binding is returned.
      return new HomeRecyclerviewItemLayoutBinding((ConstraintLayout) rootView, cardviewHomeVideo,
          homeVideoPreviewIv, ivCreatorAvatar, ivCreatorNick, tvHomeVideoTitle, tvPrintSample,
          videoplayer);
    }
    // The message uses the resource name of the failing id, looked up through the root's
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
