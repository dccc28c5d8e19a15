/*
 * Binds the home_header_adapter_item_layout layout: a ConstraintLayout root holding one banner
 * ImageView. inflate builds the tree and calls bind, which requires that image to be present.
 */
package com.selvovan.pvcamera.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvovan.pvcamera.module_home.R;

public final class HomeHeaderAdapterItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView headerBannerImage;

  private HomeHeaderAdapterItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView headerBannerImage) {
    this.rootView = rootView;
    this.headerBannerImage = headerBannerImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeHeaderAdapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeHeaderAdapterItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent's layout params apply without adding the view twice; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.home_header_adapter_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHeaderAdapterItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The banner image is the only required child, and if it is absent the code jumps to the
      // throw after the block.
      id = R.id.header_banner_image;
      ImageView headerBannerImage = rootView.findViewById(id);
      if (headerBannerImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws.
      return new HomeHeaderAdapterItemLayoutBinding((ConstraintLayout) rootView, headerBannerImage);
    }
    // getResourceName gives the package:type/entry name of the missing id, so the message ends in
    // id/header_banner_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
