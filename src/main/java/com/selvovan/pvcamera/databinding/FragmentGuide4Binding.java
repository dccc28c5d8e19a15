/*
 * Binds the tip text view and the MyVideoPlayer of the fragment_guide_4 layout to typed fields,
 * reached either through inflate or directly through bind. bind returns an instance only when both
 * views are found under a ConstraintLayout root; otherwise it throws, naming the first missing id.
 */
package com.selvovan.pvcamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.follow.view.MyVideoPlayer;
import com.selvovan.pvcamera.R;

@SuppressWarnings("all")
public final class FragmentGuide4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tip;

  @NonNull
  public final MyVideoPlayer videoView;

  private FragmentGuide4Binding(@NonNull ConstraintLayout rootView, @NonNull TextView tip,
      @NonNull MyVideoPlayer videoView) {
    this.rootView = rootView;
    this.tip = tip;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuide4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuide4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for layout params. Attaching happens below, so that bind searches
    // the returned layout root and not parent.
    View root = inflater.inflate(R.layout.fragment_guide_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuide4Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // tip is checked before video_view, so when both are missing the message names tip.
      id = R.id.tip;
      TextView tip = rootView.findViewById(id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.video_view;
      MyVideoPlayer videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentGuide4Binding((ConstraintLayout) rootView, tip, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
