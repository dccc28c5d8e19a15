/*
 * Binds a video column item layout: two images, two text views and two plain Views, all required
 * and looked up by id under a ConstraintLayout root. inflate creates the tree from
 * R.layout.item_video_column, and bind resolves the six ids in field order before building the
 * holder in one constructor call. Because a missing id aborts with a NullPointerException naming
 * it, a caller gets either every view or none.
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

import com.selvovan.pvcamera.module_home.R;

public final class ItemVideoColumnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivColumnPlay;

  @NonNull
  public final ImageView ivVideoMore;

  @NonNull
  public final TextView tvVideoDetail;

  @NonNull
  public final TextView tvVideoTime;

  /**
   * This field and viewVideoRoot are held as plain View, so any widget class can carry these ids
   * without a cast failure on lookup.
   */
  @NonNull
  public final View viewMore;

  @NonNull
  public final View viewVideoRoot;

  private ItemVideoColumnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivColumnPlay, @NonNull ImageView ivVideoMore,
      @NonNull TextView tvVideoDetail, @NonNull TextView tvVideoTime, @NonNull View viewMore,
      @NonNull View viewVideoRoot) {
    this.rootView = rootView;
    this.ivColumnPlay = ivColumnPlay;
    this.ivVideoMore = ivVideoMore;
    this.tvVideoDetail = tvVideoDetail;
    this.tvVideoTime = tvVideoTime;
    this.viewMore = viewMore;
    this.viewVideoRoot = viewVideoRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false yields this layout's root for bind; a true attachToParent adds it with addView and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_video_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoColumnBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Six lookups in field order; the id variable tracks the current one, so when two are missing
    // only the earlier is reported.
    missingId: {
      id = R.id.iv_column_play;
      ImageView ivColumnPlay = rootView.findViewById(id);
      if (ivColumnPlay == null) {
        break missingId;
      }

      id = R.id.iv_video_more;
      ImageView ivVideoMore = rootView.findViewById(id);
      if (ivVideoMore == null) {
        break missingId;
      }

      id = R.id.tv_video_detail;
      TextView tvVideoDetail = rootView.findViewById(id);
      if (tvVideoDetail == null) {
        break missingId;
      }

      id = R.id.tv_video_time;
      TextView tvVideoTime = rootView.findViewById(id);
      if (tvVideoTime == null) {
        break missingId;
      }

      id = R.id.view_more;
      View viewMore = rootView.findViewById(id);
      if (viewMore == null) {
        break missingId;
      }

      id = R.id.view_video_root;
      View viewVideoRoot = rootView.findViewById(id);
      if (viewVideoRoot == null) {
        break missingId;
      }

      return new ItemVideoColumnBinding((ConstraintLayout) rootView, ivColumnPlay, ivVideoMore,
          tvVideoDetail, tvVideoTime, viewMore, viewVideoRoot);
    }
    // The failing id is turned into its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
